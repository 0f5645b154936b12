/*
 * Builds the chemical-composition table model for one formula. It wraps each formula substance
 * value that has both an essence and a percentage. It then collects the substances to display by
 * querying the database with the wrapped essences' codes, plus CAS lookups for component essences.
 * getListSustanciaOrdenada reads listCompositionPonderation, so it must run after
 * loadCompositionPonderationList. The essence lists stay null until getListSustanciaOrdenada has
 * run.
 */
package com.ixvador.manager.model.analitica;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.model.formula.FormulaSubstanceValueCompositionPonderationWrapper;
import com.ixvador.manager.ui.model.analitic.TableModeAbstractlCalculationAnaliticComposition;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class TableModelCalculateFormulaChemicalComposition extends TableModeAbstractlCalculationAnaliticComposition {
    
    private Formula formula;
 
    private List<FormulaSubstanceValue> listFormValues;
  
    /**
     * These three lists are replaced with new lists on every getListSustanciaOrdenada call, so
     * they reflect only the latest call.
     */
    List <String> listEsencia;
    List <Esencia> listEsenciaObjectWarning;
    List <Esencia> listEsenciaComponent;
        
    public TableModelCalculateFormulaChemicalComposition(ConfiguracionVentana configuracionAnaliticaCompuestaEsencia, Formula formula, List<FormulaSubstanceValue> listFormValues) throws Exception{
        super(configuracionAnaliticaCompuestaEsencia);
        this.formula=formula;
        this.listFormValues=listFormValues;
        
    }

    @Override
    protected void loadCompositionPonderationList() throws Exception {
        
        for (FormulaSubstanceValue fsv : listFormValues) {
                    // Entries lacking an essence or a percentage are skipped entirely and get no
                    // wrapper.
                    if (fsv.getEsencia()!=null && fsv.getPercentage()!=null){//si la sustancia no es esencia sino compuesto, esto no se muestra
                        // Each wrapper is built with a fixed 100f, and its component values are
                        // loaded before it joins the shared list.
                        FormulaSubstanceValueCompositionPonderationWrapper mscpw = new FormulaSubstanceValueCompositionPonderationWrapper(fsv, 100f);
                        mscpw.loadComponentValues();
                        listCompositionPonderation.add(mscpw);
                    }
                }
    }

    @Override
    protected void loadValorSustancia(List<Sustancia> listSustanciaOrdenada) {
        
               // Each substance gets a fresh ValorSustancia that carries only the substance, with
               // no values set, in the same order as the input list.
               listValorSustancia = new ArrayList<>();

            for (Sustancia sustancia : listSustanciaOrdenada) {

                ValorSustancia  valorSustancia = new ValorSustancia();
                valorSustancia.setSustancia(sustancia);

                listValorSustancia.add(valorSustancia);    

            }
    }
    
    

    @Override
    protected List<Sustancia> getListSustanciaOrdenada() {

        List<String> listFormula=new ArrayList<>();
        listEsencia=new ArrayList<>();
        listEsenciaObjectWarning=new ArrayList<>();
        listEsenciaComponent=new ArrayList<>();
        listFormula.add("-1");
        // Seeding "-1" keeps the codesSusbtance parameter list non-empty when no wrapper
        // qualifies.
        listEsencia.add("-1");

        for (CompositionPonderation cp:listCompositionPonderation) {
            FormulaSubstanceValueCompositionPonderationWrapper mscpw=(FormulaSubstanceValueCompositionPonderationWrapper)cp;
            // Only wrappers with both essence substances and an essence contribute a code.
            if (mscpw.getEsenciaSustancias()!=null && mscpw.getEsencia()!=null){
                listEsencia.add(mscpw.getEsencia().getCodigo().toString());
                // A family code other than 2 sends the essence to the warning list. Family code 2
                // sends it to the component list. A null family puts it in neither list.
                if (mscpw.getEsencia().getFamilia()!=null && !mscpw.getEsencia().getFamilia().getCodigo().equals(2)){
                    listEsenciaObjectWarning.add(mscpw.getEsencia());
                }else if (mscpw.getEsencia().getFamilia()!=null && (mscpw.getEsencia().getFamilia().getCodigo().equals(2) || mscpw.getEsencia().getFamilia().getCodigo().equals(5)) ){
                    listEsenciaComponent.add(mscpw.getEsencia());
                }
            }
        }

        List<Sustancia> listSustancias= null;   
        EntityManager em;
        Query query;

        em=DBController.getInstance().getEntityManager();
        
        
        
        query= em.createNamedQuery("Sustancia.sustanciaByComponentValues");
        query.setParameter("codesSusbtance", listEsencia);
        // The query result list is modified below, so later additions go into the returned list
        // itself.
        listSustancias= query.getResultList();
        
        for (Esencia esen : listEsenciaComponent) {
            // Component essences without a CAS number add nothing. For one with a CAS number, only
            // the first matching substance is taken, and it is skipped if contains already finds
            // it.
            if (esen.getCas()!=null){
                query= em.createNamedQuery("Sustancia.sustanciaByCas");
                query.setParameter("casNumber", esen.getCas());
                List<Sustancia> listSustFromEsencia= query.getResultList();
                if (listSustFromEsencia!=null && listSustFromEsencia.size()>0){
                    if (!listSustancias.contains(listSustFromEsencia.get(0))){
                        listSustancias.add(listSustFromEsencia.get(0));
                    }
                }
            }
            
        }
        
        return listSustancias;
      
    }

    @Override
    public List<Esencia> getListEsenciaObject() {
        // Returns null if getListSustanciaOrdenada has not yet been called.
        return listEsenciaObjectWarning;
    }
    
}
