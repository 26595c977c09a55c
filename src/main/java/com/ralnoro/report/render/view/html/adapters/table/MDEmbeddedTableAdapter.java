/*
 * Renders a table's embedded data, of type MDEmbedded or 2DEmbedded, through the OLAP table view
 * composite. createTransformationBean installs this adapter's cell and header renderers and sets
 * up a disabled menubar. applyStyles registers styles and swaps in a crumbtrail-driven drill state
 * when needed. It also picks the style resolver that prepareData later hands to DataSetFactory, so
 * applyStyles has to run before the data set is built. The built data set is cached until
 * refreshStyles clears it, and write rebuilds it only when needed before delegating.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.DataSetFactory;
import com.ralnoro.report.render.data.DisplayableAxisInterface;
import com.ralnoro.report.render.drillstate.EmbeddedDrillStateProvider;
import com.ralnoro.report.render.drillstate.EmbeddedOLAPDrillState;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olaptableview.OLAPTableArea;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.swing.visuals.olaptableview.OLAPTableFormatArea;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MDEmbeddedTableAdapter extends AbstractMDTableAdapter
{
	/**
	 * Cached data set built by prepareData. Null means the next prepareData call rebuilds it and
	 * sets it as the composite's model.
	 */
	protected OLAPDataSetInterface _embeddedMDDataSet;

	/**
	 * Chosen in applyStyles from the embedded data type. For any other type it keeps its earlier
	 * value, which may be null.
	 */
	private MdTableStyleInfoInterface _styleResolver;
	/**
	 * Kept so that write can pass the Excel export flag to the renderer before rendering.
	 */
	private MDEmbeddedTableDataCellRenderer _cellRenderer;

	protected void createTransformationBean() throws TransformationBeanCreationException
	{
		// The superclass builds the composite first, because every component lookup below depends
		// on it.
		super.createTransformationBean();
		OLAPTableViewComposite composite = (OLAPTableViewComposite) getTransformationBean();
		OLAPTableView tableView = (OLAPTableView) composite.getComponent("OLAPTABLEVIEW_TABLEDATA");
		setDataCellRenderer(tableView);
		setLabelCellRenderer(tableView);
		disableActionsToolBar();
	}

	private void disableActionsToolBar()
	{
		OLAPTableViewComposite composite = (OLAPTableViewComposite) getTransformationBean();
		OLAPTableView tableView = (OLAPTableView) composite.getComponent("OLAPTABLEVIEW_TABLEDATA");
		// Hides every action on the data table. The menubar is then set up as disabled, and the
		// drill state gets the composite's action provider.
		tableView.setAllActionsVisible(false);
		ActionProviderMenuBar menubar = (ActionProviderMenuBar) composite.getComponent("OLAPTABLEVIEW_MENUBAR");
		HttpActionProvider actionProvider = composite.getActionProvider();
		AdapterUtils.setupDisabledMenuBar(menubar, actionProvider, "OLAP_MENUBAR_SUPPORT", "SELECTOR_AREA");
		OLAPDrillState drillstate = (OLAPDrillState) composite.getComponent("OLAPTABLEVIEW_DRILLSTATE");
		drillstate.setActionProvider(actionProvider);
	}

	public void applyStyles(ViewElement viewElement)
	{
		StyleManager styleManager = getReportSession().getStyleManager();
		styleManager.registerOlapHeaderFooterRowStyle(viewElement);

		OLAPTableViewComposite composite = (OLAPTableViewComposite) getTransformationBean();
		OLAPTableView tableView = (OLAPTableView) composite.getComponent("OLAPTABLEVIEW_TABLEDATA");

		boolean embeddedHtmlEmail = ((HtmlViewConfiguration) getReportSession().getViewConfiguration())
				.isEmbeddedHtmlEmail();

		Style effectiveTableStyle = StyleUtility.fetchViewElementStyle(viewElement);
		effectiveTableStyle = StyleManager.createStyleCopyWithRelativePositionAndHeightForInternetExplorer(effectiveTableStyle);
		// The copied table style is registered under a generated class name, scoped by the top
		// section index. That name becomes the table's OLAPTABLEVIEW_STYLE entry.
		String mainTableStyleName = styleManager.registerStyleClassContentAutoName(
		                                                                           effectiveTableStyle.toProperties(null),
		                                                                           AdapterUtils.getTopSectionIndex(viewElement));
		tableView.getStyleMap().put("OLAPTABLEVIEW_STYLE", new ImmutableStyleInfo(mainTableStyleName));

		// Collect the crumbtrail drill labels for the embedded drill state
		Table romTable = (Table) viewElement;
		// Collects the text of the first rich text element of each Span in the crumbtrail; that
		// element must be a StringData. Other element types and spans with no text are skipped.
		// For example, two spans with texts "Year" and "Quarter" give ["Year", "Quarter"].
		List crumbtraildrilllabes = new ArrayList();

		if (romTable != null)
		{
			Crumbtrail crumbtrail = romTable.getCrumbtrail();

			if (crumbtrail != null)
			{
				styleManager.registerDrillStateStyle(viewElement, embeddedHtmlEmail);
				List richtextlist = crumbtrail.getRichTextElements();

				if (richtextlist != null && richtextlist.size() > 0)
				{
					Iterator itr = richtextlist.iterator();
					while (itr.hasNext())
					{
						Object obj = itr.next();

						if (obj instanceof Span)
						{

							Span newspan = (Span) obj;

							if (newspan != null)
							{
								List textlist = newspan.getRichTextElements();

								if (textlist != null && textlist.size() > 0)
								{
									StringData drilllable = (StringData) textlist.get(0);
									crumbtraildrilllabes.add(drilllable.getText());
								}
							}
						}
					}
				}
			}
		}

		// The drill state component is replaced only when at least one label was found. Otherwise
		// the drill state wired in disableActionsToolBar stays in place.
		if (crumbtraildrilllabes.size() > 0)
		{
			EmbeddedDrillStateProvider edsp = new EmbeddedDrillStateProvider(crumbtraildrilllabes);
			OLAPDrillState drillstate = new EmbeddedOLAPDrillState();
			composite.setComponent("OLAPTABLEVIEW_DRILLSTATE", (TransformationInterface) drillstate);
			drillstate.setDrillStateProvider(edsp);
			drillstate.setVisible(true);
			drillstate.captureDrillState();
		}

		tableView.setCellPadding(0);
		tableView.setBorderWidth(0);
		setCellspacing(tableView);
		EmbeddedData data = fetchEmbeddedData(romTable);
		// The type string on the parent IQData selects the style class resolver.
		IQData iqData = (IQData) (Object) data.getParent();
		String dataType = iqData.getDataType();// Get whether rendering Embedded
		if ("MDEmbedded".equals(dataType))
		{
			_styleResolver = new MdEmbeddedTableStyleClassInfo(romTable, styleManager);
		}
		else if ("2DEmbedded".equals(dataType))
		{
			_styleResolver = new TabularToMdTableStyleClassInfo(romTable, styleManager);
		}

	}

	public void refreshStyles() throws TransformationBeanCreationException
	{
		// Clearing the cache makes the next prepareData call rebuild the data set instead of
		// reusing the old one.
		_embeddedMDDataSet = null;
		super.refreshStyles();
	}

	public void prepareData() throws DataException
	{
		super.prepareData();
		OLAPTableViewComposite tableViewComposite = (OLAPTableViewComposite) getTransformationBean();
		// The data set is rebuilt only when the composite has no model or the cache was cleared.
		// Repeated writes otherwise reuse the same data set.
		if (tableViewComposite.getModel() == null || _embeddedMDDataSet == null)
		{
			Table table = (Table) getViewElement();
			try
			{
				// Uses the resolver chosen in applyStyles, so styles must be applied before this
				// point.
				_embeddedMDDataSet = (new DataSetFactory()).buildOLAPDataSet(table, fetchEmbeddedData(table),
				                                                             _styleResolver);
				tableViewComposite.setModel(_embeddedMDDataSet);
				OLAPTableView tableView = (OLAPTableView) tableViewComposite.getComponent("OLAPTABLEVIEW_TABLEDATA");
				// axis 1 holds the rows, axis 0 the columns
				tableView.setRowHeaderVisible(displayAxisTuples(_embeddedMDDataSet, 1));
				tableView.setColumnHeaderVisible(displayAxisTuples(_embeddedMDDataSet, 0));
			}
			catch (OLAPException e)
			{
				// Wraps the OLAP failure in a DataException and keeps its message.
				throw new DataException(e, e.getMessage());
			}
		}
	}

	private static EmbeddedData fetchEmbeddedData(Table table)
	{
		// Only the first embedded data entry of the table's effective data is used.
		return ((IQData) (Object) table.getEffectiveData()).getEmbeddedData(0);
	}

	private static boolean displayAxisTuples(OLAPDataSetInterface model, int axisIndex) throws OLAPException
	{
		// An axis that does not implement DisplayableAxisInterface always shows its headers.
		// Otherwise the axis decides through showTuples.
		AxisInterface axis = model.getResultSetMetadata().getAxis(axisIndex);
		if (axis instanceof DisplayableAxisInterface)
		{
			return ((DisplayableAxisInterface) axis).showTuples();
		}
		else
		{
			return true;
		}
	}

	protected void setDataCellRenderer(OLAPTableView tableView)
	{
		_cellRenderer = new MDEmbeddedTableDataCellRenderer();
		// Every data cell in the format area goes through the same renderer instance. write later
		// sets its Excel flag.
		tableView.setCellRenderer(new OLAPTableFormatArea(), _cellRenderer);
	}

	protected void setLabelCellRenderer(OLAPTableView tableView)
	{
		// Tuple labels use TupleElementRenderer, and the column title area uses BoxAreaRenderer.
		// Both are bound to the report session.
		tableView.setDefaultHeaderRenderer(new TupleElementRenderer(getReportSession()));
		tableView.setRenderer(OLAPTableArea.COLUMN_TITLE, new BoxAreaRenderer(getReportSession()));
	}

	/**
	 * Left empty, so this adapter never creates a table label.
	 */
	protected void createTableLabel()
	{
	};

	public void write(RenderingContextInterface context) throws ReportRenderException
	{
		// Data and actions are prepared before the superclass renders. _cellRenderer is null only
		// if createTransformationBean has not run.
		prepareData();
		prepareActions();
		if (_cellRenderer != null)
		{
			// The flag is read from the session's view configuration on every write, so the cell
			// renderer follows the current export mode.
			boolean exportForExcel = ((HtmlViewConfiguration) getReportSession().getViewConfiguration()).isExportToExcel();
			_cellRenderer.setForExcel(exportForExcel);
		}
		super.write(context);

	}

}
