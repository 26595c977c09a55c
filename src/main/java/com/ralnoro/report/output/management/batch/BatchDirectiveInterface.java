package com.ralnoro.report.output.management.batch;

import com.ralnoro.report.output.management.OutputDirectiveInterface;

/**
 * The directive of a batch run: which outputs (HTML, PDF) to generate and where to publish them.
 */
public interface BatchDirectiveInterface extends OutputDirectiveInterface {
}
