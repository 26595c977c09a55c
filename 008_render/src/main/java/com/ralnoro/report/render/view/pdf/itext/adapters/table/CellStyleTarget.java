package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.report.render.view.pdf.rpf.actions.ImageAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.StyleAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.TextAction;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.TargetInterface;

/**
 * This class is responsible for resolving actions from the RPF.
 * It is possible to access the style resulting from the
 * style actions defined in the RPF.  It is also possible to access the
 * item (either text or image) along with the position of the RPF data item.
 *
 */
public class CellStyleTarget implements TargetInterface {

    /**
     * The cell created from the action targets that will be most used
     * throughout the pdf rendering.
     */
    private PdfPCell _defaultCell;

    /**
     * The chunk created from the action targets that will be most used
     * throughout the pdf rendering.
     */
    private Chunk _defaultChunk;

    /**
     * The style created from the action targets that will be most used
     * throughout the pdf rendering.
     */
    private Style _defaultStyle;

    /**
     * The text item set by the last text action; cleared when an image action arrives, so at most
     * one of this and _imageAdapter is set.
     */
    private Text _textElement;

    /**
     * The image item set by the last image action; cleared when a text action arrives.
     */
    private ImageAdapter _imageAdapter;

    /**
     * Where the item goes relative to the data: "left", "right" or "replace". Null means the cell
     * holds only the data.
     */
    private String _position;

    /**
     * The cell that was initially passed into this class (used to reset
     * the <code>_defaultCell</code>).
     */
    private final PdfPCell _originalCell;

    /**
     * The chunk that was initially passed into this class (used to reset
     * the <code>_defaultChunk</code>).
     */
    private final Chunk _originalChunk;

    /**
     * The style that was initially passed into this class (used to reset
     * the <code>_defaultStyle</code>).
     */
    private final Style _originalStyle;


    /**
     * The width of the RPF data item.  This is 0 if the item is not text.
     */
    private float _valueWidth = 0f;

    /**
     * The same as <code>_valueWidth</code> except this value is the
     * minimum width, allowing line wrapping.
     */
    private float _valueMinWidth = 0f;

    /**
     * The width of the RPF label item (text or image) in a label-data cell.
     * This is 0 if there is no label with this cell.
     */
    private float _itemWidth = 0f;

    /**
     * The same as <code>_itemWidth</code> except this value is the
     * minimum width, allowing line wrapping.
     */
    private float _itemMinWidth = 0f;

    /**
     * Used if both label and data item exist in a cell.  They will be stored in
     * sub cells within this table; the parent will be a cell with the border
     * properties set.
     */
    private PdfPTable _mergeTable;

    /**
     * Widths of the two merged table columns in table order; the data width sits in slot 0 for
     * "right" and in slot 1 for "left".
     */
    private float[] _mergeTableWidths;

    /**
     * The number of columns per merged table (always 2, label and data).
     */
    private static final int MERGE_TABLE_COL_COUNT = 2;

    /**
     * Empty text used for the initial chunk and for the data cell whose
     * border styles are transferred when the item replaces the data.
     */
    private static final String EMPTY_LABEL = "";

    /**
     * Applied to style actions, image scaling and text cells; changed only through setScaleFactor.
     */
    private float _scaleFactor = 1f;

    /**
     * Creates a target whose default cell, chunk and style are copies of
     * the given ones; RPF actions then modify these defaults.
     *
     * @param cell      the cell used to initialize the default cell.
     * @param chunk     the chunk used to initialize the default chunk.
     * @param style     the style used to initialize the default style.
     */
    public CellStyleTarget(final PdfPCell cell,
                           final Chunk chunk,
                           final Style style) {

        // The originals are kept so that reset can rebuild the defaults; setScaleFactor scales
        // these objects in place.
        _originalCell = cell;
        _originalChunk = chunk;
        _originalStyle = style;
        _defaultStyle = StyleUtil.copyStyle(_originalStyle);
        _defaultCell = new PdfPCell(_originalCell);

        // The default chunk starts empty and only takes styles from the original, so no text from
        // the original chunk is carried over.
        _defaultChunk = new Chunk(EMPTY_LABEL);
        StyleUtil.copyStyles(_defaultChunk, _originalChunk);
    }

    /**
     * An implementation of the execute method used as specified
     * in the RPF library.  Style actions are applied to the default
     * cell and chunk; image and text actions set the item and its position.
     *
     * @param actionInterface The action to execute.
     */
    @Override
    public void execute(final ActionInterface actionInterface) {

        // Each style action is layered on the current defaults, so the order in which actions
        // arrive decides which values end up set.
        if (actionInterface instanceof StyleAction) {
            final Style style = ((StyleAction) actionInterface).getStyle();

            // The cell and the chunk each get the same style, since the cell carries box
            // properties and the chunk carries font properties.
            StyleUtil.overwriteStyles(_defaultCell, _defaultStyle, style, _scaleFactor);
            StyleUtil.overwriteStyles(_defaultChunk, _defaultStyle, style, _scaleFactor);
        }
        else if (actionInterface instanceof ImageAction) {
            // An image replaces any earlier text item, and the last item action wins.
            _textElement = null;
            final ImageAction action = (ImageAction)actionInterface;
            _imageAdapter = action.getImageAdapter();
            _position = action.getPosition();
        }
        else if (actionInterface instanceof TextAction) {
            _imageAdapter = null;
            final TextAction action = (TextAction)actionInterface;
            _textElement = action.getTextElement();
            _position = action.getPosition();
        }
    }

    /**
     * Brings the target back to its state just after construction so it can be reused for another
     * cell. Widths and the merge table go too, so a new createCell call must follow before the
     * widths are read.
     */
    public void reset () {
        _defaultCell = new PdfPCell(_originalCell);
        _defaultChunk = new Chunk(EMPTY_LABEL);
        StyleUtil.copyStyles(_defaultChunk, _originalChunk);

        _defaultStyle = StyleUtil.copyStyle(_originalStyle);

        _imageAdapter = null;
        _textElement = null;
        _position = null;

        _valueWidth = 0;
        _valueMinWidth = 0;

        _itemWidth = 0f;
        _itemMinWidth = 0f;

        _mergeTable = null;
        _mergeTableWidths = null;
    }

    /**
     * Returns an SDK cell derived from the incoming data cell
     * <code>Style</code>, <code>PdfPCell</code> and <code>Chunk</code>.
     *
     * @return      an SDK cell derived from the incoming data cell
     *              <code>Style</code>, <code>PdfPCell</code> and <code>Chunk</code>.
     */
    public PdfPCell getDefaultCell() {
        return _defaultCell;
    }

    /**
     * Returns an SDK chunk derived from the incoming data cell
     * <code>Style</code>, <code>PdfPCell</code> and <code>Chunk</code>.
     *
     * @return      an SDK chunk derived from the incoming data cell
     *              <code>Style</code>, <code>PdfPCell</code> and <code>Chunk</code>.
     */
    public Chunk getDefaultChunk() {
        return _defaultChunk;
    }

    /**
     * Creates the PdfPCell from the RPF response of the document.  The creation of the
     * cell is broken into three main steps:
     *     1) Create the columns for text
     *     2) Create the columns for images
     *     3) Creates a container for both columns
     *         (created by the first two steps).
     *
     * @param text          the text from the detail row cell that will be
     *                      added to the table.
     * @param minimumWidth  a flag indicating that the determined width
     *                      should be minimized even if text wraps.  This
     *                      allows for more accurate widths that are needed
     *                      in the automated table calculations.
     * @return              the container for the two columns of item entries,
     *                      and label entries.
     * @throws DocumentException    thrown if an error occurs when creating
     *                              a cell, or calculating the <code>Element</code>
     *                              contained within the cell.
     */
    public PdfPCell createCell(final String text, final boolean minimumWidth)
    throws DocumentException {

        PdfPCell cell = null;

        // With no item the data cell is the whole result, and _itemWidth keeps its earlier value,
        // which is 0 after a reset.
        if (_position == null) {
            cell = createDataCell(text);

            _valueWidth = TableUtil.calculateChunkWidth(cell, minimumWidth);
            _valueMinWidth = calculateMinWidth(cell, _valueWidth, minimumWidth);
        }
        else if (_position.equals("right") ||
                _position.equals("left")) {

            // The label and data sit side by side in a two-column table. Its container cell takes
            // the data cell's borders, so the border wraps both.
            _mergeTable = new PdfPTable(MERGE_TABLE_COL_COUNT);
            cell = new PdfPCell(_mergeTable);

            final PdfPCell dataCell = createDataCell(text);

            TableUtil.transferBorderStyles(dataCell, cell);
            _valueWidth = TableUtil.calculateChunkWidth(dataCell, minimumWidth);
            _valueMinWidth = calculateMinWidth(dataCell, _valueWidth, minimumWidth);

            final PdfPCell itemCell = createItemCell();

            // The order of the widths must match the order the cells are added, because setWidth
            // relies on the same order for the minimum widths.
            if(_position.equals("right")) {
                itemCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                _mergeTable.addCell(dataCell);
                _mergeTable.addCell(itemCell);
                _mergeTableWidths = new float[]{_valueWidth, _itemWidth};
            } else {
                itemCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                _mergeTable.addCell(itemCell);
                _mergeTable.addCell(dataCell);
                _mergeTableWidths = new float[]{_itemWidth, _valueWidth};
            }

            _mergeTable.setWidths(_mergeTableWidths);
        }
        else if (_position.equals("replace")) {
            cell = createItemCell();
            // A throwaway empty data cell supplies the borders that the replaced data would have
            // had.
            TableUtil.transferBorderStyles(createDataCell(EMPTY_LABEL), cell);
        }

        return cell;
    }

    /**
     * If the caller already asked for minimum widths, the width just measured is the minimum.
     * Otherwise the minimum is measured again and rounded up, for example 37.2 becomes 38, so the
     * rounded minimum is never smaller than what is needed.
     */
    private static float calculateMinWidth (final PdfPCell cell,
                                            final float width,
                                            final boolean minimumWidth) {
        return minimumWidth ? width : (float) Math.ceil(TableUtil.calculateChunkWidth(cell, true));
    }

    private PdfPCell createItemCell() {
        PdfPCell cell;
        if (_imageAdapter != null) {
            // Scaling is applied every time an item cell is built, so repeated createCell calls
            // pass the scale factor to the adapter again each time.
            _imageAdapter.applyScaling(_scaleFactor);
            cell = TableUtil.createImageCell(_imageAdapter, _defaultStyle);

            _itemWidth = _imageAdapter.getImageDimensions().getWidth();
            _itemMinWidth = _itemWidth;
        }
        else if (_textElement != null) {
            cell = TableUtil.createTextCell(_textElement, _defaultChunk, _defaultStyle, _defaultCell, _scaleFactor);
            _itemWidth = TableUtil.calculateChunkWidth(cell, false);
            _itemMinWidth = TableUtil.calculateChunkWidth(cell, true);
        }
        else {
            // Reached when a position was set but neither item exists, which only the action order
            // could cause.
            final String stringResource = RenderTextResourceBundle.getStringResource("CellStyleTarget.createItemCell.NoImageNoText.txt");
            throw new IllegalStateException(stringResource);
        }

        // With no padding, the measured item width is the full column width given to the item.
        cell.setPadding(0f);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }

    private PdfPCell createDataCell(final String text) {
        Chunk tableCellChunk;
        PdfPCell cell;

        tableCellChunk   = new Chunk(text);
        // A custom split character controls where long data text may break when wrapping.
        tableCellChunk.setSplitCharacter(SplitCharacter.getInstance());
        StyleUtil.copyStyles(tableCellChunk, _defaultChunk);

        // A fresh cell is made from the default each time, so changes to this cell never reach the
        // default cell.
        cell = new PdfPCell(_defaultCell);
        cell.setPhrase(new Phrase(tableCellChunk));

        return cell;
    }

    /**
     * Returns the pixel width of the column of item entries, and
     * the label entries.
     *
     * @return              the pixel width of the column of item entries, and
     *                      the label entries.
     */
    public float getWidth() {
        return _valueWidth + _itemWidth;
    }

    /**
     * Fits the sub column widths of the merged table into the given width.
     * Has no effect if there is no merged table.
     *
     * @param width     the total width available for the merged table.
     *
     */
    public void setWidth(final float width) throws DocumentException {

        if(_mergeTable != null) {
            // The resize applies only to the two-column label and data table built in createCell.
            if (_mergeTable.getAbsoluteWidths().length == MERGE_TABLE_COL_COUNT &&
                    _position != null) {

                float[] subMinWidths;
                if(_position.equals("right")) {
                    subMinWidths = new float[]{_valueMinWidth, _itemMinWidth};
                } else {
                    subMinWidths = new float[]{_itemMinWidth, _valueMinWidth};
                }

                // Minimum widths are passed in a new array because calculateSubColWidths changes
                // the minimum array and may return it.
                _mergeTableWidths = TableCell.calculateSubColWidths(_mergeTableWidths, subMinWidths, width);
                _mergeTable.setWidths(_mergeTableWidths);
            }
        }
    }

    /**
     * Returns the minimum pixel width of the column of item entries, and
     * the label entries, allowing text to wrap.
     *
     * @return              the minimum pixel width of the column of item
     *                      entries, and the label entries.
     */
    public float getMinWidth() {
        return _valueMinWidth + _itemMinWidth;
    }

    public Style getDefaultStyle() {
        return _defaultStyle;
    }

    /**
     * Scales the original cell and chunk in place. A second call therefore scales on top of the
     * first, with factors multiplying; for example 0.5 and then 0.5 gives 0.25.
     */
    public void setScaleFactor (final float scaleFactor) {
        _scaleFactor = scaleFactor;
        ScaleUtil.scaleCell(_originalCell, scaleFactor);
        ScaleUtil.scaleChunk(_originalChunk, scaleFactor);

        reset();
    }
    
    public boolean isNoWrap() {
        return _originalCell.isNoWrap();
    }
    
    /**
     * Both the original and the current default are changed so that wrapping stays on after a
     * later reset.
     */
    public void forceWrap() {
        _originalCell.setNoWrap(false);
        _defaultCell.setNoWrap(false);
    }
}
