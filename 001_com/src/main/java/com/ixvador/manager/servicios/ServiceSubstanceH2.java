/*
 * Subclass of ServicioSustancias that declares no members, so it behaves as its parent.
 */
package com.ixvador.manager.servicios;

public class ServiceSubstanceH2 extends ServicioSustancias {

}
