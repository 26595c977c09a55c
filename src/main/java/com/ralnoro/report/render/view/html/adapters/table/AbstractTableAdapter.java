/*
 * Builds the shared HTML rendering behaviour for table adapters. It sizes row and column pages
 * from the view configuration or the table model, and builds top and bottom label renderers plus
 * an adapter for the table caption. It skips data preparation and writing once the session's
 * cancellation object reports a cancel. Conditional If elements are turned into style actions and
 * rule entries. The class also creates a separate copy of an adapter flagged for Excel export,
 * which the static close method later unregisters from the session's adapter manager.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.CancellationCheckpoint;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.RelationalDataProvider;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.conditions.ConditionModelInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.AdapterManager;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.MultiLabelRenderer;
import com.ralnoro.report.render.view.html.style.StyleFactory;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.RuleEngine;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class AbstractTableAdapter extends
		AbstractDynamicTransformationBeanAdapter {

	/**
	 * Adapter for the table caption; it is set by createTableLabel, is null when the table has no
	 * caption, and refreshStyles passes the refresh on to it.
	 */
	private TableLabelTextAdapter _tableTitle = null;

	/**
	 * The condition model is taken from the report model and stored before the superclass
	 * preparation runs, so getConditionModel already returns it during and after that preparation.
	 */
	public void prepareAdapter(ViewElement element, ReportSession session) throws TransformationBeanCreationException  {

	    this.setConditionModel(this.getReportDataModel().getReportModel().getConditionModel());
	    
		super.prepareAdapter(element, session);
	}
	
	/**
	 * True only on copies made by newExportToExcelInstance; subclasses read it through
	 * isExportTable2Excel.
	 */
	private boolean _exportTable2Excel = false;
	
	protected void buildAndRegisterLabelRenderers()
			throws TransformationBeanCreationException {
		// Intentionally empty: table labels are rendered inside the table
	}

	/**
	 * Specifies the amount of rows to be rendered per page.
	 * 
	 * @param tableView the table view
	 */
	public void setVisibleRows(AbstractBaseTableView tableView) {
		ViewElement ve = this.getViewElement();
		if ((ve instanceof Table) && (tableView != null)) {
			Table romTable = (Table) ve;
			// Assumes the session's view configuration is an HtmlViewConfiguration; any other type
			// makes the cast fail.
			HtmlViewConfiguration config = (HtmlViewConfiguration) getReportSession().getViewConfiguration();
			// A maximum set in the view configuration wins over the table's own value. For
			// example, a configured maximum of 50 with visibleRows 20 gives pages of 50; with no
			// configured maximum and visibleRows 0, the page size is left unchanged.
			if (config != null && config.isMaxVisibleRowsDefined()) {
				tableView.setRowPageSize(config.getMaxVisibleRows());
			} else if (romTable.getVisibleRows() > 0) {
				tableView.setRowPageSize(romTable.getVisibleRows());
			}
		}
	}

	/**
	 * Specifies the amount of columns to be rendered per page.
	 * 
	 * @param tableView the table view
	 */
	public void setVisibleColumns(AbstractBaseTableView tableView) {
		ViewElement ve = this.getViewElement();
		if ((ve instanceof Table) && (tableView != null)) {
			Table romTable = (Table) ve;
			HtmlViewConfiguration config = (HtmlViewConfiguration) getReportSession().getViewConfiguration();
			// Same precedence as for rows: the configured maximum first, then a positive
			// visibleColumns from the table model, otherwise no change.
			if (config != null && config.isMaxVisibleColumnsDefined()) {
				tableView.setColumnPageSize(config.getMaxVisibleColumns());
			} else if (romTable.getVisibleColumns() > 0) {
				tableView.setColumnPageSize(romTable.getVisibleColumns());
			}
		}
	}

	/**
	 * Sets the table label renderers.
	 * 
	 * @param context   the rendering context
	 * @param tableView the tableView
	 * @throws TransformationBeanCreationException
	 */
	protected void setInternalTableLabelRenderers(RenderingContextInterface context, AbstractBaseTableView tableView)
			throws TransformationBeanCreationException {

		// Build internal titles renderer
		MultiLabelRenderer titleRenderer = (MultiLabelRenderer) createInternalTitleRenderer(context);
		// The renderer is null when no top labels are generated; it is still passed to
		// setTitleRenderer, so the table view ends up with no title renderer.
		if (titleRenderer != null) {
			titleRenderer.setStyleClassPrefix(tableView.getStyleClassPrefix());
		}
		tableView.setTitleRenderer(titleRenderer);

		// Build internal footers renderer
		MultiLabelRenderer footerRenderer = (MultiLabelRenderer) this.createInternalFooterRenderer(context);
		// Like the title renderer, the footer renderer is null when no bottom labels exist and is
		// set on the view either way.
		if (footerRenderer != null) {
			footerRenderer.setStyleClassPrefix(tableView.getStyleClassPrefix());
		}
		tableView.setFooterRenderer(footerRenderer);
	}

	/**
	 * Creates table label.
	 * 
	 * @throws TransformationBeanCreationException
	 */
	protected void createTableLabel() throws TransformationBeanCreationException {
		// Build Table Title
		Caption caption = ((Table) this.getViewElement()).getCaption();
		// With no caption the title adapter is reset to null, so a caption adapter left over from
		// an earlier call is dropped.
		if (caption != null) {
			TableLabelTextAdapter tableLabelAdapter = new TableLabelTextAdapter();
			tableLabelAdapter.setReportDataModel(this.getReportDataModel());
			tableLabelAdapter.prepareAdapter(caption, this.getReportSession());
			setTableTitle(tableLabelAdapter);
		} else
			setTableTitle(null);
	}

	/**
	 * Gets TextAdapters for the table title.
	 */
	public TableLabelTextAdapter getTableTitle() {
		return _tableTitle;
	}

	/**
	 * Sets TextAdapters for the table title.
	 */
	public void setTableTitle(TableLabelTextAdapter tableTitle) {
		_tableTitle = tableTitle;
	}

	/**
	 * Maps each variable name found in the rule context to its Variable; if two variables share a
	 * name, the one iterated last is kept.
	 */
	protected static Map buildVariableMap(Context context) {
		Map variableMap = new HashMap();
		Set set = null;
		try {
			set = RuleEngine.extractVariables(context);
		} catch (EvaluateException e) {
			// An EvaluateException from variable extraction becomes an unchecked RuntimeException
			// whose message comes from the resource key below.
			throw new RuntimeException(
					RB.getStringResource("AbstractTableAdapter.buildVariableMap.EvaluateException.txt"));
		}
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			Variable variable = (Variable) iter.next();
			variableMap.put(variable.getName(), variable);
		}
		return variableMap;
	}

	/**
	 * Refreshes the styles, including those of the table title.
	 */
	public void refreshStyles() throws TransformationBeanCreationException {
		// The adapter's own styles are refreshed first, then those of the caption adapter if one
		// exists.
		super.refreshStyles();
		TableLabelTextAdapter adapter = this.getTableTitle();
		if (adapter != null) {
			adapter.refreshStyles();
		}
	}

	/** Prepares the table data unless rendering has been cancelled. */
	public void prepareData() throws DataException {
		// On cancellation the method returns before super.prepareData, so the table data stays
		// unprepared and no exception is raised.
		if (isCancelled(CancellationCheckpoint.CANCEL_TABLE_PREPDATA_RENDER)) {
			return;
		}
		super.prepareData();
	}

	private boolean isCancelled(CancellationCheckpoint cp) {
		// Stores the checkpoint in the static CancellationCheckpoint.CURRENT, a field shared by
		// every instance, before asking the session's cancellation object for its state.
		CancellationCheckpoint.CURRENT = cp;
		return getReportSession().getCancellation().isCancelled();
	}

	/**
	 * Writes the table unless rendering has been cancelled.
	 * 
	 * @throws ReportRenderException
	 */
	public void write(RenderingContextInterface renderingContext) throws ReportRenderException {
		BaseTransformation transformationBean = getTransformationBean();
		// The request is attached before the cancellation check, so the bean holds the current
		// request even when writing is skipped. This assumes the context is an
		// HtmlRenderingContext.
		if (transformationBean != null) {
			transformationBean
					.setRequest(((HtmlRenderingContext) renderingContext).getHttpServletRequest());
		}

		if (isCancelled(CancellationCheckpoint.CANCEL_TABLE_WRITE_RENDER)) {
			return;
		}

		super.write(renderingContext);
	}

	/**
	 * Applies the Applied Filters style; also sets its DEFAULT behaviour.
	 */
	protected void applyAppliedFiltersStyles(BaseCompositeTransformation comp, final Table table) {

		Style displayFilterStyle = StyleUtility.getDisplayFilterStyle(table);
		boolean isDisplayFilterVisible = StyleUtility.isVisible(displayFilterStyle);
		// Look up the applied filters component of the composite
		AppliedFilters appliedFiltersFromTableView = null;
		// OLAP composites register their applied-filters component under a different key than
		// relational table views.
		if (comp instanceof OLAPTableViewComposite) {
			appliedFiltersFromTableView = (AppliedFilters) comp.getComponent("OLAPTABLEVIEW_APPLIEDFILTERS");
		} else {
			appliedFiltersFromTableView = (AppliedFilters) comp.getComponent("TABLEVIEW_APPLIEDFILTERS");
		}
		// The filters are shown only when the display-filter style is visible and this adapter is
		// not linked; in every other case they are hidden.
		appliedFiltersFromTableView.setVisible(isDisplayFilterVisible && !isLinked());

		// Configure the applied filters when they are displayed
		if (isDisplayFilterVisible && !isLinked()) {
			appliedFiltersFromTableView.setParentFiltersDisplayed(true);
			appliedFiltersFromTableView.setNoFilterTextDisplayed(true);
			// set the Report specific transform
			appliedFiltersFromTableView.setRelationalFilterTextTransform(new WRSAppliedFiltersTransform());
			appliedFiltersFromTableView.setTitleDisplayed(0);
			appliedFiltersFromTableView.setUseUnfilteredMetadata(true);

			// The embedded-HTML-email flag is passed on so the style manager can register the
			// applied-filters style to suit that output.
			boolean embeddedEmail = ((HtmlViewConfiguration) this.getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
			getReportSession().getStyleManager().registerAppliedFiltersStyle(table, appliedFiltersFromTableView, embeddedEmail);
		}
	}

	protected static ActionLocation createActionLocation(If ifElement) {
		// RIGHT is the default. Only when nestedElementAlign is "yes" does a position of "left"
		// give LEFT and "replace" give REPLACEMENT; any other value, or a null, stays RIGHT.
		ActionLocation result = ActionLocation.RIGHT;
		if ("yes".equals(ifElement.getnestedElementAlign())) {
			String nestedElementPosition = ifElement.getnestedElementPosition();
			if ("left".equals(nestedElementPosition)) {
				result = ActionLocation.LEFT;
			} else if ("replace".equals(nestedElementPosition)) {
				result = ActionLocation.REPLACEMENT;
			}
		}
		return result;
	}

	/* Extracts the text from the first <span> element in the Text object. */
	public static String extractFirstTextElement(Text text) {
		// Looks only at the first rich-text element and the first child inside it. For example,
		// [Span["abc"]] gives "abc", while a bare StringData first element, an empty list or an
		// empty Span gives null.
		List richTextElements = text.getRichTextElements();
		String conditionText = null;
		if (richTextElements.size() > 0) {
			RichTextElementInterface richText = (RichTextElementInterface) richTextElements.get(0);
			if (richText instanceof Span) {
				Span span = (Span) richText;
				List spanTextElements = span.getRichTextElements();
				if (spanTextElements.size() > 0) {
					richText = (RichTextElementInterface) spanTextElements.get(0);
					if (richText instanceof StringData) {
						StringData stringData = (StringData) richText;
						conditionText = stringData.getText();
					}
				}

			}
		}
		return conditionText;
	}

	/**
	 * Holds the report's condition model; it is set once in prepareAdapter and is null before that
	 * call.
	 */
	private ConditionModelInterface _conditionModel;
	
    private void setConditionModel(ConditionModelInterface conditionModel) {
            _conditionModel = conditionModel;
    }

    protected ConditionModelInterface getConditionModel() {
            return _conditionModel;
    }	
	
    /**
     * Adds the given action to the rule for each of the targets.
     * @param rule
     * @param targets
     * @param action
     */
	protected void addTargetsAndActionToRule(Rule rule, TargetInterface[] targets, ActionInterface action) {
    	// The same action instance is added once for each target; an empty target array leaves the
    	// rule unchanged.
    	for (int targetIdx = 0; targetIdx < targets.length; targetIdx++) {
    		rule.add(targets[targetIdx], action);
    	}
    }

    /**
     * Creates a style action from the inline style of the condition.
     * 
     * @param ifElement the condition element
     * @return the style action
     */
	protected StyleAction createInlineStyleActionForConditionHighlight(If ifElement) {
		// A null condition yields an empty StyleAction with no attributes.
		StyleAction styleAction = new StyleAction();

		if (ifElement != null) {
			// Apply the properties from the CND style (inline set)
			Style style = ifElement.getInlineStyle();
			// Each inline style property whose key StyleFactory supports is copied. The key is
			// translated with getStyleValue and the value is kept as it is, while unsupported keys
			// are skipped.
			Properties properties = style.toProperties(null);
			Iterator iterator = properties.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				if (StyleFactory.isSupported(key)) {
					String value = properties.getProperty(key);
					// A textDecoration of none is not applied
					if ((key.equalsIgnoreCase("textDecoration")) && (value.equalsIgnoreCase("none"))) {
						continue;
					}
					key = StyleFactory.getStyleValue(key);
					styleAction.setActionAttribute(key, value);
				}
			}
		}
		return styleAction;
	}

	/**
	 * Creates internal footer renderer.
	 * 
	 * @param  renderingContext the renderingContext
	 * @return renderer
	 * @throws TransformationBeanCreationException
	 */
	private TableCellRenderer createInternalFooterRenderer(RenderingContextInterface renderingContext)
			throws TransformationBeanCreationException {

		// Allocate labels
		List romTableLabels = ((Table) this.getViewElement()).getLabels();

		// Create footer labels
		List generatedTableLabels;
		try {
			// Footer labels are the ones the generator places at the bottom of the table; a
			// ReportRenderException is rethrown as a TransformationBeanCreationException with the
			// same message.
			generatedTableLabels = TableLabelGenerator.generatePositionBottomTableLabels(renderingContext, romTableLabels,
					this.getReportSession());
		} catch (ReportRenderException e) {
			throw new TransformationBeanCreationException(e, e.getMessage());
		}

		// Construct footer renderer
		TableCellRenderer internalTitlesRenderer = null;
		// A null or empty label list gives a null renderer instead of a renderer with no labels.
		if (generatedTableLabels != null && !generatedTableLabels.isEmpty()) {
			internalTitlesRenderer = new MultiLabelRenderer(generatedTableLabels);
		}

		return internalTitlesRenderer;
	}

	/**
	 * Creates internal title renderer.
	 * 
	 * @param  renderingContext the renderingContext
	 * @return renderer
	 * @throws TransformationBeanCreationException
	 */
	private TableCellRenderer createInternalTitleRenderer(RenderingContextInterface renderingContext)
			throws TransformationBeanCreationException {

		// Allocate labels
		List romTableLabels = ((Table) this.getViewElement()).getLabels();

		// Create title labels
		List generatedTableLabels;
		try {
			// Mirrors the footer method, but takes the labels positioned at the top.
			generatedTableLabels = TableLabelGenerator.generatePositionTopTableLabels(renderingContext, romTableLabels,
					this.getReportSession());
		} catch (ReportRenderException e) {
			throw new TransformationBeanCreationException(e, e.getMessage());
		}

		// Construct title renderer
		TableCellRenderer internalTitlesRenderer = null;
		if (generatedTableLabels != null && !generatedTableLabels.isEmpty()) {
			internalTitlesRenderer = new MultiLabelRenderer(generatedTableLabels);
		}

		return internalTitlesRenderer;
	}

	/**
	 * Sets the table's cell spacing attribute.
	 * 
	 * @param tableView
	 */
	protected void setCellspacing(AbstractBaseTableView tableView) {
		Table romTable = (Table) this.getViewElement();
		Object cellSpacingUnit = romTable.getCellSpacing().getUnit();
		// The magnitude is read in the spacing's own unit and rounded to the nearest integer, so
		// 2.5 becomes 3 and 1.4 becomes 1.
		double cellSpacingDouble = romTable.getCellSpacing().getMagnitude(cellSpacingUnit);
		int cellSpacing = (int) Math.round(cellSpacingDouble);
		tableView.setCellSpacing(cellSpacing);
	}

	/**
	 * The base class always answers false; subclasses override this to request dual items.
	 */
	protected boolean isRequestDualItems() throws ReportRenderException {
		return false;
	}

	public AbstractTableAdapter newExportToExcelInstance() throws Exception {

		// The copy is made by the session's adapter factory for the same view element. State
		// specific to a subclass, such as the embedded data set, the provider factory or the
		// relational data provider, is then copied from this adapter so the export reads the same
		// data.
		AbstractTableAdapter exportAdapter = (AbstractTableAdapter) getReportSession().getAdapterFactoryMapper().createAdapter(getViewElement());
		exportAdapter.setReportDataModel(this.getReportDataModel());
		if (this instanceof MDEmbeddedTableAdapter) {
			((MDEmbeddedTableAdapter) exportAdapter)._embeddedMDDataSet = ((MDEmbeddedTableAdapter) this)._embeddedMDDataSet;
		}
		if (this instanceof MDTableAdapter) {
			((MDTableAdapter) exportAdapter).setDataProviderFactory(((MDTableAdapter) this).getDataProviderFactory());
		}

		if (this instanceof TableAdapter) {
			((TableAdapter) exportAdapter).setDataProvider(((RelationalDataProvider) ((TableAdapter) this).getDataProvider()));
		}
		exportAdapter.setExportTable2Excel(true);
		exportAdapter.setViewElement(getViewElement());
		exportAdapter.setReportSession(getReportSession());
		String adapterId = exportAdapter.getAdapterId();
		// Prefixing the id keeps the copy apart from the live adapter; for example, id "t1"
		// becomes "export_t1". closeExportToExcelInstance later removes the copy by this id.
		exportAdapter.setAdapterId("export_" + adapterId);
		// The copy is prepared and its data loaded before it is returned; prepareData still
		// returns early if rendering has been cancelled.
		exportAdapter.prepareAdapter(exportAdapter.getViewElement(), exportAdapter.getReportSession());
		exportAdapter.prepareData();
		return exportAdapter;
	}

	public static void closeExportToExcelInstance(AbstractTableAdapter exportAdapter) {
		// A null adapter, or a session without an adapter manager, makes the close a no-op.
		if (exportAdapter == null) {
			return;
		}
		AdapterManager adapterManager = exportAdapter.getReportSession().getAdapterManager();
		if (adapterManager == null) {
			return;
		}
		// The copy is removed from the visible-adapter list, if it is there, and then unregistered
		// by its prefixed id.
		if (adapterManager.getCurrentlyVisibleAdapters().contains(exportAdapter)) {
			adapterManager.removeCurrentlyVisibleAdapter(exportAdapter);
		}
		String adapterId = exportAdapter.getAdapterId();
		adapterManager.removeAdapterById(adapterId);

		// Relational table copies also release their column header adapter.
		if (exportAdapter instanceof TableAdapter) {
			((TableAdapter) exportAdapter).cleanUpColumnHeaderAdapter();
		}
		exportAdapter = null;

	}

	protected boolean isExportTable2Excel() {
		return _exportTable2Excel;
	}

	protected void setExportTable2Excel(boolean table2Excel) {
		_exportTable2Excel = table2Excel;
	}

}
