package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.lowagie.text.Chunk;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Proxy for ControlCharacter objects in the ROM 
 * 
 *
 */
public class ControlCharacterProxy extends AbstractProxy {

    /**
     * A non-breaking space keeps tab and NBSP runs from collapsing or breaking across lines.
     */
    private static final String WHITESPACE = "\u00A0"; // use non-breaking space

    /** 
     * The NEWLINE proxy is a singleton
     */
    public static final ControlCharacterProxy NEWLINE = new ControlCharacterProxy(Chunk.NEWLINE, new Style()) {

        public void applyScaling(float scaleFactor) {
            // do nothing, this chunk has no style
        }

        public List getChunks() {
            ArrayList chunks = new ArrayList();
            chunks.add(new Chunk(Chunk.NEWLINE));
            return chunks;
        }

        protected void setChunk(Chunk chunk) {
            // do nothing
        }

        protected void setText(String text) {
            // do nothing
        }
    };

    /*
     * Private constructor.  Uses factory method to create instances so
     * that NEWLINE instance will become a singleton
     */
    private ControlCharacterProxy(Chunk chunk, Style style) {
        super(style);
        // super.setChunk is called directly; in the NEWLINE subclass setChunk is overridden to do
        // nothing.
        super.setChunk(chunk);
    }

    /**
     * Generate a ControlCharacterProxy for a given ROM ControlCharacter object.
     * 
     * This is a factory method because once we hit a new-line we return
     * NEWLINE, which is a singleton.
     * 
     * @param romControlCharacter - the ROM ControlCharacter object
     * @param reportSession - ReportSession object
     * @param style - the effective style
     * @param scaleFactor - the scale factor
     * @return ControlCharacterProxy the proxy object, or null for other control characters
     */
    public static ControlCharacterProxy newControlCharacterProxy(ControlCharacter romControlCharacter, ReportSession reportSession, Style style, float scaleFactor) {
        ControlCharacterProxy proxy = null;
        if (romControlCharacter.isTab()) {
            // One space is added for each whole unit of the tab size, and a fraction rounds up: a
            // size of 4 gives four spaces, 2.5 gives three, and 0 or less gives an empty chunk.
            float tab_size = reportSession.getFloatProperty("KEY_DEFAULT_TAB_SIZE");
            StringBuffer tabChars = new StringBuffer();
            while (tab_size > 0) {
                tabChars.append(WHITESPACE);
                tab_size = tab_size - 1;
            }

            // Render the tab as non-breaking spaces
            Chunk chunk = new Chunk(tabChars.toString());
            StyleUtil.applyStyles(chunk, style, scaleFactor);
            proxy = new ControlCharacterProxy(chunk, style);
        } else if (romControlCharacter.isNewLine()) {
            // new line
            proxy = NEWLINE;
        } else if (romControlCharacter.isNBSP()) {
            // non-breaking white space
            Chunk chunk = new Chunk(WHITESPACE);
            StyleUtil.applyStyles(chunk, style, scaleFactor);
            proxy = new ControlCharacterProxy(chunk, style);
        }
        // Null is returned for any control character that is not a tab, newline or NBSP, so
        // callers must check for it.
        return proxy;
    }

    /**
     * For whitespace the width is determined by the white space, and we
     * don't want to use the minimum width of the "longest-word" because it always
     * returns zero.
     */
    public float getMinimumWidthWhenWrapped() {
        float width = 0;
        for (Iterator iter = getChunks().iterator(); iter.hasNext();) {
            Chunk chunk = (Chunk)iter.next();
            // Each chunk is measured at its full width; the widest chunk is taken.
            width = Math.max(width, FontMapper.getWidth(chunk, false));
        }
        return width;
    }
}
