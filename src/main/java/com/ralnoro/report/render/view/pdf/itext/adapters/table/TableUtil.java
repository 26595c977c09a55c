package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPRow;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.CellSizes;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.OLAPUtil;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;
import com.ralnoro.report.render.view.pdf.itext.layout.CalculationUtil;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableUtil {

    /**
     * Accepts an optional sign, an optional leading dot, then text that starts and ends with a
     * digit, e.g. "-1,234.50" or ".5". A single digit such as "7" does not match, because at least
     * two digits are required.
     */
    private static final Pattern NUMBER_PATTERN = Pattern
            .compile("^[-\\+]?\\.?\\d.*\\d$");
    private final static String LABEL_DELIMITER = ": ";

    /**
     * Create a table which is used to layout the table elements in order to
     * create the border lines.
     * 
     * @return an invisible table.
     */
    public static PdfPTable newLayoutTable(int columnCount) {
        PdfPTable table = new PdfPTable(columnCount);
        PdfPCell cell = table.getDefaultCell();
        cell.setBorder(0);
        cell.setBorderWidth(0);
        cell.setPadding(0);
        return table;
    }

    /**
     * Create a cell which is used to layout the table elements in order to
     * create the border lines.
     * 
     * @return a invisible table cell.
     */
    public static PdfPCell newLayoutCell() {
        PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setBorder(0);
        cell.setBorderWidth(0);
        cell.setPadding(0);
        return cell;
    }

    /**
     * Wraps the given cell into a two-column table. The additional column
     * pushes the content to the left border.
     * 
     * @return a table holding the cell and an empty column.
     */
    public static PdfPTable createSqueezingTable(PdfPCell containerCell) {
        PdfPTable emptyTable = newLayoutTable(2);
        emptyTable.addCell(containerCell);

        /* add another chunk */
        emptyTable.addCell(" ");

        return emptyTable;
    }

    public static float[] createWidthArray(int count, float width) {
        float[] widths = new float[count];
        Arrays.fill(widths, width);
        return widths;
    }

    public static String createString(char character, int length) {
        StringBuffer buffer = new StringBuffer(length);
        for (int i = 0; i < length; i++)
            buffer.append(character);
        return buffer.toString();
    }

    public static float sum(float[] input) {
        return CalculationUtil.sum(input);
    }

    public static float sum(float[] input, int begin, int count) {
        return CalculationUtil.sum(input, begin, count);
    }

    public static PdfPTable createPdfTable(float[] columnWidths)
            throws ReportRenderException {

        PdfPTable pdfTable = new PdfPTable(columnWidths.length);

        try {
            pdfTable.setTotalWidth(columnWidths);
        } catch (DocumentException e) {
            throw new ReportRenderException(e,
                    RB.getStringResource("TableAdapter.pdf.createPdfTable.DocumentException.txt"));
        }

        return pdfTable;
    }

    public static void addDefaultCellStyles(PdfPCell pdfCell, float scaleFactor) {
        pdfCell.setUseDescender(true);
        float additionalPadding = 1f * scaleFactor;
        pdfCell.setPaddingBottom(pdfCell.getPaddingBottom()
                + additionalPadding);
        pdfCell.setPaddingTop(pdfCell.getPaddingTop() + additionalPadding);
        pdfCell.setPaddingLeft(pdfCell.getPaddingLeft() + additionalPadding);
        pdfCell.setPaddingRight(pdfCell.getPaddingRight() + additionalPadding);
    }

    /**
     * Calculate the width for this cell, and return it.
     * 
     * @param cell
     */
    public static float calculateCellWidth(PdfPCell cell, Chunk chunk,
            boolean wrapText) {
        float cellWidth = calculateChunkWidth(chunk, wrapText);
        cellWidth += getCellWidthContribution(cell);
        return cellWidth;
    }

    /**
     * Calculate the dimension which is needed for the chunk
     * 
     */

    public static float calculateChunkWidth(Chunk chunk, boolean wrapText) {

        String text = chunk.getContent();
        float cellWidth = 0f;
        float maxLineWidth = 0f;

        // Each line is measured on its own, so the unwrapped width is that of the widest line
        // rather than of the whole text.
        String[] lines = text.split("\n");

        for (int i = 0; i < lines.length; i++) {
            maxLineWidth = Math.max(textLength(chunk, lines[i]), maxLineWidth);
        }

        // When wrapping, only words that must stay on one line set the width. Line breaks in the
        // text are not treated as split points here.
        if (wrapText) {
            List unwrappableWords = findUnwrappableWords(text);
            Iterator iter = unwrappableWords.iterator();
            while (iter.hasNext()) {
                String word = (String) iter.next();
                float width = textLength(chunk, word);
                cellWidth = Math.max(cellWidth, width);
            }

            return cellWidth;
        } else {
            return maxLineWidth;
        }

    }

    public static float textLength(Chunk chunk) {
        return chunk.getWidthPoint();
    }

    public static float textLength(Chunk chunk, String text) {
        return textLength(chunk.getFont(), text);
    }

    private static float textLength(Font font, String text) {
		return font.getCalculatedBaseFont(true).getWidthPoint(text,
				font.getCalculatedSize());
    }

    /**
     * Determine which are the words that shouldn't be wrapped.
     * 
     * @param text
     */
    private static List findUnwrappableWords(String text) {

        List unwrappableWords = new ArrayList();

        /*
         * All numbers should stay on one line but only the longest number in
         * the cell shall have minimal width
         */

        if (NUMBER_PATTERN.matcher(text).matches()) {
            unwrappableWords.add(text);
        } else {

            List words = SplitCharacter.splitPreserving(text);

            if (words.size() > 1) {

                String longestWord = "";

                for (Iterator iter = words.iterator(); iter.hasNext();) {
                    String word = (String) iter.next();

                    if (word.length() > longestWord.length())
                        longestWord = word;
                }

                // below this many characters outside the longest word the
                // whole text is kept on one line
                final int MINIMUM_WRAP_GAIN = 2;
                // Example: with "a longword", only "a " lies outside the longest word, two
                // characters, so the wrap gain is two and the words are still listed separately.
                // With "x-longword", where the split keeps "x-" as its own word, the result is the
                // same.
                if (text.length() - longestWord.length() < MINIMUM_WRAP_GAIN) {
                    unwrappableWords.clear();
                    unwrappableWords.add(text);
                } else {
                    unwrappableWords.addAll(words);
                }

                // Words are added a second time on both branches. The list only feeds a maximum,
                // so duplicates do not change the result.
                unwrappableWords.addAll(words);
            } else {
                unwrappableWords.add(text);
            }
        }

        return unwrappableWords;
    }

    /**
     * Calculate the total width contribution from this cell
     * 
     * @param cell
     */
    public static float getCellWidthContribution(PdfPCell cell) {
        // We need to calculate the minimum width which is needed for this cell
        float width = cell.getPaddingLeft() + cell.getPaddingRight();
        width += cell.getBorderWidth();
        /*
         * add a small error correction to be safe for pixel border cases. this
         * really shouldn't be necessary.
         */
        width += 0.0001;
        return width;
    }

    public static float[] calculateWidths(PdfPCell[] cells, boolean wrapText) {

        /*
         * Calculate the widths for each column, we use a 'white-box'-method in
         * order to get this values
         */
        float[] widths = new float[cells.length];

        for (int i = 0; i < cells.length; i++) {
            // Only the first chunk is measured, so every cell passed in needs a phrase with at
            // least one chunk. The create*Cell methods guarantee this by adding an empty chunk.
            Chunk chunk = (Chunk) cells[i].getPhrase().getChunks().get(0);
            widths[i] = calculateCellWidth(cells[i], chunk, wrapText);
        }

        return widths;
    }

    public static float getRowHeight(PdfPCell cell, float width) {

        return getRowHeight(new PdfPCell[] { cell }, new float[] { width });

    }

    public static float getRowHeight(PdfPCell[] cells, float[] widths) {
        // A throwaway row is built only to measure height. The cells are laid out against the
        // given widths, which must have the same length as cells.
        PdfPRow row = new PdfPRow(cells);
        row.setWidths(widths);
        return row.getMaxHeights();
    }

    /**
     * Converts a label to a proper PDFCell object. Also
     * embedds the given font to all CJK texts.
     * 
     * @param label
     */
    public static PdfPCell createCell(String label, Style style,
            float scaleFactor) {

        List chunkList = FontMapper.findUnicodeChunks(label, style, scaleFactor);
        Phrase phrase = new Phrase();
        // An empty chunk is always added so that callers which read chunk 0 never see an empty
        // phrase.
        if (chunkList.isEmpty()) {
            phrase.add(new Chunk(""));
        } else {
            for (Iterator iter = chunkList.iterator(); iter.hasNext();) {
                Chunk chunk = (Chunk) iter.next();
                /*
                 * Since we are measuring text size with
                 * SplitCharacter.splitPreserving(text) chunk splits need to
                 * match
                 */
                chunk.setSplitCharacter(SplitCharacter.getInstance());
            }
            phrase.addAll(chunkList);
        }
        PdfPCell pdfCell = new PdfPCell(phrase);
        // The run direction is set before applyStyles, so style settings applied afterwards take
        // precedence.
        StyleUtil.setConfiguredRunDirection(pdfCell);

        StyleUtil.applyStyles(pdfCell, style, scaleFactor);

        return pdfCell;
    }

    public static PdfPCell createTextCell(Text textElement, Style defaultStyle,
            float scaleFactor) {
        List chunkList = createChunkList(textElement, defaultStyle,
                scaleFactor);
        Phrase phrase = new Phrase();
        if (chunkList.isEmpty()) {
            phrase.add(new Chunk(""));
        } else {
            phrase.addAll(chunkList);
        }
        PdfPCell pdfCell = new PdfPCell(phrase);

        StyleUtil.applyStyles(pdfCell, defaultStyle, scaleFactor);
        pdfCell.setUseDescender(true);
        return pdfCell;
    }

    public static PdfPCell createTextCell(Text textElement,
            Chunk defaultChunk, Style defaultStyle, PdfPCell defaultCell,
            float scaleFactor) {
        List chunkList = createChunkList(textElement, defaultStyle,
                scaleFactor);
        Phrase phrase = new Phrase();
        // Unlike the other overload, an empty chunk list is not replaced by an empty chunk here,
        // so calculateWidths cannot be used on this cell.
        phrase.addAll(chunkList);
        // The cell copies the layout of defaultCell, but its border is always cleared. The
        // defaultChunk parameter is not read.
        PdfPCell pdfCell = new PdfPCell(defaultCell);
        pdfCell.setPhrase(phrase);
        pdfCell.setUseDescender(true);
        pdfCell.setBorder(0);
        return pdfCell;
    }

    private static List createChunkList(Text textElement, Style defaultStyle,
            float scaleFactor) {
        Style textStyle = textElement.getInlineStyle();
        // Inline text style overrides the default style for font lookup only. The cell style
        // itself comes from the caller.
        defaultStyle = StyleUtil.overwriteStyles(defaultStyle,
                textStyle);

        List chunkList = FontMapper.findUnicodeChunks(getTextValue(textElement),
                defaultStyle, scaleFactor);
        return chunkList;
    }

    /**
     * String text can be sometimes wrapped into <Text> element. This function
     * will unwrap the text from <Text> element
     * 
     * @param textElement
     */
    private static String getTextValue(RichTextInterface textElement) {
        List elements = textElement.getRichTextElements();
        StringBuffer value = new StringBuffer();

        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            Object element = iter.next();
            // Nested rich text is flattened depth-first into one plain string, and elements of any
            // other type are dropped.
            if (element instanceof StringData) {
                value.append(((StringData) element).getText());
            } else if (element instanceof RichTextInterface) {

                value.append(getTextValue((RichTextInterface) element));
            }
        }
        return value.toString();
    }

    /**
     * This method creates a borderless image cell carrying the background
     * color of the given cell style.
     * 
     * @param cellStyle
     */
    public static PdfPCell createImageCell(ImageAdapter imageAdapter,
            Style cellStyle) {
        PdfPCell pdfCell = imageAdapter.createImageCell(false);
        /* Copy the background color into cell */

        Color backGroundColor = StyleUtil.getBackGroundColor(cellStyle);
        if (backGroundColor != null) {
            pdfCell.setBackgroundColor(backGroundColor);
        }
        pdfCell.setBorder(0);
        return pdfCell;
    }

    public static float calculateCellWidth(PdfPCell dataCell, boolean wrap) {
        CellSizes cellSizer = new CellSizes(dataCell, wrap);
        return cellSizer.getWidth();
    }

    protected static void transferBorderStyles(PdfPCell originalCell,
            PdfPCell targetCell) {

        targetCell.setHorizontalAlignment(originalCell.getHorizontalAlignment());
        targetCell.setIndent(originalCell.getIndent());
        targetCell.setPaddingBottom(originalCell.getPaddingBottom());
        targetCell.setPaddingLeft(originalCell.getPaddingLeft());
        targetCell.setPaddingRight(originalCell.getPaddingRight());
        targetCell.setPaddingTop(originalCell.getPaddingTop());
        targetCell.setVerticalAlignment(originalCell.getVerticalAlignment());
        targetCell.setBorder(originalCell.getBorder());
        targetCell.setBorderColor(originalCell.getBorderColor());
        targetCell.setBorderWidth(originalCell.getBorderWidth());
        // The border and padding move to the target. The original is then stripped, so this must
        // run once per pair, or the target would receive zeros.
        targetCell.setBackgroundColor(originalCell.getBackgroundColor());

        // Reset border and padding for label cell
        originalCell.setBorder(0);
        originalCell.setPadding(0);

    }
    
    /**
     * For values in parentheses (negative numbers) this method collapses
     * repeated spaces and removes the space after the opening parenthesis.
     * Null or empty input yields a single space.
     * 
     * @param input
     */
    public static final String transformNegativeFormatToMatchHtml(String input){
    	// A single space is used instead of an empty string, so the cell still has a measurable
    	// chunk and line height.
    	String returnString = " ";
    	if (input != null){
    		returnString = input;
    	
	    	if (input.startsWith("(") && input.endsWith(")")){
	    		 // Example: "(  1 234)" becomes "( 1 234)" and then "(1 234)".
	    		 returnString = returnString.replaceAll(" +", " ");
	    		 returnString = returnString.replaceAll("\\( ", "(");
	    	}
	    	if ("".equals(returnString)) {
	            returnString = " ";
	        }
    	}
    	return returnString;
    }
    
    
    
    public static final String generateLabel(TupleElementInterface tupleElement,
            OLAPDataSetInterface dataSetInterface,
            boolean removeHtmlTags) throws OLAPException {
    	
        String elementLabel = tupleElement.getLabel();
        elementLabel = transformNegativeFormatToMatchHtml(elementLabel);
        
        if (removeHtmlTags)
            elementLabel = removeHtmlTags(elementLabel);

        // The trim happens after tag removal, so whitespace left behind by removed tags is also
        // dropped.
        StringBuffer label = new StringBuffer(elementLabel.trim());

        Map memberProperties = tupleElement.getProperties();
        if (memberProperties != null) {
            for (Iterator it = memberProperties.entrySet().iterator(); it
                    .hasNext();) {

                Map.Entry entry = (Map.Entry) it.next();
                String propertyName = (String) entry.getKey();
                String propertyValue = (String) entry.getValue();
                // Each non-empty property is put on its own line as "name: value". Empty or null
                // values add no line.
                if (propertyValue != null && propertyValue.length() > 0) {
                    label.append(Chunk.NEWLINE.getContent());
                    propertyName = OLAPUtil.getMemberPropertyLabel(propertyName,
                            tupleElement, dataSetInterface);

                    label.append(propertyName);
                    label.append(LABEL_DELIMITER);
                    label.append(propertyValue.trim());
                }
            }
        }

        return label.toString();

    }

    public static String removeHtmlTags(String value) {
        // The lazy match removes each tag separately. An unclosed "<" is kept.
        Pattern htmlTagPattern = Pattern.compile("<.*?>");
        Matcher matcher = htmlTagPattern.matcher(value);
        return matcher.replaceAll("");
    }

    /**
     * Calculate the height with fixed width
     * 
     * @param table
     * @param width
     */
    public static float calculateHeight(PdfPTable table, float width) {
        try {
            table.setTotalWidth(new float[] { width });
        } catch (DocumentException e) {
            // A DocumentException is ignored when assertions are off, and the height is then
            // returned for whatever width the table already had.
            assert false : "Unexpected error in text adapter.";
        }
        return table.getTotalHeight();
    }

    public static PdfPTable createSqueezingTable(PdfPCell cellToSqueeze,
            float borderWidth, float imageWidth) {
        PdfPTable imageTable = TableUtil.newLayoutTable(3);
        PdfPCell squeezingCellLeft = TableUtil.newLayoutCell();
        PdfPCell squeezingCellRight = TableUtil.newLayoutCell();

        imageTable.addCell(squeezingCellLeft);
        imageTable.addCell(cellToSqueeze);
        imageTable.addCell(squeezingCellRight);

        float width = 2 * borderWidth + imageWidth;
        // Example: border 1 and image 10.3 give a width of 12.3, so the extra is 0.7. Each side
        // column gets 0.85, making a total of 1.7 + 11.3 = 13, which is a whole number.
        float extra = (float) (Math.ceil(width) - width);
        /*
         * We want the cell width to be integer size, so that the rendered table
         * content can render properly aligning to boarder. Extra width is fixed
         * here to keep the rounding effect be cancelled
         */
        float squeezingSize = 0.5f * borderWidth + 0.5f * extra;

        float[] size = new float[] { squeezingSize, imageWidth + borderWidth,
                squeezingSize };
        try {
            imageTable.setTotalWidth(size);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return imageTable;
    }



}
