package com.ralnoro.report.render.view.pdf.itext.font;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * This singleton class finds the font for a given style and returns
 * it as an iText <code>Font</code> object. If a font could not be found it is
 * replaced with the default font and a warning is logged.
 */
public class FontMapper {

  /**
   * Created lazily by getInstance; getInstance is synchronized, so only one instance and one
   * registry initialization happen.
   */
  private static FontMapper _fontMapper = null;

  /**
   * The built in fonts that are tried, in order, when a character cannot be
   * rendered by the requested font. Their encodings are listed in
   * <code>_encodings</code>. The fonts in <code>_builtinFonts2</code> (with
   * <code>_encodings2</code>) are tried last, after the registered fonts.
   */
  private String[] _builtinFonts = new String[] {
      BaseFont.HELVETICA, BaseFont.TIMES_ROMAN, BaseFont.COURIER,
      "STSong-Light", "MHei-Medium", 
      "HeiseiKakuGo-W5", "HYGoThic-Medium",
      BaseFont.ZAPFDINGBATS, BaseFont.SYMBOL,
  };
  /**
   * Each entry pairs by index with _encodings2, so both arrays must have the same length.
   * Helvetica is tried once with CP1250 and once with CP1257, so characters from those code pages
   * can still be found after the registered fonts fail.
   */
  private String[] _builtinFonts2 = new String[] {
      BaseFont.HELVETICA, BaseFont.HELVETICA
  };

  /**
   * Each encoding pairs by index with _builtinFonts; the arrays must stay the same length and
   * order, or the lookup uses the wrong encoding or indexes past the end.
   */
  private String[] _encodings = new String[] {
    BaseFont.CP1252, BaseFont.CP1252, BaseFont.CP1252,
    "UniGB-UCS2-H", "UniCNS-UCS2-H", "UniJIS-UCS2-H", "UniKS-UCS2-H",
    BaseFont.CP1252, BaseFont.CP1252,  
  };
  
  private String[] _encodings2 = new String[] {
    BaseFont.CP1250, BaseFont.CP1257,
  };
  
  // Using a set here for faster lookup time. This list is used
  // during font lookup instead of the _builtinFonts array
  // that is used during substitution font lookup.
  private static final Set _builtInFonts = new HashSet();
  static {
    // Names are stored in lower case because getFont checks membership with
    // fontName.toLowerCase().
    _builtInFonts.add(BaseFont.COURIER.toLowerCase());
    _builtInFonts.add(BaseFont.COURIER_BOLD.toLowerCase());
    _builtInFonts.add(BaseFont.COURIER_BOLDOBLIQUE.toLowerCase());
    _builtInFonts.add(BaseFont.COURIER_OBLIQUE.toLowerCase());
    _builtInFonts.add(BaseFont.HELVETICA.toLowerCase());
    _builtInFonts.add(BaseFont.HELVETICA_BOLD.toLowerCase());
    _builtInFonts.add(BaseFont.HELVETICA_BOLDOBLIQUE.toLowerCase());
    _builtInFonts.add(BaseFont.HELVETICA_OBLIQUE.toLowerCase());
    _builtInFonts.add(BaseFont.SYMBOL.toLowerCase());
    _builtInFonts.add(BaseFont.TIMES_ROMAN.toLowerCase());
    _builtInFonts.add(BaseFont.TIMES_BOLD.toLowerCase());
    _builtInFonts.add(BaseFont.TIMES_BOLDITALIC.toLowerCase());
    _builtInFonts.add(BaseFont.TIMES_ITALIC.toLowerCase());
    _builtInFonts.add(BaseFont.ZAPFDINGBATS.toLowerCase());
  }
  
  // Cache of substitution base fonts, keyed by the character they
  // were found for.
  private static final Map _substitutionBaseFonts = new ConcurrentHashMap();
  
  // Cache of the substitution Font objects, keyed by base font name,
  // size, style and color, so that equal fonts are reused.
  private static final HashMap _substitutionFonts = new HashMap();

  private FontMapper() {
  }

  /**
   * FontRegistry.initialize() runs only on the first call. Calling it again would add the font
   * directories a second time and scan them again.
   */
  public static synchronized FontMapper getInstance() {
    if (_fontMapper == null) {
      _fontMapper = new FontMapper();

      // Make sure the font registry is initialized.
      FontRegistry.initialize();
    }
    
    return _fontMapper;
  }

  /**
   * Retrieves the <code>com.lowagie.text.Font</code> object that represents
   * the specified iText style. The iText <code>Font</code> represents the style
   * of the font used as well as other things like the color.
   * 
   * @param style the style desired.
   * @param scaleFactor the percentage to scale the font
   * @return The correct iTextFont based on the given style
   */
  public Font getFont(Style style, float scaleFactor) {
    return getFont(style, false, scaleFactor);
  }
  
  /**
   * Retrieves the <code>com.lowagie.text.Font</code> object that represents
   * the specified iText style. The iText <code>Font</code> represents the style
   * of the font used as well as other things like the color.
   * 
   * @param style     the style desired.
   * @param embedded  true if the font data have to be embedded into PDF document.
   * @param scaleFactor the percentage to scale the font
   * 
   * @return The correct iTextFont based on the given style
   */
  public Font getFont(Style style, boolean embedded, float scaleFactor) {
    Font font = null;

    String fontfamily = style.getProperty("fontFamily");
    if (fontfamily == null) {
      fontfamily = BaseFont.HELVETICA;
    }

    // Falls back to DEFAULT_FONT_SIZE (12) when the style has no usable size, then applies
    // scaleFactor.
    float fontSize = StyleUtil.getFontSize(style, scaleFactor, DEFAULT_FONT_SIZE);
    int fontstyle = StyleUtil.getFontStyle(style);
    Color color = StyleUtil.getColor(style);

    String fontName = null;

    /*
     * Try all fonts that may be listed in our font family from left to right
     * breaking out of the loop when we find a valid font name.
     */
    StringTokenizer st = new StringTokenizer(fontfamily, ",");
    // Read once, before the loop, so the missing-font throttle below compares against a single
    // time value for this lookup.
    long now = System.currentTimeMillis();
    
    // Stops at the first family entry FontFactory knows. Later entries are ignored even if they
    // are also registered.
    while (st.hasMoreTokens() && (font == null)) {
      fontName = st.nextToken().trim();

      /*
       * "serif", and "sans-serif" are generic CSS font names. We need to assign
       * explicit font names if these are encountered. Additionally this class
       * accepts "monospace" which is also a generic CSS 3 font name. We need to
       * convert it to a usable font as well.
       */
      if (fontName.equalsIgnoreCase("sans-serif")) {
        fontName = BaseFont.HELVETICA;
      } 
      else if (fontName.equalsIgnoreCase("serif")) {
        fontName = BaseFont.TIMES_ROMAN;
      } 
      else if (fontName.equalsIgnoreCase("monospace")) {
        fontName = BaseFont.COURIER;
      }

      if (FontFactory.contains(fontName)) {
        // inspect if it is a built in font and make the encoding reflect that. If it
        // isn't a built in font encoding is then set to Identity-H.
        String fontEncoding = _builtInFonts.contains(fontName.toLowerCase()) ? BaseFont.CP1252 : BaseFont.IDENTITY_H; 
        font = FontFactory.getFont(fontName, fontEncoding, embedded, fontSize, fontstyle, color);
      }
    }

    // No entry in the family was usable, so Times Roman is used even though the default family for
    // a missing property is Helvetica.
    if (font == null) {
      font = FontFactory.getFont(BaseFont.TIMES_ROMAN, fontSize, fontstyle, color);
      
      // Warns at most once per DAY_IN_MILLISEC for each distinct fontFamily string. For example, a
      // family first warned at time T is warned again only after T + 86,400,000 ms.
      long lastTime = missingFonts.get(fontfamily) == null ? 0 : ((Long) missingFonts.get(fontfamily)).longValue();
      if (now > (lastTime + DAY_IN_MILLISEC)) {
        String logMessage = RB.getStringResource("FontMapper.getFont.logging.fmt.txt");
        logMessage = MessageFormat.format(logMessage, fontfamily);
        missingFonts.put(fontfamily, new Long(now));
        Logger.warn(logMessage, getClass());
      }
    }

    return font;
  }

  /**
   * Provides a way to reuse Font objects
   * @param baseFont the base font to be associated with the created Font
   * @param style the style desired.
   * @param size the new size desired
   * @param color the new color desired
   * @return The correct Font object
   */
  private static synchronized Font getFont(BaseFont baseFont, int style, float size, Color color) {
    // The cache key joins the family name, size, style and color without separators. Entry [0][3]
    // is the name field of the first row of iText's family-name table.
    String key = new StringBuffer().append(baseFont.getFamilyFontName()[0][3])
                                   .append(size)
                                   .append(style)
                                   .append(color).toString();
    Font font = (Font)_substitutionFonts.get(key);
    if (font == null) {
      font = new Font(baseFont, size, style, color);
      _substitutionFonts.put(key, font);
    }
    return font;
  }
  
  /**
   * Finds a substitution font for a given character
   * 
   * @param c
   *            character that you want to replace (eg: ampersand)
   * @param originalFont
   *            The font you would want to use for the character.
   * @param style
   *            The Style that the font is using
   * 
   * @return null or a <code>Font</code> object that can render the given
   *         character.
   */
  public Font findSubstitutionFont(char c, Font originalFont, Style style) {
    return findSubstitutionFont(c, originalFont, style, null);
  }

  
  /**
   * Finds a substitution font for a given character
   * 
   * @param c character that you want to replace (eg: ampersand)
   * @param originalFont The font you would want to use for the character.
   * @param style The Style that the font is using
   * @param prevSubstitutionFont the previously determined substitution font
   * 
   * @return null or a <code>Font</code> object that can render the given
   *         character.
   */
  public Font findSubstitutionFont(char c, Font originalFont, Style style, Font prevSubstitutionFont) {
    Font substFont = null;
    
    // The previous substitution font is checked first, so runs of characters keep the same font
    // and chunks stay long.
    if (hasCharacter(prevSubstitutionFont, c)) {      // check the previous substitution font first
      substFont = prevSubstitutionFont;
    }
    else if (hasCharacter(originalFont, c)) {      // then check the original font
      substFont = originalFont;
    }
    else {
      // check the internal 'cache' of fonts
      String key = String.valueOf(c);
      BaseFont baseFont = (BaseFont)_substitutionBaseFonts.get(key);
      // Holds because a base font is cached only after charExists(c) has returned true for it.
      assert (baseFont == null) || baseFont.charExists(c) : "Caching scheme failed";
      if (baseFont == null) {
        // try to find font among the list of the built in fonts
        baseFont = findSubstitutionFontInBuiltInFonts(c, _builtinFonts, _encodings);
        if (baseFont == null) {
          // try to find the font among the registered fonts
          baseFont = findSubstitutionFontInRegisteredFonts(c);
        }
        if (baseFont == null) {
          // try once again but look in a different set of built in fonts
          baseFont = findSubstitutionFontInBuiltInFonts(c, _builtinFonts2, _encodings2);
          // if none is found the caller substitutes the char with a question mark
          if (baseFont == null) { 
            // Nothing is cached for this character, so a later call with the same character runs
            // the whole search again.
            return null;
          }
        }

        // add the basefont to the internal font cache
        _substitutionBaseFonts.put(key, baseFont);
      }
            
      // create a Font object
      substFont = getFont(baseFont, StyleUtil.getFontStyle(style), originalFont.getSize(), originalFont.getColor());
    }
    
    return substFont;
  }

  /**
   * Finds a substitution base font among the given built in fonts.
   * 
   * @param c character to render
   * @param builtInFonts array of built in fonts 
   * @param encodings corresponding encodings
   * @return The base font that can render the given char
   */
  private BaseFont findSubstitutionFontInBuiltInFonts(char c, String[] builtInFonts, String[] encodings) {
    String missingFont = null;   // used in case of error
    for (int i = 0; i < builtInFonts.length; i++) {
      try {
        missingFont = builtInFonts[i];
        // A font that fails to load is logged and skipped, and the loop continues with the next
        // entry. The last argument false means the built-in font is not embedded.
        BaseFont baseFont = BaseFont.createFont(builtInFonts[i], encodings[i], false);
        if (!baseFont.charExists(c)) {
          continue;
        }
        return baseFont;
      }
      catch (Exception e) {
        String logMessage = RB.getStringResource("FontMapper.findSubstitutionFont.builtinfont.logging.fmt.txt");
        logMessage = MessageFormat.format(logMessage, missingFont);

        Logger.warn(logMessage, getClass(), e);
      }
    }
    
    return null;
  }

  
  /**
   * Finds a substitution base font among the fonts registered in the FontRegistry
   * 
   * @param c character to render
   * @return The base font that can render the given char
   */
  private BaseFont findSubstitutionFontInRegisteredFonts(char c) {
    BaseFont baseFont;
    for (Iterator iter = FontRegistry.getFontFileNamesIterator(); iter.hasNext(); ) {
      String fontname = (String)iter.next();
      try {
        // Registered fonts are embedded and cached by iText. A ".ttc" name carries a ",index"
        // suffix that selects one font in the collection.
        baseFont = BaseFont.createFont(fontname, BaseFont.IDENTITY_H, true, true, null, null);        
        if (!baseFont.charExists(c)) {
          continue;
        }
        return baseFont;
      }
      catch (Exception e) {
        String logMessage = RB.getStringResource("FontMapper.findSubstitutionFont.logging.fmt.txt");
        logMessage = MessageFormat.format(logMessage, fontname);

        Logger.warn(logMessage, getClass(), e);
      }
    }
    
    return null;
  }
  
  
  /** 
   * Convenience method for getting whether a font can render a given char
   * 
   * @param font The font to test for the given char
   * @return Whether or not the given font can render the given character
   */
  private static boolean hasCharacter(Font font, char c) {
    if (font != null) {
      BaseFont baseFont = font.getBaseFont();
      // A font without a BaseFont counts as unable to render the character, just like a null font.
      return ((baseFont != null) && baseFont.charExists(c));
    }
    return false;
  }
  
  
  /**
   * Convenience method to increase the bottom padding of a pdf cell by the descent
   * of a font.
   * 
   * @param cell The cell to increase the bottom padding
   * @param font The font that will be used in the given cell
   */
  public static void addFontDescentToPaddingBottom(PdfPCell cell, Font font) {
    // The descent is taken as an absolute value because iText reports it as negative. Taking abs
    // means the padding is always increased, never reduced.
    float descent = Math.abs(font.getBaseFont().getFontDescriptor(BaseFont.DESCENT, font.getSize()));
    cell.setPaddingBottom(cell.getPaddingBottom() + descent);
  }
  
  
  /**
   * Returns a list of Chunks, one for each font needed to render
   * the characters in the given string. Within a chunk, all characters are using
   * the same font.
   * <p>
   * For each character the fonts already used in the string are tried first,
   * in the order they were first used.
   * @param s           String to search
   * @param style       style to determine original font
   * @param scaleFactor scale factor for original font size
   * @return            List of Chunks
   * @see               FontMapper#addNewChunk(List, StringBuffer, Font, Chunk)
   *              
   */
  public static List findUnicodeChunksPreserveSearchPath(String s, Style style, float scaleFactor) {
    List chunks = new ArrayList();
    Font substitutionFont;

    Font previousFont = null;
    StringBuffer chunk = null;
    // Fonts are kept in first-use order. Each new character tries them in that order before any
    // other search.
    List usedFontsList = new ArrayList();  // the list of all fonts used
    
    Chunk ch = new Chunk("");
    StyleUtil.applyStyles(ch, style, scaleFactor);
    Font originalFont = ch.getFont();
    
    for(int j=0; j < s.length(); j++)  {
      char c = s.charAt(j);
      substitutionFont = null;
      // A tab is matched as a space when choosing the font, but the tab character itself is
      // appended to the chunk.
      if (c == TAB_CHARACTER.charAt(0)) {
        substitutionFont = FontMapper.getInstance().findSubstitutionFont(WHITESPACE.charAt(0), originalFont, style, previousFont);
      }
      else {
        // search all the fonts used so far
        if (usedFontsList.size() != 0) {
          Iterator it = usedFontsList.iterator();
          while (it.hasNext()) {
            Font fontInSearch = (Font)it.next();
            substitutionFont = FontMapper.getInstance().findSubstitutionFont(c, originalFont, style, fontInSearch);
            if (substitutionFont != null) {
              break;
            }
          }
        }
        else {
          substitutionFont = FontMapper.getInstance().findSubstitutionFont(c, originalFont, style, previousFont);
        }
        
        // A character no font can render is replaced by '?' in the original font.
        if (substitutionFont == null) {
          c = '?';
          substitutionFont = originalFont;
        }
      }
      
      // Fonts are compared by reference. This works because getFont and findSubstitutionFont
      // return cached or passed-in Font instances.
      if (substitutionFont != previousFont) {
        // we hit a new font
        if (!usedFontsList.contains(substitutionFont)){
          usedFontsList.add(substitutionFont);
        }
        
        // Closes the previous run. On the first character chunk is null, so addNewChunk adds
        // nothing.
        addNewChunk(chunks, chunk, previousFont, ch);
        
        chunk = new StringBuffer();
      }
        
      chunk.append(c);
      previousFont = substitutionFont;
    }

    // Flushes the last run. For an empty string no chunk exists and the returned list is empty.
    if (chunk != null && chunk.length() > 0) {
      addNewChunk(chunks, chunk, previousFont, ch);
    }

    return chunks;
  }
  /**
   * Returns a list of Chunks, one for each font needed to render
   * the characters in the given string. Within a chunk, all characters are using
   * the same font.
   * <p>
   * For each character the font of the previous character is tried first.
   * @param s           String to search
   * @param style       style to determine original font
   * @param scaleFactor scale factor for original font size
   * @return            List of Chunks
   * @see               FontMapper#addNewChunk(List, StringBuffer, Font, Chunk)
   *              
   */
  public static List findUnicodeChunks(String s, Style style, float scaleFactor) {
    List chunks = new ArrayList();
    Font substitutionFont;

    Font previousFont = null;
    StringBuffer chunk = null;

    Chunk ch = new Chunk("");
    StyleUtil.applyStyles(ch, style, scaleFactor);
    Font originalFont = ch.getFont();
    
    
    for(int j=0; j < s.length(); j++)  {
      char c = s.charAt(j);
      substitutionFont = null;
      // Same tab and '?' handling as findUnicodeChunksPreserveSearchPath. Here only the previous
      // character's font is tried first.
      if (c == TAB_CHARACTER.charAt(0)) {
        substitutionFont = FontMapper.getInstance().findSubstitutionFont(WHITESPACE.charAt(0), originalFont, style, previousFont);
      }
      else {
        substitutionFont = FontMapper.getInstance().findSubstitutionFont(c, originalFont, style, previousFont);
        if (substitutionFont == null) {
          c = '?';
          substitutionFont = originalFont;
        }
      }
      
      if (substitutionFont != previousFont) {
        // we hit a new font
        
        addNewChunk(chunks, chunk, previousFont, ch);
        
        chunk = new StringBuffer();
      }
        
      chunk.append(c);
      previousFont = substitutionFont;
    }

    if (chunk != null && chunk.length() > 0) {
      addNewChunk(chunks, chunk, previousFont, ch);
    }

    return chunks;
  }
  
  /**
   * Adds a chunk to the List copying the styles from the prevChunk passed in.
   * 
   * @param chunks
   *            the list of chunks to be added to
   * @param sb
   *            StringBuffer containing the String value that the chunk should
   *            contain
   * @param prevFont
   *            the font to apply to the new chunk
   * @param prevChunk
   *            the Chunk that should be used as the source of the styles.
   */
  private static void addNewChunk(List chunks, StringBuffer sb, Font prevFont, Chunk prevChunk) {
    // we just hit a new font, so we want add a new chunk.
    if (sb != null && sb.length() > 0) {
      Chunk ch = new Chunk(sb.toString());
      StyleUtil.copyStyles(ch, prevChunk);
      // The font is set after copyStyles, so the run's font replaces any font copied from
      // prevChunk.
      ch.setFont(prevFont);
      chunks.add(ch);
    }
  }
  
  /**
   * Calculates the width of an object given list of chunks. The chunks are
   * laid out one after another, line breaks start a new line, and the width
   * of the widest line is returned.
   * 
   * @param chunks the list of Chunks to calc the width
   * @return the width of the list of Chunks
   */
  public static float getWidth(List chunks) {
    float tempMaxWidth = 0;
    float width = 0;

    for (int k = 0; k < chunks.size(); k++) {
      Chunk ch = (Chunk)chunks.get(k);
      String chunkText = ch.getContent();

      if (NEWLINE.matcher(chunkText).find()) {
        // The chunk is exactly one newline, so the current line ends without adding any width.
        if (chunkText.matches("\\n")) {
          tempMaxWidth = Math.max(tempMaxWidth, width);
          width = 0;
        }
        else {
          // There might be multiple new lines in the chunk.
          String[] lines = chunkText.split("\\n");
          for (int i = 0; i < lines.length; i++) {
            if (i == 0) {
              width += getWidth(ch.getFont(), lines[i], false);
              tempMaxWidth = Math.max(tempMaxWidth, width);
              width = 0;
            }
            else if ((i + 1) == lines.length) {
              tempMaxWidth = Math.max(tempMaxWidth, width);
              width = 0;
              width += getWidth(ch.getFont(), lines[i], false);
            }
            else {
              // A middle piece is a complete line of its own, so it is compared on its own width.
              tempMaxWidth = Math.max(tempMaxWidth, getWidth(ch.getFont(), lines[i], false));
              width = 0;
            }
          }
          tempMaxWidth = Math.max(tempMaxWidth, width);
        }
      }
      else {
        // Only chunks without newlines get EXTRA_TEXT_SPACE, because they go through the Chunk
        // overload.
        width += getWidth(ch, false);
      }
    }

    return Math.max(tempMaxWidth, width);
  }

  /**
   * Gets the width of a chunk, plus a small extra space.
   * 
   * @param ch the chunk to get the width of
   * @param wrap Whether to wrap the strings.  If true, it will return the 
   *        width of the longest word
   * @return the width of the word or string
   */
  public static float getWidth(Chunk ch, boolean wrap) {
    // EXTRA_TEXT_SPACE is 0.1pt. A chunk measuring 50pt is reported as 50.1pt.
    return (FontMapper.getWidth(ch.getFont(), ch.getContent(), wrap) + EXTRA_TEXT_SPACE);
  }
  
  /**
   * Calculates the width of a string in the given font. If wrap is true, the
   * string is split into words and the width of the longest word is returned.
   * @param font the font used to get the width of the text.
   * @param s the string to get the width of.
   * @param wrap Whether to wrap the strings.  If true, it will return the 
   *        width of the longest word
   * @return the width of the string, or of its longest word if wrap is true;
   *         0 if the font has no base font.
   */
  public static float getWidth(Font font, String s, boolean wrap) {
    float width = 0;
    String longestWord = "";

    BaseFont bf = font.getBaseFont();
    if (bf != null) {
      if (wrap) {
        // Assign the longest word to the longestWord variable.
        List words = SplitCharacter.splitPreserving(s);
        for (Iterator i = words.iterator(); i.hasNext();) {
          String word = (String)i.next();
          // The longest word is chosen by character count, not by measured width, so a shorter
          // word with wider glyphs can be missed.
          if (longestWord.length() < word.length()) {
            longestWord = word;
          }
        }
      }
      else {
        longestWord = s;
      }
      width = bf.getWidthPoint(longestWord, font.getSize());
    }

    return width;
  }
  
  /**
   * Used to calculate the minimum width a list of chunks can be, which is the
   * largest width of any single chunk (via the getWidth method).
   * 
   * @param chunks the iText chunk/fonts
   * @param wordbreak used to see if the word break occurs.  If it does then the width 
   *                  is calculated to be based on the largest word in the string.
   * 
   * @return the minimum width
   */
  public static float getMinimumWidth(List chunks, boolean wordbreak) {
    float maxWidth = 0;
    for (Iterator iter = chunks.iterator(); iter.hasNext();) {
      Chunk element = (Chunk) iter.next();
      // Each chunk is measured on its own. With wordbreak, each chunk's longest word (plus 0.1pt)
      // is used.
      maxWidth = Math.max(maxWidth, FontMapper.getWidth(element, wordbreak));
    }
    return maxWidth;
  }
  
  /**
   * A convenience method for getting the Map of fonts that cannot be found.
   * @return the Map of fonts that cannot be found.
   */
  public static Map getMissingFonts() {
    return missingFonts;
  }
  

  /**
   * Maps a fontFamily string to a Long timestamp of its last warning. It is shared by all threads,
   * which is why a ConcurrentHashMap is used.
   */
  private static ConcurrentHashMap missingFonts = new ConcurrentHashMap(10); 

  private static String TAB_CHARACTER = "\t";  
  private static String WHITESPACE = " "; 

  private static final long DAY_IN_MILLISEC = 1000L * 60L * 60L * 24L;    // used to determine how frequently to log a missing font

  private static final String TABSTRING = "        ";  // eight empty spaces
  private static final Pattern NEWLINE = Pattern.compile("\\n");

  private static final float DEFAULT_FONT_SIZE = 12f;
  
  private static final float EXTRA_TEXT_SPACE = 0.1f;  // used to add space to the end of text
  private static final int MAX_WORD_LENGTH = 100;
}
