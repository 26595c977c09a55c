/*
 * Supplies shared proxies for the tab and newline control characters and returns null for any
 * other kind. The newline proxy wraps iText's newline chunk. The tab proxy is built on its first
 * request as a run of spaces sized by the configured default tab size, styled with that first
 * call's style and scale factor, and then cached in a static field for every later call. The
 * minimum wrapped width is overridden to the width of the widest single chunk.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.lowagie.text.Chunk;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;

import java.util.Iterator;

public class ControlCharacterProxy extends AbstractProxy
{
   private static final String WHITESPACE = " ";

   public static final ControlCharacterProxy NEWLINE = new ControlCharacterProxy(Chunk.NEWLINE);

   /**
    * Once set, this cached proxy is returned for every tab, so the style and scale factor passed
    * on later calls have no effect on it.
    */
   private static ControlCharacterProxy tab = null;

   private ControlCharacterProxy(Chunk chunk)
   {
      setChunk(chunk);
   }
   
   /**
    * Returns the proxy for a tab or a newline control character, or null for any other.
    */
   public static ControlCharacterProxy newControlCharacterProxy(ControlCharacter controlCharacter,
		   ReportSession reportSession, Style style, float scaleFactor)
   {
      ControlCharacterProxy proxy = null;
      if (controlCharacter.isTab())
      {
         if (tab == null)
         {
        	 
            // calculate width
            float defaultTabSize = reportSession.getConfiguration().getFloatProperty("KEY_DEFAULT_TAB_SIZE");
            
            StringBuffer sb = new StringBuffer();
            // One space per whole unit, counting down while the remainder is above zero: a size of
            // 4 gives four spaces, 2.5 gives three (2.5, 1.5, 0.5), and zero or a negative size
            // gives an empty string.
            for (; defaultTabSize > 0; defaultTabSize -= 1)
               sb.append(WHITESPACE);
            
            Chunk chunk = new Chunk(sb.toString());
            StyleUtil.applyStyles(chunk, style, scaleFactor);
            tab = new ControlCharacterProxy(chunk);
         }
         proxy = tab;
      }
      else if (controlCharacter.isNewLine())
         proxy = NEWLINE;
      
      // Null for a control character that is neither a tab nor a newline, so callers must check
      // before using the result.
      return proxy;
   }
   
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#getMinimumWidthWhenWrapped()
    */
   public float getMinimumWidthWhenWrapped()
   {
      // Starting at zero means an empty chunk list yields a width of 0.
      float minWidth = 0;
      for (Iterator it = getChunks().iterator(); it.hasNext();)
      {
         Chunk chunk = (Chunk) it.next();
         minWidth = Math.max(minWidth, FontMapper.getWidth(chunk, false));
      }
      return minWidth;
   }
}
