// Stand-in for the platform's iquery.metadata.business.impl (query business model): an information map made from a local table: its data source (the table, or the cube of an OLAP map) and one data item per column (numbers are measures summed, text are categories; of an OLAP map, measures and the levels of hierarchies).
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;

public class InformationMapImpl extends AbstractModel implements InformationMap {
	private final BriefInformationMap _briefMap;
	private EntityInterface _extendedAttributes;

	public InformationMapImpl(String name, BriefInformationMap briefMap) {
		super(name, null);
		setLabel(name);
		_briefMap = briefMap;
	}

	// Adds the table the map draws from.
	public void addDataSource(String table) {
		DataSourceImpl source = new DataSourceImpl(this, newID("DataSource"));
		source.setLabel(table);
		addBusinessItem(source);
	}

	// Makes this an OLAP map that draws from the cube (the local table of that name).
	public void addCube(String cube) {
		setStructure(StructureOfDataItem.STRUCTURE_HIERARCHY);
		DataSourceImpl source = new CubeDataSourceImpl(this, newID("DataSource"), cube);
		source.setLabel(cube);
		addBusinessItem(source);
	}

	// Adds a data item for a column of the table.
	public DataItemImpl addColumn(String name, boolean numeric) throws MetadataException {
		DataItemImpl item = new DataItemImpl(this, name);
		item.setLabel(name);
		item.setUsage(numeric ? DataItemActionType.USAGE_AGGREGATE : DataItemActionType.USAGE_CATEGORY);
		item.setExpressionType(numeric ? ExpressionUtil.NUMERIC : ExpressionUtil.CHARACTER);
		item.setExpression(new QualifiedColumnImpl(getID(), name, item.getExpressionType()));
		if (getStructure().isOLAP()) {
			item.setStructure(numeric ? StructureOfDataItem.STRUCTURE_MEASURE : StructureOfDataItem.STRUCTURE_HIERARCHY);
		}
		if (numeric) {
			item.setAggregationType(getServerProperties().getFunctionByNameID(FunctionNameID.SUM));
		}
		addBusinessItem(item);
		return item;
	}

	public BriefInformationMap getBriefMap() {
		return _briefMap;
	}

	// One folder holding the data items.
	public MapFolder getRootMapFolder() {
		return new MapFolder(getLabel(), getDescription(), "/", getObjects(false, DataItem.class));
	}

	public EntityInterface getExtendedAttributes() {
		return _extendedAttributes;
	}

	public void setExtendedAttributes(EntityInterface attributes) {
		_extendedAttributes = attributes;
	}
}
