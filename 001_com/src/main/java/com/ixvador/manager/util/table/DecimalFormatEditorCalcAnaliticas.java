/*
 * Edits JTable cells with one shared text field. On row 5 only, Number values become text through
 * DecimalFormatRendererKilos's shared formatter and the field gets a plain Tahoma 11 font. Every
 * cell gets its highlights cleared and a lowered bevel border.
 */
package com.ixvador.manager.util.table;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Editor de celdas que formatea con decimales los valores numericos
 * de la fila 5.
 *
 */
public class DecimalFormatEditorCalcAnaliticas extends DefaultCellEditor {

    public DecimalFormatEditorCalcAnaliticas() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        // The formatting is done before the superclass call so the field shows the formatted
        // string. Values in row 5 that are not Numbers pass through unchanged.
        if (row == 5) {
            if (value instanceof Number) {
                value =
                        DecimalFormatRendererKilos.formatter.format((Number) value);
            }
        }

        JTextField dte =
            (JTextField) super.getTableCellEditorComponent(table, value,
                                                           isSelected, row,
                                                           column);
        if (row == 5) {
            dte.setFont(new Font("Tahoma", Font.PLAIN, 11));
        
        }
         // Every cell reuses the same JTextField instance, so its highlights are removed each time
         // the editor is shown.
         dte.getHighlighter().removeAllHighlights();
        dte.setBorder(new BevelBorder(BevelBorder.LOWERED));
        return dte;
    }


}
