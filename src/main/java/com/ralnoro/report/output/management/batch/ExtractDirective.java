package com.ralnoro.report.output.management.batch;

import com.ralnoro.report.output.management.AbstractDirective;
import com.ralnoro.report.render.CancellationImpl;

/**
 * Directive of an extract run: the prompt values of the report are written to the target file,
 * the prompts file that a batch or burst run reads back with -pf.
 */
public class ExtractDirective extends AbstractDirective {

	private final String _targetFile;

	/**
	 * Each extract directive gets its own cancellation agent and lock; the target file is not
	 * checked until it is written.
	 */
	public ExtractDirective(String targetFile) {
		super(new CancellationImpl(), new Object());
		_targetFile = targetFile;
	}

	public String getTargetFile() {
		return _targetFile;
	}
}
