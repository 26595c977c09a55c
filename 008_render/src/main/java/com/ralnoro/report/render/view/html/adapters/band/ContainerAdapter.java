/*
 * Builds the HTML bean for a plain band or container: a new Container bean is installed first,
 * then the inherited layout and child-adapter setup runs against it.
 */
package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.Container;

public class ContainerAdapter extends VisualElementContainerAdapter
{	

	protected void createTransformationBean()
		throws TransformationBeanCreationException
	{
		Logger.info("Entering createTransformationBean().", this.getClass().getName());
		Container transformationBean = new Container();
		// The bean must be set before the superclass call, which stores the layout manager on
		// whatever getTransformationBean() returns.
		setTransformationBean(transformationBean);
		super.createTransformationBean();
		Logger.info("Exiting createTransformationBean().", this.getClass().getName());
	}
}
