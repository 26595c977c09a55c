package com.ralnoro.report.output.management;

/**
 * Creates output management facades.
 */
public interface OutputManagementFacadeFactoryInterface {

	/**
	 * Callers of output management get their facade here rather than constructing one.
	 */
	public OutputManagementFacadeInterface createFacade();
}
