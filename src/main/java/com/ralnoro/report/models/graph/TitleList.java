package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;

import java.util.List;

/**
 * The Model of SAS Report Definition schema's Lattice TitleList extends ViewElemnent.
 * This class provides the ability to convert back and forth between a string and elements.
 *
 */
@SuppressWarnings("unchecked")
public class TitleList extends ViewElement {

    /**
     * Return a Span object with one item. Convert the collection of Text objects (only ever one)
     * and return the string as a span, for the Property Palette/Text Editor
     * @return the Span of this title list
     */
    public Span getSpan() {
        // If span is null, create a new span from the existing Text item
        if (_span == null) {
            // Only the first Text is read; any later entries are ignored by the Span.
            Text text = null;

            // There should only ever be one single text object, created with this underlying collection
            // Note, if there is more than one text element is this List, we'll miss it.
            if (_titleElementList.isEmpty() == false) {
                text = (Text) _titleElementList.get(0);
            }
            // The Span is built once and cached. Later changes to the element list don't reach it
            // until setSpan replaces it.
            _span = newSpan(text);
        }

        return _span;
    }

    /**
     * Store the Span object just passed in and make this title list its parent.
     * It is converted back to a Text object when the title element list is requested.
     * @param span
     */
    public void setSpan(Span span) {
        // if old _span already had a parent, remove it
        if (_span != null) {
            // Detach the old Span so it no longer names this TitleList as its parent.
            _span.setParent(null);
        }
        _span = span;
        // let the span know its parent
        if (_span != null) {
            _span.setParent(this);
        }
    }

    private Span _span;

    /**
     * Listening on the private _span in order to sync it with it underlying view model data (a Text object).
     * Rather than giving the caller access to the data directly, only change it using a proxy Span object. This way
     * the view cannot mess with is without us knowing it
     * @return the list of title Text elements
     */
    public List getTitleElementList() {
        // If someone has called getSpan, and possibly marked it up with property palette
        // updates, make sure we save those updates back into our view model object (a Text object)
        if (_span != null) {
           // Once a Span exists, every call rebuilds the list. The old first Text is detached, the
           // list is emptied, and a new Text is built from the Span, so callers get a fresh Text
           // object each time.
           if (_titleElementList.isEmpty() == false) {
               ((Text) _titleElementList.get(0)).setParent(null);
               _titleElementList.clear();
           }
           // turn the _span object back into a Text object and add it to the collection
           Text text = newText(_span);
           // Only the text string survives the round trip. The Span's other rich text elements are
           // dropped.
           _titleElementList.add(text);
        }

        return _titleElementList;
    }
    /**
     * Any Text subclass is accepted. Other types fail the cast with ClassCastException before
     * insertion.
     */
    private final class TitleElementList  extends ReportElementList {
        public void add(int index, Object element) {
            ((Text)element).setParent(TitleList.this);
            super.add(index, element);
        }
    }

    private List _titleElementList = new TitleElementList(); // must be List. because they hold Text/TickValue class

    /**
     * Create a new Span holding the string of the given Text, if it has one
     * @param text
     * @return the new Span
     */
    private Span newSpan(Text text) {

        // The new Span is parented to this TitleList right away, even before setSpan is called.
        Span span = new Span();
        span.setParent(this);

        // Add a single string data value if the text has a string
        if (text != null && text.getString() != null){
            StringData sd = new StringData();
            sd.setText(text.getString());

            // A single StringData goes at position 0. A null Text, or one with a null string,
            // yields an empty Span.
            span.getRichTextElements().add(0, sd);
        }

        return span;
    }

    /**
     * Convert a Span object back into a Text object. This code uses the rich text elements in the span;
     * if none are present, the returned Text has no string.
     * @param span
     * @return the new Text
     */
    private Text newText(Span span) {
        Text text = new Text();

        if (span != null) {
            String textString = getTextFromRichTextElements(span.getRichTextElements());
            if (textString != null){
                text.setString(textString);
            }
        }

        return text;
    }

    private static String getTextFromRichTextElements(List richTextElements){
         // Null or empty input gives null, so newText leaves the Text string unset.
         if (richTextElements == null || richTextElements.size() < 1){
             return null;
         }

         // Loop through the rich text collection of objects, text, images, breaks, etc
         // grab them all if they are instnaceof StringData and throw them all together
         StringBuilder sb = new StringBuilder();

         // Only StringData entries count, joined with no separator; for example, "Q" and "1" give
         // "Q1". A non-empty list with no StringData gives an empty string, not null.
         for (int i = 0; i < richTextElements.size(); i++) {
             if (richTextElements.get(i) instanceof StringData){
                 sb.append(((StringData)richTextElements.get(i)).getText());
             }
         }

         return sb.toString();
     }

    @Override
    public List getChildren() {

        // get child elements from superclass
        List children = super.getChildren();

        // Add the ContainerElement own child elements
        appendToList(children, _titleElementList);
        // Title Text elements follow the superclass children.
        return children;
    }
}
