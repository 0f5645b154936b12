/*
 * Holds barrel checks: whether a barrel's current lot applies at a date, whether a barrel code
 * exists, and fetching a barrel with its cached quantities cleared.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;

import java.util.Date;

import javax.persistence.EntityManager;

import util.UtilDate;

public class ServicioIxvador
{
	private static ServicioIxvador utilServicios;

	private ServicioIxvador()
	{
	}

	public boolean isCurrentLot(Date dateFrom, Bidon barrel)
	{
		if ( barrel.getLoteActual()==null)
			return false;
		// The lot is current only if its date is not after UtilDate.truncarHora(dateFrom); a lot
		// dated later gives false.
		if ( barrel.getLoteActual().getDate().compareTo(UtilDate.truncarHora(dateFrom))>0)
			return false;
		
		return true;
	}
	
	public boolean existeBidon(String codigoBidon)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		// Looks up by primary key, so the code must match exactly.
		Bidon copia = em.find(Bidon.class,codigoBidon);
		if (copia != null)
				return true;
		return false;
	}
	
	/**
	 * Obtiene un bidon y borra sus cantidades disponibles para que se recalculen
	 * @param codigo
	 */
	public Bidon getBidonUptoDate(String codigo)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		Bidon bidon = em.find(Bidon.class, codigo);
		if (bidon != null)
		{
			bidon.setDisponible(null);
			bidon.setDisponibleReal(null);
		}
		return bidon;
	}
	
	public static ServicioIxvador getInstance()
	{
		if (utilServicios == null)
		{
			utilServicios = new ServicioIxvador();
		}
		return utilServicios;
	}
}
