package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;

import java.util.List;

/**
 * List of the text lines for an axis footnote.
 *
 * @see TextIndex
 * @see Axis
 * @see Text
 */
public class FootnoteList extends ViewElement
{

    /**
     * Returns the Span instance that supports either string or external data.
     * If no span is set, one is created from the first footnote text.
     * @return Span
     */
    public Span getSpan()
    {
    	// lazy getter method for RichText object
    	if ( _span == null )
    	{
    		// With no span yet, the first footnote Text seeds it; an empty list gives an empty
    		// span.
    		Text text = null;
    		if ( ! _footnoteElementList.isEmpty() )
    			text = ( Text ) _footnoteElementList.get(0);

    		_span = newSpan(text);
    	}

        return _span;
    }

    public void setSpan(Span span)
    {
    	// remove the old text, set its parent to null
    	if ( _span != null )
    		_span.setParent( null );

    	_span = span;

    	// set parent
    	if ( _span != null )
    		_span.setParent( this );
    }

    /**
    * Returns the List containing the current footnote text set.
    * @return List of Text objects
    */
    public List getFootnoteElementList()
    {
    	// rebuild the list from the span, if one is set
    	if ( _span != null )
    	{
    		// When a span exists it overrides the list: any old first Text is detached and the
    		// list is cleared, then rebuilt as a single Text.
    		if ( !_footnoteElementList.isEmpty())	
    		{
	    		((Text)_footnoteElementList.get(0)).setParent(null);
	    		// Only element 0 has its parent cleared before the clear; other entries keep a
	    		// stale parent.
	    		_footnoteElementList.clear();
    		}
    		
	    	// Each call while a span is set makes a new Text object, so earlier returned elements
	    	// become detached.
	    	Text text = newText(_span);
	    	_footnoteElementList.add( text );
    	}

    	return _footnoteElementList;
    }

    private final class FootnoteElementList extends ReportElementList
    {
      public void add(int index, Object element)
      {
        ((Text)element).setParent(FootnoteList.this);
        super.add(index, element);
      }
    }
    
    private Span newSpan( Text text )
	{
		Span span = new Span();
		// The lazily built span is owned by this FootnoteList, just as one passed to setSpan would
		// be.
		span.setParent(this);

		// A null string adds no StringData, leaving the span empty.
		if (text != null && text.getString() != null)
		{
			StringData sd = new StringData();
			sd.setText(text.getString() );
			span.getRichTextElements().add(0, sd);
		}		

		return span;
	}

	private Text newText( Span span )
	{
		Text text = new Text();

		if (span != null)
		{
			String textString = getTextFromRichTextElements( span.getRichTextElements() );
			if (textString != null)
				text.setString( textString );
		}

		return text;
	}

    private static String getTextFromRichTextElements(List richTextElements)
	{
		// Null or empty rich text gives null, so newText leaves the Text string unset.
		if (richTextElements == null || richTextElements.size() < 1)
			return null;

		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < richTextElements.size(); i++)
		{
			// Only StringData parts add text; other rich text elements are skipped, so a span
			// holding none of them yields "".
			if (richTextElements.get(i) instanceof StringData)
				sb.append(((StringData)richTextElements.get(i)).getText());
		}

		return sb.toString();
	}

     /**
     * Returns an ArrayList of contained child ReportElements where each contained
     * ReportElement Parent attribute is set to this instance of the FootnoteList.
     * @return ArrayList containing contained children ReportElements
     */
    public List getChildren()
    {
        List children = super.getChildren();

        // The footnote list is returned as it stands, without the span rebuild that
        // getFootnoteElementList performs.
        appendToList(children, _footnoteElementList);

        return children;
    }

    private Span _span;
    private List _footnoteElementList = new FootnoteElementList();
}
