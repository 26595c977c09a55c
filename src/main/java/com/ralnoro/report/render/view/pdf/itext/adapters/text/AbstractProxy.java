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

/**
 * Render a string in the PDF
 * 
 */
public class AbstractProxy implements ProxyInterface {

    /**
     * Starts empty, so a proxy whose value is never resolved renders as empty text with zero
     * width.
     */
    private List _chunks = new ArrayList();
    private float _scaleFactor = 1f;
    private final Style _style;

    /**
     * Construct a ProxyInterface subclass to render a string.
     * 
     * @param style - the style to apply to the text
     */
    public AbstractProxy(Style style) {
        _style = style;
    }

    /**
     * Get the list of Chunks.
     * 
     * @return List of Chunks
     */
    public List getChunks() {
        return _chunks;
    }

    /**
     * Set the text chunk, replacing any existing chunks.
     * 
     * @param chunk - chunk of text
     */
    protected void setChunk(Chunk chunk) {
        // A fresh list is created, so a list returned earlier by getChunks keeps its old contents.
        _chunks = new ArrayList();
        _chunks.add(chunk);
    }

    /**
     * Set the text. The text will be split into chunks and styled.
     * 
     * @param text
     */
    protected void setText(String text) {
        // Whitespace becomes non-breaking spaces so pre-formatted text keeps its spacing and never
        // wraps at those points.
        if (StyleUtil.isPre(_style)) {
            // if white space is significant, replace space with non-breaking space
            text = text.replaceAll("\\s", "\\\u00A0");
        }
        // The current scale factor is used, so text set after applyScaling comes out already
        // scaled.
        _chunks = FontMapper.findUnicodeChunks(text, _style, _scaleFactor);
    }

    public float getWidth() {
        return FontMapper.getWidth(getChunks());
    }

    public float getMinimumWidthWhenWrapped() {
        return FontMapper.getMinimumWidth(getChunks(), true);
    }

    public float getMinimumWidthNoWrap() {
        return FontMapper.getMinimumWidth(getChunks(), false);
    }

    public void resolveValue(Object value) throws ResolveException {
        // overriden in subclass
    }

    /**
     * Get the Phrase object for this text.
     * 
     * @return Phrase
     */
    public Phrase getPhrase() {
        Phrase phrase = new Phrase();
        Iterator iter = _chunks.iterator();
        while (iter.hasNext()) {
            Chunk chunk = (Chunk)iter.next();
            // add a styled copy of the Chunk rather than the Chunk itself
            Chunk copy = new Chunk(chunk.getContent(), chunk.getFont());
            StyleUtil.copyStyles(copy, chunk);
            phrase.add(copy);
        }
        return phrase;
    }

    /**
     * Display the text
     * 
     * @return String containing all text
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (Iterator iter = _chunks.iterator();iter.hasNext();) {
            Chunk chunk = (Chunk)iter.next();
            buffer.append(chunk.getContent());
        }
        return buffer.toString();
    }

    /**
     * Apply scaling to the text.
     * 
     * @param scaleFactor - the scale factor
     */
    public void applyScaling(float scaleFactor) {
        // Stored so that a later setText uses the same factor as the chunks scaled here.
        _scaleFactor = scaleFactor;
        ScaleUtil.scaleChunks(_chunks, scaleFactor);
    }

    public int getTextAlign() {
        return StyleUtil.getHorizontalAlign(_style);
    }

}
