package com.ixvador.manager.services.interf;

/**
 * Named transactions. A name passed to begin must be the same one passed to commit, rollback and
 * the active check.
 */
public interface IServiceTransactionManager {


	/**
	 * Comienza una transacción de ámbito local (que serpa usada solo durante la vida del
	 * método que la inicio) con el nombre indicado en el parametro
	 * @param transactionName
	 */
	public void beginTransaction(String transactionName);
	
	/**
	 * Comprueba, de la instancia de transacciones del servicio de transacción, la transacción
	 * si está activa, y si lo está realiza el commit
	 * @param transactionName
	 */
	public void commitTransaction(String transactionName);

	/**
	 * Comprueba, de la instancia de transacciones del servicio de transacción, la transacción
	 * si está activa, y si lo está y se produje un error la noción "rollback" viene definida
	 * en caso de un error inesperado en el método, y durante su ejecución, el método rollback si existiera,
	 * por defecto no se realiza nada.
	 * @param transactionName
	 */
	public void rollbackTransaction(String transactionName);

	
	/**
	 * Comprueba de manera lógica si la transacción está activa en la instancia de transacción local del servicio.
	 * 
	 * @param transactionName	nombre de la transacción a buscar
	 * @return					si existe en la instancia la transactionName con estado activo entonces devuelve true, en otro caso false
	 */
	public boolean isTransactionActive(String transactionName);
}
