/*
 * asPlainText hands the text's top-level elements to _append, which recurses into nested rich-text
 * containers and writes everything into one shared buffer. The locale and time zone set at
 * construction are used only for date elements.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PageCount;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns rich text of the report model into plain text for one locale and time zone: string
 * data as is, paragraphs on lines of their own, dates as the current date and time, page
 * numbers as "#", and other dynamic parts (data values, prompt values) by their name in
 * brackets.
 */
public class TextTranslator
{
    private final Locale _locale;
    private final TimeZone _timeZone;

    public TextTranslator(Locale locale, TimeZone timeZone)
    {
        // A null locale or time zone falls back to the JVM default, so the date formatting below
        // never sees null.
        _locale = (locale == null) ? Locale.getDefault() : locale;
        _timeZone = (timeZone == null) ? TimeZone.getDefault() : timeZone;
    }

    public String asPlainText(Text text)
    {
        // A null text gives an empty string rather than an exception.
        if (text == null) return "";
        StringBuffer sb = new StringBuffer();
        _append(text.getRichTextElements(), sb);
        return sb.toString();
    }

    private void _append(List elements, StringBuffer sb)
    {
        if (elements == null) return;
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
            if (element instanceof StringData) {
                String s = ((StringData) element).getText();
                if (s != null) sb.append(s);
            } else if (element instanceof Date) {
                // Medium date and short time in the translator's locale, applied to the moment of
                // translation rather than to any stored date.
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, _locale);
                df.setTimeZone(_timeZone);
                sb.append(df.format(new java.util.Date()));
            } else if (element instanceof PageNumber || element instanceof PageCount) {
                sb.append('#');
            } else if (element instanceof RichTextInterface) {
                boolean paragraph = TextUtil.hasParagraphNature((ReportElement) element);
                // The leading newline is added only when the buffer is non-empty and does not
                // already end in one. For two paragraphs "A" and "B", the output is "A\nB\n", not
                // "A\n\nB\n".
                if (paragraph && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') sb.append('\n');
                _append(((RichTextInterface) element).getRichTextElements(), sb);
                if (paragraph) sb.append('\n');
            } else if (element instanceof Expression || element instanceof ReportElement) {
                String name = ((ReportElement) element).getName();
                if (name != null) sb.append('[').append(name).append(']');
            }
        }
    }
}
