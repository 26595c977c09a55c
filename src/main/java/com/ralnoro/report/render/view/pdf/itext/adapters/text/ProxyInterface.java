package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.lowagie.text.Phrase;

import java.util.List;

/**
 * Proxy for Content renderer objects 
 * 
 *
 */
public interface ProxyInterface {

    /**
     * Get the width of this object container.
     * @return float width of the string
     */
    public float getWidth();

    /**
     * This returns the minimum width for this rendered text when wrapping
     * is allowed.
     *
     * @return float
     */
    public abstract float getMinimumWidthWhenWrapped();

    /**
     * This returns the minimum width for this rendered text when no
     * wrapping is allowed.
     *
     * @return float
     */
    public abstract float getMinimumWidthNoWrap();

    /**
     * Resolve the value of the object container.
     * @param value Object value
     * @exception ResolveException exception 
     */
    public abstract void resolveValue(Object value) throws ResolveException;

    /**
     * Get the list of chunks of text.
     * @return List a List of Chunks.
     */
    public abstract List getChunks();

    /**
     * Get the text as a Phrase object for rendering into PDF.
     */
    public abstract Phrase getPhrase();

    /**
     * Perform general-purpose scaling for functions like fit-to-width
     * @param scaleFactor a float multiplier
     */
    public abstract void applyScaling(float scaleFactor);

    /**
     * Get text alignment of the text
     * 
     * @return int the horizontal align
     */
    public int getTextAlign();
}
