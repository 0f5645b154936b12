/*
 * Checks substance levels against the maximum ranges of a chosen standard and builds a text
 * report. Each entry from the formula list, or otherwise the value list, is matched to a known
 * substance by description and then by CAS number. Its level is compared with the standard's
 * maximum for that substance, and failures and unidentified items are collected. The report states
 * one outcome in priority order: failures, then essences without CAS, then unknown components,
 * then success.
 */
package com.ixvador.manager.services.standard;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.RangoSustanciaIso;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class ServiceStandard implements IServiceStandard 
{
  /**
   * Per-call results kept as fields; matchAgainstStandard rebuilds both at the start of every
   * call, so nothing carries over between calls.
   */
  List<Esencia> listSubstanceWithoutCAS;
  List<Sustancia> listComponentWithoutCAS;
  
  @Override
  public String matchAgainstStandard(Iso isoSelected, 
		  							 List<FormulaSubstanceValue> listFormulaSubstance, 
		  							 List<ValorSustancia> listValorSustancia) 
  {
	listSubstanceWithoutCAS = new ArrayList<Esencia>();
	listComponentWithoutCAS = new ArrayList<Sustancia>();
	  
	// Local collectors: substances over their maximum, and entries recorded as passing.
	List<Sustancia> listSubstanceNotPassing = new ArrayList<Sustancia>();
	List<Esencia> listSubstancePassing = new ArrayList<Esencia>();
	List<Sustancia> listComponentPassing = new ArrayList<Sustancia>();
	
	StringBuffer sbResult = new StringBuffer();
	
	// The formula list takes precedence; the value list is only examined when the formula list is
	// null.
	if(listFormulaSubstance != null && isoSelected != null)
	{
		for(FormulaSubstanceValue fsv : listFormulaSubstance)
		{
		  // Formula entries without an essence are skipped entirely.
		  if(fsv.getEsencia() != null)
		  {
			EntityManager em = DBController.getInstance().getEntityManager();
			  
			Query query = em.createNamedQuery("sustanciaByDescripcion");
			query.setParameter("sustancia", fsv.getEsencia().getDescripcion());
			List<Sustancia> listSust = query.getResultList();
			
			Sustancia sustanciaEncontrada = null;
			
			// A name match wins, and only the first result is used.
			if(listSust != null && listSust.size() > 0)
			{
			  sustanciaEncontrada = listSust.get(0);
			}
			else
			{
			  // Si no se encuentra por nombre se intenta por CAS Number
			  if(fsv.getEsencia().getCas() == null)
			  {
				// An essence matching neither by name nor by CAS value is reported later as
				// lacking a CAS number.
				listSubstanceWithoutCAS.add(fsv.getEsencia());
			  }
			  else
			  {
				query = em.createNamedQuery("Sustancia.sustanciaByCas");
	 			query.setParameter("casNumber", fsv.getEsencia().getCas());
	 			listSust = query.getResultList();
	 			if(listSust != null && listSust.size() > 0)
	 			{
	 				sustanciaEncontrada =  listSust.get(0);
	 			}
	 			else
	 				listSubstancePassing.add(fsv.getEsencia());
			  }
			}
			
			if(sustanciaEncontrada !=null)
			{ 
 				// Ranges are matched by substance code, so a substance with no range in the
 				// standard neither passes nor fails.
 				for(RangoSustanciaIso rango : isoSelected.getRangosPosibles())
 				{
				  if(rango.getSustancia().getCodigo().equals(sustanciaEncontrada.getCodigo()))
				  { 
				    if(rango.getValorMaximo() != null)
				    {
					  // The comparison is strict: with a maximum of 1.0, a percentage of 1.5 fails
					  // while exactly 1.0 passes.
					  if(rango.getValorMaximo() < fsv.getPercentage())
					  {
						listSubstanceNotPassing.add(sustanciaEncontrada);
					  }
				    }
				    else
				    	listSubstancePassing.add(fsv.getEsencia());
				  }
 				}
		     }
		  } // end if(fsv.getEsencia() != null)
		}  // end for(FormulaSubstanceValue fsv : listFormulaSubstance)
	  }
	else if(listValorSustancia != null && isoSelected != null)
	{
	  for(ValorSustancia vs : listValorSustancia)
	  {
		if(vs.getSustancia() != null)
		{
		  EntityManager em = DBController.getInstance().getEntityManager();
		  
		  Sustancia sustanciaEncontrada = null;
		  
		  // A value entry whose substance has no description skips both lookups and is reported as
		  // unidentified.
		  if(vs.getSustancia() != null && vs.getSustancia().getDescripcion() != null)
		  {
			  // primero intenta por nombre
			  Query query = em.createNamedQuery("sustanciaByDescripcion");
			  query.setParameter("sustancia", vs.getSustancia().getDescripcion());			
			  List<Sustancia> listSust = query.getResultList();
			  if(listSust != null && listSust.size() > 0)
				  sustanciaEncontrada =  listSust.get(0);
			  else
			  {
				// Sino intenta por CAS Number  
				if(vs.getSustancia().getCasNumber() != null)
				{
				  query = em.createNamedQuery("Sustancia.sustanciaByCas");
				  query.setParameter("casNumber", vs.getSustancia().getCasNumber());
				}
			  
				// Runs the CAS query when a CAS number exists; otherwise the query set up by name
				// is run again.
				listSust = query.getResultList();
			  if(listSust != null && listSust.size() > 0)
				sustanciaEncontrada =  listSust.get(0);
			  }
		  }
		  
		  // Substances unresolved by either lookup are collected for the unknown-components
		  // message.
		  if(sustanciaEncontrada == null)
		  {
			listComponentWithoutCAS.add(vs.getSustancia());
		  }
		  else
		  {
		  	for(RangoSustanciaIso rango : isoSelected.getRangosPosibles())
		  	{
		  	  if(rango.getSustancia().getCodigo().equals(sustanciaEncontrada.getCodigo()))
		  	  { 
		  		if(rango.getValorMaximo() != null)
		  		{
		  		  // Same strict rule as the formula branch, applied to the analysed value instead
		  		  // of the formula percentage.
		  		  if(rango.getValorMaximo() < vs.getValor())
		  		  {
		  		    listSubstanceNotPassing.add(sustanciaEncontrada);
		 		  }
		 		}
		 		else
		    		listComponentPassing.add(vs.getSustancia()); 
		  		}
			}
		  }
		}
	  }
	}
	
	// Only one outcome is reported: any failure hides the unidentified lists, even when those
	// lists are not empty.
	if(listSubstanceNotPassing.size() > 0)
	{
	  sbResult.append(isoSelected.getDescripcion() + " not passed, because level of following substances detected:\n");
	  for(Sustancia s : listSubstanceNotPassing)
	  {
		// The maximum shown is read back from the standard's range for the failing substance.
		sbResult.append("\to Porcentage of substance " +s.getDescripcion() +  " exceed maximum "+ isoSelected.getRangoSustancia(s).getValorMaximo()+"\n");
	  }
	}
	 else if(listSubstanceWithoutCAS.size() > 0)
	 {
	   sbResult.append(isoSelected.getDescripcion() + " passed, but following substance can not been identified ( no cas number entered) :\n");
	   for(Esencia s : listSubstanceWithoutCAS)
	   {
	     sbResult.append("\to There is no CAS number in substance " +s.getDescripcion() +" \n");
	   }
	 }
	 else if(listComponentWithoutCAS.size() > 0)
	   {
		 sbResult.append(isoSelected.getDescripcion() + " passed, but following substance can not been identified  :\n");
	     for(Sustancia s : listComponentWithoutCAS)
		 {
		   // Each unknown component is named by description, else by CAS number; one with neither
		   // is left out of the text.
		   if(s.getDescripcion() != null)
		    sbResult.append("\to Substance not in the system " + s.getDescripcion() +" \n");
		   else if(s.getCasNumber() != null)
		   sbResult.append("\to Substance not in the system " + s.getCasNumber() +" \n");
		 }
	   }
	 else
		 sbResult.append(isoSelected.getDescripcion() + " passed, successfully  :\n");
  //----- end - imprime resultados
  
	return sbResult.toString();
  }
}
