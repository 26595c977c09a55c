package com.ralnoro.report.models.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

/**
 * A summary section; its style gets the enclosing table's cell spacing applied.
 */
public class Summary extends ViewElement {

	/**
	 * Returns the effective style of the summary
	 *
	 * @return the effective style of the summary
	 */
	@Override
	public Style getEffectiveStyle() {
		Style style = super.getEffectiveStyle();
		// Climbs parents until a Table; with no Table ancestor this hits a null parent and throws.
		ViewElement table = (ViewElement) getParent();
		while (!(table instanceof Table)) {
			table = (ViewElement) table.getParent();
		}
		((Table) table).updateStyleForCellSpacing(style);
		return style;
	}
}
