package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the export commands.
 */
public class ExportCommandUtil
{
    /**
     * The texts of the StringData among the rich text elements (those inside spans too), one
     * entry each, in order; null when there are none.
     */
    public static String[] stringDatasToStringArray(List richTextElements)
    {
        List texts = new ArrayList();
        _collect(richTextElements, texts);
        // Gives null rather than an empty array when no text is found, so callers must check for
        // null.
        return texts.isEmpty() ? null : (String[]) texts.toArray(new String[texts.size()]);
    }

    private static void _collect(List elements, List texts)
    {
        // A null list, including a span without elements, adds nothing.
        if (elements == null) return;
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
            // Elements that are neither StringData nor Span are skipped. [StringData "a",
            // Span[StringData "b"], other] gives {"a", "b"}.
            if (element instanceof StringData) texts.add(((StringData) element).getText());
            else if (element instanceof Span) _collect(((Span) element).getRichTextElements(), texts);
        }
    }
}
