package com.ralnoro.report.render.view.pdf.itext.font;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class can be used to retrieve a com.lowagie.text.Font object from a Style.
 * If a requested char is not contained in a font, the FontMapper will try to find
 * a substitution font that contains the char.
 */
public class FontMapper {
	/**
	 * The reusable font mapper instance.
	 */
	protected static FontMapper _fontMapper = null;

	/**
	 * The tab and whitespace characters.
	 */
	private static String TAB_CHARACTER = "\t";
	private static String WHITESPACE = " ";

	/**
	 * The text a tab character is replaced with.
	 */
	private static final String TABSTRING = "        ";

	/**
	 * The array of built in fonts.
	 */
	private String _builtinFonts[] = {
	        "Helvetica",            // BaseFont.HELVETICA
	        "Times-Roman",          // BaseFont.TIMES_ROMAN
	        "Courier",              // BaseFont.COURIER
	        "STSong-Light",
	        "MHei-Medium",
	        "HeiseiKakuGo-W5",
	        "HYGoThic-Medium",
	        "Helvetica",
	        "Helvetica",
	        "ZapfDingbats",
	        "Symbol"
	};
	
    /**
     * The array of encodings supported by built in fonts. 
     * Valid values are: Cp1200(Unicode), Cp1250(EasternEuropean), Cp1252(English), Cp1257(Baltic),
     * UniCNS-UCS2-H(ChineseTraditional), UniGB-UCS2-H(ChineseSimplified), UniJIS-UCS2-H(Japanese), UniKS-UCS2-H(Korean).
     */
	private String _encodings[] = {
			"Cp1252",           // BaseFont.HELVETICA
			"Cp1252",           // BaseFont.TIMES_ROMAN
			"Cp1252",           // BaseFont.COURIER
			"UniGB-UCS2-H",
			"UniCNS-UCS2-H",
			"UniJIS-UCS2-H",
			"UniKS-UCS2-H",
			"Cp1250",
			"Cp1257",
			"Cp1252",
			"Cp1252"
	};

	/**
	 * Creates a new instance of FontMapper
	 */
	private FontMapper() {
	}

	/**
	 * Retrieves the FontMapper instance.
	 *
	 * @return The FontMapper instance.
	 */
	public static synchronized FontMapper getInstance() {
        // Lazy singleton. The font directories are scanned only when the first instance is
        // created, and the class lock prevents two threads from scanning at the same time.
        if (_fontMapper == null) {
            _fontMapper = new FontMapper();
            FontRegistry.initialize();
        }
        return _fontMapper;
    }

	/**
	 * Returns a com.lowagie.text.Font from a given Style. If none of the
	 * font family names in the Style is installed, Times-Roman is used.
	 * The created Font will not be embedded into the PDF.
	 *
	 * @param style The style containing information about the Font.
	 * @param scaleFactor The factor the font size is scaled with.
	 * @return the com.lowagie.text.Font mapped from the Style.
	 */
	public Font getFont(Style style, float scaleFactor) {
		return getFont(style, false, scaleFactor);
	}

	/**
	 * Returns a com.lowagie.text.Font from a given Style. If none of the
	 * font family names in the Style is installed, Times-Roman is used.
	 *
	 * @param style The style containing information about the Font.
	 * @param embedded Whether or not the Font is embedded into the PDF.
	 * @param scaleFactor The factor the font size is scaled with.
	 * @return the com.lowagie.text.Font mapped from the Style.
	 */
	public Font getFont(Style style, boolean embedded, float scaleFactor) {
		// 1. check for font family
		String fontFamilyName = style.getProperty("fontFamily");
		if (fontFamilyName == null) {
			fontFamilyName = "Helvetica";
		}

		// 2. check for font size and style
		float fontSize = StyleUtil.getFontSize(style, scaleFactor);
		// A missing or non-positive size falls back to the default scaled by the caller's factor.
		// For example, a scale factor of 2 gives 9 * 2 = 18 points.
		if (fontSize <= 0) {
			fontSize = FONT_SIZE_DEFAULT * scaleFactor;
		}
		int fontStyle = StyleUtil.getFontStyle(style);

		// 3. determine the color
		Color color = StyleUtil.getColor(style);

		// 4. create the font
		Font font = null;

		// 5. check for "sans-serif", "serif" or "monospace"
		if (fontFamilyName.equalsIgnoreCase("sans-serif")) {
			fontFamilyName = "Helvetica";
		}
		else if (fontFamilyName.equalsIgnoreCase("serif")) {
			fontFamilyName = "Times-Roman";
		}
		else if (fontFamilyName.equalsIgnoreCase("monospace")) {
			fontFamilyName = "Courier";
		}

		// 6. check for fontFamilyNames which might be comma separated lists of fonts
		StringTokenizer tokenizer = new StringTokenizer(fontFamilyName, ",");
		// The loop stops at the first token that FontFactory knows. For "Arial, Helvetica",
		// Helvetica is used only when Arial is not registered. Whitespace around each token is
		// trimmed.
		while (tokenizer.hasMoreTokens() && font == null) {
			String fontFamilyNameToken = tokenizer.nextToken().trim();
			if (FontFactory.contains(fontFamilyNameToken)) {
				String encoding = null;
				// The standard Type 1 fonts are only used with the single-byte Cp1252 encoding.
				// All registered fonts use Identity-H, so any Unicode char can be addressed.
				if (_builtInFonts.contains(fontFamilyNameToken)) {
					encoding = "Cp1252"; // use the default iText encoding
				}
				else {
					encoding = BaseFont.IDENTITY_H; // use Unicode for true type fonts
				}
				
				font = FontFactory.getFont(fontFamilyNameToken, encoding, embedded, fontSize, fontStyle, color);
			}
		}

		// 7. take default
		if (font == null) {
			// This fallback ignores the embedded flag and the encoding chosen above. The warning
			// shows the whole family string after generic names have been mapped.
			font = FontFactory.getFont("Times-Roman", fontSize, fontStyle, color);
			Logger.warn("Font '" + fontFamilyName + "' is not installed.", getClass().getName());
		}
		return font;
	}

	/**
	 * The cache for substitution fonts.
	 */
	private static final Map _substitutionBaseFonts = Collections.synchronizedMap(new HashMap());
	private static final HashMap _substitutionFonts = new HashMap();

	/**
	 * The array of built in fonts.
	 */
	private final static Set _builtInFonts = new HashSet();

	static {
		_builtInFonts.add("Courier");
		_builtInFonts.add("Courier-Bold");
	    _builtInFonts.add("Courier-BoldOblique");
	    _builtInFonts.add("Courier-Oblique");
	    _builtInFonts.add("Helvetica");
	    _builtInFonts.add("Helvetica-Bold");
	    _builtInFonts.add("Helvetica-BoldOblique");
	    _builtInFonts.add("Helvetica-Oblique");
	    _builtInFonts.add("Symbol");
	    _builtInFonts.add("Times-Roman");
	    _builtInFonts.add("Times-Bold");
	    _builtInFonts.add("Times-BoldItalic");
	    _builtInFonts.add("Times-Italic");
	    _builtInFonts.add("ZapfDingbats");
	}

	/**
	 * Cache method for font substitution.
	 */
	private static synchronized Font getFont(BaseFont baseFont, int type, float size, Color color) {
		// The cache key joins the family name, size, style and color string. A size of 9.0 with
		// style 1 adds "9.01", so two fonts that differ in any of these get separate entries.
		String fontDefinition = baseFont.getFamilyFontName()[0][3] + size + type + color;
		Font font = (Font)_substitutionFonts.get(fontDefinition);
		if (font == null) {
			font = new Font(baseFont, size, type, color);
			_substitutionFonts.put(fontDefinition, font);
		}
		return font;
	}

	/**
	 *  The default font size.
	 */
	private static final float FONT_SIZE_DEFAULT = 9.0f;

	/**
	 * Find a font that contains a given char.
	 * First, it tries the given font and the cached substitution fonts.
	 * Secondly, it tries the registered user fonts.
	 * Thirdly, it tries the built in fonts.
	 * @param c The char to find
	 * @param font The base font
	 * @param style A style containing additional information
	 * @return The given font if it contains the char, a substitution font containing the char,
	 * or null if no font contains the char.
	 */
	public Font findSubstitutionFont(char c, Font font, Style style) {
		Font ret = null;
		BaseFont baseFont = font.getBaseFont();
		assert baseFont != null : "BaseFont was null for the following font: " + font.getFamilyname();

		// ---------------------------- Check if the given char is contained in the given font.
		if (baseFont.charExists(c)) {
			ret = font;
		}
		else {
			// ---------------------------- 1) Check the cached substitution fonts

			// 1.1 Create an identifier for the substitution font.
			String identifier = String.valueOf(c);

			// 1.2 Look in map of substitution fonts
			BaseFont substitutionBaseFont = (BaseFont)_substitutionBaseFonts.get(identifier);
			// The cache is keyed by the char alone and only ever holds fonts that contain that
			// char. The first font found for a char is therefore reused for every later request of
			// that char.
			assert substitutionBaseFont == null || substitutionBaseFont.charExists(c) : "Caching scheme failed";

			// ---------------------------- 2) Look into the user fonts

			// 2.1 Check if the substitution font was not already found
			if (substitutionBaseFont == null) {
				// Registered user fonts are searched before the built-in ones, in the order they
				// were registered. The first file that contains the char wins.
				boolean found = false;
				// 2.2 Iterate over fonts
				for (Iterator i = FontRegistry.getFontFileNamesIterator(); i.hasNext() && !found;) {
					// 2.3 Get the file name
					String fontFileName = (String)i.next();

					try {
						// 2.4 Create BaseFont object
						substitutionBaseFont = BaseFont.createFont(fontFileName, BaseFont.IDENTITY_H, true, true, null, null);
						// 2.5 Check if font contains the character to substitute
						if (substitutionBaseFont.charExists(c)) {
							// 2.6 Exit loop
							found = true;
						}
					}
					catch (Exception e) {
						Logger.warn("Could not read font: '" + fontFileName + "'", e);
					}
				}
				// ---------------------------- 3) Look into the built in fonts

				// 3.1 Check if the substitution font was not already found
				if (!found) {
					// 3.2 Iterate over built in fonts.
					for (int i = 0; i < _builtinFonts.length && !found; i++) {
						// _builtinFonts and _encodings are parallel arrays, so entry i of one is
						// paired with entry i of the other. Both must keep the same length and
						// order.
						try {
							// 3.3 Create BaseFont object
							substitutionBaseFont = BaseFont.createFont(_builtinFonts[i], _encodings[i], false);
						}
						catch (Exception e) {
							Logger.warn("Could not read built in font: '" + _builtinFonts[i] + "'", e);
						}
						// 3.4 Check if font contains the character to substitute
                        if (substitutionBaseFont.charExists(c)) {
							// 3.5 Exit loop
							found = true;
						}
					}

					// ---------------------------- 4) Check if the char is available in the font
					// 4.1 Check if the substitution font was not found
					if (!found) {
						// 4.2 No substition was found. Return null indicating that no font was found.
						// 4.3 return null
						return null;
					}
				}
				// 5) At this point, it is assured that the BaseFont variable substitutionBaseFont exists since either
				// a user font or an internal iText font contains the char.

				// 5.1 cache the substitution font
				_substitutionBaseFonts.put(identifier, substitutionBaseFont);
			}

			// 6) Create the finally used Font.
			ret = getFont(substitutionBaseFont, StyleUtil.getFontStyle(style), font.size(), font.color());
		}

		return ret;
	}

	/**
	 * Empty or null buffers produce no chunk. The default chunk's styles are copied first and the
	 * substitution font is set after them, so the font overrides the style's font.
	 */
	private static void addNewChunk(List list, StringBuffer sb, Font currentFont, Chunk defaultChunk) {
		// Check whether a previous chunk needs to be added to the Pdf
		if (sb != null && sb.length() > 0) {
			// Create the new Chunk
			Chunk chunk = new Chunk(sb.toString());

			// Transfer the styles of the default Chunk to the new Chunk
			StyleUtil.copyStyles(chunk, defaultChunk);

			// Apply the found font
			chunk.setFont(currentFont);
			list.add(chunk);
		}
	}

	/**
	 * Finds sets of Chunks for a given String.
	 * This needs to be done because some symbols
	 * are contained only in certain fonts.
	 * @param text The text that shall be iterated over.
	 * @param style The style applied to the chunks.
	 * @param scaleFactor The factor the font size is scaled with.
	 * @return The list of chunks.
	 */
	public static List findUnicodeChunks(String text, Style style, float scaleFactor) {
		List list = new ArrayList();
		Font currentFont = null;
		Font previousFont = null;
		StringBuffer previousStringBuffer = null;

		// Create the default chunk
		Chunk defaultChunk = new Chunk("");

		// Apply the given style
		StyleUtil.applyStyles(defaultChunk, style, scaleFactor);
		Font defaultFont = defaultChunk.font();

		// Loop through the string
		for (int i = 0; i < text.length(); i++) {
			char currentChar = text.charAt(i);

			// Find the substitution font for the char
			Font font = null;

			// A tab is measured with the font that holds a space and is emitted as eight spaces
			// (TABSTRING). currentFont is not updated for tabs.
			if (currentChar == TAB_CHARACTER.charAt(0)) {
				font = FontMapper.getInstance().findSubstitutionFont(WHITESPACE.charAt(0), defaultFont, style);
			}
			else {
				currentFont = FontMapper.getInstance().findSubstitutionFont(currentChar, defaultFont, style);

				// A char that no font contains is rendered as '?' in the default font, so the text
				// keeps its length.
				if (currentFont == null) {
					currentFont = defaultFont;
					currentChar = '?';
				}

				font = currentFont;
			}

			// Check if the font is different from the previous font
			if (font != previousFont) {
				// Fonts are compared by identity. Cached substitution fonts return the same
				// instance, so consecutive chars that resolve to the same font are merged into one
				// chunk. The first call flushes nothing because the buffer is still null.
				FontMapper.addNewChunk(list, previousStringBuffer, previousFont, defaultChunk);
				previousStringBuffer = new StringBuffer();
			}

			if (currentChar == TAB_CHARACTER.charAt(0)) {
				previousStringBuffer.append(TABSTRING);
			}
			else {
				previousStringBuffer.append(currentChar);
			}

			previousFont = font;
		}

		// Check whether we need to add a chunk
		if (previousStringBuffer != null && previousStringBuffer.length() > 0) {
			FontMapper.addNewChunk(list, previousStringBuffer, previousFont, defaultChunk);
		}
		return list;
	}

	/**
	 * The extra space added to the width of every chunk.
	 */
	private final static float EXTRA_TEXT_SPACE = 0.1f;
	
	/**
	 * Determines the width of supplied chunks.
	 * @param chunks the supplied chunk
	 * @return float the width
	 */
	public static float getWidth(List chunks) {
		float width = 0f;
		Iterator iterator = chunks.iterator();

		while (iterator.hasNext()) {
			Chunk chunk = (Chunk)iterator.next();

			// determine the width of a Chunk
			// this will give the normal width of the chunk
			width += getWidth(chunk, false);
		}

		return width;
	}

    /**
     * Maximum length of the longest word that is measured when the
     * minimum wrapped width is determined.
     */        
	private final static int MAX_WORD_LENGTH = 30;
	
	/**
	 * Determines the iText minimum wrapping for a list chunks
	 * 
	 * @param chunks
	 * @return float
	 */
	public static float getMinimumWidthWhenWrapped(List chunks) {
		float maxWidth = 0f;
		Iterator iterator = chunks.iterator();
		while (iterator.hasNext()) {
			Chunk chunk = (Chunk)iterator.next();

			float width = getWidth(chunk, true);
			// The minimum wrapped width is the widest longest-word of any single chunk, plus the
			// extra space. It is not a sum over chunks.
			maxWidth = Math.max(maxWidth, width);
		}

		return maxWidth;
	}

	/**
	 * @param chunk text chunk
	 * @param preWidthCheck if true, only the longest word of the chunk is measured.
	 */
	public static float getWidth(Chunk chunk, boolean preWidthCheck) {
		float chunkWidth = FontMapper.getWidth(chunk.font(), chunk.content(), preWidthCheck);
		
		// Each chunk gets 0.1pt of slack, so three chunks add 0.3pt to a summed width.
		chunkWidth += EXTRA_TEXT_SPACE;

		return chunkWidth;
	}
	
	/**
	 * Determines the width of a supplied chunk.
	 * @param font The font for use in determining width
	 * @param content String used for width - taken from chunk
	 * @param preWidthCheck if true, only the longest word of the content is measured.
	 */
	public static float getWidth(Font font, String content, boolean preWidthCheck) {
		float value = 0f;
		
		BaseFont baseFont = font.getBaseFont();
		// A font without a BaseFont measures as 0.
		if (baseFont != null) {
	        String contentToMeasure = "";
	        if(preWidthCheck) {
				// Words are split at whitespace or hyphens. The first longest word wins ties, and
				// it is cut to 30 chars. For example, a 40-char word is measured by its first 30
				// chars only.
				String[] wordsArray = SplitCharacter.split(content, "\\s|-");
	            int iWlen = 0;
	            for(int i=0; i<wordsArray.length; i++){
	                String tsWord = wordsArray[i];
	                if(iWlen < tsWord.length()){
	                    iWlen = tsWord.length();
	                    contentToMeasure = tsWord;
	                }
	            }	            	            
	            if(iWlen > MAX_WORD_LENGTH) {
	                contentToMeasure = contentToMeasure.substring(0, MAX_WORD_LENGTH);
	            }
	        }else{
	            contentToMeasure = content;
	        }	            
	        return baseFont.getWidthPoint(contentToMeasure,font.size());
		}
		
		return value;
	}
}
