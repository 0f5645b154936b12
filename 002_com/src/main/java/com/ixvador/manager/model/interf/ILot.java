/*
 * Declares the contract for a lot as used by the lot services. It carries a lot code, a composite
 * analysis, lists of samples and entries, a link to its internal lot, a fast-search code, a
 * production price, a date and a formula.
 */
package com.ixvador.manager.model.interf;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.formula.Formula;

import java.util.Date;
import java.util.List;

public interface ILot 
{
    public String getLoteCodigo();
    
    public void setLoteCodigo(String codigo);
    
    public AnaliticaCompuesta getAnalitica();
    
    public void setAnalitica(AnaliticaCompuesta analitica);
    
    public List<Muestra> getListaMuestras();
    
    public void setListaMuestras(List<Muestra> lista);
    
    public List<Asiento> getListaAsientos();
    
    public void setListaAsientos(List<Asiento> lista);
    
    /**
     * Links the lot to its internal-lot view; see IInternalLot for the drum, note and
     * certification data reached through it.
     */
    public IInternalLot getLoteInterno();
    
    public void setLoteInterno(IInternalLot loteInterno);
    
    public String getFastSearchCompCode();
    
    public void setFastSearchCompCode(String code);
    
    public Float getProdPrice();
    
    public void setProdPrice(Float price);
    
    /**
     * Only a getter is declared, so implementations decide where the essence comes from.
     */
    public Esencia getEsencia();
    
    public void setDate(Date date);
    
    public Date getDate();

	public Formula getFormula();

	public void setFormula(Formula formula);
}
