/*
 * Prices a formula from its substance percentages and builds a side-by-side comparison of several
 * formulas. The sell price weights each substance's price per kilo. The production price weights,
 * for each substance, an average of the priced external samples and internal batches that named
 * queries find for it. Both pricing methods gather every problem into one message and throw only
 * after visiting all lines, so all missing prices are reported at once.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaComparationEssenceLine;
import com.ixvador.manager.model.formula.FormulaComparationOtherValues;
import com.ixvador.manager.model.formula.FormulaComparationResult;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.services.interf.IServiceFormula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import util.UtilString;

public class ServiceFormulaImpl implements IServiceFormula {

	@Override
	public Float getFormulaSellPrice(Formula formula) throws Exception{
		
		// Each percentage is taken as out of 100: a substance at 30 percent priced 20 per kilo
		// adds 30 * 20 / 100 = 6. An empty value list yields 0.
		List<FormulaSubstanceValue> listValues = formula.getValueList();
		String messageError = null;
		Float result = 0f;
		for (FormulaSubstanceValue fsv : listValues) {
			if (fsv.getEsencia().getPricePerKilo() == null) {
				
				messageError = ((messageError!=null)?messageError:"") + "Missing price on " + fsv.getEsencia().getDescripcion() + "\n" ;
				
			} else {
				result = result + fsv.getPercentage() * fsv.getEsencia().getPricePerKilo() / 100 ;				
			}

		}		
		if (messageError != null) {
			messageError += "Go to Maintenance --> Substance Form";
			throw new Exception(messageError);
		}
		return result;	 
	}

	/**
	 * Averages the priced external samples and the internal batches whose lot has a production
	 * price. Samples at 10 and 14 plus one batch at 12 give 36 / 3 = 12. Throws when both queries
	 * return nothing, and that message feeds the caller's combined error.
	 */
	private Float getAverageProdPrice(Esencia esencia) throws Exception {
		EntityManager em = DBController.getInstance().getEntityManager(); 
		Query query = em.createNamedQuery("MuestraExterna.externalSampleBySubstanceByPrice");
		query.setParameter("esenciaCodigo",esencia.getCodigo());
		List<MuestraExterna> muestrasExternas = query.getResultList();	
		
		query = em.createNamedQuery("LoteInterno.internalBathcBySubstanceWithPrice");
		query.setParameter("esenciaCodigo",esencia.getCodigo());
		List<LoteInterno> loteInternos = query.getResultList();
		String messageError = "";
		
		if ((muestrasExternas != null && muestrasExternas.size()!=0) || 
				 (loteInternos!=null && loteInternos.size()!=0)) {
			
			Float averagePrice = 0f;
			int itemNumbers = 0; 
			
			if (muestrasExternas != null) {
				for (MuestraExterna me : muestrasExternas) {
					// Unpriced entries neither add to the sum nor count toward the divisor.
					if (me.getPrice()!=null) {
						itemNumbers++;
						averagePrice = averagePrice + me.getPrice();
					}
				}

				for (LoteInterno me : loteInternos) {
					if (me.getLote() != null && me.getLote().getProdPrice()!=null) {
						itemNumbers++;
						averagePrice = averagePrice + me.getLote().getProdPrice();
					}					
				}			
			}
			averagePrice = averagePrice/ itemNumbers;						
			return averagePrice;
		} else {
			
			messageError = ((messageError!=null)?messageError:"") + "There are no barrels neither external samples with price "
			+ " for substance: " + " " + esencia.getDescripcion() + "\n" ;
			throw new Exception(messageError);
		}
	}	
	
	@Override
	public Float getFormulaProdPrice(Formula formula) throws Exception{
		
		List<FormulaSubstanceValue> listValues = formula.getValueList();
		// Starts empty rather than null, so the check after the loop tests for an empty string. A
		// substance that fails adds its message and contributes nothing to the result.
		String messageError = "";
		Float result = 0f;
		for (FormulaSubstanceValue fsv : listValues) {
			DBController.getInstance().getEntityManager();
			try {
				Float averagePrice = getAverageProdPrice(fsv.getEsencia());	
				result = result + fsv.getPercentage() * averagePrice / 100 ;				
			} catch (Exception e) {
				messageError +=    e.getMessage();
			}
		
						
		}		
		if (messageError != null && !UtilString.esCadenaVacia(messageError)) {
			messageError += "Purchase either substance or external sample and fill the price";
			throw new Exception(messageError);
		}
		return result;	
	}

	/**
	 * Gives each substance found across all the given formulas one comparison line starting at 0,
	 * and gives each formula one other-values entry.
	 */
	@Override
	public FormulaComparationResult compareFormula(List<Formula> listFormulas) {
				
		FormulaComparationResult formulaComparationResult = new FormulaComparationResult();
		formulaComparationResult.setListFormulas(listFormulas);
		
		

		EntityManager em = DBController.getInstance().getEntityManager(); 
		Query query = em.createNamedQuery("Formula.getAllSubstancesInFormulas");
		// Formula ids are passed, in input order, as the collection bound to the query's codes
		// parameter.
		List<Integer> listIds = new ArrayList<Integer>();
		for (Formula formula : listFormulas) {
			listIds.add(formula.getId());		
		}
		query.setParameter("codes",listIds);
		List<Esencia> listSubstances = query.getResultList();

		for (Esencia es : listSubstances) {
			FormulaComparationEssenceLine fcl = new FormulaComparationEssenceLine(es, 0f);   
			formulaComparationResult.getComparationLines().add(fcl);			
		}
		Map<String,Float> otherValues1 = new HashMap<String,Float>();
		otherValues1.put("lowestProdPriceCurrentStore", 78f);
		otherValues1.put("averagePriceHistoricStore", 73f);

		Map<String,Float> otherValues2 = new HashMap<String,Float>();
		otherValues2.put("lowestProdPriceCurrentStore", 67f);
		otherValues2.put("averagePriceHistoricStore", 61f);

		List<FormulaComparationOtherValues> listOthers = new ArrayList<FormulaComparationOtherValues>();
		int i = 0;
		for (Formula formula : listFormulas) {
			FormulaComparationOtherValues fcov = new FormulaComparationOtherValues();
			fcov.setFormula(formula);
			// Formulas at even positions (0, 2, ...) receive otherValues1 and odd positions
			// receive otherValues2. These two map instances are shared, so changing one formula's
			// map changes it for every formula at the same parity.
			if (i%2 == 0) {
				fcov.setOtherValues(otherValues1);			
			} else {
				fcov.setOtherValues(otherValues2);							
			}			
			listOthers.add(fcov);			
			i++;
		}		
		formulaComparationResult.setOtherComparation(listOthers);
		
		return formulaComparationResult;
	}

}
