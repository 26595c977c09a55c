package com.ralnoro.report.render.batch;

import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.RenderContextInterface;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.repository.EntryInterface;

/**
 * The GenerationInterface interface provides methods to perform an archived
 * output generation.
 */

public interface GenerationInterface {

    /**
     * Generates data at the channel level as defined in the
     * GenerationDirectiveInterface class containing the specific generation
     * directives.
     *
     * @param contextData
     *       Context information specifying the
     *       environment the generation must be performed in.
     *
     * @param target
     *       The location and contents of the archived output destination 
     *       tree to use for the generation.
     *
     * @param cancellation callback interface for the report renderer to check periodically
     *       if the request for archived output has been cancelled
     *
     * @param directiveData
     *       The output types to generate
     *
     * @throws GenerationException
     *         If a problem occurs <b>before</b> starting the process of
     *         generation, for example, if inputs are wrong.
     * @throws ReportCancelledException
     *         If the process has been cancelled
     */
    public void generate(RenderContextInterface contextData,
            EntryInterface target,
            CancellationInterface cancellation,
            GenerationDirectiveInterface directiveData)
            throws GenerationException, ReportCancelledException;

}
