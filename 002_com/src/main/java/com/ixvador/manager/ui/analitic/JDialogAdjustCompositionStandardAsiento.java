/*
 * Adapts the standard composition-adjustment dialog to an asiento and its outgoing movements. The
 * constructor stores both, then calls initalize; the overrides give the essence description as the
 * target and build a mix-composition table model from them.
 */
package com.ixvador.manager.ui.analitic;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.analitica.TableModelCalculateMixChemicalComposition;
import com.ixvador.manager.ui.model.analitic.TableModeAbstractlCalculationAnaliticComposition;

import java.util.List;

public class JDialogAdjustCompositionStandardAsiento extends JDialogAdjustCompositionStandard
{

    private Asiento asiento;
    private List<MovimientoSalida> listMovements;

    public JDialogAdjustCompositionStandardAsiento(Asiento asiento, List<MovimientoSalida> listMovements) throws Exception
    {
	super();
	this.asiento = asiento;
	this.listMovements = listMovements;
	// The asiento's essence goes into the inherited configuration before initalize runs, so
	// initialization starts from that essence.
	configuracionVentana.setEsencia(asiento.getEsencia());
	super.initalize();
    }

    @Override
    public String getTargetSubstance()
    {
	return asiento.getEsencia().getDescripcion();
    }

    @Override
    public TableModeAbstractlCalculationAnaliticComposition createTableModelCalculationAnalic() throws Exception
    {
	return new TableModelCalculateMixChemicalComposition(asiento, configuracionVentana, listMovements);
    }

}
