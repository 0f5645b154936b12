/*
 * Declares the contract for an internal lot record: it ties a drum, a lot and an optional external
 * sample to a date, lot codes, a note and a certification string.
 */
package com.ixvador.manager.model.interf;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.MuestraExterna;

import java.util.Date;

public interface IInternalLot 
{
    public Bidon getBidon();
    
    public void setBidon(Bidon bidon);
    
    public Date getDate();
    
    public Lote getLote();
    
    public void setLote(Lote lote);
    
    public String getLoteCodigo();
    
    public void setLoteCodigo(String codigo);
    
    public String getNota();
    
    public void setNota(String nota);
    
    public MuestraExterna getMuestraExterna();
    
    public void setMuestraExterna(MuestraExterna muestraExterna);

	/**
	 * Written without public, but interface methods are implicitly public, so this is as visible
	 * as the other members.
	 */
	String getLoteReferencia();

	String getCertificacion();
	
	public void setCertificacion(String certificacion);
	
	public String getOutLoteCodigo();
}
