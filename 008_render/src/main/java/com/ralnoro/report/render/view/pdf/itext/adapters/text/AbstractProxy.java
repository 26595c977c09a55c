/*
 * Holds one piece of report text as a list of styled iText chunks and derives its width, minimum
 * wrapped width, a phrase and a plain string from that list. Subclasses fill the list through
 * setChunk or setText, and setText has FontMapper split the text into chunks at the current scale
 * factor. resolveValue does nothing here, so text that depends on a later context comes from
 * subclasses that override it. applyScaling both scales the chunks already held and records the
 * factor for text set afterwards.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.lowagie.text.Chunk;
import com.lowagie.text.Phrase;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbstractProxy implements ProxyInterface
{
   /**
    * Both setters replace this list rather than adding to it; a proxy whose text is never set
    * keeps the empty list, so getPhrase returns an empty phrase and toString an empty string.
    */
   private List _chunks = new ArrayList();
   /**
    * 1.0 means unscaled; setText builds new chunks at whatever factor the last applyScaling call
    * stored.
    */
   private float _scaleFactor = 1.0f;
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#getChunks()
    */
   public List getChunks()
   {
      return _chunks;
   }
   
   protected void setChunk(Chunk chunk)
   {
      // A fresh list discards any earlier chunks, so the proxy holds exactly this one chunk
      // afterwards.
      _chunks = new ArrayList();
      _chunks.add(chunk);
   }
   
   protected void setText(String text, Style style)
   {
      _chunks = FontMapper.findUnicodeChunks(text, style, _scaleFactor);
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#getWidth()
    */
   public float getWidth()
   {
      return FontMapper.getWidth(getChunks());
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#getMinimumWidthWhenWrapped()
    */
   public float getMinimumWidthWhenWrapped()
   {
      return FontMapper.getMinimumWidthWhenWrapped(getChunks());
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#resolveValue(Object)
    */
   @Override
   public void resolveValue(Object writer) throws ResolveException
   {
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#getPhrase()
    */
   public Phrase getPhrase()
   {
      Phrase phrase = new Phrase();
      for (Iterator it = _chunks.iterator(); it.hasNext();)
      {
         Chunk chunk = (Chunk) it.next();
         // Each chunk is rebuilt from its content and font and then given the original's styles,
         // so the phrase holds new Chunk objects rather than the ones in _chunks.
         Chunk copy = new Chunk(chunk.content(), chunk.font());
         StyleUtil.copyStyles(copy, chunk);
         phrase.add(copy);
      }
      return phrase;
   }
   
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      for (Iterator it = _chunks.iterator(); it.hasNext();)
      {
         Chunk chunk = (Chunk) it.next();
         sb.append(chunk.content());
      }
      
      return sb.toString();
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#applyScaling(float)
    */
   public void applyScaling(float scaleFactor)
   {
      // The factor is stored before scaling so that text set later through setText is also built
      // at this scale, not only the chunks present now.
      _scaleFactor = scaleFactor;
      ScaleUtil.scaleChunks(_chunks, scaleFactor);
   }
}
