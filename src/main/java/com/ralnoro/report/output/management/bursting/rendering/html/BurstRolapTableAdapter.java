/*
 * Burst-output table adapter whose bean creation simply defers to BatchROLAPTableAdapter.
 */
package com.ralnoro.report.output.management.bursting.rendering.html;

import com.ralnoro.report.output.management.batch.view.html.adapters.table.BatchROLAPTableAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;

public class BurstRolapTableAdapter extends BatchROLAPTableAdapter
{
    /**
     * Create the TableAdapter specific TransformationBean and associated
     * rendering parameters.
     * <p>
     * 
     * @see TableAdapter#createTransformationBean
     */
    @Override
	protected void createTransformationBean()
            throws TransformationBeanCreationException
    {
        // The override adds nothing beyond the superclass call, so behaviour matches the parent's
        // exactly.
        super.createTransformationBean();
     }
}
