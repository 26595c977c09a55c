package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.lowagie.text.Phrase;

import java.util.List;

/**
 * Common contract for text pieces measured and placed into PDF phrases; some hold text only after
 * resolveValue.
 */
public interface ProxyInterface
{
   /**
    * Returns the chunks for this data proxy.
    */
   public List getChunks();
   
   /**
    * Returns the width for this proxy.
    */
   public float getWidth();
   
   /**
    * Returns the minimum width for this proxy when its text is wrapped.
    */
   public float getMinimumWidthWhenWrapped();
   
   /**
    * Resolves the text value for this element.
    */
   public void resolveValue(Object resolutionContext) throws ResolveException;
   
   public Phrase getPhrase();
   
   public void applyScaling(float scaleFactor);
}
