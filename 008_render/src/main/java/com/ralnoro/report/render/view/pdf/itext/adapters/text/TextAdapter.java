/*
 * Lays out rich text as a single-cell, one-column PDF table, splitting it across pages when it
 * does not fit the available height. prepareAdapter flattens the rich-text tree into an ordered
 * list of proxies and also files the expression, report-value, prompt-value and page-number
 * proxies into their own lists. prepareData resolves the data-driven proxies and recomputes the
 * minimum width; writeAdapter then resolves page numbers and adds text in small word groups,
 * measuring the table height after each addition. Cursor fields (element index, chunk iterator,
 * tokenizer, pending word) survive between writeAdapter calls so the next call resumes where
 * overflow stopped, and resetRenderingState rewinds them.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PageCount;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.RichText;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class TextAdapter extends AbstractAdapter {

  /**
   * Used with returnDelims=true, so whitespace comes back as its own tokens and the rebuilt text
   * keeps its original spacing and line breaks.
   */
  private final String WORD_DELIMITERS = " \t\n\r\f";

  /**
   * Every proxy in document order; the typed lists below hold the same proxy objects, so resolving
   * through them changes what gets written from this list.
   */
  private List _elements = new ArrayList();
  private List _expressionElements = new ArrayList();
  private List _reportValueElements = new ArrayList();
  private List _promptValueElements = new ArrayList();
  private List _pageNumberElements = new ArrayList();
  /**
   * Largest getMinimumWidthWhenWrapped over all proxies; writeAdapter writes nothing unless the
   * bounds are strictly wider than this.
   */
  private float _minWidth = 0.0f;

  protected List getElements() {
    return _elements;
  }

  protected void setElements(List elements) {
    _elements = elements;
  }

  protected List getExpressionElements() {
    return _expressionElements;
  }

  protected void setExpressionElements(List expressionElements) {
    _expressionElements = expressionElements;
  }

  protected List getPageNumberElements() {
    return _pageNumberElements;
  }

  protected void setPageNumberElements(List pageNumberElements) {
    _pageNumberElements = pageNumberElements;
  }

  /**
   * The element must implement RichTextInterface; a failed cast or any proxy-creation error is
   * wrapped in a ReportRenderException.
   */
  public void prepareAdapter(ViewElement element, ReportSession session) throws ReportRenderException {
    super.prepareAdapter(element, session);
    try {
      createElements((RichTextInterface)element, element.getEffectiveStyle());
    }
    catch (Exception ex) {
      throw new ReportRenderException(ex, RenderTextResourceBundle.getStringResource("TextAdapter.prepareAdapter.Exception.txt"));
    }
  }

  public void setStyle(Style style) {
    _style = style;
  }

  public Style getStyle() {
    return _style;
  }

  /**
   * Recurses into nested RichText using that node's own effective style; any other element that is
   * not StringData or ControlCharacter must be a ViewElement or the cast fails.
   */
  private void createElements(RichTextInterface element, Style parentStyle) throws ReportRenderException, Exception {
    List richTextElements = element.getRichTextElements();
    for (Object next : richTextElements) {
      if (next instanceof RichText) {
        RichText richTextElement = (RichText)next;
        Style inheritedStyle = richTextElement.getEffectiveStyle();
        createElements(richTextElement, inheritedStyle);
      } else {
        Style newStyle;

        if ((next instanceof StringData) || (next instanceof ControlCharacter)) {
          newStyle = parentStyle; // These have no style of their own, so they use the parent's.
        } else {
          ViewElement viewElement = (ViewElement) next;
          newStyle = viewElement.getEffectiveStyle();
        }
        // createElement returns null for element types it does not recognise, and those are
        // silently skipped.
        ProxyInterface newElement = createElement((RichTextElementInterface) next, newStyle);

        if (newElement != null) {
          _elements.add(newElement);
        }
      }
    }
  }

  /**
   * The first matching instanceof branch wins; only ControlCharacter proxies receive the scale
   * factor at creation, the rest get it later through applyScaling.
   */
  private ProxyInterface createElement(RichTextElementInterface element, Style style) throws Exception {
    AbstractProxy proxy = null;

    if (element instanceof ControlCharacter) {
      proxy = ControlCharacterProxy.newControlCharacterProxy((ControlCharacter)element, getReportSession(), style, _scaleFactor);
    } else if (element instanceof Date) {
      proxy = new DateProxy((Date) element, getReportSession(), style);
    } else if (element instanceof Expression) {
      proxy = new ExpressionProxy((Expression) element, getReportSession(), style);
      getExpressionElements().add(proxy);
    } else if (element instanceof ReportValue) {
      proxy = new ReportValueProxy((ReportValue)element, getReportSession(), style);
      getReportValueElements().add(proxy);
    } else if (element instanceof PromptValue) {
      proxy = new PromptValueProxy((PromptValue)element, getReportSession(), style);
      getPromptValueElements().add(proxy);
    } else if (element instanceof PageCount) {
      proxy = new PageCountProxy((PageCount)element, style);
      getPageNumberElements().add(proxy);
    } else if (element instanceof PageNumber) {
      proxy = new PageNumberProxy((PageNumber)element, style);
      getPageNumberElements().add(proxy);
    } else if (element instanceof StringData) {
      proxy = new StringDataProxy(((StringData)element).getText(), style);
    } 
    return proxy;
  }

  private float _maxWidth = 0.0f;  // The width of the widest line in the text
  private boolean _roomForMore = true;  // Whether there is room for more text on this page

  /**
   * The bounds argument is not used; the result is rounded up by ceil, e.g. a minimum width of
   * 40.2 yields 41.
   */
  public Rectangle getDimensions(Rectangle bounds) {
      // Only the width is estimated here; the height is left
      // unspecified (-1) and is known once the text is written.
      return new Rectangle((float)_minWidth, -1f).ceil();
  }
  
  /**
   * Page numbers are not resolved here because they need the PdfWriter, which is only available at
   * write time in resolvePageNumbers.
   */
  public void prepareData(ReportDataModelInterface model) throws DataException {
    _reportDataModel = model;
    try {
      resetAdapter();
    }
    catch (ReportRenderException ex) {
      throw new DataException(ex, ex.getLocalizedMessage());
    }
    try {
      for (Iterator iterator = getExpressionElements().iterator(); iterator.hasNext();) {
        ProxyInterface proxy = (ProxyInterface)iterator.next();
        proxy.resolveValue(model);
      }

      for (Iterator iterator = getReportValueElements().iterator(); iterator.hasNext();) {
        ProxyInterface proxy = (ProxyInterface)iterator.next();
        // Report values resolve without the data model, unlike expressions and prompt values.
        proxy.resolveValue(null);
      }

      for (Iterator iterator = getPromptValueElements().iterator(); iterator.hasNext();) {
        ProxyInterface proxy = (ProxyInterface)iterator.next();
        proxy.resolveValue(model);
      }
    }
    catch (ResolveException ex) {
      throw new DataException(ex, RenderTextResourceBundle.getStringResource("TextAdapter.prepareData.ResolveException.txt"));
    }
    // Recomputed after resolution because resolved values can change each proxy's width.
    calculateMinimumWidth();
  }

  /**
   * Example: proxies with minimum widths 12, 40 and 25 give 40; with no elements the result stays
   * 0.
   */
  private void calculateMinimumWidth() {
    _minWidth = 0.0f;
    for (Iterator iter = _elements.iterator(); iter.hasNext();) {
      ProxyInterface ele = (ProxyInterface)iter.next();
      float width = ele.getMinimumWidthWhenWrapped();
       _minWidth = Math.max(_minWidth, width);
    }
  }

  /**
   * Fills one phrase in one cell and, after every word group, re-lays out the table at the given
   * width to compare its height with the limit; the returned rectangle is sized to the drawn text.
   */
  private Rectangle addParagraphsToContainer(PdfPTable container, float width, float height) {
    container.getDefaultCell().setNoWrap(false);
    container.getDefaultCell().setUseDescender(true);
    container.getDefaultCell().setLeading(0.5f, 1.1f);
    container.setTotalWidth(width);

    Phrase phrase = new Phrase();
    container.addCell(phrase);
    // If padding and borders alone exceed the height, nothing is written and the cursor state is
    // left unchanged for the next page.
    if (calculateHeight(container, width) > height) {
      return Rectangle.EMPTY;  // Not even the empty cell fits in the available height
    }
      
    // Resume order matters: first the word that overflowed last time, then the rest of that
    // chunk's tokens, then the remaining chunks of the same element, and only then the following
    // elements.
    if (_currentWord != null) {
      // First output leftover data from the previous run (when we had page-overflow)
      writeCurrentWord(width, height, phrase, container);
      writeCurrentWords(width, height, phrase, container);
      writeCurrentChunks(width, height, phrase, container);
    }

    // Handle the new data
    float lineWidth = 0.0f;
    while (_currentElementIdx < _elements.size() && _roomForMore) {
      ProxyInterface proxy = (ProxyInterface)_elements.get(_currentElementIdx);
      // Compared by identity against the shared NEWLINE instance.
      if (proxy == ControlCharacterProxy.NEWLINE) {
        Chunk chunk = (Chunk)proxy.getChunks().get(0);
        phrase.add(chunk);
        if (calculateHeight(container, width) > height) {
          // The newline is removed and the table re-measured so its height reflects what actually
          // stays; the break skips the index increment, so the newline is retried on the next
          // page.
          removeTextFromPhrase(phrase, chunk.content());
          calculateHeight(container, width);
          _roomForMore = false;
          break;
        }
        lineWidth = 0.0f;
      } else {
        // Each element adds its own width plus the style padding to the current line; e.g. widths
        // 30 and 50 with padding 4 give line widths 34 then 88, and _maxWidth becomes 88.
        float padding = StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
        lineWidth += (proxy.getWidth() + padding);
       _maxWidth = Math.max(_maxWidth, lineWidth);
        _chunkIterator = proxy.getChunks().iterator();
        writeCurrentChunks(width, height, phrase, container);
      }
      // Reached even when the element's chunks overflowed; their remainder stays in _chunkIterator
      // and _currentWord for the resume path above.
      _currentElementIdx++;
    }
    // Done only when no word is pending and every element has been consumed.
    setDone(_currentWord == null && _currentElementIdx >= _elements.size());
    setPartOfLongPage(!isDone());

    // Example: _maxWidth 88 within a width of 200 draws 88 wide; text wider than the bounds is
    // capped at 200.
    float drawnWidth = Math.min(_maxWidth, width);
    container.setTotalWidth(drawnWidth); // Reduce the width to cut off whitespace.
    return new Rectangle(0, 0, drawnWidth, container.getTotalHeight());
  }

  /**
   * Setting the single column width forces a layout, so getTotalHeight reflects the phrase's
   * current contents.
   */
  private float calculateHeight(PdfPTable container, float width) {
    try {
      container.setTotalWidth(new float [] {width});
    }
    catch (DocumentException ex) {
      assert false : "Unexpected error in text adapter.";
    }
    return container.getTotalHeight();
  }

  private void writeCurrentChunks(float width, float height, Phrase phrase, PdfPTable container) {
    while (_chunkIterator.hasNext() && _roomForMore) {
      _currentChunk = (Chunk)_chunkIterator.next();
      String content = _currentChunk.content();
      _currentWords = new StringTokenizer(content, WORD_DELIMITERS, true);
      writeCurrentWords(width, height, phrase, container);
    }
  }

  /**
   * Number of extra tokens joined to the first one; since delimiters are tokens, a group such as
   * "the", " ", "quick", " " becomes "the quick ".
   */
  private static final int WORD_COUNT = 3;
  private int _currentElementIdx = 0;
  private String _currentWord;
  private StringTokenizer _currentWords;
  private Chunk _currentChunk;
  private Iterator _chunkIterator;
  
  private void writeCurrentWords(float width, float height, Phrase phrase, PdfPTable container) {
    while (_currentWords.hasMoreTokens() && _roomForMore) {
        updateCurrentWord();
        writeCurrentWord(width, height, phrase, container);
    }
    
  }

  /**
   * Consumes one to WORD_COUNT+1 tokens, fewer when the tokenizer runs out, and stores the group
   * as the pending word.
   */
  private void updateCurrentWord() {
    StringBuffer buf = new StringBuffer(_currentWords.nextToken());
    for (int i = 0; i < WORD_COUNT && _currentWords.hasMoreTokens(); i++) {
      String nextToken = _currentWords.nextToken();
      buf.append(nextToken);
    }
    _currentWord = buf.toString();
  }

  /**
   * Styles are copied from _currentChunk, which on resume is still the chunk from the previous run
   * because that field is not cleared between writes.
   */
  private void writeCurrentWord(float width, float height, Phrase phrase, PdfPTable container) {
    Chunk wordChunk = new Chunk(_currentWord);
    StyleUtil.copyStyles(wordChunk, _currentChunk);
    phrase.add(wordChunk);
    
    if (calculateHeight(container, width) > height) {
      // The word doesn't fit; take it back out and keep it for the next page.
      removeTextFromPhrase(phrase, _currentWord);
      calculateHeight(container, width);
      _roomForMore = false;
      // Marks the output as continuing on another page; the pending word remains in _currentWord.
      setPartOfLongPage(true);
    } else {
      // If we got here, the word fit in the page. We're done with it.
      _currentWord = null;
    }
  }
  
  /**
   * Phrase can merge an added chunk into the previous one, so the text is cut from the end of
   * whatever chunk is last; append("") returns that chunk's content buffer, letting it be edited
   * in place.
   */
  private void removeTextFromPhrase(Phrase phrase, String text) {
    // We modify the last chunk to exclude the text we just added.
    ArrayList chunks = phrase.getChunks();
    int lastChunkIdx = chunks.size() - 1; // Not necessarily _currentChunk since it may be from the previous page when _currentWord != null.
    Chunk lastChunk = (Chunk)chunks.get(lastChunkIdx);
    StringBuffer buf = lastChunk.append("");
    buf.delete(buf.length() - text.length(), buf.length());
  }
  
  /**
   * Page number and page count proxies are resolved against the writer at write time, since only
   * then are the current page and total known.
   */
  private void resolvePageNumbers(PdfWriter renderInfo) throws ResolveException {
    for (Iterator itr = getPageNumberElements().iterator(); itr.hasNext();) {
      ProxyInterface e = (ProxyInterface)itr.next();
      e.resolveValue(renderInfo);
    }
  }

  public Rectangle writeAdapter(RenderingContextInterface context, Rectangle bounds) throws ReportRenderException {
    Rectangle drawnBounds = new Rectangle(bounds.getX(), bounds.getY(), 0, 0);
    // Strict comparison: a minimum width equal to the bounds width also skips writing and returns
    // a zero-size rectangle at the bounds' origin.
    if (_minWidth < bounds.getWidth()) {
      // Only write when the widest unbreakable part of the text fits in the available width.
      try {
        resolvePageNumbers(context.getWriter());
      }
      catch (ResolveException ex) {
        throw new ReportRenderException(ex, RenderTextResourceBundle.getStringResource("TextAdapter.writeAdapter.ResolveException.txt"));
      }

      // Reset on every call because the previous call may have stopped on overflow.
      _roomForMore = true;
      PdfPTable container = new PdfPTable(1);
      // The style's default cell settings apply to the single cell added in
      // addParagraphsToContainer.
      StyleUtil.applyStyles(container.getDefaultCell(), _style, _scaleFactor);  // Default styles
      Rectangle size = addParagraphsToContainer(container, bounds.getWidth(), bounds.getHeight());
      context.getLayoutContainer().addCell(container);
      drawnBounds = new Rectangle(bounds.getX(), bounds.getY(), size.getWidth(), size.getHeight());
    }
    return drawnBounds;
  }

  /**
   * Rewinds the cursor so the next write starts again from the first element with an empty line
   * width.
   */
  public void resetRenderingState() throws ReportRenderException {
    super.resetRenderingState();
    _roomForMore = false;
   _maxWidth = 0f;
    _currentElementIdx = 0;
    _chunkIterator = null;
    _currentWord = null;
    _currentWords = null;
  }

  /**
   * Proxies are scaled at most once: after _isScaled is set, later calls only store the new
   * factor, and a factor of 1 leaves proxies and minimum width untouched.
   */
  public void applyScaling(float newScaleFactor) throws ReportRenderException {
    _scaleFactor = newScaleFactor;
    if ((_scaleFactor != 1) && !_isScaled) {
      for (Iterator iter = _elements.iterator(); iter.hasNext();) {
        ProxyInterface ele = (ProxyInterface)iter.next();
        ele.applyScaling(newScaleFactor);
      }
      calculateMinimumWidth();
      _isScaled = true;
    }
  }

  protected List getPromptValueElements() {
    return _promptValueElements;
  }

  protected void setPromptValueElements(List promptValueElements) {
    this._promptValueElements = promptValueElements;
  }

  protected List getReportValueElements() {
    return _reportValueElements;
  }

  protected void setReportValueElements(List reportValueElements) {
    this._reportValueElements = reportValueElements;
  }
  
  /**
   * Text does not compute its own scale factor; this always throws.
   */
  public float calculateScaleFactor(Rectangle bounds) throws ReportRenderException {
    throw new UnsupportedOperationException();
  }
}
