/*
 * Renders list or combo box entries as a single reused label showing each value's text, with
 * system highlight colours for the selected entry and window colours otherwise.
 */
package com.ralnoro.report.repository.visuals;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class BetterComboRenderer extends JLabel implements ListCellRenderer
{
   public BetterComboRenderer() {
      super();
      // Labels are transparent by default, so without this the per-cell background colours would
      // not paint.
      setOpaque(true);
      setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
   }

   public Component getListCellRendererComponent(JList list,
                                                 Object value,
                                                 int index,
                                                 boolean isSelected,
                                                 boolean cellHasFocus)
   {
      if (value != null)
         setText(value.toString());

      setBackground(isSelected ? SystemColor.textHighlight : SystemColor.window);
      setForeground(isSelected ? SystemColor.textHighlightText : SystemColor.textText);

      // One label instance serves every cell, so each call must reset its colours.
      return this;
   }
}
