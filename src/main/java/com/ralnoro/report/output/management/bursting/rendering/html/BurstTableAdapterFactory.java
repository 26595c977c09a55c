package com.ralnoro.report.output.management.bursting.rendering.html;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.output.management.batch.view.html.adapters.factory.BatchTableAdapterFactory;
import com.ralnoro.report.render.ReportRenderException;

import java.text.MessageFormat;

/**
 * BurstTableAdapterFactory
 * <p>
 * {@link AdapterFactory} for creating {@link TableAdapter}s for viewing
 * Table elements during batch processing.
 * <p>
 * 
 */
public class BurstTableAdapterFactory extends BatchTableAdapterFactory
{
	/**
	 * Create a TableAdapter instance for a particular Table element in the
	 * ReportModel.
	 * 
	 * @param viewElement
	 * @return instance of TableAdapter for the specified viewElement
	 */
	@Override
	public Object createAdapter(ViewElement viewElement)
			throws ReportRenderException
	{
		// Only Table elements are accepted; anything else raises IllegalArgumentException naming
		// the element's class.
		if (!(viewElement instanceof Table))
		{
			throw new IllegalArgumentException(MessageFormat
					.format(
							RB
									.getStringResource("BurstTableAdapterFactory.createAdapter.fmt.txt"),
							viewElement.getClass().getName()));
		}

		Object adapter = null;

		Table tableViewElement = (Table) viewElement;

		try
		{
			// Unknown data type codes fall through to the batch factory's own choice of adapter.
			int dataType = getDataType(tableViewElement);
			// 1: relational, 2: ROLAP, 3: OLAP
			switch (dataType)
			{
			case 1:
				adapter = new BurstTableAdapter();
				break;

			case 2:
				adapter = new BurstRolapTableAdapter();
				break;

			case 3:
				adapter = new BurstOlapTableAdapter();
				break;

			default:
				adapter = super.createAdapter(viewElement);
				break;
			}
		}
		catch (MetadataException e)
		{
			throw new ReportRenderException(e,
					RB
							.getStringResource("BurstTableAdapterFactory.createAdapter.MetadataException.txt"));
		}

		return adapter;
	}

	/**
	 * Always false, so burst tables never render through a template.
	 */
	@Override
	public boolean useTemplate(ViewElement viewElement)
	{
		return false;
	}
}
