/*
 * Turns a table's label models into HTML strings for one position. Both public methods pass the
 * label list and a position constant to generate, which keeps the visible labels at that position
 * in list order. Each label's rich text is flattened through the shared resolver, escaped by
 * toHtml, and wrapped in a span that carries the inline style when the label has one.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextResolverInterface;
import com.ralnoro.report.models.text.RichTextUtils;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.style.StyleFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the HTML of the visible labels of a table placed above it (position top) or below it
 * (position bottom): each label's text, escaped, with line breaks as &lt;br/&gt;, in a span with
 * the label's effective style inline.
 */
public final class TableLabelGenerator
{
    // The text of a label: its strings and control characters (line breaks, tabs).
    private static final RichTextResolverInterface TEXT_RESOLVER = new RichTextResolverInterface()
    {
        // Strings pass through unchanged. A control character becomes its own toString text, so
        // its line breaks reach toHtml. Any other rich text element becomes an empty string and
        // adds nothing.
        public StringData resolveRichText(RichTextElementInterface element)
        {
            if (element instanceof StringData)
            {
                return (StringData) element;
            }
            return new StringData(element instanceof ControlCharacter ? element.toString() : "");
        }
    };

    private TableLabelGenerator()
    {
    }

    public static List generatePositionTopTableLabels(RenderingContextInterface renderingContext, List romLabels, ReportSession reportSession)
            throws ReportRenderException
    {
        return generate(romLabels, Label.positionTop);
    }

    public static List generatePositionBottomTableLabels(RenderingContextInterface renderingContext, List romLabels, ReportSession reportSession)
            throws ReportRenderException
    {
        return generate(romLabels, Label.positionBottom);
    }

    /**
     * Returns a new list on each call, and a null label list gives an empty list rather than null.
     * Positions are compared with equals, so they must match exactly.
     */
    private static List generate(List romLabels, String position)
    {
        List labels = new ArrayList();
        if (romLabels == null)
        {
            return labels;
        }
        for (Iterator iter = romLabels.iterator(); iter.hasNext();)
        {
            // Every element must be a Label, or the cast throws ClassCastException.
            Label label = (Label) iter.next();
            if (label.isVisible() && position.equals(label.getPosition()))
            {
                StringBuffer html = new StringBuffer("<span ");
                // Without an effective style the tag stays bare: text "a<b" gives "<span
                // >a&lt;b</span>".
                if (label.getEffectiveStyle() != null)
                {
                    StyleFactory.createInlineStyle(html, label.getEffectiveStyle().toProperties(null));
                }
                html.append('>').append(toHtml(RichTextUtils.toString(label, TEXT_RESOLVER))).append("</span>");
                labels.add(html.toString());
            }
        }
        return labels;
    }

    private static String toHtml(String text)
    {
        StringBuffer out = new StringBuffer();
        // The null test in the loop condition makes null text come out as an empty string.
        for (int i = 0; text != null && i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\n': out.append("<br/>"); break;
                // Carriage returns are dropped, so a CR LF pair gives a single break: x, CR, LF, y
                // becomes x<br/>y.
                case '\r': break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
