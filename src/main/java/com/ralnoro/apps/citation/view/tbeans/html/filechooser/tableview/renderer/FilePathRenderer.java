/*
 * Renders a table cell holding a file path: the full value goes into an escaped title attribute,
 * and the visible text is a shortened form passed through the cell contents renderer. Shortening
 * drops leading slash-separated segments while the longest run between break characters exceeds
 * the threshold, then prefixes ".../". Slashes are not break characters, so a path with no spaces
 * or listed punctuation counts as one run.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The FilePathRenderer class renders a file path cell, abbreviating long paths.
 */
public class FilePathRenderer extends FileMetadataRenderer {

    private static final String STR_SLASH = "/";
    private static final char[] BREAK_CHARS = new char[] {' ', '-', '!', '%', '(', ')'};

    /**
     * Defaults to 30 characters; a new value applies to later writes.
     */
    private int _abbreviationThreshold = 30;

    public int getAbbreviationThreshold() { return _abbreviationThreshold; }
    public void setAbbreviationThreshold(int threshold) { _abbreviationThreshold = threshold; }

    public void write(PrintWriter out, AbstractBaseTableView tableView, Object value, String name, ActionList actionList) throws IOException {

        // Set before writeBeginCell so the tooltip carries the unshortened path; escaping keeps
        // quotes and angle brackets inside the attribute.
        setCustomAttributes("title=\"" + _escapeAttribute(String.valueOf(value)) + "\"");

        writeBeginCell(out);

        writeCellContents(out, tableView, value, name, actionList);

        // Close out the cell contents.
        writeEndCell(out);
        out.println("\n");
    }

    protected void writeCellContents(PrintWriter out, AbstractBaseTableView tableView, Object value, String name, ActionList actionList) throws IOException {
        // A non-null value must be a String; null gives an empty cell.
        String pathToRender = (value != null) ? _abbreviatePath((String)value) : "";
        TransformationInterface tbean = getTableCellContentsRenderer().getCellContentsRendererComponent(tableView, pathToRender, actionList);
        tbean.write(out);
    }

    // Escapes characters that would break out of a double-quoted HTML attribute.
    private static String _escapeAttribute(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // Drops leading path segments until no unbroken run exceeds the threshold.
    private String _abbreviatePath(String path) {
        String abbrevPath = path;
        // Searching from index 1 skips a leading slash, so a single segment such as "/x" is never
        // cut.
        int iSlash = abbrevPath.indexOf(STR_SLASH, 1);
        boolean abbreviated = false;
        // With a threshold of 5, "/a/bbbb/cc" has a run of 10 and becomes "bbbb/cc" (7), then
        // "cc"; no slash remains, so the result is ".../cc".
        while ((iSlash > 0) && (_longestNonBreakingLength(abbrevPath) > _abbreviationThreshold)) {
            abbrevPath = abbrevPath.substring(iSlash + 1);
            iSlash = abbrevPath.indexOf(STR_SLASH, 1);
            abbreviated = true;
        }
        if (abbreviated) { abbrevPath = ".../" + abbrevPath; }
        return abbrevPath;
    }

    private int _longestNonBreakingLength(String path) {
        int longest = -1;
        int iStart = 0;
        for (int i = 0; i < path.length(); i++) {
            char ch = path.charAt(i);
            for (int iBreaker = 0; iBreaker < BREAK_CHARS.length; iBreaker++) {
                if (ch == BREAK_CHARS[iBreaker]) {
                    // For "ab cd-efg" the runs are 2 and 2 here, then 3 after the loop, so 3 is
                    // returned.
                    longest = ((i - iStart) > longest) ? (i - iStart) : longest;
                    iStart = i + 1;
                    break;
                }
            }
        }
        longest = ((path.length() - iStart) > longest) ? (path.length() - iStart) : longest;
        if (longest < 0) { longest = path.length(); }
        return longest;
    }

}
