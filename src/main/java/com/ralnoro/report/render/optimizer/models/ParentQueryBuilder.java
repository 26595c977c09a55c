package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.dataretrieval.ConnectionConfiguration;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.CreateTableDataSelection;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.util.DataSelectionUtilities;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.Calculation;
import com.ralnoro.report.render.optimizer.models.collections.DataItemModelMapping;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;
import com.ralnoro.report.render.optimizer.util.ParentQueryUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Builder for parent query. Builds and executes query through Query Model.
 */
public class ParentQueryBuilder extends AbstractQueryBuilder implements ParentQueryBuilderInterface {

	private static Class<ParentQueryBuilder> MY_CLASS = ParentQueryBuilder.class;

	private DataSelection _clonedDataSelection;

	private ParentQueryTransformerFactory _transformerFactory = new DefaultParentQueryTransformerFactory();

	/**
	 * Create a parentQueryBuilder.
	 */
	protected ParentQueryBuilder(OptimizationDataModel optimizationDataModel) {
		super(optimizationDataModel);
	}

	/**
	 * Create a new instance of the <code>ParentQueryBuilder</code> class.
	 * 
	 * @return The new instance <code>ParentQueryBuilderInterface</code>.
	 */
	public static ParentQueryBuilderInterface newInstance(OptimizationDataModel optimizationDataModel) {
		return new ParentQueryBuilder(optimizationDataModel);

	}

	/**
	 * Create a DataSelection object from the optimized master model
	 * configuration.
	 * 
	 * @param sasTablename
	 *            If createTableDataSelection, the name of the table to
	 *            optimize
	 * 
	 * @param accessPathToRelationalData
	 *            If createTableDataSelection, the libref and pathclass of the
	 *            table in the metadata.
	 */
	private CreateTableDataSelection createDataSelection(String sasTablename,
			AccessPathToRelationalData accessPathToRelationalData) throws OptimizationException {
		final String METHOD_NAME = "createDataSelection(String,AccessPathToRelationalData";
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, sasTablename, accessPathToRelationalData);

		DataSelectionFactory dataSelectionFactory = DataSelectionFactory.getInstance();

		CreateTableDataSelection parentDataSelection = dataSelectionFactory
				.newCreateTableDataSelection(_clonedDataSelection);

		// Set information on DataSelection
		try {
			// Every parent selection gets the fixed ID "ParentDataSelection", and the SAS table
			// name serves as its name.
			parentDataSelection.setID("ParentDataSelection");
			parentDataSelection.setName(sasTablename);
			// accessPathToRelationalData must be non-null, because its schema decides where the
			// table is created.
			parentDataSelection.setRelationalSchemaForCreation(accessPathToRelationalData.getRelationalSchema());
		} catch (MetadataException e) {
			throw new OptimizationException(e,
					RB.getStringResource("ParentQueryBuilder.optimizer.createDataSelection.OptimizationException.txt"));
		}

		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "parentDataSelection", parentDataSelection);
		}

		// A column-mapped DataItem is added for every column that master-model calculations use,
		// so those calculations can be computed against the parent table later.
		List calculations = getOptimizationDataModel().getMasterModel().getComputations().getCalculations();
		Iterator iterator = calculations.iterator();
		while (iterator.hasNext()) {
			Calculation calculation = (Calculation) iterator.next();
			buildColumnMapping(parentDataSelection, calculation.getExpression());
		}

		RendererLogger.exit(MY_CLASS, METHOD_NAME, parentDataSelection);
		return parentDataSelection;
	}

	/**
	 * Takes the columns used in a computation expression, adds a DataItem for
	 * each to the parent data selection and registers the column to DataItem
	 * mapping.
	 * 
	 * @param parentDataSelection
	 *            The parent statisitics DataSelection.
	 * @param expression
	 *            The calculation expression where are associated to the columns
	 *            are found.
	 * @throws OptimizationException
	 *             Thrown if there is an issue creating the DataItem to Column
	 *             references inside the resulting data selection.
	 */
	private void buildColumnMapping(DataSelection parentDataSelection, ExpressionInterface expression)
			throws OptimizationException {
		final String METHOD_NAME = "buildColumnMapping(...)";
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, parentDataSelection, expression);

		// gets all QualifiedColumn from the expression
		List columnToAddToMap = expression.getResources(QualifiedColumn.class, 65535);

		// For each QC, create a DataItem matching the QC and add the mapping to
		// the optimized datamodel
		Iterator columnsIterator = columnToAddToMap.iterator();
		while (columnsIterator.hasNext()) {
			QualifiedColumn column = (QualifiedColumn) columnsIterator.next();
			DataItem dataItem = ParentQueryUtil.addColumn(parentDataSelection, column);
			// Registers the mapping on the parent query model, so setParentQueryModel must already
			// have run, as createQueryModel ensures.
			getParentQueryModel().getDataItemMapper().addColumnMapping(column, dataItem);
		}
		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}

	/**
	 * Fills in the Optimizer model details; the other classes do the column
	 * mapping work.
	 */
	private void createQueryModel(String libref, String sasTableName) throws OptimizationException {
		final String METHOD_NAME = "createQueryModel(String libref, String sasTableName)";
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, libref, sasTableName);
		AccessPathToRelationalData tableAccessPath = null;
		ParentQueryModel parentQueryModel = new ParentQueryModel(getOptimizationDataModel().isAggregateOnParent());

		// The model is registered before createDataSelection runs, since buildColumnMapping
		// reaches the mapper through getParentQueryModel().
		setParentQueryModel(parentQueryModel);

		CreateTableDataSelection createTableDataSelection = null;

		try {
			tableAccessPath = DataSelectionUtilities.getPhysicalTableAccessPath(
					(InformationMap) _clonedDataSelection.getParentBusinessModel(), libref);
			createTableDataSelection = createDataSelection(sasTableName, tableAccessPath);

			if (RendererLogger.isDebugEnabled(MY_CLASS)) {
				RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "createTableDataSelection", createTableDataSelection);
			}
		} catch (MetadataException e) {
			throw new OptimizationException(e,
					RB.getStringResource("ParentQueryBuilder.optimizer.createQueryModel.OptimizationException.txt"));
		}

		// Put the optimized data selection into the OptimizedQueryModel
		parentQueryModel.initialize(createTableDataSelection, sasTableName, tableAccessPath);
		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}

	/**
	 * Keep every data item registered in the mapping of the given model.
	 * 
	 * @param lookThroughQueryModel
	 *            Model representing the report/chart whose items are kept.
	 */
	private void addChildResultItemsToParent(LookThroughQueryModelInterface lookThroughQueryModel) {
		DataItemModelMapping dataItemModelMapping = lookThroughQueryModel.getDataItemModelMapping();
		Iterator iterator = dataItemModelMapping.getDataItemIdList().iterator();
		while (iterator.hasNext()) {
			String baseId = (String) iterator.next();
			keepDataItem(lookThroughQueryModel, baseId);
		}
	}

	/**
	 * From the dataItemModelMapping object in model, get the existing dataItem
	 * instance in the model and obtain its index in the parent query model.
	 * The model is then told to keep the item at this index location.
	 * 
	 * @param lookThroughQueryModel
	 *            Model from which to obtain the mapping object.
	 * @param baseId
	 *            String for key in the mapping object to find and keep.
	 */
	private void keepDataItem(LookThroughQueryModelInterface lookThroughQueryModel, String baseId) {
		DataItemModelMapping dataItemModelMapping = lookThroughQueryModel.getDataItemModelMapping();
		DataItem dataItem = dataItemModelMapping.getDataItem(baseId);
		// The index comes from the parent model's insertion order; -1 when baseId never reached
		// the parent model.
		int parentItemIndex = getParentQueryModel().getDataItemIndex(baseId);
		if (RendererLogger.isDebugEnabled(ParentQueryBuilder.class)) {
			// dataItem is dereferenced here, so a mapping with no item for baseId fails only when
			// debug is on.
			RendererLogger.debug("ParentQuery : Keep " + baseId + "=\"" + dataItem.getLabel()
					+ " for child item " + dataItem.getResultSetID() + ".", ParentQueryBuilder.class);
			RendererLogger.debug(" Located in parent on index : " + parentItemIndex, ParentQueryBuilder.class);
		}
		lookThroughQueryModel.keepDataItem(dataItem, parentItemIndex, dataItemModelMapping.isResultItem(baseId));
	}

	/**
	 * Visit each lookThrough model and keep its data items. Models reserved
	 * for by-group objects are skipped.
	 */
	private void addDataItems() {
		List lookThroughModels = getOptimizationDataModel().getLookThroughModels();
		Iterator iterator = lookThroughModels.iterator();
		while (iterator.hasNext()) {
			LookThroughQueryModelInterface lookThroughQueryModel = (LookThroughQueryModelInterface) iterator.next();
			// By-group models keep no parent items here.
			if (lookThroughQueryModel.isByGroupModel()) {
				continue;
			}
			addChildResultItemsToParent(lookThroughQueryModel);
		}
	}

	/**
	 * Create and prepare a parent QueryConnector to run the parent query model.
	 */
	private void executeQuery() throws OptimizationException {
		// Run the query model
		QueryConnector queryConnector = new QueryConnector();
		ConnectionConfiguration connectionConfiguration = queryConnector.getRetrievalPolicy().getConnectionConfiguration();
		// A lifetime of 1 is set on the connection configuration before the query runs.
		connectionConfiguration.setConnectionLifetime(1);
		getParentQueryModel().executeQuery(queryConnector);
	}

	/**
	 * Builds and executes the parent query from the master model's data
	 * selection and returns the resulting ParentQueryModel.
	 * 
	 * @param libref
	 *            libref associated for imported data.
	 * @param sasTableName
	 *            SAS table to optimize
	 * @return ParentQueryModel
	 */
	public ParentQueryModel createQuery(String libref, String sasTableName) throws OptimizationException {
		final String METHOD_NAME = "createQuery(String libref, String sasTableName)";
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, libref, sasTableName);

		try {
			/*
			 * Obtain the data selection of the master query
			 */
			long time = 0;
			if (RendererLogger.isDebugEnabled(ParentQueryBuilder.class)) {
				// Starts negative so adding the end time gives the elapsed milliseconds; for
				// example -1000 + 1250 = 250 ms.
				time = - System.currentTimeMillis(); 
			}
			
			// Listeners are detached during the build and reattached after execution; if a step
			// throws, they are not reattached.
			ListenerCollection listeners = removeListeners();
			setLookThroughQueryModel(getOptimizationDataModel().getMasterModel());
			// The transformer then changes this master selection directly, since no copy is made
			// here.
			_clonedDataSelection = getLookThroughQueryModel().getDataSelection();
			if (RendererLogger.isDebugEnabled(MY_CLASS)) {
				RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_clonedDataSelection", _clonedDataSelection);
			}

			/*
			 * Transform
			 */
			ParentQueryTransformer transformer = _transformerFactory.newInstance(getOptimizationDataModel()
					.isAggregateOnParent());
			// The transform must run before createQueryModel, because the parent selection is
			// created from the transformed master selection.
			transformer.transform(_clonedDataSelection);
			/*
			 * Create parent query model, add items, execute, calculate
			 */
			createQueryModel(libref, sasTableName);
			addDataItems();
			executeQuery();
			addListeners(listeners);
			
			if (RendererLogger.isDebugEnabled(ParentQueryBuilder.class)) {
				time += System.currentTimeMillis(); 
				RendererLogger.debug("Building and executing parent query took : " + time + " ms.", ParentQueryBuilder.class);
			}
			
			ParentQueryModel parentQueryModel = getParentQueryModel();
			// The optimized base selection and its mapping can only be built once the query has
			// executed and the table exists; calculate depends on both.
			parentQueryModel.createOptimizedBaseDataSelection();
			transformer.calculate(parentQueryModel.getOptimizedBaseDataSelection(), parentQueryModel
					.getDataItemMapper());
			// Hands the parent's column-to-item mapping to the master model so it can resolve
			// items against the parent table.
			getOptimizationDataModel().getMasterModel().setDataItemMapper(parentQueryModel.getDataItemMapper());
			RendererLogger.exit(MY_CLASS, METHOD_NAME, parentQueryModel);
			return parentQueryModel;
		} finally {
			// Runs on success and failure alike, clearing the cloned selection and base-class
			// resources; the returned model is not released.
			disposeResources();
		}
	}

	/**
	 * Release resources
	 */
	protected void disposeResources() {
		super.disposeResources();
		this._clonedDataSelection = null;
	}
}
