package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.TextStyle;
import com.ralnoro.graphics.util.FontManager;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.graphics.html.GraphComposite;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;

import java.awt.Color;
import java.awt.Font;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * An abstract class representing operations needed to set data for
 * a typical 2 dimensional graph
 */
public abstract class Abstract2DGraphAdapter extends AbstractGraphAdapter
{
	/** Predefined rules for pie, bar, line, and  bubble graph */
	protected static final int CATEGORY_ROLE 		= 0x1;  // 00001
	/**
	 * Role flags are OR-ed together; the composite ones include their base bits, so BAR and LINE
	 * also carry RESPONSE, and X_AXIS also carries CATEGORY.
	 */
	protected static final int RESPONSE_ROLE		= 0x2;  // 00010
	protected static final int	SUBGROUP_ROLE 		= 0x4;  // 00100
	protected static final int	BAR_RESPONSE_ROLE 	= 0xA; // 01010
	protected static final int LINE_RESPONSE_ROLE 	= 0x12; // 10010
	/**
	 * SIZE is 0x20 plus RESPONSE, so a size role also counts as a response in isRoleSet.
	 */
	protected static final int SIZE_RESPONSE_ROLE	= 0x22; // 100010
	/**
	 * Chart type 4 records its category as this flag, which still sets the CATEGORY bit.
	 */
	protected static final int X_AXIS_RESPONSE_ROLE	= 0x41; // 1000001
	/** The category role.  This is a role for all types*/
	protected static final String ROLE_TYPE_CATEGORY = "CATEGORY";
	/** The response role. All types except pie use this role*/
	protected static final String ROLE_TYPE_RESPONSE = "RESPONSE";

	/**
	 * Cleared again on every write.
	 */
	protected boolean _isSorted = false;

	private TableModel	tableModelCache = null;
	private boolean useDataCache = false;

	private TransformationBeanFactory _transformationBeanFactory = null;
    
	/**
	 * Set a transformation bean factory.
	 * @param factory
	 */
	public void setTransformationBeanFactory(TransformationBeanFactory factory) {
		_transformationBeanFactory = factory;
	}

	/**
	 * Gets the transformation bean factory
	 */
	protected TransformationBeanFactory getTransformationBeanFactory() {

		return _transformationBeanFactory;
	}

	
	/**
	 * Gets the appliedFilters attribute
	 */
	public AppliedFilters getAppliedFilters() {

		// Casting through Object lets the transformation bean be treated as a composite; this
		// fails if the bean is null or of another kind.
		BaseCompositeTransformation cs =
			(BaseCompositeTransformation) (Object) getTransformationBean();

		return (AppliedFilters) cs.getComponent("GRAPH_APPLIEDFILTERS");

	}

	/**
	 * Creates a server side transformation bean
	 */
	protected void createTransformationBeanSuper() throws GraphException {

		super.createTransformationBean();
	}

	/**
	 * Creates a server side transformation bean.
	 * Must override the super class and call createTransformationBeanSuper
	 * @throws GraphException
	 */
	abstract protected void createTransformationBean() throws GraphException;

	/**
	 *  Loads the data, sets the roles and applies conditions and the root path.
	 *@throws  DataException
	 */
	public void prepareData() throws DataException
	{
		
		DataProvider dataProvider = getDataProvider();
		
		// Only prepare when there is no graph writer yet or the query must be refreshed.
		if(_graphWriter == null || dataProvider.isRefreshQuery())
		{
		
			// Get the datamodel from this adapters unique, wrapped dataprovider.
			try{
				// Data has to be loaded before super.prepareData and setRole, which read it.
				dataProvider.getData();
			}
			catch(ReportRenderException e)
			{
				throw new DataException(e,e.getMessage());
			}
			
			super.prepareData();
		
			try {
				setRole();
			} catch (GraphException e1) {
				throw new DataException(e1, RB.getStringResource("Abstract2DGraphAdapter.prepareData.SetRole.txt"));
			}
			
			// Conditions and the root path are applied only after the roles are set.
			this.applyConditions(this.getGraphElement());
			applyRootPath();
		}
	}

	protected abstract void setRole() throws GraphException;
	/**
	 * Apply Root Path to the data.
	 *
	 * Does nothing here; subclasses override it.
	 */
	public void applyRootPath() 
	{
		// intentionally left blank.  Override to implement
	}

	/**
	 *  Writes the graph.
	 */
	public void write(Writer out) throws ReportRenderException 
	{
		// Clears the sort state so each write starts unsorted.
		_isSorted = false;
		// Filter styles are attached only on the first write, before any graph writer exists.
		if (_graphWriter == null) {
			attachAppliedFiltersStyles(getAppliedFilters());
		}

		super.write(out);

	}

	/**
	 * Delete any prior contents of this graph.
	 */
	protected void deleteTBean() {

		this.setTransformationBean(null);
	}

	/**
	 * Retrieve label composite,  This may be overridden
	 * @return Composite
	 */
	protected Label getTitleComposite() {

		GraphComposite gc = (GraphComposite) (Object) getTransformationBean();
		return (Label) gc.getComponent("GRAPH_TITLE");
	}

	/**
	 * Retrieve label composite
	 * @return Composite
	 */
	protected Label getFootnoteComposite() {
		GraphComposite gc = (GraphComposite) (Object) getTransformationBean();
		return (Label) gc.getComponent("GRAPH_FOOTER");
	}

	
	/**
	 *  Gets the graphModelAdapter
	 *@return    The graphModelAdapter value
	 */
	public TableModel getGraphModelAdapter()
	{
		try {
			return (TableModel)getDataProvider().getData();
		} catch (ReportRenderException e) {
			// Wrapped as an unchecked exception because this getter declares none.
			throw new RuntimeException(e.getMessage(),e);
		}
	}

	public void setRulesContext(Context rulesContext)
	{
	}
	
	/**
	 * Builds a bit mask of the roles present. Example: category plus response gives 0x1 | 0x2 =
	 * 0x3. Role types match without regard to case, and unknown types add nothing.
	 */
	protected int getCurrentRoles(Graph reportGraph)
	{
		int currentRoles = 0;
		for (Iterator iter = reportGraph.getRoles().iterator();iter.hasNext();)
		{
			Role role = (Role)iter.next();
			String roleType = role.getRoleType();
			if(roleType.equalsIgnoreCase(ROLE_TYPE_CATEGORY))
			{
				if (reportGraph.getChartType() == Graph.PLOT)
					currentRoles = currentRoles | X_AXIS_RESPONSE_ROLE;
				else
					currentRoles	= currentRoles | CATEGORY_ROLE;	
			}
			else if(roleType.equalsIgnoreCase("subgroup"))
			{	
				 currentRoles = currentRoles | SUBGROUP_ROLE;	
			}
			else if(roleType.equalsIgnoreCase(ROLE_TYPE_RESPONSE))
			{	
				 currentRoles = currentRoles | RESPONSE_ROLE;	
			}
			else if(roleType.equalsIgnoreCase("size"))
			{	
				 currentRoles = currentRoles | SIZE_RESPONSE_ROLE;
			}		
		}	
		return currentRoles;
	}
	
	protected ChartDataList getTemplateChartDataList(Graph graph, TableModel tm, int currentRoles)
	{
		ChartDataList cdl = new ChartDataList();
		List cdel = cdl.getChartDataElementList();
		List chartDatas = graph.getChartDataList().getChartDataElementList();
		Iterator it = chartDatas.iterator();
		
		//loops over all chart data elements; chart type 5 always gets at least two
		List crl;
		// Chart type 5 gets at least two chart data elements, one for the bar and one for the
		// line; other types get at least one.
		int cdCount = graph.getChartType() == Graph.BARLINE ? 2 : 1;
		int count = 0;
		
		// Runs once per template element, and keeps going with a null role list until the minimum
		// count is reached.
		while (it.hasNext() || count < cdCount)
		{	
			if (it.hasNext())
			{
				ChartData cd = (ChartData)it.next();
				crl = cd.getRoleList().getRoles();  //current chart data element roles
			}
			else
				crl = null;
		
			count++;
			ChartData ncd = new ChartData();  //a new chart data element
			List nrl = ncd.getRoleList().getRoles();
			setRoles(tm, crl, nrl, currentRoles, count);
			cdel.add(ncd);
		}	
		//no second chart data element for chart type 5
		if (graph.getChartType() == Graph.BARLINE && count < 2 && !isRoleSet(currentRoles, LINE_RESPONSE_ROLE))
		{
			ChartData ncd = new ChartData();  //a new chart data element
			List nrl = ncd.getRoleList().getRoles();
			setRoles(tm, null, nrl, currentRoles, 2);
			cdel.add(ncd);
		}
		
		return cdl;
	}
	
	/**
	 * Adds a placeholder role for each required role that is missing, then copies the template
	 * roles. cdCount is the 1-based element position, which tells a bar element (1) from a line
	 * element (2).
	 */
	private void setRoles(TableModel tm, List crl, List nrl, int hasRole, int cdCount)
	{
		Locale locale = getReportLocale();
		//category?
		if (!isRoleSet(hasRole, CATEGORY_ROLE))
		{
			Role newRole = new Role();
			newRole.setRoleType("CATEGORY");
			if (getGraphElement().getChartType() == Graph.PLOT)
			{
				newRole.setVariableID(tm.getColumnName(getColumnIndex(ROLE_TYPE_RESPONSE)));
				newRole.getAttributeExtensions().setProperty("label", (RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.label.txt", locale)));   
			}
			else
			{
				newRole.setVariableID(tm.getColumnName(getColumnIndex(newRole.getRoleType())));
				newRole.getAttributeExtensions().setProperty("label", (RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.category.label.txt", locale)));   
			}
			nrl.add(newRole);
		}
		//measure?
		if (getGraphElement().getChartType() == Graph.BARLINE)
		{
			// && binds tighter than ||, so element 1 checks the bar response and element 2 checks
			// the line response.
			if (cdCount == 1 && !isRoleSet(hasRole, BAR_RESPONSE_ROLE) || cdCount == 2 && !isRoleSet(hasRole, LINE_RESPONSE_ROLE))
			{
				Role newRole = new Role();
				// This branch only runs for chart type 5, so the test for type 12 always gives
				// RESPONSE here.
				newRole.setRoleType(getGraphElement().getChartType() == Graph.TILE ? "SIZE" : ROLE_TYPE_RESPONSE);
				newRole.setVariableID(tm.getColumnName(getColumnIndex(newRole.getRoleType())));
				newRole.getAttributeExtensions().setProperty("label", (RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.label.txt", locale)));   
				nrl.add(newRole);
			}
		}
		else if (!isRoleSet(hasRole, RESPONSE_ROLE))
		{
			Role newRole = new Role();
			newRole.setRoleType(getGraphElement().getChartType() == Graph.TILE ? "SIZE" : ROLE_TYPE_RESPONSE);
			newRole.setVariableID(tm.getColumnName(getColumnIndex(newRole.getRoleType())));
			newRole.getAttributeExtensions().setProperty("label", (RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.label.txt", locale)));   
			nrl.add(newRole);
		}			
		//if no role list was passed in the chart setup is complete after these role checks
		if (crl == null)
			return;
		
		//use the roles passed in from the chart data element template
		for (Iterator rit = crl.iterator();rit.hasNext();)
		{	
			Role role = (Role)rit.next();
			Role newRole = new Role();
			newRole.setRoleType(role.getRoleType());
			// For chart type 4 the category role is bound to the measure column, the same as the
			// placeholder role above.
			if (role.getRoleType().equalsIgnoreCase(ROLE_TYPE_CATEGORY) &&
					getGraphElement().getChartType() == Graph.PLOT)
				newRole.setVariableID(tm.getColumnName(getColumnIndex(ROLE_TYPE_RESPONSE)));
			else
				newRole.setVariableID(tm.getColumnName(getColumnIndex(role.getRoleType())));
			if (role.getName() != null)
				newRole.getAttributeExtensions().setProperty("label", role.getName());
			nrl.add(newRole);
		}	
	}	
	
	protected void setMessageModelText(MessageModel messageModel, int hasRole, TextStyle categoryTextStyle, TextStyle responseTextStyle)
	{
		messageModel.setMessageType(2);
		
		String fontFamily = null;
	
		if(categoryTextStyle!=null)
			fontFamily = categoryTextStyle.getFont().getFamily();
		else if(responseTextStyle!=null)
			fontFamily = responseTextStyle.getFont().getFamily();
		if(fontFamily ==null)
			fontFamily = "Sansserif";
	
		// Message fonts follow the category style, then the response style, and fall back to
		// "Sansserif"; both are 12 point.
		Font titleFont = FontManager.getFont(fontFamily, Font.BOLD, 12);
		Font messageFont = FontManager.getFont(fontFamily, Font.PLAIN, 12);	
		// UIManager is global, so these font settings apply to every MessageModel in the JVM, not
		// just this graph.
		UIManager.put("com.ralnoro.graphics.components.MessageModel.titleFont", titleFont);
		UIManager.put("com.ralnoro.graphics.components.MessageModel.messageFont", messageFont);
		
		Locale locale = getReportLocale();
		
		int dataType = getGraphDataType();
		// data types 4 and 5 are not supported
		if(dataType == 4 || dataType == 5)
		{
			messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.notsupported.title.txt", locale));
			messageModel.setMessage(new String[]{RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.notsupported.txt", locale)});
		}
		else if(!isRoleSet(hasRole, CATEGORY_ROLE) && !isRoleSet(hasRole, RESPONSE_ROLE))
		{
			messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.categorymeasure.title.txt", locale));
			messageModel.setMessage(new String[]{RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.categorymeasure.message.txt", locale)});
			
			applyInvalidLabelTextStyle(categoryTextStyle);
			applyInvalidLabelTextStyle(responseTextStyle);
		}
		else if(!isRoleSet(hasRole, CATEGORY_ROLE))
		{
			messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.category.title.txt", locale));
			messageModel.setMessage(new String[]{RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.category.message.txt", locale)});
			
			applyInvalidLabelTextStyle(categoryTextStyle);
		}
		else if(!isRoleSet(hasRole, RESPONSE_ROLE))
		{
			messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.title.txt", locale));
			messageModel.setMessage(new String[]{RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.message.txt", locale)});
			
			applyInvalidLabelTextStyle(responseTextStyle);
		}
	}
	
	protected boolean isRoleSet(int hasRole, int role)
	{
		// Every bit of role must be set; for example hasRole 0x2 fails for BAR_RESPONSE_ROLE 0xA.
		return (hasRole & role) == role;
	}
	

	/**
	 * Maps a role type to a column index in the table model. Unknown types fall back to column 0,
	 * the category column.
	 */
	private int getColumnIndex(String roleType)
	{
		int index=0;
		if (roleType.equalsIgnoreCase(ROLE_TYPE_CATEGORY))
			index = 0;  //Category
		else if (roleType.equalsIgnoreCase(ROLE_TYPE_RESPONSE))
			index = 1;  //Measure
		else if (roleType.equalsIgnoreCase("SIZE"))
			index = 1;  //also size and color - measure
		else if (roleType.equalsIgnoreCase("COLOR"))
			index = 1;
		else if (roleType.equalsIgnoreCase("SUBGROUP"))
			index = 2;
		else if (roleType.equalsIgnoreCase("COLUMN") || 
				 roleType.equalsIgnoreCase("ROW"))
			index = 3;	
		return index;
	}
	
	protected void applyInvalidLabelTextStyle(TextStyle textStyle)
	{
		// A null style is skipped, so callers may pass a style that was never set.
		if(textStyle == null)
			return;
		textStyle.setColor(new Color(178,25,25));
		Font font = textStyle.getFont().deriveFont(Font.BOLD | Font.ITALIC);
		textStyle.setFont(font);		
	}
	
	/**
	 * Returns -1 when the metadata lookup fails, which matches neither of the unsupported types.
	 */
	protected int getGraphDataType()
	{
		AdapterUtils adapterUtils = new AdapterUtils();
		int dataType = -1;
		try {
			dataType = adapterUtils.getDataType(getGraphElement());
		} catch (MetadataException e) { }
		return dataType;
	}
	
	/**
	 * get the locale from the report element, otherwise return the system default
	 */
	protected Locale getReportLocale()
	{
		Locale locale;
		SASReport report;

		// locale handling starts with report
		report = getReportDataModel().getSASReport();
		// Falls back to the JVM default when there is no report or the report has no locale.
		locale = report != null ? report.getLocale() : Locale.getDefault();
		if (locale != null)
			return locale;
		else
			return Locale.getDefault();
	}

	public TableModel getTableModelCache() {
		return tableModelCache;
	}

	public void setTableModelCache(TableModel tableModelCache) {
		this.tableModelCache = tableModelCache;
	}

	public boolean isUseDataCache() {
		return useDataCache;
	}

	public void setUseDataCache(boolean useDataCache) {
		this.useDataCache = useDataCache;
	}
}
