/*
 * Builds a horizontal-rule bean for a line element and hands it to the inherited adapter setup to
 * finish; initialize reruns preparation using the element and session this adapter already holds.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.view.html.beans.HorizontalLine;

public class LineAdapter extends AbstractTransformationBeanAdapter {

    /**
     * Create the line bean.
     * 
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#createTransformationBean()
     */
    protected void createTransformationBean() throws TransformationBeanCreationException {
        // Create hr bean.
        HorizontalLine lineBean = new HorizontalLine();
        // The bean is set before the inherited setup is called, so that setup runs with this line
        // bean in place.
        setTransformationBean(lineBean);

        super.createTransformationBean();
    }

    public void initialize() throws TransformationBeanCreationException {
        this.prepareAdapter(getViewElement(), getReportSession());
    }
}
