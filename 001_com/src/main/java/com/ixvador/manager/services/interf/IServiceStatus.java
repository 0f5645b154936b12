package com.ixvador.manager.services.interf;

import com.ixvador.manager.model.Status;

import java.util.List;

/**
 * Catalogue of the fixed Status values used by samples and outgoing movements. Callers obtain a
 * specific state through the named getters, which keeps state lookups in one place. The search
 * variants return only the states offered in the search panel, so transitional states are excluded
 * there.
 */
public interface IServiceStatus {
	
	/**
	 * Obtiene todos los estados de las muestras
	 * 
	 * @return	lista con estados de sample
	 */
	public List<Status> getAllSampleStatus();

	/**
	 * Obtiene todos los estados de las muestras como array
	 * 
	 * @return	lista con estados de sample
	 */
	public Status[] getAllSampleStatusArray();

	/**
	 * Obtiene el estado 'aceptada' de la muestra
	 * 
	 * @return	estado 
	 */
	public Status getSampleStatusAccepted();

	/**
	 * Obtiene el estado 'denegada' de la muestra
	 * 
	 * @return	estado 
	 */
	public Status getSampleStatusRejected();

	/**
	 * Obtiene el estado 'reservada' de la muestra
	 * 
	 * @return	estado 
	 */
	public Status getSampleStatusReserved();

	/**
	 * Obtiene el estado 'libre' de la muestra
	 * 
	 * @return	estado 
	 */
	public Status getSampleStatusLiberated();

	/**
	 * Obtiene el estado 'enviada' de la muestra
	 * 
	 * @return	estado 
	 */
	public Status getSampleStatusSent();

	/**
	 * Obtiene todos los estados de las muestras para el panel de búsqueda como array.
	 * No se incluyen los estados transitorios.
	 * 
	 * @return	lista con estados de sample
	 */
	public Status[] getAllSearchSampleStatusArray();
	

	/**
	 * Obtiene los estados de las muestras reservados o aceptados
	 * 
	 * @return	estado 
	 */
	public Status getSampleSearchStatusReservedAccepted();
	
	/**
	 * Obtiene todos los estados de los movimiento de salida
	 * 
	 * @return	lista con estados de outgoing movement status
	 */
	public List<Status> getAllOutgoingMovementStatus();

	/**
	 * Obtiene todos los estados de los movimiento de salida como array
	 * 
	 * @return	lista con estados de outgoing movement status
	 */
	public Status[] getAllOutgoingMovementArray();
	
	/**
	 * Obtiene el estado enviado de la salida movimiento
	 * 
	 * @return	estado 
	 */
	public Status getSentOutMovementStatus();
	
	/**
	 * Obtiene el estado 'no confirmado' de los movimiento de salida
	 * 
	 * @return	estado 
	 */
	public Status getNotConfirmedOutMovementStatus();

	/**
	 * Obtiene el estado 'reservado' de los movimiento de salida
	 * 
	 * @return	estado 
	 */
	public Status getReservedOutMovementStatus();

	/**
	 * Obtiene el estado 'impreso' de los movimiento de salida
	 * 
	 * @return	estado 
	 */
	public Status getPrintedMovementStatus();
}
