/*
 * Builds and caches PDF table cells and text chunks for an OLAP table, keyed by ten style areas,
 * and hands out fresh cells that start from those cached templates. The constructor resolves each
 * area's styles from the style info, adds a whitespace wrap hint derived from the table's width,
 * and then builds one template cell and chunk per style. `createCell` and
 * `createTupleElementLevelCell` turn text or tuple elements into cells from these templates. The
 * templates are shared mutable state: the wrap toggles change them and affect every cell created
 * afterwards. Column widths are also precomputed here, and looked up by index or by tuple member.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.LabelledTupleElement;
import com.ralnoro.report.render.data.template.olap.TupleElementImpl;
import com.ralnoro.report.render.style.InlineStyleUtil;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.RomTableUtil;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Iterator;
import java.util.List;

/**
 * This class will cache cells, chunks and widths at the column area levels (Data, Value,
 * Label, Total, Subtotal) and create the other cells that are identical for each area
 * but just vary by a style index.
 * 
 * Because they are cached, these calculations for each cell can be reused to make them
 * faster.
 * 
 * There are two kinds of textual data. Label cells that are on the horizontal and
 * vertical axes. And value cells that are in row group or column group areas. These
 * methods can create both kinds by style index
 */
public class MDTableCellCreator {

    /**
     * Size of the three per-area arrays; `createAreaStyles` fills indices 0 through 9 and
     * `createDefaultCells` builds templates for each of them.
     */
    private static final int TABLE_STYLE_AREA_COUNT = 10;

    /**
     * Styles per area; an area can hold several styles, and a style index picks among them
     * cyclically through `returnFromArray`.
     */
    private final Style[][] _areaStyles;
    /**
     * Template cells parallel to `_areaStyles`, rebuilt for an area whenever that area's styles
     * are replaced.
     */
    private final PdfPCell[][] _defaultCells;
    /**
     * Template chunks parallel to `_defaultCells`; `createCell` copies their styling onto each new
     * chunk.
     */
    private final Chunk[][] _defaultChunks;
    /**
     * Column widths already multiplied by the scale factor, so callers of `getColumnWidth` need no
     * further scaling.
     */
    private float[] _columnWidths;
    private final float _scaleFactor;
    /**
     * Value models of the table's columns, used by `getColumnWidthForTupleElement` to find
     * per-member widths.
     */
    private Value[] _columnValues;

    /**
     * Table width taken from the effective style without applying the scale factor, unlike the
     * column widths.
     */
    private float _fixedTableWidth;
    private ReportSession _reportSession;
    private final AbstractOLAPTableAdapter _tableAdapter;

    public MDTableCellCreator(final AbstractOLAPTableAdapter tableAdapter, final float scaleFactor, ReportSession reportSession, final MdTableStyleInfoInterface styleResolver) {
        _areaStyles = new Style[TABLE_STYLE_AREA_COUNT][];
        _defaultCells = new PdfPCell[TABLE_STYLE_AREA_COUNT][];
        _defaultChunks = new Chunk[TABLE_STYLE_AREA_COUNT][];

        _tableAdapter = tableAdapter;
        _scaleFactor = scaleFactor;
        _reportSession = reportSession;

        // Column values are read once here; later changes to the table model are not seen by width
        // lookups.
        _columnValues = RomTableUtil.getColumnValues((Table) _tableAdapter.getViewElement());

        // Styles must be resolved before the templates are built, because
        // `createDefaultCellsForArea` reads `_areaStyles` and would fail on an unset slot.
        createAreaStyles(styleResolver);
        // Each area is built independently of the others, so the call order here has no effect on
        // the result.
        createDefaultCells();
    }

    /**
     * Builds template cells and chunks for every area index from 0 to 9, each exactly once.
     */
    private void createDefaultCells() {
        createDefaultCellsForArea(0);
        createDefaultCellsForArea(1);
        createDefaultCellsForArea(2);
        createDefaultCellsForArea(3);
        createDefaultCellsForArea(4);
        createDefaultCellsForArea(5);
        createDefaultCellsForArea(8);
        createDefaultCellsForArea(9);
        createDefaultCellsForArea(6);
        createDefaultCellsForArea(7);
    }

    /**
     * Wraps only when the table width is exactly "1%", "1 px" or "1px", or when the table model is
     * null. Any other width, including no width at all, yields nowrap, so every style passed
     * through here ends up with a whiteSpace property. For example, a table width of "500px"
     * produces nowrap.
     */
    private Style addTableWhitespaceWrapHint(final Style style) {
        boolean tableRequestsWrapping = true;
        final Style newStyle = StyleUtil.copyStyle(style);

        // The wrap decision is the same for every area, because it depends only on the table's
        // inline width.
        final Table table = (Table) _tableAdapter.getViewElement();
        if ( table != null) {
            Style tableStyle = table.getInlineStyle();
            String width = tableStyle.getProperty("width");
            if ( width != null && ( width.equals("1%") || width.equals("1 px") || width.equals("1px"))) {
                tableRequestsWrapping = true;
            } else {
                tableRequestsWrapping = false;
            }
        }
        if ( !tableRequestsWrapping ) {
            newStyle.putProperty("whiteSpace", "nowrap");
        } else {
            newStyle.putProperty("whiteSpace", "wrap");
        }
        return newStyle;
    }
    
	
	/**
	 * Perform the following steps:
	 * 
	 * 1. Update the style corresponding to the style index for the given area,
	 *    changing whiteSpace property to wrap.
	 * 2. Set the updated style as the default style for the given area.
	 * 3. Create the default cells for the updated style.
	 * 
	 * @param styleArea  the style area whose default style is set to wrap.
	 * @param styleIndex the index of the style to update/use (variation within a
	 *                   style area).
	 */
    public void setDefaultAreaStyleToWrap(final int styleArea, final int styleIndex){
    	// Get the resolved style associated with the given style area and style index.
    	Style style = getDefaultStyle(styleArea, styleIndex);
    	// Set whiteSpace property to wrap.
        style.putProperty("whiteSpace", "wrap");
		
        // Set the updated style as the only default style for the given style area.
        setAreaStyles(styleArea, style);
		
        // Because the area now holds a single style, every style index resolves to index 0 and the
        // old per-index variations of this area are gone.
        createDefaultCellsForArea(styleArea);
    }
    
	/**
	 * Reads the area style rather than the cached cells, so `makeAllDefaultCellsNoWrap` and
	 * `allowAllWrap` do not change what this returns. It relies on whiteSpace being present, which
	 * construction and `setDefaultAreaStyleToWrap` both ensure.
	 */
	public boolean getIsDefaultAreaNoWrap(final int styleArea, final int styleIndex) {
    	boolean result = false;

    	// Get whiteSpace property value from default style
        Style style = getDefaultStyle(styleArea, styleIndex);
        if ( style.getProperty("whiteSpace").compareTo("nowrap") == 0)
        	result = true;
        
    	return(result);
	}

    /**
     * Replaces each slot of the given array in place, so the array returned by the style info
     * itself ends up holding the hinted styles.
     */
    private void addTableWhitespaceWrapHint(final Style[] styles) {
        for (int i=0; i<styles.length; i++) {
            styles[i] = addTableWhitespaceWrapHint(styles[i]);
        }
    }
        
    /**
     * Fills the area slots in this mapping: 0 column group label, 1 column group values, 2 row
     * group label, 3 and 5 data, 4 row group values, 6 column label, 7 row label, 8 total, 9
     * subtotal.
     */
    private void createAreaStyles(final MdTableStyleInfoInterface styleInfo) {
        Style style;
        Style[] styles;

        style = styleInfo.getColumnGroupLabelStyle();
        style = addTableWhitespaceWrapHint(style);
        setAreaStyles(0, style);

        styles = styleInfo.getColumnGroupValuesStyles();
        addTableWhitespaceWrapHint(styles);
        setAreaStyles(1, styles);

        style = styleInfo.getRowGroupLabelStyle();
        style = addTableWhitespaceWrapHint(style);
        setAreaStyles(2, style);

        styles = styleInfo.getRowGroupValuesStyles();
        addTableWhitespaceWrapHint(styles);
        setAreaStyles(4, styles);

        styles = styleInfo.getDataStyles();
        addTableWhitespaceWrapHint(styles);
        setAreaStyles(3, styles);

        // Area 5 fetches the data styles again rather than reusing area 3's array, and is hinted
        // separately.
        styles = styleInfo.getDataStyles();
        addTableWhitespaceWrapHint(styles);
        setAreaStyles(5, styles);
        
        
        style = styleInfo.getColumnLabelStyle();
        style = addTableWhitespaceWrapHint(style);
        setAreaStyles(6, style);

        style = styleInfo.getRowLabelStyle();
        style = addTableWhitespaceWrapHint(style);
        setAreaStyles(7, style);

        style = styleInfo.getTotalStyle();
        style = addTableWhitespaceWrapHint(style);
        setAreaStyles(8, style);

        style = styleInfo.getSubTotalStyle();
        style = addTableWhitespaceWrapHint(style);
        setAreaStyles(9, style);

        // calculate and save scaled column widths for this table
        Style[] columnStyles = styleInfo.getColumnStyles();
        // One width per column style, each scaled; with 2 column styles of 100 and a scale factor
        // of 0.5, this gives widths of 50 and 50.
        _columnWidths = new float[columnStyles.length];
        for (int i=0; i< columnStyles.length; i++){
            _columnWidths[i] = StyleUtil.getWidth(columnStyles[i]) * _scaleFactor;
        }
        
        // get width
        final Table table = (Table)_tableAdapter.getViewElement();
        final Style tableStyle = table.getEffectiveStyle();
        // Unscaled width of the whole table; `getFixedTableWidth` returns this value as stored.
        _fixedTableWidth = StyleUtil.getWidth(tableStyle);
    }

    /**
     * A single style is wrapped in a one-element array, so every style index for the area maps to
     * it.
     */
    private void setAreaStyles(final int areaIndex, final Style style) {
        setAreaStyles(areaIndex, new Style[]{style});
    }

    private void setAreaStyles(final int areaIndex, final Style[] styles) {
        _areaStyles[areaIndex] = styles;
    }

    private Style[] getAreaStyles(final int area) {
        return _areaStyles[area];
    }

    /**
     * Replaces the area's chunk and cell arrays with new ones sized to its current style count, so
     * earlier template edits such as the wrap toggles are lost for that area.
     */
    private void createDefaultCellsForArea(final int area) {
        final Style[] styles = getAreaStyles(area);
        _defaultChunks[area] = new Chunk[styles.length];
        _defaultCells[area] = new PdfPCell[styles.length];
        for (int i = 0; i < styles.length; i++) {
            final Style style = styles[i];
            Chunk chunk = createDefaultChunk(style);
            _defaultChunks[area][i] = chunk;
            final PdfPCell cell = createDefaultCell(style, chunk );
            _defaultCells[area][i] = cell;
        }
    }

    /**
     * A styled empty chunk whose font later sets bottom padding and whose styling `createCell`
     * copies onto real chunks.
     */
    private Chunk createDefaultChunk(final Style style) {
        Chunk chunk = new Chunk("");
        StyleUtil.applyStyles(chunk, style, _scaleFactor);
        
        return chunk;
    }

    /**
     * Run direction and descender use are set before the style is applied. Bottom padding is then
     * increased by the chunk font's descent, so text descenders are not clipped.
     */
    private PdfPCell createDefaultCell(final Style style, final Chunk chunk) {
        final PdfPCell cell = new PdfPCell (new Phrase(""));
        StyleUtil.setConfiguredRunDirection(cell);
        cell.setUseDescender(true);
        StyleUtil.applyStyles(cell, style, _scaleFactor);
        FontMapper.addFontDescentToPaddingBottom(cell, chunk.getFont());
        
        return cell;
    }
    
    /**
     * Returns the stored style object itself, so changing it, as `setDefaultAreaStyleToWrap` does,
     * changes the area's state.
     */
    public Style getDefaultStyle(final int styleArea, final int styleIndex) {
        Style[] styles = getAreaStyles(styleArea);
        return (Style)returnFromArray(styleIndex, styles);
    }

    private PdfPCell[] getDefaultCells(final int styleArea) {
        return _defaultCells[styleArea];
    }

    /**
     * Callers get the shared template, so changes to it affect every cell created from it later.
     */
    public PdfPCell getDefaultCell(final int styleArea, final int styleIndex) {
        PdfPCell[] defaultCells = getDefaultCells(styleArea);
        return (PdfPCell)returnFromArray(styleIndex, defaultCells);
    }

    private Chunk[] getDefaultChunks(final int styleArea) {
        return _defaultChunks[styleArea];
    }

    public Chunk getDefaultChunk(final int styleArea, final int styleIndex) {
        Chunk[] defaultChunks = getDefaultChunks(styleArea);
        return (Chunk)returnFromArray(styleIndex, defaultChunks);
    }

    /**
     * Cycles the index over the array length, for example index 7 over 3 styles resolves to 1. An
     * empty array yields 0.
     */
    private static int resolveStyleIndex( final int styleIndex, final Object[] array) {
        int resolvedStyleIndex = 0;
        if ( array.length > 0) {
            resolvedStyleIndex = styleIndex % array.length;
        } 
        return resolvedStyleIndex;
    }

    /**
     * Returns null only when the area's array is empty. Otherwise it returns the element at the
     * cyclically resolved index.
     */
    private static Object returnFromArray( final int styleIndex, final Object[] array) {
		int resolvedStyleIndex = resolveStyleIndex(styleIndex, array);
        if ( resolvedStyleIndex < array.length) {
            return array[resolvedStyleIndex];
        } else if ( array.length > 0) {
            return array[0];
        } else {
            return null;
        }
    }

    /**
     * True only if no template cell in any area is nowrap; the loop stops at the first area that
     * has one.
     */
    boolean isWrapAllowed() {
        boolean isWrap = true;
        for (int i=0; i<_defaultCells.length && isWrap; i++) {
            isWrap &= isWrapAllowed(getDefaultCells(i));
        }
        return isWrap;
    }
    
    static boolean isWrapAllowed(final PdfPCell[] cells) {
        boolean isWrap = true;
        for (int i=0; i<cells.length; i++) {
            if ( cells[i].isNoWrap()) {
                isWrap = false;
                break;
            }
        }
        return isWrap;
    }

    /**
     * Only template cells change; cells already created keep their wrap setting, and cells made
     * later start from the new one.
     */
    void allowAllWrap() {
        for (int i=0; i<_defaultCells.length; i++) {
            allowWrap(getDefaultCells(i));
        }
    }

    /**
     * Like `allowAllWrap`, this leaves the area styles untouched, so rebuilding an area's
     * templates from its styles restores their whiteSpace setting.
     */
    void makeAllDefaultCellsNoWrap() {
        for (int i=0; i<_defaultCells.length; i++) {
            makeCellsNoWrap(getDefaultCells(i));
        }
    }

    static void makeCellsNoWrap(final PdfPCell[] cells) {
        for (int i=0; i<cells.length; i++) {
            cells[i].setNoWrap(true);
        }
    }

    static void allowWrap(final PdfPCell[] cells) {
        for (int i=0; i<cells.length; i++) {
            cells[i].setNoWrap(false);
        }
    }

    /**
     * An empty string becomes a single space so the cell holds at least one glyph; null and other
     * text are returned unchanged.
     */
    private static String correctEmptyText(String text) {
		if ("".equals(text)) {
			// replace empty text with a single space
			text = " ";
		}
		return text;
	}
    
    /**
     * Create a new pdf cell
     * @param text the value to put into the cell
     * @param styleArea the header area for this cell
     * @return a cell
     */
    public PdfPCell createCell(final String text, final int styleArea) {
    	// Uses style index 0, which is the first style of the area.
    	return createCell(text, styleArea, 0, StyleUtility.EMPTY_STYLE );
    }

    /**
     * Create a new pdf cell
     * @param text the value to put into the cell
     * @param styleArea the header area for this cell
     * @return a cell
     */
    public PdfPCell createCell(final String text, final int styleArea, final Style inlineStyle ) {
        return createCell(text, styleArea, 0, inlineStyle);
    }
    
    /**
     * Create a new pdf cell
     * @param text the value to put into the cell
     * @param styleArea the header area for this cell
     * @return a cell
     */
    public PdfPCell createCell(final String text, final int styleArea, final int styleIndex) {
        return createCell(text, styleArea, styleIndex, StyleUtility.EMPTY_STYLE );
    }

    /**
     * Font choice and cell styling are handled separately here. Font properties from the inline
     * style drive the Unicode chunk split, area styling is copied onto each chunk, and the chunk's
     * chosen font is put back afterwards.
     */
    public PdfPCell createCell(final String text, final int styleArea, final int styleIndex, final Style inlineStyle) {
	  String safeText = text;
      Phrase phrase = new Phrase();
      
      // Overriding the translation of negative numbers if white-space is pre
      if (StyleUtil.isPre(inlineStyle) )
          safeText = correctEmptyText(text);
	  else
          safeText = TableUtil.transformNegativeFormatToMatchHtml(text);

      // This uncopied area style is also the base that the inline style is merged with in
      // `applyInlineStyle`.
      Style defaultAreaStyle = getDefaultStyle(styleArea,styleIndex);
      
      // Copy the font information of the inline style onto the default area style
      Style styleWithFontInfoFromInlineStyle = StyleUtil.copyStyle( defaultAreaStyle );
       // Only non-blank font properties are carried over, so a blank inline fontSize keeps the
       // area's font size.
       if ( hasInlineStyle( inlineStyle ) ) {
	       String str = inlineStyle.getProperty("fontFamily");
	       if (str != null && str.trim().length() != 0)
	    	   styleWithFontInfoFromInlineStyle.putProperty("fontFamily", str);
	       str = inlineStyle.getProperty("color");
	       if (str != null && str.trim().length() != 0)
	    	   styleWithFontInfoFromInlineStyle.putProperty("color", str);
	       str = inlineStyle.getProperty("fontSize");
	       if (str != null && str.trim().length() != 0)
	    	   styleWithFontInfoFromInlineStyle.putProperty("fontSize", str);
	       str = inlineStyle.getProperty("fontStretch");
	       if (str != null && str.trim().length() != 0)
	    	   styleWithFontInfoFromInlineStyle.putProperty("fontStretch", str);
	       str = inlineStyle.getProperty("fontStyle");
	       if (str != null && str.trim().length() != 0)
	    	   styleWithFontInfoFromInlineStyle.putProperty("fontStyle", str);
	       str = inlineStyle.getProperty("fontVariant");
	       if (str != null && str.trim().length() != 0)
	    	   styleWithFontInfoFromInlineStyle.putProperty("fontVariant", str);
	       str = inlineStyle.getProperty("fontWeight");
	       if (str != null && str.trim().length() != 0)
	    	   styleWithFontInfoFromInlineStyle.putProperty("fontWeight", str);
       }
       // Text is split into chunks whose fonts are chosen using the area style plus the inline
       // font properties.
       List chunkList = FontMapper.findUnicodeChunks(safeText, styleWithFontInfoFromInlineStyle, _scaleFactor);
      // The new cell starts from the cached template, so it inherits that template's padding and
      // wrap setting.
      PdfPCell cell = new PdfPCell( getDefaultCell(styleArea, styleIndex));
      
      // An empty chunk list still gets an empty chunk, so the phrase is never empty.
      if (chunkList.isEmpty()) {
          phrase.add(new Chunk(""));
      } 

      Iterator iter = chunkList.iterator();
      while(iter.hasNext())
      {
          Chunk chunk = (Chunk)iter.next();
          
          // Saved because `copyStyles` from the template chunk would replace the font chosen for
          // these characters.
          Font font = chunk.getFont();
          
          StyleUtil.copyStyles( chunk, getDefaultChunk(styleArea,styleIndex) );
          
          chunk.setFont(font);
          chunk.setSplitCharacter(SplitCharacter.getInstance());

          if ( hasInlineStyle( inlineStyle ) ) {
              // The merged style is applied to the cell on every chunk iteration, so cell-level
              // inline styling happens once per chunk.
              applyInlineStyle(cell, chunk, inlineStyle, defaultAreaStyle, _scaleFactor);
              
              // Restore the font found for this chunk after the inline style is applied
              chunk.setFont( font );
          }
      }

      // Chunks are added only after all their styling is done, keeping their order from the
      // Unicode split.
      phrase.addAll(chunkList);
      cell.setUseDescender(true);
      cell.setPhrase( phrase);
      return cell;
    }
    
    /**
     * A null style or one with no properties counts as no inline style, so the inline-style steps
     * are skipped.
     */
    private static boolean hasInlineStyle( final Style inlineStyle ) {
    	return inlineStyle != null && !inlineStyle.toProperties(null).isEmpty();
    }

    /**
     * Applying the merged style can also set a font on the chunk, so the caller restores the font
     * it chose afterwards.
     */
    private static void applyInlineStyle( final PdfPCell dataCell, final Chunk chunk, final Style inlineStyle, final Style defaultAreaStyle, final float scaleFactor ) {
        Style effectiveStyle = ReportUtils.mergeTwoStyles(inlineStyle, defaultAreaStyle);

        StyleUtil.applyStyles( dataCell, effectiveStyle, scaleFactor );
		StyleUtil.applyStyles( chunk, effectiveStyle, scaleFactor );
        
		// Font was already found using effective style, need to alter cell padding
		FontMapper.addFontDescentToPaddingBottom( dataCell, chunk.getFont() );
    }
    
    public float getColumnWidth(int colIdx) {
        // The index wraps over the stored widths, for example column 9 with 4 widths uses width 1.
        // With no widths the result is 0.
        return _columnWidths.length > 0 ? _columnWidths[colIdx%_columnWidths.length] : 0f;
    }

    public float getFixedTableWidth(){
        return _fixedTableWidth;
    }

	public float getScaleFactor() {
		return _scaleFactor;
	}
	
    /**
     * ROM labels are rendered by `LabelCellMaker`. Other elements get generated text styled by
     * their area.
     */
    PdfPCell createTupleElementLevelCell(TupleElementInterface tupleElement, int level, TupleElementInterface[] tupleElements, OLAPDataSetInterface dataSetInterface) throws ReportRenderException, OLAPException {
        Label tupleElementROMLabel = null;
        if (tupleElement instanceof LabelledTupleElement) {
            tupleElementROMLabel = ((LabelledTupleElement) tupleElement).getROMLabel();
        }

        PdfPCell tupleCell;
        if (tupleElementROMLabel != null) {
            LabelCellMaker labelCellMaker = new LabelCellMaker(tupleElementROMLabel, _reportSession, _scaleFactor);
            tupleCell = labelCellMaker.createCell();
            // The cell keeps the label's styling but loses its text when the element should not
            // show at this level.
            if (!OLAPUtil.showElementLabelAtLevel(level, tupleElements, tupleElement)) {
                tupleCell.setPhrase(new Phrase(""));
            }
        } else {
            String label = "";

            if (OLAPUtil.showElementLabelAtLevel(level, tupleElements, tupleElement)) {
                // HTML is kept in the label only when the adapter does not encode this element's
                // text.
                boolean containsHtmlTags = !_tableAdapter.isEncodeText(tupleElement);
                label = TableUtil.generateLabel(tupleElement, dataSetInterface, containsHtmlTags);
            }

            // An empty label becomes a space, matching the treatment of empty text elsewhere in
            // this class.
            if (label.length() == 0) {
                label = " ";
            }

            int styleArea = OLAPUtil.fetchTupleElementStyleArea(tupleElement);
            Style inlineStyle = InlineStyleUtil.getTupleElementInlineStyle(tupleElement);
            if (tupleElement instanceof TupleElementImpl && ((TupleElementImpl) tupleElement).getUserWarning()) {
                // A tuple element flagged with a user warning has its inline style replaced by a
                // warning-colour style built from it.
                inlineStyle = StyleUtility.createUserWarningColorStyle(inlineStyle);
            }
            // Areas 1 and 4 hold the column and row group value styles, so a group index chosen
            // per level picks a style from them cyclically. Other areas use index 0.
            if (styleArea == 4 || styleArea == 1) {
                int styleIndex = OLAPTableStyleUtility.determineGroupIndexForTuple(tupleElement, level);
                tupleCell = createCell(label, styleArea, styleIndex, inlineStyle);
            } else {
                tupleCell = createCell(label, styleArea, inlineStyle);
            }
        }
        return tupleCell;
    }

    /**
     * Returns the scaled inline width of the first column value whose level and member match the
     * element. If none match, it returns 0.
     */
    public float getColumnWidthForTupleElement(final TupleElementInterface tupleElement) throws OLAPException {
    	for (int i = 0; i < _columnValues.length; i++) {
    		Value value = _columnValues[i];

    		if (tupleElementMatchesValue(tupleElement, value))
    			return (StyleUtil.getWidth(value.getInlineStyle()) * _scaleFactor);
    	}

    	return 0f;
    }

    /**
     * Level names must match exactly and the tuple's level must be non-null. Member names are
     * compared after trimming, so " A " matches "A", and a null on either side gives no match.
     */
    public static final boolean tupleElementMatchesValue(final TupleElementInterface tuple, final Value value) throws OLAPException {
		String valueLevel = value.getLevel();
		String tupleLevel = tuple.getUniqueLevelName();
		
		if (tupleLevel != null && tupleLevel.equals(valueLevel)) {
			String valueId = value.getMember();
			String tupleId = OLAPUtil.extractTupleElementName(tuple);

			return (tupleId != null && valueId != null && tupleId.trim().equals(valueId.trim())); 
		}
		
		return false;
	}

	AbstractOLAPTableAdapter getTableAdapter() {
		return _tableAdapter;
	}
}
