/*
 * Declares the lot services on top of the generic ILot search. It finds internal lots by drum and
 * date, compares compositions, builds composite lots, manages the lot sequence, normalizes
 * certification strings and recalculates internal-lot prices.
 */
package com.ixvador.manager.services.interf;

import com.ixvador.manager.exception.LoteInternoNoexistente;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.LoteSequence;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.interf.IInternalLot;
import com.ixvador.manager.model.interf.ILot;
import com.ixvador.manager.ui.interfaces.IComposicion;

import java.util.Date;
import java.util.List;

public interface IServiceLots extends IServiceSearch<ILot>
{
  /**
   * Interface fields are implicitly public static final, so implementations and callers share this
   * prefix string.
   */
  public static final String LOTE_SALIDA_PREFIX = "LS-";
  
  public IInternalLot getLotePorBidonFecha(Bidon bidon, Date fecha);
  
  public List<Lote> getLotesSimilares(String lote, IComposicion composicion);
  
  public boolean compararComposiciones(IComposicion com1, IComposicion com2);
  
  /**
   * The three overloads build a composite lot from a composite analysis, from sample reservation
   * lines, or from exit movements plus a kilo amount. Only the reservation-line overload declares
   * the checked exception for a missing internal lot.
   */
  public Lote generaLoteCompuesto(AnaliticaCompuesta analiticaCompuesta);
  
  public Lote generaLoteCompuesto(List<LineaReservaMuestra> listLineaReservaMuestra) throws LoteInternoNoexistente;
  
  public Lote generaLoteCompuesto(List<MovimientoSalida> listMovimientoSalida, Float kilosAAutoenviar);

  public ILot getNextLoteCompuesto();
  
  public LoteSequence getCurrentLotSequence();
  
  public boolean existeLote(String loteNro);

  public IInternalLot nextInternalLot(Date dateSel, String lotEntry);
  
  public String toCertificacionValid(String certificacion);
  
  public void recalcalculatePrice(List<LoteInterno> lotesInternos);

  /**
   * Returns an int sequence value; judging by its name it also advances the stored sequence, but
   * the effect depends on the implementation.
   */
  public int getNextLotSequenceAndUpgrade();
  
  public IInternalLot getExactLotePorBidonFecha(String loteInterno, Date date);
}
