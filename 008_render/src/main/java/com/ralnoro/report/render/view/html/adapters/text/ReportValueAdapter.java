/*
 * Shows a resolved report value reference as a text label. createTransformationBean sets up an
 * empty Label, and prepareData resolves the reference for the adapter's locale and copies the text
 * into it. The bean has to exist before prepareData runs, since prepareData casts it to Label.
 */
package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.servlet.tbeans.html.Label;

public class ReportValueAdapter extends AbstractDynamicTransformationBeanAdapter
{
	@Override
	protected void createTransformationBean() throws TransformationBeanCreationException
	{
		Logger.info("Entering createTransformationBean()", getClass().getName());
		// The Label is set before the superclass runs, so the later cast in prepareData finds this
		// bean.
		setTransformationBean(new Label());
		super.createTransformationBean();
		Logger.info("Exiting createTransformationBean()", getClass().getName());
	}

	@Override
	public void prepareData() throws DataException
	{
		Logger.info("Entering prepareData()", getClass().getName());
		super.prepareData();
		// Resolution errors are rethrown as a DataException with a localized message, and the exit
		// log line is not written.
		try
		{
			((Label)getTransformationBean()).setText(getValue());
		}
		catch (Exception e)
		{
			throw new DataException(e, RenderTextResourceBundle.getStringResource("ReportValueAdapter.prepareData.getValue.txt"));
		}
		Logger.info("Exiting prepareData()", getClass().getName());
	}

	private String getValue() throws Exception
	{
		ReportValue reportValue = getReportValue();

		String value = ReportUtils.resolveReportValueReference(reportValue, getLocale());
		// A null resolution becomes "" so the label text is never null.
		if(value == null)
			value = "";
		return value;
	}

	public ReportValue getReportValue()
	{
		return (ReportValue)getViewElement();
	}
}
