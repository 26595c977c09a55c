package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.lowagie.text.Chunk;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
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
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.LayoutUtil;
import com.ralnoro.report.render.view.pdf.itext.PageNumberValues;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.StampableAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Lays out a rich text element as one-column PdfPTable paragraphs. Layout can resume across pages:
 * the element index, chunk iterator, word tokenizer and pending word together mark where the
 * previous page stopped.
 */
public class TextAdapter extends AbstractAdapter implements StampableAdapter
{
	/**
	 * Whitespace that splits chunk text into words. The tokenizer also returns these characters as
	 * tokens, so joining the tokens again gives back the text exactly.
	 */
	private static final String WORD_DELIMITERS = " \t\n\r\f";
	private List _elements = new ArrayList();
	private List _expressionElements = new ArrayList();
	private List _reportValueElements = new ArrayList();
    private List _promptValueElements = new ArrayList();
    private List _pageNumberElements = new ArrayList();
    private float _minWidth = 0.0f;
    private float _calculatedWidth = 0.0f;
    /**
     * Number of extra tokens joined after the first one to make one layout unit. Delimiters count
     * as tokens, so a unit is about two words with their spaces.
     */
    private static final int WORD_COUNT = 3;
    
    /**
     * When writing to a page, keep track of the current element being rendered.
     * When writing of the current page is done, we next want to write the next 
     * element, and not start over
     */
    private int _currentElementIdx = 0;
    
    /**
     * Because we can split a single word between pages
     * we need to keep track of the current un-rendered word
     */
    private String _currentWord;
    
    /**
     * The current phrase is rendered a word at the time, so we need to keep track of the words in the curent chunk
     */
    private StringTokenizer _currentWords;
    
    /**
     * When writing to a page, keep track of the current chunk being rendered.
     * When writing of the current page is done, we next want to write the next 
     * chunk, and not start over
     */
    private Chunk _currentChunk;

    
    /**
     * When writing text we need to keep track the chunks for the current RichTextElement we're using
     */
    private Iterator _chunkIterator;
    
    /**
     * Determining the max total width of what we render, as opposed to the minimum width.
     * This is the size of the textAdapter when rendered
     */
    private float _maxWidth = 0.0f;
    
    /**
     * Keep track if we can add more content or not
     */
    private boolean _roomForMore = true;
    
  /**
   *	Keep track whether or not the textelement includes a [Page.Count] macro
   */
    private boolean _containsPageCount = false;
    
    /**
     * Built once by getStyle() and reused after that. Padding is raised to at least half the
     * border width on each side.
     */
    private Style _borderCompensatedPaddingStyle;

    /**
     * 	@return the list of "real" elements
     */
    protected List getElements()
    {
        return _elements;
    }

    /**
     * 	@param elements the list of "real" elements
     */
    protected void setElements(List elements)
    {
        _elements = elements;
    }
    
        
    /**
     * @return the list of elements that are pointing to the expression elements
     */
    protected List getExpressionElements()
    {
        return _expressionElements;
    }

    /**
     * @param value the list of elements that are pointing to the expression elements
     */
    protected void setExpressionElements(List value)
    {
        _expressionElements = value;
    }
    
    protected List getPageNumberElements()
    {
    	return _pageNumberElements;
    }
    
    protected void setPageNumberElements(List value) {
    	_pageNumberElements = value;
    }
    
	public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws ReportRenderException
    {
		super.prepareAdapter(viewElement, reportSession);
        createElements((RichTextInterface) viewElement, viewElement.getEffectiveStyle(), reportSession);
    }
    
    /**
	 * 	Use this method to set a special style to this adapter.
	 * 
	 * 	This for instance to support inner border styles
	 *  @param style the style for this adapter
	 */
    public void setStyle(Style style)
    {
        _style = style;
    }

    /**
	 *	Create the elements based on the ViewElement
	 */
   	private void createElements(RichTextInterface richText, Style richTextStyle, ReportSession reportSession) throws ReportRenderException
    {
        List list = richText.getRichTextElements();
        for (int i = 0; i < list.size(); i++)
        {
            Object currentElement = list.get(i);         
            
            // The flag makes writeAdapter defer this text to the stamping phase.
            if(currentElement instanceof PageCount) {
            	//set a flag to make sure that we take it to the stamping phase
            	_containsPageCount = true;
            	reportSession.updateStamperContent();
            }
            Style elementStyle;
            // Nested rich text is flattened into _elements. Its children use the nested element's
            // own resolved style.
            if (currentElement instanceof RichText) {
                RichText currentRichText = (RichText) currentElement;
                Style effectiveStyle = StyleUtil.fetchRichTextStyle_resolvingBackgroundColor(currentRichText);
                createElements(currentRichText, effectiveStyle, reportSession);      
            } else {
                // Plain strings and control characters take the enclosing rich text style. Other
                // elements resolve their own style.
                if (currentElement instanceof StringData ||
                        currentElement instanceof ControlCharacter) {
                    elementStyle = richTextStyle;
                } else {
                    elementStyle = StyleUtil.fetchRichTextStyle_resolvingBackgroundColor((ViewElement) currentElement);
                }
  
                ProxyInterface proxy = createElement((RichTextElementInterface) currentElement, elementStyle);
                // Elements of any type that createElement does not handle give null and are
                // dropped.
                if (proxy != null)
                {
                    _elements.add(proxy);
                }   
            }            
        }
    }

     private ProxyInterface createElement(RichTextElementInterface richTextElement, Style style)
    {
        ProxyInterface proxy = null;

        if (richTextElement instanceof ControlCharacter)
        {
            proxy = ControlCharacterProxy.newControlCharacterProxy((ControlCharacter) richTextElement, getReportSession(), style, _scaleFactor);
        }
        else if (richTextElement instanceof Date)
        {
            proxy = new DateProxy((Date) richTextElement, getReportSession(), style);
        }
        else if (richTextElement instanceof Expression)
        {
            proxy = new ExpressionProxy((Expression) richTextElement, getReportSession(), style);
            // The proxy is also kept in a side list so prepareData can resolve its value against
            // the data model.
            getExpressionElements().add(proxy);
        }
        else if (richTextElement instanceof ReportValue)
        {
            proxy = new ReportValueProxy((ReportValue) richTextElement, getReportSession(), style);
            getReportValueElements().add(proxy);
        }
        else if (richTextElement instanceof PromptValue)
        {
            proxy = new PromptValueProxy((PromptValue) richTextElement, getReportSession(), style);
            getPromptValueElements().add(proxy);
        }
        else if (richTextElement instanceof PageCount) {
        	proxy = new PageCountProxy((PageCount) richTextElement, style);
        	// Page count and page number proxies are resolved per page in resolvePageNumbers, not
        	// in prepareData.
        	getPageNumberElements().add(proxy);
        }
        else if (richTextElement instanceof PageNumber) {
        	proxy = new PageNumberProxy((PageNumber) richTextElement, style);
        	getPageNumberElements().add(proxy);
        }
        else if (richTextElement instanceof StringData)
        {
            proxy = new StringDataProxy(((StringData) richTextElement).getText(), style);
        }
        return proxy;
    }

	public Rectangle getDimensions(Rectangle writablePageSize)
	{		
		// Clamps the stored minimum width to the page, so text wider than the page still gets laid
		// out and wraps.
		if(writablePageSize !=null && _minWidth > writablePageSize.getWidth()) {
			_minWidth = writablePageSize.getWidth();
		}
		//the height is left open (-1) for the layout container to determine. We cannot do this for the width, since we might still decide to shrink.
		return new Rectangle(_minWidth, -1).ceil();
	}

	public void prepareData() throws DataException
	{
		try
		{
			// The rendering state is reset before the values are resolved again, so layout
			// restarts from the first element.
			resetAdapter();			
		}
		catch (ReportRenderException e)
		{
			throw new DataException(e, e.getLocalizedMessage());
		}
		
        ReportDataModelInterface reportDataModel = getReportSession().getReportDataModel();
        try
        {
            for (Iterator i = getExpressionElements().iterator(); i.hasNext();)
            {
                ProxyInterface proxy = (ProxyInterface) i.next();
                proxy.resolveValue(reportDataModel);
            }

            for (Iterator i = getReportValueElements().iterator(); i.hasNext();)
            {
                ProxyInterface proxy = (ProxyInterface) i.next();
                // Report values are resolved without the data model.
                proxy.resolveValue(null);
            }            
            
            for (Iterator i = getPromptValueElements().iterator(); i.hasNext();)
            {
                ProxyInterface proxy = (ProxyInterface) i.next();
                proxy.resolveValue(reportDataModel);
            }
        }
        catch (ResolveException e)
        {
            throw new DataException(e, RB.getStringResource("TextAdapter.prepareData.ResolveException.txt"));
        }
        try
        {
            // Page numbers are known only when a page is written; they are measured as four digits.
            resolvePageNumbers(new PageNumberValues(1000, 1000));
        }
        catch (ReportRenderException e)
        {
            throw new DataException(e, e.getLocalizedMessage());
        }
        // The minimum width depends on the resolved text, so it is computed only after every value
        // is resolved.
        _calculatedWidth =  calculateMinimumWidth();
    }
	
	/**
	 * Calculate the minimum width for this text element
	 */
	private float calculateMinimumWidth() {
		_minWidth = 0.0f;
		// With white-space "pre", lines cannot wrap, so the widest unwrapped line sets the
		// minimum.
		boolean wrapping = !isPreformattedTextArea(getStyle());
		for (Iterator i = _elements.iterator(); i.hasNext();) {
			ProxyInterface proxy = (ProxyInterface) i.next();
			float w = 0.0f;
			if (wrapping) {
				w = proxy.getMinimumWidthWhenWrapped();				
			} else {
				w = proxy.getMinimumWidthNoWrap();				
			}			
			_minWidth = Math.max(_minWidth, w);
		}		
		// Padding and border widths are added once, after taking the widest element.
		_minWidth += StyleUtil.getStyleWidthContribution(getStyle(),_scaleFactor);
		return _minWidth; 
	}

	/**
	 * Create a PdfPCell for every paragraph, and add it to a new container PdfPTable. This allows for good vertical and horizontal alignment.
	 * <br>
	 * Since the table paints the borders and background of each container cell, we do not set any borders/background in this method
	 * 
	 * @param tableContainer the table receiving the paragraphs
	 * @param allowedWidth the width available for the text
	 * @param allowedHeight the height available for the text
	 * @return the space used by the text
	 */
	private Rectangle addParagraphsToContainer(PdfPTable tableContainer, float allowedWidth, float allowedHeight)
	{		
		//constrain the container to the allowed width
		tableContainer.setTotalWidth(allowedWidth);
		//determine if this PdfPTable fits inside the freespace we've got. If not, don't add anything, and ask for another page
		if (TableUtil.calculateHeight(tableContainer, allowedWidth) > allowedHeight) {
			// Nothing is added and no resume state changes, so the next call starts at the same
			// spot on a new page.
			return Rectangle.EMPTY;
		}
		
		Phrase currentParagraph = new Phrase();
		
		//render any old stuff that wasn't rendered at all last page, or that has been rendered partly. Also set the current paragraph
		if (_currentWord != null) {
			// The main loop increments _currentElementIdx even when the page fills up. So the
			// element whose word was cut off sits one index back. Its alignment starts the
			// continued paragraph.
			ProxyInterface proxy = (ProxyInterface) _elements.get(_currentElementIdx - 1);
			currentParagraph = startNewParagraph(tableContainer, proxy);
			writeCurrentWord(allowedWidth, allowedHeight, currentParagraph, tableContainer);
            //if all of the current word was rendered, we need to make sure to render the rest of the current words
            writeCurrentWords(allowedWidth, allowedHeight, currentParagraph, tableContainer);
            //if all of the current words were written, then render the rest of the chunks
            writeCurrentChunks(allowedWidth, allowedHeight,currentParagraph, tableContainer);
		}
						
		boolean needNewParagraph = true;		
		float lineWidth = 0.0f; 
		
		/* write out the text elements as whatever rendered width they could get added.
		 */
		while(_currentElementIdx < _elements.size() && _roomForMore) {
			ProxyInterface currentProxy = (ProxyInterface)_elements.get(_currentElementIdx);
			// NEWLINE is compared by identity with the shared proxy. A newline never opens a
			// paragraph itself. It ends the current one, and the next non-newline element opens
			// the next paragraph.
			if (needNewParagraph && currentProxy != ControlCharacterProxy.NEWLINE) {
				currentParagraph = startNewParagraph(tableContainer, currentProxy);
				needNewParagraph = false;
			}
			
			if (currentProxy == ControlCharacterProxy.NEWLINE) {				
				Chunk newLine = (Chunk)currentProxy.getChunks().get(0);
				currentParagraph.add(newLine);
				if(TableUtil.calculateHeight(tableContainer, allowedWidth) > allowedHeight) {
					//the newline does not fit anymore: take it out again and stop adding content
					removeTextFromPhrase(currentParagraph, newLine.getContent());
					// The height is measured again after the removal. This way the total height
					// read at the end of layout reflects only the content that is kept.
					TableUtil.calculateHeight(tableContainer, allowedWidth);
					// Once a newline does not fit, no further elements are written on this page.
					_roomForMore = false;
				}
				lineWidth = 0.0f;
				needNewParagraph = true;
			} else {
				//track the widest line rendered so far
				lineWidth += currentProxy.getWidth() + StyleUtil.getStyleWidthContribution(getStyle(),_scaleFactor);
				_maxWidth = Math.max(_maxWidth, lineWidth);
            	//initialize the words in every chunk
				_chunkIterator = currentProxy.getChunks().iterator();
                //now we know when we can loop over all the chunks again. we'll set the current chunk in the method if needed.
                writeCurrentChunks(allowedWidth, allowedHeight,currentParagraph, tableContainer);
			} 
			_currentElementIdx++;
		}
		// The adapter counts as done only when no partly rendered unit is left over and every
		// element has been processed.
		setDone(_currentWord == null && _currentElementIdx >= _elements.size());
		//if there is currently a current Word, then we are surely rendering a long page
		setPartOfLongPage(!isDone());
		
		//we need to always set the total width to the total width we're rendering.
		float usedWidth = fetchTextElementWidth(allowedWidth);
        tableContainer.setTotalWidth(usedWidth);
		return new Rectangle(usedWidth,tableContainer.getTotalHeight());
	}
	private float fetchTextElementWidth(float allowedWidth)
	{
		float usedWidth;
		//we know that this text adapter consumed all of the assigned freespace (gridded input)
		if(isHorizontalFill()) {
			usedWidth = allowedWidth;
		} 
		//otherwise we take the min
		//of the freespace we've got, and the maxWidth
		//that we're actually rendering.
		else {
			// Otherwise the width is the widest line measured, capped by the allowed width.
			usedWidth = Math.min(_maxWidth, allowedWidth);
		}
		return usedWidth;
	}

	private boolean isHorizontalFill() {
		return LayoutUtil.isHorizontalFill(LayoutUtil.fetchGriddedConstraint(getViewElement()));
	}
		
	private static PdfPTable newConfiguredContainer(Style style, float scaleFactor) {
		PdfPTable tableContainer = new PdfPTable(1);
		StyleUtil.setConfiguredRunDirection(tableContainer);
        PdfPCell defaultCell = tableContainer.getDefaultCell();
        //apply the default cell values
        StyleUtil.applyStyles(defaultCell, style,scaleFactor);
        if (isPreformattedTextArea(style)) {
            // Preformatted text keeps its line breaks only and must not wrap at the cell edge.
            defaultCell.setNoWrap(true);
        }        
        defaultCell.setUseDescender(true);
        defaultCell.setBorder(0);
        defaultCell.setBorderWidth(0.0f);
        defaultCell.setPadding(0.0f);
        // The line leading is 0.5pt plus 1.1 times the font size. For example, a 10pt font gives
        // 0.5 + 11 = 11.5pt per line.
        final float FIXED_LEADING = 0.5f;
        final float MULTIPLIED_LEADING = 1.1f;
        defaultCell.setLeading(FIXED_LEADING, MULTIPLIED_LEADING);
		return tableContainer;
	}
	private static Phrase startNewParagraph(PdfPTable tableContainer, ProxyInterface proxy) {
		// Alignment is set on the default cell before addCell, so each paragraph takes the
		// alignment of its first element.
		tableContainer.getDefaultCell().setHorizontalAlignment(proxy.getTextAlign());
		Phrase paragraph = new Phrase();
		tableContainer.addCell(paragraph);
		return paragraph;
	}
	
	private void writeCurrentChunks(float allowedWidth, float allowedHeight ,Phrase paragraph, PdfPTable tableContainer) {
        while(_chunkIterator.hasNext() && _roomForMore) {
            _currentChunk = (Chunk)_chunkIterator.next();
            String contents = _currentChunk.getContent();
            // Delimiters are returned as tokens so spaces and line breaks survive when the words
            // are added back one by one.
            _currentWords = new StringTokenizer(contents, WORD_DELIMITERS,true);
            writeCurrentWords(allowedWidth, allowedHeight, paragraph, tableContainer);
        }
    }
	private void writeCurrentWords(float allowedWidth, float allowedHeight ,Phrase paragraph, PdfPTable tableContainer) {
		while(_currentWords.hasMoreTokens() && _roomForMore) {
			updateCurrentWord();
			writeCurrentWord(allowedWidth, allowedHeight, paragraph, tableContainer);			
		}
	}

	private void updateCurrentWord()
	{
		// Joins the next token with up to WORD_COUNT more. For example, "the quick brown" gives
		// "the quick " (tokens "the", " ", "quick", " ") and then "brown". A unit that does not
		// fit stays in _currentWord for the next page.
		StringBuffer line = new StringBuffer( _currentWords.nextToken());
		for (int i = 0; (i < WORD_COUNT) && _currentWords.hasMoreTokens(); i++)
        {
            line.append(_currentWords.nextToken());
        }
		_currentWord = line.toString();
	}
	private void writeCurrentWord(float allowedWidth, float allowedHeight ,Phrase paragraph, PdfPTable tableContainer) {
		Chunk chunk = new Chunk(_currentWord);
		StyleUtil.copyStyles(chunk, _currentChunk);
		paragraph.add(chunk);
		// Fit is checked after each unit. On overflow the unit is taken out again and kept
		// pending, and all further writing stops for this page.
		if(TableUtil.calculateHeight(tableContainer, allowedWidth) > allowedHeight) {
			removeTextFromPhrase(paragraph, _currentWord);			
			TableUtil.calculateHeight(tableContainer, allowedWidth);
			_roomForMore = false;
            setPartOfLongPage(true);
		} else {
			// Clearing the pending word marks the adapter as done unless a later unit overflows.
			_currentWord = null;
		}
	}
	private static void removeTextFromPhrase(Phrase paragraph, String text) {
		ArrayList chunks = paragraph.getChunks();
		// Takes out text that was just appended by trimming that many characters from the end of
		// the last chunk. The phrase must not be empty, and the text must be the tail of that
		// chunk.
		Chunk lastChunk = (Chunk)chunks.get(chunks.size() -1);
		// append("") returns the chunk's own content buffer, so deleting from it changes the chunk
		// in place.
		StringBuffer buffer = lastChunk.append("");
		buffer.delete(buffer.length()-text.length(), buffer.length());
	}
	
    public void resolvePageNumbers(PageNumberValues page) throws ReportRenderException{
    	try {
        	for (Iterator i = getPageNumberElements().iterator(); i.hasNext();) {            
        		ProxyInterface proxy = (ProxyInterface) i.next();
        		// Each page number proxy receives the same page values.
        		proxy.resolveValue(page);
        	}
        }
        catch (ResolveException e) {
            throw new ReportRenderException(e, RB.getStringResource("TextAdapter.writeAdapter.ResolveException.txt"));
        }
    }
    
    protected Style getStyle(){
    	if(_borderCompensatedPaddingStyle == null){
    		Style style = super.getStyle();
    		Style compensatedStyle;
    		// With borders suppressed, the base style is used as it is and nothing is copied.
    		if(StyleUtil.isBorderSupressed(style)){
    			compensatedStyle = style;
    		}else{
    			// Copied so that raising the padding does not change the shared style.
    			compensatedStyle = StyleUtil.copyStyle(style);
    			float borderWidth = StyleUtil.getBorderWidth(style);
    			//padding style property ids
    			ensurePaddedInsideBorder(compensatedStyle,(short) 58,borderWidth);
    			ensurePaddedInsideBorder(compensatedStyle,(short) 60,borderWidth);
    			ensurePaddedInsideBorder(compensatedStyle,(short) 61,borderWidth);
    			ensurePaddedInsideBorder(compensatedStyle,(short) 59,borderWidth);
        		}
        	_borderCompensatedPaddingStyle = compensatedStyle;		
    		}
    	return _borderCompensatedPaddingStyle;
    }

	private static void ensurePaddedInsideBorder(Style style, short propertyId, float borderWidth){
		float existingPadding = StyleUtil.getPadding(style,propertyId);
		// Keeps text clear of the border stroke. For example, a border of 2pt with padding 0.5pt
		// sets the padding to "1.0pt". Existing padding that is already at least 1pt stays as it
		// is.
		if(existingPadding < borderWidth/2){
			style.putProperty(propertyId, borderWidth/2+"pt");
		}
	}
	
	public Rectangle writeAdapter(RenderingContextInterface renderingContext, Rectangle freespace) throws ReportRenderException
	{
		Rectangle usedSpace = Rectangle.newEmptyRectangleBasedOn(freespace);
		// A page count is known only after all pages exist. The real drawing is deferred to the
		// stamping phase, and a dummy context is laid out here only to get the used space.
		if(_containsPageCount) {
			//defer the real rendering to the stamping phase; lay out in a dummy context to determine the used space.
			renderingContext.getDocument().addOverContent(this, freespace);
			RenderingContextInterface renderingContextCopy = renderingContext.newDummyContext();
			// The current page number is filled in before layout, so the text measures with a real
			// value in place.
			resolvePageNumbers(new PageNumberValues(renderingContext.getDocument().getPageNumber(),1000));
			usedSpace = writeAdapter(renderingContextCopy,freespace, usedSpace);
		}
		else {		
			//do normal layout and fetch the spacing once we've added the cell a to the table
			resolvePageNumbers(new PageNumberValues(renderingContext.getDocument().getPageNumber(),1000));
			usedSpace = writeAdapter(renderingContext, freespace, usedSpace);
		}
		return usedSpace;
	}
		
	private static boolean isPreformattedTextArea(Style style){
		boolean result = false;
		if (style != null) {         
			String property = style.getProperty("whiteSpace");
			if (property != null && property.equals("pre")) {
				result = true;
			}
		}
		return result;
		}
	
	public Rectangle getPreformattedSize() {
		boolean needNewParagraph = true;
		// A scale of 1 measures the natural, unscaled size. This gives the reference for the scale
		// factors in writeAdapter.
		PdfPTable tableContainer= newConfiguredContainer(getStyle(),1);
		// The width worked out in prepareData is used as the layout width for the measurement.
		tableContainer.setTotalWidth(_calculatedWidth);//give the width for rendering
		Phrase currentParagraph = new Phrase();
		
		//write out the text elements as whatever rendered width they could get added.
		for(int elementIndex=0; elementIndex<_elements.size(); elementIndex++) { 
			ProxyInterface currentProxy = (ProxyInterface)_elements.get(elementIndex);					
			if (needNewParagraph && currentProxy != ControlCharacterProxy.NEWLINE) {
				currentParagraph = startNewParagraph(tableContainer, currentProxy);
				needNewParagraph = false;
			}
			if (currentProxy == ControlCharacterProxy.NEWLINE) {
				Chunk newLine = (Chunk)currentProxy.getChunks().get(0);
				currentParagraph.add(newLine);
				needNewParagraph = true;
			} else {
				Iterator chunkIterator = currentProxy.getChunks().iterator();
				while(chunkIterator.hasNext()) {
					Chunk currentChunk = (Chunk)chunkIterator.next();
					currentParagraph.add(currentChunk);
				}		
			} 
		}
		float containerStyleHeightContribution = StyleUtil.getStyleHeightContribution(getStyle(),1);
		float height = TableUtil.calculateHeight(tableContainer,tableContainer.getTotalWidth())+containerStyleHeightContribution;	
		return new Rectangle(tableContainer.getTotalWidth() ,height);	
	}
	
	/**
	 * Scaling for this adapter is set through applyScaling, and this entry point always throws.
	 */
	public float calculateScaleFactor(Rectangle writablePageSize) throws ReportRenderException {
		throw new UnsupportedOperationException();
	}	

	public Rectangle writeAdapter(RenderingContextInterface renderingContext, Rectangle freespace, Rectangle usedSpace){
		//pre formatted text is scaled down to fit the freespace
		if (isPreformattedTextArea(getStyle())){ 
			Rectangle preformattedSizeOfTextAdapter = getPreformattedSize();
			float horizontalScale = ScaleUtil.calculateScaleFactor(preformattedSizeOfTextAdapter.getWidth(),freespace.getWidth());
			float verticalScale = ScaleUtil.calculateScaleFactor(preformattedSizeOfTextAdapter.getHeight(), freespace.getHeight());
			// Preformatted text does not wrap, so it is scaled down to fit instead. If a vertical
			// shrink would be needed and a row element is already on this page, returning EMPTY
			// moves the text to the next page rather than shrinking it.
			if(horizontalScale !=1||verticalScale !=1){
				if(verticalScale !=1 && renderingContext.isFirstRowElementAdded()){ //place the text area on the next page
					return Rectangle.EMPTY;
				}
				// The smaller factor is used for both directions, so the aspect stays the same and
				// both dimensions fit.
				float scaleFactor = Math.min(horizontalScale, verticalScale);
				applyScaling(scaleFactor);
			}
		}
		float styleHeightContribution = StyleUtil.getStyleHeightContribution(getStyle(),_scaleFactor);
		float styleWidthContribution = StyleUtil.getStyleWidthContribution(getStyle(),_scaleFactor);
		// Nothing is written unless the minimum width fits and the height at least covers the
		// padding and border. In that case the empty usedSpace built by the caller is returned.
		if (_minWidth <= freespace.getWidth() && freespace.getHeight() >= styleHeightContribution) {
			// resetRenderingState leaves _roomForMore false, so it must be set again before every
			// layout pass.
			_roomForMore = true;
			PdfPTable tableContainer = newConfiguredContainer(getStyle(),_scaleFactor);
			// The container gets only the inner area. Padding and border are added back to the
			// used size below.
			usedSpace = addParagraphsToContainer(tableContainer, freespace.getWidth() - styleWidthContribution, freespace.getHeight() - styleHeightContribution);
			PdfPCell containerCell = nestInContainerCell(tableContainer);
			renderingContext
					.getLayoutContainer().addCell(containerCell);
			float usedWidth = usedSpace.getWidth()+ styleWidthContribution;
			float usedHeight = usedSpace.getHeight()+styleHeightContribution;
			usedSpace = Rectangle.newRectangleBasedOn(freespace,usedWidth,usedHeight);
		}
		return usedSpace;
	}
	
	private PdfPCell nestInContainerCell(PdfPTable tableContainer) {
		PdfPCell containerCell = new PdfPCell(tableContainer);
		StyleUtil.applyContainerStyles(containerCell, getStyle(), _scaleFactor);
		return containerCell;
	}
		
	public void resetRenderingState() throws ReportRenderException
	{
		super.resetRenderingState();
		// Resetting brings layout back to the first element with no pending word, iterator or
		// tokenizer.
		_roomForMore = false;
		_maxWidth = 0.0f;
		_currentElementIdx = 0;
		_chunkIterator = null;
		_currentWord = null;
		_currentWords = null;
	}

    public void applyScaling(float scaleFactor)
    {
        _scaleFactor = scaleFactor;
        // A factor of 1 leaves the proxies and the minimum width untouched.
        if (_scaleFactor != 1.0f)
        {
            for (Iterator i = _elements.iterator(); i.hasNext();)
            {
                ProxyInterface proxy = (ProxyInterface) i.next();
                proxy.applyScaling(scaleFactor);                
            }
            this._isScaled = true;
            // Proxy widths change with scaling, so the minimum width is computed again.
            calculateMinimumWidth();
        }
    }
    
	/**
	 * @return the list of elements that contain some Prompt Values
     */
    protected List getPromptValueElements()
    {
        return _promptValueElements;
    }

    /**
     * @param value the list of elements that contain some Prompt Values
     */
    protected void setPromptValueElements(List value)
    {
        _promptValueElements = value;
    }
    
    /**
	 * @return the list of elements that are pointing to the report value elements
	 */
    protected List getReportValueElements()
    {
        return _reportValueElements;
    }

    /**
     * @param value the list of elements that are pointing to the report value elements
     */
    protected void setReportValueElements(List value)
    {
        _reportValueElements = value;
    }

}
