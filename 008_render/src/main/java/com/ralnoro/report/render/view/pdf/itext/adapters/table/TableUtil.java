package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPRow;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.text.ControlCharacterProxy;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Static helpers for building iText tables and cells and for measuring text, cell widths and row
 * heights in points.
 */
public class TableUtil
{
    //~ Static fields/initializers ---------------------------------------------
    
    private static final char NEWLINE = '\n';
    /**
     * Matches text that starts and ends with a digit, such as "1,234.56" or "2-3". That text is
     * treated as a single word and is never split.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^\\d.*\\d$");
    /**
     * If the longest word is within this many characters of the whole text, the whole text counts
     * as the word. For example, in "abc-defg" (8 chars, longest word 4), 8 - 4 = 4 < 6, so the
     * whole string is used.
     */
    private static final int LONGEST_WORD_THRESHOLD = 6;
    
    //~ Methods ----------------------------------------------------------------
    
    /**
     * Setup the cell for use in header/footer table
     * 
     * @param cell
     * @param scale
     */
    public static void setDefaultCellStyles(PdfPCell cell, float scale)
    {
        // Clears every border and sets all padding to zero. Only the bottom keeps a gap, scaled so
        // it grows with the report zoom.
        cell.setBorder(0);
        cell.setBorderWidth(0);
        cell.setPadding(0);
        cell.setPaddingBottom(2*scale);
    }
    
    /**
     * Create a PdfPTable with the specified number of columns of fixed width.
     * 
     * @param numColumns
     * @param columnSize
     * @return
     */
    public static PdfPTable newTable(int numColumns, float columnSize, float padding)
    {
        PdfPTable table = new PdfPTable(createWidthArray(numColumns, columnSize));
        // The total width must match the summed column widths. With 3 columns of 50, that is 150.
        table.setTotalWidth(numColumns * columnSize);
        setDefaultCellStyles(table.getDefaultCell(), padding);
        return table;
    }
    
    public static PdfPTable newTable(int numColumns, float padding)
    {
        PdfPTable table = new PdfPTable(numColumns);
        setDefaultCellStyles(table.getDefaultCell(), padding);
        return table;
    }
    
    public static PdfPTable createLayoutTable(PdfPCell cell)
    {
        // Add a table so that auto border styles are applied
        // by iText and still be able to obtain the height and width for cell size
        float defaultWidth = 1f;
        // Here the column size of 1 is passed as the padding argument, so each default cell gets a
        // bottom padding of 2. The next lines then set all padding to zero.
        PdfPTable table = newTable(2, defaultWidth);
        table.getDefaultCell().setPadding(0);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
        table.addCell(" "); // Add a blank cell so we are forced to layout the table
        return table;
    }
    
    /**
     * Generate a float array of with the specified number of elements, each with the specified value
     * 
     * @param numColumns
     * @param columnSize
     * @return
     */
    public static float[] createWidthArray(int numColumns, float columnSize)
    {
        float widths[] = new float[numColumns];
        Arrays.fill(widths, columnSize);
        return widths;
    }
    
    /**
     * Create a string where char c is repeated n times
     * 
     * @param c
     * @param n
     * @return
     */
    public static String createString(char c, int n)
    {
        // A negative n makes the StringBuffer constructor throw. Zero returns an empty string.
        StringBuffer buf = new StringBuffer(n);
        for (int i = 0; i < n; i++)
        {
            buf.append(c);
        }
        return buf.toString();
    }
    
    /**
     * Calculate combined width
     * 
     * @param width
     * @return
     */
    public static float sum(float width[])
    {
        return sum(width, 0, width.length);
    }
    
    /**
     * Calculate combined width
     * 
     * @param width
     * @param offset
     * @param len
     * @return
     */
    public static float sum(float width[], int offset, int len)
    {
        float sum = 0;
        // The caller must keep offset + len within the array, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = offset; i < offset + len; i++)
        {
            sum += width[i];
        }
        return sum;
    }
    
    /**
     * Creates the {@link PdfPTable} and applies the total width.
     */
    public static PdfPTable createPdfTable(float linkTargetWidth[]) throws ReportRenderException
    {
        // The column count comes from the array length. An empty array fails inside iText.
        PdfPTable table = new PdfPTable(linkTargetWidth.length);
        try
        {
            table.setTotalWidth(linkTargetWidth);
            return table;
        }
        catch (DocumentException e)
        {
            throw new ReportRenderException(e, RenderTextResourceBundle
                .getStringResource("TableAdapter.pdf.createPdfTable.DocumentException.txt"));
        }
    }
    
    public static void addDefaultCellStyles(PdfPCell cell, float scaleFactor)
    {
        cell.setUseDescender(true);
        
        // Adds one scaled point to each side on top of any padding already present. Calling this
        // twice on the same cell doubles the extra padding.
        final float padding = 1 * scaleFactor;
        
        cell.setPaddingBottom(cell.getPaddingBottom() + padding);
        cell.setPaddingTop(cell.getPaddingTop() + padding);
        cell.setPaddingLeft(cell.getPaddingLeft() + padding);
        cell.setPaddingRight(cell.getPaddingRight() + padding);
    }
    
    /**
     * Calculate the width of a PdfPCell
     * 
     * @param cell
     * @param chunk
     * @param text
     * @return
     */
    public static float calculateCellWidth(PdfPCell cell, Chunk chunk, String text)
    {
    	return calculateCellWidth(cell, chunk, text, false);
    }

    public static float calculateCellWidth(PdfPCell cell, Chunk chunk, String text, boolean noMinimum)
    {
        return calculateChunkWidth(chunk, text, noMinimum) + getCellWidthContribution(cell);
    }

    /**
     * Calculate the width of a chunk
     * 
     * @param chunk
     * @param text
     * @return
     */
    public static float calculateChunkWidth(Chunk chunk, String text, boolean noMinimum)
    {
        /**
         * Similar to length except the length does not take the \n char into account
         */
        float width = 0;
        float minWidth = 0;
        // Newlines act as line breaks and are not measured, so the width is that of the widest
        // line. Empty lines are skipped, and empty text yields 0.
        StringTokenizer tok = new StringTokenizer(text, String.valueOf(NEWLINE), false);
        while (tok.hasMoreElements())
        {
            width = Math.max(textLength(chunk, (String)tok.nextToken()), width);
        }
        // In noMinimum mode the result is the narrowest width the text can wrap to, not its
        // natural one-line width.
        if (noMinimum)
        {
            String tokens[] = findLongestWords(text);
            for (int t = 0; t < tokens.length; t++)
            {
                minWidth = Math.max(minWidth, textLength(chunk, tokens[t]));
            }            
            // When the text splits into several words, the minimum is at least sqrt(widest line ×
            // font size). For example, a 100pt line at 10pt size gives sqrt(1000) ≈ 31.6pt. This
            // keeps multi-word text from collapsing to a single-word column.
            if (findLongestWord(text).length() != text.length())
            {
                minWidth = (float) Math.max(minWidth, Math.sqrt((width * chunk.font().size())));
            }
            return minWidth;
        }
        return width;
    }
    
    /**
     * Calculate the width of a string in the specified chunk
     * 
     * @param chunk
     * @return
     */
    public static float textLength(Chunk chunk)
    {
        return textLength(chunk.font(), chunk.content());
    }
    
    /**
     * Calculate string width for the chunks font
     * 
     * @param chunk
     * @param text
     * @return
     */
    public static float textLength(Chunk chunk, String text)
    {
        return textLength(chunk.font(), text);
    }
    
    /**
     * Calculate string width for a font
     * 
     * @param font
     * @param text
     * @return
     */
    public static float textLength(Font font, String text)
    {
        return font.getBaseFont().getWidthPoint(text, font.size());
    }
    
    /**
     * Find and return the longest word in the string. If the longest word is within the
     * LONGEST_WORD_THRESHOLD characters of the whole string, then the whole string is returned.
     * 
     * @param text
     * @return the longest word in the input string
     **/
    public static String findLongestWord(String text)
    {
        String longestWord = "";
        // Numeric-looking text is returned whole, so numbers are never broken across lines.
        if (!NUMBER_PATTERN.matcher(text).matches())
        {
            // Words are split on whitespace, hyphen, backslash, slash, percent, underscore and
            // angle brackets. These are the same characters the rendered text may wrap on.
            String[] words = SplitCharacter.split(text, "\\s|-|\\\\|/|%|_|<|>");
            for (int word = 0; word < words.length; word++)
            {
                String currWord = words[word];
                // Strict less-than keeps the first word when several words share the longest
                // length.
                if (longestWord.length() < currWord.length())
                {
                    longestWord = currWord;
                }
            }
            if ((text.length() - longestWord.length()) < LONGEST_WORD_THRESHOLD)
            {
                longestWord = text;
            }
        }
        else
        { // do not split numeric strings
            longestWord = text;
        }
        return longestWord;
    }
   
    /** 
     * Like findLongestWord, but returns all words of the longest length.
     **/
    private static String[] findLongestWords(String text)
    {
        String longestWord = "";
        List tokens = new ArrayList();
        if (!NUMBER_PATTERN.matcher(text).matches())
        {
            // The empty seed entry stays in the list only if every word is empty. Any longer word
            // clears it.
            tokens.add(longestWord);
            String[] words = SplitCharacter.split(text, "\\s|-|\\\\|/|%|_|<|>");
            for (int word = 0; word < words.length; word++)
            {
                String currWord = words[word];
                if (currWord.length() > longestWord.length())
                {
                    tokens.clear();
                    longestWord = currWord;
                    tokens.add(currWord);
                }
                else if (currWord.length() == longestWord.length())
                {
                    tokens.add(currWord);
                }
            }
            // As in findLongestWord, near-whole text collapses to a single entry. That entry is
            // the first longest word, not the full text.
            if ((text.length() - longestWord.length()) < LONGEST_WORD_THRESHOLD)
            {
                tokens.clear();
                tokens.add(longestWord);
            }
        }
        else
        { // do not split numeric strings
            tokens.add(text);
        }
        return (String[])tokens.toArray(new String[tokens.size()]);
    }

    /**
	 * Returns a measurement of 'extra' cell Width for the given cell.
	 * 
	 * @param cell not null
	 * @return float cell width
	 * */
	public static float getCellWidthContribution(PdfPCell cell)
	{
            // This is the horizontal space a cell adds beyond its content. The border width is
            // counted once, not once per side.
            return cell.getPaddingLeft() + cell.getPaddingRight() + cell.borderWidth();
	}
	
	/**
	 * Calculate the width of an array of cells.
	 * 
	 * @param cells
	 * @return
	 */
	public static float[] calculateWidths(PdfPCell[] cells, boolean noMinimum)
	{
		float width[] = new float[cells.length];
        for (int c = 0; c < cells.length; c++)
        {
            // Only the first chunk of each cell is measured. A cell whose phrase has no chunks
            // throws here.
            Chunk chunk = (Chunk)cells[c].getPhrase().getChunks().get(0);
            width[c] = calculateCellWidth(cells[c], chunk, chunk.content(), noMinimum);
        }
        return width;
	}
    
    /**
     * Calculate cell height for the provided cell based on the given cell width
     * 
     * @param cell
     * @param linkTargetWidth
     * @return
     */
    public static float getRowHeight(PdfPCell cell, float linkTargetWidth)
    {
        return getRowHeight(new PdfPCell[]{cell}, new float[]{linkTargetWidth});
    }
    
    /**
     * Calculate cells height based on relative widths
     * 
     * @param cell
     * @param maxWidth
     * @return
     */
    public static float getRowHeight(PdfPCell cell[], float maxWidth[])
    {
        // A throwaway row is used only to let iText lay out the cells at the given widths. The
        // array lengths must match.
        PdfPRow height = new PdfPRow(cell);
        height.setWidths(maxWidth);
        return height.getMaxHeights();
    }
    
    /**
     * Create a PdfPCell based on a string
     * 
     * @param content
     * @param style
     * @param scaleFactor
     * @return
     */
    public static PdfPCell createCell(String content, Style style, float scaleFactor)
    {

        Phrase phrase = new Phrase();
       
        List chunks = FontMapper.findUnicodeChunks(content, style, scaleFactor);
        // An empty chunk keeps the cell non-empty so it still gets a line height.
        if (chunks.isEmpty())
        {
            phrase.add(new Chunk(""));
        }
        else
        {
        	// let each chunk break at the report's split characters
        	Iterator iter = chunks.iterator();
        	while (iter.hasNext()) 
        	{
        		Chunk chunk = (Chunk)iter.next();
        		// This must run before the chunks are added to the phrase, so that each chunk
        		// carries the splitter when it is laid out.
        		chunk.setSplitCharacter(SplitCharacter.getInstance());
        	}
        	
            phrase.addAll(chunks);
        }

        PdfPCell cell = new PdfPCell(phrase);

        StyleUtil.applyStyles(cell, style, scaleFactor);

        return cell;

    }
    
    public static PdfPCell createTextCell(Text text, Style style, float scaleFactor)
    {
        List chunks = createChunkList(text, style, scaleFactor); 

        Phrase phrase = new Phrase();
        if (chunks.isEmpty())
        {
            phrase.add(new Chunk(""));
        }
        else
        {
            phrase.addAll(chunks);
        }

        PdfPCell cell = new PdfPCell(phrase);

        StyleUtil.applyStyles(cell, style, scaleFactor);
        
        // Including the descender stops glyph tails from being clipped at the bottom of the cell.
        cell.setUseDescender(true);
        
        return cell;
    }
    
    public static PdfPCell createTextCell(Text text, Chunk chunk, Style style, PdfPCell cellWithTextCells, float scaleFactor)
    {
        List chunks = createChunkList(text, style, scaleFactor);
        Phrase phrase = new Phrase();
        phrase.addAll(chunks);
        // This copies the layout of the template cell, then replaces its content and drops its
        // border. The style argument and the chunk argument are not used for styling here.
        PdfPCell cell = new PdfPCell(cellWithTextCells);
        cell.setPhrase(phrase);
        cell.setUseDescender(true);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    private static List createChunkList(Text text, Style style, float scaleFactor)
    {
        // Inline text styles override the passed style, so rich-text formatting wins over the cell
        // default.
        Style combinedStyle = StyleUtil.overwriteStyles(style, text.getInlineStyle());
        List chunks =
            FontMapper.findUnicodeChunks(getTextValue(text), combinedStyle, scaleFactor);
        return chunks;
    }
    
    private static String getTextValue(RichTextInterface rtio)
    {
        List rtel = rtio.getRichTextElements();
        StringBuffer value = new StringBuffer();
        Iterator iter = rtel.iterator();
        while (iter.hasNext())
        {
            Object next = iter.next();
            // Nested rich text is flattened recursively. Elements of any other type are ignored.
            if (next instanceof StringData)
            {
                value.append( ( (StringData)next).getText());
            }
            else if (next instanceof RichTextInterface)
            {
                value.append(getTextValue( (RichTextInterface)next));
            }
        }
        return value.toString();
    }    

    

    /**
     * Create a borderless image cell carrying the style's background color.
     * 
     * @param adapter
     * @return
     */
    public static PdfPCell createImageCell(ImageAdapter adapter, Style style)
    {
        // reapply the style's background color to the image cell
        PdfPCell cell = adapter.createImageCell(false);
        Color backgroundColor = StyleUtil.getBackGroundColor(style);
        if (backgroundColor != null)
        {
            cell.setBackgroundColor(backgroundColor);
        }        
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }
    
    /**
     * Calculate the width of a PdfPCell The cell must have all it's styles applied
     * 
     * @param cell
     * @return
     */
    public static float calculateCellWidth(PdfPCell cell, boolean noMinimum)
    {
        float width = 0;
        float maxWidth = 0;
        ArrayList chunks = cell.getPhrase().getChunks();
        // Chunk widths on the same line add up. Each chunk's width also includes the cell padding
        // and border.
        for (Iterator i = chunks.iterator(); i.hasNext();)
        {
            Chunk chunk = (Chunk)i.next();
            String content = chunk.content();
            /**
             * Check for newline characters
             */
            if (content.indexOf(NEWLINE) >= 0)
            {
                width = 0;
                maxWidth = Math.max(maxWidth, width);
            }
            width += calculateCellWidth(cell, chunk, content, noMinimum);
            maxWidth = Math.max(maxWidth, width);
        }
        return maxWidth;
    }
    
    public static float calculateChunkWidth(PdfPCell cell, boolean noMinimum)
    {
        List chunkList = cell.getPhrase().getChunks();
        float chunkWidth = 0;
        for (Iterator iter = chunkList.iterator(); iter.hasNext();)
        {
            Chunk chunk = (Chunk) iter.next();
            chunkWidth = Math.max(chunkWidth, calculateChunkWidth(chunk, chunk.content(), noMinimum));
        }
        // The result is rounded up to a whole point so the measured column never truncates text.
        return (float)Math.ceil(chunkWidth);
    }
    
    /**
     * Transfers border styles from one cell to another
     * @param source copy border stles from here
     * @param target copy border styles to here
     */
    protected static void transferBorderStyles( PdfPCell source, PdfPCell target )
    {
    	target.setHorizontalAlignment( source.getHorizontalAlignment() );
    	target.setIndent( source.getIndent() );
    	target.setPaddingBottom( source.getPaddingBottom() );
    	target.setPaddingLeft( source.getPaddingLeft() );
    	target.setPaddingRight( source.getPaddingRight() );
    	target.setPaddingTop( source.getPaddingTop() );
    	target.setVerticalAlignment( source.getVerticalAlignment() );
    	
    	target.setBorder( source.border() );
    	target.setBorderColor( source.borderColor() );
    	target.setBorderWidth( source.borderWidth() );
    	target.setBackgroundColor( source.backgroundColor() );

    	// The source cell loses its border and padding so the decoration is not drawn twice once
    	// it is nested in the target.
    	source.setBorder( Rectangle.NO_BORDER );
    	source.setPadding( 0 );
    }
    
    public final static String generateLabel(TupleElementInterface tupleElement)
    throws OLAPException
    {
        // This throws if the element has no label.
        StringBuffer label = new StringBuffer(tupleElement.getLabel().trim());

        Map propertyCopy = tupleElement.getProperties();
        if (propertyCopy != null)
        {
            for (Iterator iter = propertyCopy.entrySet().iterator(); iter.hasNext();)
            {
                Map.Entry propEntry = (Map.Entry)iter.next();

                String name = (String)propEntry.getKey();
                String value = (String)propEntry.getValue();
                // Properties with empty values add nothing.
                if (value != null && value.length() > 0)
                {
                    // Only names with a '[' after the first character contribute. The text between
                    // that '[' and the name's last character becomes the caption. For example,
                    // "[A].[Size]" yields "Size:value" on a new line.
                    int pos = name.indexOf('[', 1);
                    if (pos >= 0)
                    {
                        label.append(ControlCharacterProxy.NEWLINE);
                        label.append( name.substring(pos + 1, name.length() - 1) );
                        label.append(":");
                        label.append(value.trim());
                    }
                }
            }

        }
        return label.toString();
    }
    
}
