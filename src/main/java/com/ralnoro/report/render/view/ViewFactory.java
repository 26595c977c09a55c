package com.ralnoro.report.render.view;

import com.ralnoro.report.render.models.ReportModelInterface;

/**
 * Singleton implementation of a {@link ViewFactoryInterface} which will
 * construct {@link ViewInterface} objects as required by the rendering
 * framework.
 */
public class ViewFactory implements ViewFactoryInterface {

	/**
	 * Singleton implementation
	 */
	private static ViewFactoryInterface _viewFactory = null;

	/**
	 * Private Constructor
	 */
	private ViewFactory() {
	}

	/**
	 * Grab an instance of the ViewFactory
	 * 
	 * @return the singleton instance of the {@link ViewFactoryInterface}
	 */
	public synchronized static ViewFactoryInterface getInstance() {
		// The method is synchronized, so concurrent first calls still create only one factory.
		if (_viewFactory == null) {
			_viewFactory = new ViewFactory();
		}

		return _viewFactory;
	}

	/**
	 * Construct a new view using the passed in report model and view config.
	 * 
	 * @return a {@link ViewInterface} object to be used by a conductor to
	 *         traverse and construct the collection of blocks that represent a
	 *         populated {@link com.ralnoro.report.render.models.ReportModelInterface}
	 */
	@Override
	public ViewInterface newView(ReportModelInterface reportModel,
			ViewConfigurationInterface viewConfiguration) {
		// The configuration supplies the instantiator, so a view cannot be built without it.
		if (viewConfiguration == null) {
			throw new IllegalStateException(
					RB.getStringResource("ViewFactory.newView.IllegalStateException.exception.txt"));
		}

		// The report model is passed through unchecked. The configuration's instantiator decides
		// the concrete view.
		return viewConfiguration.getInstantiator().newView(reportModel,
				viewConfiguration);
	}

}
