/*
 * Adapts an exit movement to CompositionPonderation so the affected drum's contents can take part
 * in a weighted composition. The constructor stores the movement and the desired total quantity.
 * loadComponentValues must run before getComponentValue, because it fills either the current lot's
 * analysis or the essence's default component percentages, and component lookups read only those
 * two fields. Ponderation is the movement's kilos as a percentage of the desired quantity, and
 * setting it writes kilos back onto the movement.
 */
package com.ixvador.manager.model.movement;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.CompositionPonderation;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class MovimientoSalidaCompositionPonderationWrapper implements CompositionPonderation 
{
  private MovimientoSalida movimientoSalida;
  
  /**
   * Desired total quantity; it is the base for converting between kilos and ponderation
   * percentages in both directions.
   */
  private Float cantidadDeseada;
  
  /**
   * Lazily filled caches for the drum's total and available amounts, computed by the movements
   * service on first request.
   */
  private Float total;
  
  private Float available;
  
  private Analitica analitica;
  
  /**
   * Fallback component percentages, on a 0 to 100 scale, used only when the lot has no analysis.
   */
  private List<EsenciaSustancia> esenciaSustancias;
  
  public Analitica getAnalitica() {
	return analitica;
  }

  public List<EsenciaSustancia> getEsenciaSustancias() {
	return esenciaSustancias;
  }
	
  public Esencia getEsencia() 
  {
	return this.movimientoSalida.getMovimiento().getBidonAfectado().getEsencia();
  }

  /**
   * Runs as an instance initializer, before the constructor body, so the service is set up by the
   * time any getter is called.
   */
  IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();
  
  public MovimientoSalidaCompositionPonderationWrapper(MovimientoSalida movimientoSalida, Float cantidadDeseada)
  {
	this.movimientoSalida = movimientoSalida;
	this.cantidadDeseada = cantidadDeseada;
  }

  public void loadComponentValues() throws Exception
  {
	  EntityManager em = DBController.getInstance().getEntityManager();
	 
	  
	  // Trae analitica del lote actual del bidon
	  Query query = em.createNamedQuery("analiticaByLote");
	 
	  // Placeholder lot code used when the drum has no current lot, so the analysis query still
	  // gets a parameter.
	  String lote = "NO_LOTE";
	  if(movimientoSalida.getMovimiento().getBidonAfectado().getLoteActual() != null)
		  lote = movimientoSalida.getMovimiento().getBidonAfectado().getLoteActual().getLoteCodigo();
   
	  query.setParameter("lote", lote);
	  try
	  {
		// getSingleResult throws NoResultException when nothing matches, which sends control into
		// the fallback branch; other query exceptions propagate to the caller.
		Analitica analitica = (Analitica)query.getSingleResult();
		this.analitica = analitica;
	  }
	  catch(NoResultException nre)
	  {
		// Si no existe busca componentes predeterminados de la esencia
		Esencia esencia = movimientoSalida.getMovimiento().getBidonAfectado().getEsencia();
		  
		// Fallback one: for a family whose code equals 2 and a CAS value, the component is looked
		// up by that CAS number. If no substance matches, the component list is left as it was and
		// no exception is raised.
		if(esencia.getCas() != null && esencia.getFamilia() != null && esencia.getFamilia().getCodigo().equals(2))
		{
		  // Familia 2 con CAS: usa la sustancia del CAS number al 100%
		  query = em.createNamedQuery("Sustancia.sustanciaByCas");
		  query.setParameter("casNumber", esencia.getCas());
		  List<Sustancia> listSustFromEsencia = query.getResultList();
		  if(listSustFromEsencia != null && listSustFromEsencia.size() > 0)
		  {
			// Only the first substance returned for the CAS number is used.
			EsenciaSustancia es = new EsenciaSustancia(listSustFromEsencia.get(0), esencia);
			if(esenciaSustancias == null)
			  esenciaSustancias = new ArrayList<EsenciaSustancia>();
			
			// 1.0f * 100 gives 100, meaning the essence is treated as entirely one substance.
			es.setPercentage(1.0f * 100);
			esenciaSustancias.add(es);
		  }
		  
		}
		else
		{
		// Si no, usa los componentes declarados para la esencia
		query = em.createNamedQuery("EsenciaSustancia.esenciaSustanciaByEsencia");
		// Fallback two: the essence's declared components are loaded by essence code and replace
		// any earlier list.
		query.setParameter("esencia", movimientoSalida.getMovimiento().getBidonAfectado().getEsencia().getCodigo());
		esenciaSustancias = query.getResultList();
		// With neither an analysis nor declared components there is nothing to weigh, so the load
		// fails with a message that names the lot and the essence.
		if(esenciaSustancias == null || esenciaSustancias.size() < 1 )
		{
		  throw new Exception( "No analitic bound to lot " + 
							   lote + " \n neither default components percentages declared for substance " + 
							   movimientoSalida.getMovimiento().getBidonAfectado().getEsencia().getDescripcion()+
							   " \n. Go to screen 'Substance'--'View Components' and enter components associated to such substance");
		}
		}
	  }
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#getSubstance()
   */
  @Override
  public Esencia getSubstance() 
  {
	return this.movimientoSalida.getMovimiento().getBidonAfectado().getEsencia();
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#getPonderation()
   */
  @Override
  public Float getPonderation() 
  {
	// Example: 5 kilos moved against a desired 20 gives (5 / 20) * 100 = 25. Returns null when
	// either value is missing.
	if(cantidadDeseada != null && movimientoSalida.getMovimiento().getKilos() != null)
	  return (movimientoSalida.getMovimiento().getKilos()/cantidadDeseada)*100.0f;
	
	return null;
  }

  @Override
  public boolean isBio()
  {
  	  return false;
  }
  
  @Override
  public String getNote() 
  {
	return null;
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#getLot()
   */
  @Override
  public String getLot() 
  {
	if(this.movimientoSalida.getMovimiento().getBidonAfectado().getLoteActual() != null)
	  return this.movimientoSalida.getMovimiento().getBidonAfectado().getLoteActual().getLoteCodigo();
	return null;
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#getTotal()
   */
  @Override
  public Float getTotal() 
  {
	// The cache is tested for null, so when the service returns null the service is queried again
	// on the next call.
	if(total == null)
	  total = serviceMovements.totalBarrel(this.movimientoSalida.getMovimiento().getBidonAfectado());
	return total;
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#getAvailabe()
   */
  @Override
  public Float getAvailabe() 
  {
	if(available == null)
	  available = serviceMovements.availableBarrel(this.movimientoSalida.getMovimiento().getBidonAfectado());
	return available;
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#getDensity()
   */
  @Override
  public Float getDensity() 
  {
	// Density, refraction and rotation are fixed at zero rather than computed.
	return 0f;
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#getRefraction()
   */
  @Override
  public Float getRefraction() 
  {
	return 0f;
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#getRotation()
   */
  @Override
  public Float getRotation() 
  {
	return 0f;
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#getComponentValue(com.ixvador.manager.model.Sustancia)
   */
  @Override
  public Float getComponentValue(Sustancia sustancia) 
  {
	// An analysis found for the lot takes precedence. A substance absent from that analysis counts
	// as 0, and the default component list is not consulted.
	if(analitica != null)
	{
	  if(analitica.getValorSustancia(sustancia) != null)
		return analitica.getValorSustancia(sustancia);
	  else
		return 0.0f;
	}
	else
	{
	  if(esenciaSustancias != null)
		for(EsenciaSustancia es : esenciaSustancias)
		{
		  // Returns the percentage of the first entry whose substance equals the requested one; a
		  // missing percentage counts as 0.
		  if(es.getSustancia().equals(sustancia))
		  {
			if(es.getPercentage() != null)
			  return es.getPercentage();
			else
			  return 0.0f;
		  }
		}
	}
		
	// Also reached when no analysis or list was loaded, or when no entry matches.
	return 0.0f;
  }

  /* (non-Javadoc)
   * @see com.ixvador.manager.model.analitica.CompositionPonderation#setPonderation(java.lang.Float)
   */
  @Override
  public void setPonderation(Float porcentaje) 
  {
	// Inverse of getPonderation: 25 percent of a desired 20 sets the movement to 20 * 25 / 100 = 5
	// kilos.
	movimientoSalida.getMovimiento().setKilos(cantidadDeseada*porcentaje/100f);
  }

 }
