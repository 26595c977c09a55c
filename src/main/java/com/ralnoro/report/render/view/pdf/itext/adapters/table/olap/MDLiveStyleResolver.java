/*
 * Serves table styles to the multidimensional table renderers through MdTableStyleInfoInterface,
 * with every style read once from the Table when the resolver is built. The getters hand back
 * those stored values, and the array getters return fresh copies. Lookups tied to single members
 * or cells return null, both add methods ignore their input, and both style-class queries throw
 * UnsupportedOperationException.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.Member;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Note;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;

public class MDLiveStyleResolver implements MdTableStyleInfoInterface {
	/**
	 * Reads every style from the table once; all fields are final, so the resolver keeps what was
	 * returned and never asks the table again.
	 */
	public MDLiveStyleResolver(Table table){
		 _dataStyles=OLAPTableStyleUtility.getDataStyles(table);
		 _columnGroupLabelStyle=OLAPTableStyleUtility.getColumnGroupLabelStyle(table);
		 _rowGroupLabelStyle=OLAPTableStyleUtility.getRowGroupLabelStyle(table);
		 // Column group and row group value styles come from one utility method, chosen by the
		 // group class passed in.
		 _columnGroupValuesStyles = OLAPTableStyleUtility.getGroupValuesStyles(ColumnGroup.class,table);
		 _rowGroupValuesStyles= OLAPTableStyleUtility.getGroupValuesStyles(RowGroup.class,table);
		 _columnLabelStyle=OLAPTableStyleUtility.getColumnLabelStyle(table);
		 _rowLabelStyle=OLAPTableStyleUtility.getRowLabelStyle(table);
		 _totalStyle=OLAPTableStyleUtility.getTotalStyle(table);
		 _subTotalStyle=OLAPTableStyleUtility.getSubTotalStyle(table);
		 _columnStyles=OLAPTableStyleUtility.getColumnStyles(table);
	}

	private final Style[]  _dataStyles;
	private final Style    _columnGroupLabelStyle, _rowGroupLabelStyle;
	private final Style[]  _columnGroupValuesStyles, _rowGroupValuesStyles;
	private final Style    _columnLabelStyle, _rowLabelStyle, _totalStyle, _subTotalStyle;
	private final Style[]  _columnStyles;

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getColumnGroupLabelStyle()
     */
    public Style getColumnGroupLabelStyle() {
    	return _columnGroupLabelStyle;
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getRowGroupLabelStyle()
     */
    public Style getRowGroupLabelStyle() {
        return _rowGroupLabelStyle;
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#fetchInlineStyleFor(com.ralnoro.report.models.data.Member, int)
     */
    public Style fetchInlineStyleFor(final Member member, final int axisIndex) {
    	// No per-member inline styles are kept, so the member and axis index are ignored and null
    	// comes back for any input.
    	return null;
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getInlineStyle(int)
     */
    public Style getInlineStyle(final int cellOrdinal) {
    	// Null for every cell ordinal, as with the member lookup above.
    	return null;
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getColumnGroupValuesStyles()
     */
    public Style[] getColumnGroupValuesStyles() {
    	// clone gives a new array holding the same Style objects, so a caller can replace entries
    	// without touching the stored array, while changes made to a Style itself are shared.
    	return _columnGroupValuesStyles.clone();
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getRowGroupValuesStyles()
     */
    public Style[] getRowGroupValuesStyles() {
    	// Same shallow copy as the column group values.
    	return _rowGroupValuesStyles.clone();
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getDataStyles()
     */
    public Style[] getDataStyles() {
        // Same shallow copy rule for the data styles.
        return _dataStyles.clone();
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getColumnLabelStyle()
     */
    public Style getColumnLabelStyle() {
        return _columnLabelStyle;
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getRowLabelStyle()
     */
    public Style getRowLabelStyle() {
        return _rowLabelStyle;
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getTotalStyle()
     */
    public Style getTotalStyle() {
        return _totalStyle;
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getSubTotalStyle()
     */
    public Style getSubTotalStyle() {
        return _subTotalStyle;
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#addStyleForValueAtColumnIndex(com.ralnoro.report.models.data.Value, int)
     */
    public void addStyleForValueAtColumnIndex(final Value value, final int columnIndex) {
    	// No op.
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getStyleClass(int)
     */
    public String getStyleClass(final int cellOrdinal) {
    	// Style classes are not supported here; any ordinal leads to
    	// UnsupportedOperationException.
    	throw new UnsupportedOperationException();
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getDefaultStyleClassForAxis(int)
     */
    public String getDefaultStyleClassForAxis(int axisNumber) {
    	// Same for axis defaults, whatever the axis number.
    	throw new UnsupportedOperationException();
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#addStyleForNoteAtColumnIndex(com.ralnoro.report.models.text.Note, int)
     */
    public void addStyleForNoteAtColumnIndex(final Note note, final int columnIndex) {
    	// No op.
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getColumnStyles()
     */
    public Style[] getColumnStyles() {
    	// Same shallow copy rule for the column styles.
    	return _columnStyles.clone();
    }

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.style.MdTableStyleInfoInterface#getBoxAreaLabelStyle()
     */
    public Style getBoxAreaLabelStyle() {
        // The box area label reuses the column group label style, so there is no separate field
        // for it.
        return getColumnGroupLabelStyle();
    }

}
