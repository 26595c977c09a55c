/*
 * Table adapter for burst output that leaves its parent's transformation-bean construction
 * unchanged.
 */
package com.ralnoro.report.output.management.bursting.rendering.html;

import com.ralnoro.report.output.management.batch.view.html.adapters.table.BatchMDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;

public class BurstOlapTableAdapter extends BatchMDTableAdapter
{
    /**
     * Create the TableAdapter specific TransformationBean and associated
     * rendering parameters.
     * 
     * @see TableAdapter#createTransformationBean
     */
    @Override
	protected void createTransformationBean()
            throws TransformationBeanCreationException
    {
        // Delegates entirely to BatchMDTableAdapter, so the bean and its rendering parameters are
        // exactly the parent's.
        super.createTransformationBean();
     }
}
