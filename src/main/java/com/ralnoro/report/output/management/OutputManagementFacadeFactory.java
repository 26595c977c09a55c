package com.ralnoro.report.output.management;

/**
 * Creates facades on the default output driver factory.
 */
public class OutputManagementFacadeFactory implements OutputManagementFacadeFactoryInterface {

	public OutputManagementFacadeInterface createFacade() {
		// A new facade on each call; the facade holds no state.
		return new OutputManagementFacade();
	}
}
