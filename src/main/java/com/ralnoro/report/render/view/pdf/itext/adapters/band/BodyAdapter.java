package com.ralnoro.report.render.view.pdf.itext.adapters.band;

/**
 * The class of objects which write the body of a section.
 *
 */
public class BodyAdapter extends VisualElementContainerAdapter {

    /**
     * All behavior comes from the container of visual elements.
     */
    public BodyAdapter() {
        super();
    }
}
