/*
 * Holds the styling state for one table value cell while conditional-format rules run against it,
 * and builds the PDF cell from that state. Rule actions arrive through execute: style actions
 * layer onto working copies of the original cell, chunk and style, while image and text actions
 * record one nested item and where it goes. createCell then builds either a plain value cell or a
 * two-column merge table that pairs the value with the item. It also measures the natural and
 * minimum widths that getWidth, getMinWidth and setWidth use. reset restores the working copies
 * from the originals between cells.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;
import com.ralnoro.report.render.view.pdf.rpf.actions.ImageAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.StyleAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.TextAction;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.TargetInterface;

import java.util.Iterator;
import java.util.List;

public class CellStyleTarget implements TargetInterface {
  private final static String EMPTY_LABEL = "";

  /**
   * The originals are the source that every reset copies from; only setScaleFactor and forceWrap
   * change them.
   */
  private final PdfPCell _originalCell;
  private final Chunk _originalChunk;
  private final Style _originalStyle;

  private ImageAdapter _imageAdapter;
  private Text _textElement;
  /**
   * Placement of the nested item; createCell handles null, "left", "right" and "replace".
   */
  private String _position;

  /**
   * Working copies that StyleActions overwrite; the changes build up across actions until reset
   * rebuilds them.
   */
  private PdfPCell _defaultCell;
  private Chunk _defaultChunk = new Chunk(EMPTY_LABEL);
  private Style _defaultStyle;
  
  /**
   * Widths set by the latest createCell: the natural width and the narrowest width the content
   * allows, for the value and for the nested item.
   */
  private float _valueWidth = 0;
  private float _valueMinWidth = 0;
  private float _itemWidth = 0;
  private float _itemMinWidth = 0;
  private PdfPTable _mergeTable;
  /**
   * Column widths of _mergeTable in its column order, so the item comes first for "left" and the
   * value comes first for "right".
   */
  private float[] _mergeTableWidths;
  
  private static final int MERGE_TABLE_COL_COUNT = 2;

  private float _scaleFactor = 1;

  public CellStyleTarget(PdfPCell originalCell, Chunk originalChunk, Style originalStyle) {
    _originalCell = originalCell;
    _originalChunk = originalChunk;
    _originalStyle = originalStyle;
    
    _defaultStyle = StyleUtility.copyStyle(_originalStyle);
    _defaultCell = new PdfPCell(originalCell);
    StyleUtil.copyStyles(_defaultChunk, _originalChunk);
  }

  /**
   * Actions are applied in the order the rules fire. Image and text actions clear each other, so
   * only the last one applied is placed; action types not tested here are ignored.
   */
  public void execute(ActionInterface action) {
    if( action instanceof StyleAction ) {
      StyleAction styleAction = (StyleAction)action;
      
      Style style = styleAction.getStyle();      
      
      StyleUtil.overwriteStyles(_defaultCell, _defaultStyle, style, _scaleFactor);
      StyleUtil.overwriteStyles(_defaultChunk, _defaultStyle, style, _scaleFactor);
    }
    else if( action instanceof ImageAction ) {
      _textElement = null;

      ImageAction imageAction = (ImageAction)action;
      _imageAdapter = imageAction.getImageAdapter();
      _position = imageAction.getPosition(); 
    }
    else if( action instanceof TextAction ) {
      _imageAdapter = null;
      
      TextAction textAction = (TextAction)action;
      _textElement = textAction.getTextElement();
      _position = textAction.getPosition();
    }
  }

  /**
   * Called between cells so that styling and nested items from one cell's rules do not carry over;
   * widths and the merge table are cleared too.
   */
  public void reset() {
    _defaultCell = new PdfPCell(_originalCell);
    _defaultChunk = new Chunk(EMPTY_LABEL);
    StyleUtil.copyStyles(_defaultChunk, _originalChunk);
    _defaultStyle = StyleUtility.copyStyle(_originalStyle);
    _imageAdapter = null;
    _textElement = null;
    _position = null;
    
    _valueWidth = _valueMinWidth = _itemWidth = _itemMinWidth = 0;
    _mergeTable = null;
    _mergeTableWidths = null;
  }

  public PdfPCell getDefaultCell() {
    return _defaultCell;
  }

  public Chunk getDefaultChunk() {
    return _defaultChunk;
  }

  /**
   * Creates the cell for the value, combined with any nested image or text item.
   *
   * @param value
   * @param wrap
   */
  public PdfPCell createCell(String value, boolean wrap) throws DocumentException {
    PdfPCell pdfCell = null;
    // With no nested item the value cell stands alone, and its widths are measured here.
    if (_position == null) {
      pdfCell = createDataCell(value);
      _valueWidth = TableUtil.calculateCellWidth(pdfCell, wrap);
      _valueMinWidth = calculateMinWidth(pdfCell, _valueWidth, wrap);
    }
    else if (_position.equals("right") ||
             _position.equals("left")) {
      // For left or right, the returned cell wraps a two-column table whose columns start at the
      // measured natural widths and can later be narrowed by setWidth.
      _mergeTable = new PdfPTable(MERGE_TABLE_COL_COUNT);
      pdfCell = new PdfPCell(_mergeTable);
      PdfPCell valueCell = createDataCell(value);
      // The outer cell takes the value cell's borders so the merge table looks like a single cell.
      TableUtil.transferBorderStyles(valueCell, pdfCell);
      _valueWidth = TableUtil.calculateCellWidth(valueCell, wrap);
      _valueMinWidth = calculateMinWidth(valueCell, _valueWidth, wrap);
      PdfPCell itemCell = createItemCell();
      if (_position.equals("right")) {
        itemCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        _mergeTable.addCell(valueCell);
        _mergeTable.addCell(itemCell);
        _mergeTableWidths = new float[] {_valueWidth, _itemWidth};
      }
      else {
        itemCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        _mergeTable.addCell(itemCell);
        _mergeTable.addCell(valueCell);
        _mergeTableWidths = new float[] {_itemWidth, _valueWidth};
      }
      _mergeTable.setWidths(_mergeTableWidths);
    }
    else if (_position.equals("replace")) {
      // For replace, the item takes the value's place; an empty data cell is built only to carry
      // the styled borders onto the item cell.
      pdfCell = createItemCell();
      PdfPCell valueCell = createDataCell(EMPTY_LABEL);
      TableUtil.transferBorderStyles(valueCell, pdfCell);
    }
    return pdfCell;
  }
  
  /**
   * Without wrapping, the minimum is the content's wrapped width rounded up, so a wrapped width of
   * 41.2 gives 42. With wrapping, the measured width is already the minimum.
   */
  private static float calculateMinWidth(PdfPCell pdfCell, float width, boolean wrap) {
    return wrap ? width : (float)Math.ceil(TableUtil.calculateCellWidth(pdfCell, true));
  }


  private PdfPCell createItemCell() {
    PdfPCell itemCell;
    if (_imageAdapter != null) {
      // Scaling is applied to the adapter before its dimensions are read, so _itemWidth is the
      // scaled image width.
      _imageAdapter.applyScaling(_scaleFactor);
      itemCell = TableUtil.createImageCell(_imageAdapter, _defaultStyle);
      _itemWidth = _imageAdapter.getImageDimensions().getWidth();
      _itemMinWidth = _itemWidth; //Cell is obviously the width of the image.      
    }
    else if (_textElement != null) {
      itemCell = TableUtil.createTextCell(_textElement, _defaultChunk, _defaultStyle, _defaultCell, _scaleFactor);
      // Text items use their unwrapped width as the natural width and their wrapped width as the
      // minimum.
      _itemWidth = TableUtil.calculateCellWidth(itemCell, false);
      _itemMinWidth = TableUtil.calculateCellWidth(itemCell, true);
    }
    else {
      String excText = RB.getStringResource("CellStyleTarget.createItemCell.NoImageNoText.txt");
      throw new IllegalStateException(excText);
    }

    // No padding, so the item sits flush beside the value; vertical centring lines it up with the
    // value text.
    itemCell.setPadding(0);
    itemCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    return itemCell;
  }

  private PdfPCell createDataCell(String value) {
    Phrase phrase = new Phrase();
    // FontMapper splits the value into chunks; an empty list still gets an empty chunk so the cell
    // has a phrase.
    List chunkList = FontMapper.findUnicodeChunks(value, _defaultStyle, _scaleFactor);
    if(chunkList.isEmpty()) {
      phrase.add(new Chunk(EMPTY_LABEL));
    }
    else {
      Iterator iter = chunkList.iterator(); 
      while(iter.hasNext()) {
        Chunk chunk = (Chunk)iter.next();
        // The font FontMapper picked for this run is saved and set back after copyStyles, so the
        // cell styles apply without replacing that font.
        Font font = chunk.getFont();
        StyleUtil.copyStyles(chunk, _defaultChunk);                     
        chunk.setFont(font);  
        chunk.setSplitCharacter(SplitCharacter.getInstance());
      }                
      phrase.addAll(chunkList);
    }
    
    // Each data cell is a fresh copy of the styled default cell, so the default stays reusable.
    PdfPCell pdfCell = new PdfPCell(_defaultCell);
    pdfCell.setPhrase(phrase);

    return pdfCell;
  }

  public float getWidth() {
    // Both parts come from the latest createCell; with no nested item, _itemWidth stays 0 after
    // reset.
    return _valueWidth + _itemWidth;
  }
  
  public void setWidth(float width) throws DocumentException {
    // Only a merge table built for "left" or "right" is resized; other cases keep their layout.
    // The minimum widths are put in the same order as the columns before the widths are shared out
    // to fit width.
    if (_mergeTable != null && _mergeTable.getAbsoluteWidths().length == MERGE_TABLE_COL_COUNT && _position != null) {
      float[] minWidths;
      if (_position.equals("right")) {
        minWidths = new float[] {_valueMinWidth, _itemMinWidth};
      }
      else {
        minWidths = new float[] {_itemMinWidth, _valueMinWidth};
      }
      _mergeTableWidths = TableCell.calculateSubColWidths(_mergeTableWidths, minWidths, width);
      _mergeTable.setWidths(_mergeTableWidths);
    }
  }
  
  public float getMinWidth() {
    return _valueMinWidth + _itemMinWidth;
  }
  
  public Style getDefaultStyle() {
    return _defaultStyle;
  }

  public void setScaleFactor(float scaleFactor){
    _scaleFactor = scaleFactor;
    // The originals are scaled in place, and reset rebuilds the working copies from them, which
    // also drops any actions applied so far.
    ScaleUtil.scaleCell(_originalCell, scaleFactor);
    ScaleUtil.scaleChunk(_originalChunk, scaleFactor);
    reset();
  }
  
  public boolean isNoWrap() {
    return _originalCell.isNoWrap();
  }
  
  public void forceWrap() {
    // Changing the original as well keeps the wrapping after later resets.
    _originalCell.setNoWrap(false);
    _defaultCell.setNoWrap(false);
  }
}
