/*
 * A plain, unmapped holder for one line of a composition: a percentage paired with either an
 * internal Lote or an external MuestraExterna. Each constructor sets only one of the two sources
 * and leaves the other null, so callers must check which one is present.
 */
package com.ixvador.manager.model;

public class LineaComposicion {

    public Lote loteInterno;
    public Float porcentaje;
    public MuestraExterna muestraExterna;

    public LineaComposicion(final Lote loteInterno, final Float porcentaje) {
        this.loteInterno = loteInterno;
        this.porcentaje = porcentaje;
    }

    public LineaComposicion(final MuestraExterna muestraExterna, final Float porcentaje) {
        this.muestraExterna = muestraExterna;
        this.porcentaje = porcentaje;
    }

    public MuestraExterna getMuestraExterna() {
        return muestraExterna;
    }

    public void setMuestraExterna(final MuestraExterna muestraExterna) {
        this.muestraExterna = muestraExterna;
    }

    /**
     * Returns loteInterno, which is null for a line built from a MuestraExterna.
     */
    public Lote getLote() {
        return loteInterno;
    }

    public void setLoteInterno(final Lote loteInterno) {
        this.loteInterno = loteInterno;
    }

    public Float getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(final Float porcentaje) {
        this.porcentaje = porcentaje;
    }

}
