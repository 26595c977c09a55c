package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.DataItemValueBroker;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalFilteringAgentInterface;
import com.ralnoro.apps.citation.model.report.QueryConnectorClientInterface;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.IQDataServicesFactory;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import com.ralnoro.apps.citation.util.Log;

/**
 * Utilty class for interacting with data item values; Java visibility
 * protections have been applied as needed within this to allow other classes
 * within this package access to the solution, but not without exposing outside
 * of this package (true static helper classes, this is not - it is intended to
 * provide a more encapsulated method of working with ds metadata references of
 * data items and data entity values)
 * 
 */
public class DataItemValueHelper {

    /**
     * Provide a relational value tree model for the supplied data item.
     * 
     * @param dataItem
     *            to build tree model for
     * @param smgr
     *            for retrieval of objects, accces of user session data objects
     */
    public static TreeModel getRelationalValueTreeModel(final DataItem dataItem, final int valueType, final SessionScopeManager smgr) throws Exception {
	// This is the relational counterpart of getOlapValueTreeModel; OLAP items are rejected here
	// and must use that method instead.
	if (DataItemWrapper.isOLAP(dataItem))
	    throw new IllegalArgumentException("Supplied data item must be a relational item.");
	RelationalDataItemValueTreeNode rootNode = new RelationalDataItemValueTreeNode(dataItem, valueType, smgr);
	return new DefaultTreeModel(rootNode);
    }

    /**
     * Provide an OLAP members tree model for the supplied data item.
     * 
     * @param dataItem
     *            to build tree model for
     * @param smgr
     *            for retrieval of objects, accces of user session data objects
     * @param metadataService
     *            used to navigate the dimensional members data
     */

    public static TreeModel getOlapValueTreeModel(final DataItem dataItem, final SessionScopeManager smgr, final MetadataInterface metadataService) throws Exception {
	if (!(DataItemWrapper.isOLAP(dataItem)))
	    throw new IllegalArgumentException("Supplied data item must be an OLAP item.");
	OlapDataItemValuesTreeNode rootNode = new OlapDataItemValuesTreeNode(dataItem, smgr, metadataService);
	return new DefaultTreeModel(rootNode);
    }

    // Helper to obtain a new IQDataService instance for a query connector;
    // doing all the steps to do so doing this keeps session scope worker bean
    // state minimal
    static IQDataServices newIQDataServices(QueryConnectorClientInterface queryClient) throws DataServicesException {
	// Each call returns a new service bound to the client's current connector. No service is
	// cached, which keeps session-scope state minimal.
	IQDataServices iqDataService = IQDataServicesFactory.newService();
	iqDataService.setConnection(queryClient.getQueryConnector());
	return iqDataService;
    }

    /**
     * Special tree node class to define base class for <code>TupleElementValueTreeNode</code>
     * and <code>MemberTreeNode</code> objects.
     */
    static public interface OlapDataItemValueTreeNodeInterface extends TreeNodeInterface {

	// Returns something closer to the data warehouse value such that the
	// corresponding server-side behavior may instantly honor this filter
	public String getUniqueValueName();

	public String getLevelIdentifier();

    }

    /**
     * This class represents a node in a tree model for a relational data item
     * which has its values as the children of this node.
     */
    static class RelationalDataItemValueTreeNode extends DataItemValueTreeNode {

	// get page info, or get all tuples (unique)?
	private int _valueType = 2;

	/**
	 * Builds a tree node item that represents the relational dataitem
	 * specified by dataItem. This item will also add all of its values as
	 * tree children, so dataItem's dataset should be relatively small (ie,
	 * one category, etc).
	 * 
	 * @param dataItem
	 * @param valueType
	 * @param smgr - session scope manager object
	 */
	RelationalDataItemValueTreeNode(final DataItem dataItem, final int valueType, final SessionScopeManager smgr) throws Exception {
	    super(dataItem, smgr);
	    // Only value types 0, 1 and 2 are accepted; anything else falls back to 2
	    switch (valueType) {
		case 0:
		case 1:
		case 2:
		    _valueType = valueType;
		    break;
		// An out-of-range value type is not an error here; it silently becomes 2, the same as the
		// field's initial value.
		default:
		    _valueType = 2;
	    }
	}

	public int getValueType() {
	    return _valueType;
	}

	private DataItemValueBroker _getValueBroker() {
	    DataItem dataItem = (DataItem) getUserObject();
	    BusinessQuery childQuery = (BusinessQuery) dataItem.getBusinessModel();
	    // The broker is rebuilt on every load from the data item's business model, with a
	    // root-query filter agent, so nothing is kept between loads.
	    RelationalFilteringAgentInterface auxiliaryFilterAgent = DataItemValueBroker.newRootQueryFilterAgent(childQuery);
	    DataItemValueBroker valueBroker = new DataItemValueBroker(dataItem, auxiliaryFilterAgent, getSessionScopeManager());
	    return valueBroker;
	}

	protected DataItemValueTreeNode[] loadDataChildren() throws Exception {
	    List serviceValues = _getValueBroker().getPossibleFilterValues(getValueType());
	    // A null or empty value list gives an empty child array rather than null.
	    if (CommonUtils.isEmpty(serviceValues))
		return new DataItemValueTreeNode[0];
	    List outList = new ArrayList(serviceValues.size());
	    Iterator valueItor = serviceValues.iterator();
	    while (valueItor.hasNext()) {
		ValueNode vn = (ValueNode) valueItor.next();
		// getValue() must be non-null, because the raw value is stored as its string form while
		// the label is shown to the user.
		String unformattedValue = vn.getValue().toString();
		String formattedValue = vn.getValueLabel();
		RelationalValueTreeNode valueNode = new RelationalValueTreeNode(unformattedValue, formattedValue, getSessionScopeManager());
		outList.add(valueNode);
	    }
	    return (DataItemValueTreeNode[]) outList.toArray(new DataItemValueTreeNode[outList.size()]);
	}

    }

    /**
     * Data item relational value nodes; below the dataset item node in the
     * tree; leaf nodes
     */
    static class RelationalValueTreeNode extends DataItemValueTreeNode {

	/**
	 * One shared empty array is returned for every call, since value nodes never have children.
	 */
	private final DataItemValueTreeNode[] ldcResult = new DataItemValueTreeNode[0];

	// Build with unformatted and formatted values
	RelationalValueTreeNode(Object unformattedValue, String formattedValue, SessionScopeManager smgr) {
	    super(null, smgr);
	    setRawValue(unformattedValue);
	    setFormattedValue(formattedValue);
	}

	// No children for these
	protected DataItemValueTreeNode[] loadDataChildren() throws Exception {
	    return ldcResult;
	}

	public boolean isLeaf() {
	    return true;
	}

    }

    /**
     * Node model for OLAP item; its children are the top level tuple element
     * nodes
     */
    static class OlapDataItemValuesTreeNode extends DataItemValueTreeNode {

	/**
	 * Create and initialize the nod
	 * 
	 * @param dataItem
	 * @param smgr
	 *            session scope manager; use to access session-scope data
	 *            items
	 * @param metadataService
	 *            used to navigate the dimensional members data
	 */
	OlapDataItemValuesTreeNode(final DataItem dataItem, final SessionScopeManager smgr, final MetadataInterface metadataService) {
	    super(dataItem, smgr);
	    setMetadataService(metadataService);
	}

	DataItem getDataItem() {
	    return (DataItem) getUserObject();
	}

	/**
	 * Retrieves the top level tuple elements of the olap data item through
	 * a checked-out query connector client.
	 */
	private TupleElementInterface[] _fetchTopLevelTuples() throws Exception {

	    final SessionScopeManager smgr = getSessionScopeManager();
	    QueryConnectorManager queryManager = null;
	    QueryConnectorClientInterface queryClient = null;
	    try {
		queryManager = smgr.getQueryConnectorManager();
		queryClient = queryManager.checkOutNewQueryConnectorClient();
		IQDataServices iqDataServices = newIQDataServices(queryClient);
		// Passing -1 is the count argument to getMembers; the full returned list is used as the
		// top-level tuples.
		List tuplesAsList = iqDataServices.getMembers(getDataItem(), -1, getMetadataService());
		if (CommonUtils.isEmpty(tuplesAsList))
		    return new TupleElementInterface[0];
		final TupleElementInterface[] outTuples = new TupleElementInterface[tuplesAsList.size()];
		tuplesAsList.toArray(outTuples);
		return outTuples;
	    }
	    finally {
		// The client is checked back in on every exit path, including the early empty return and
		// exceptions. It is skipped only when checkout itself failed and left it null.
		if (queryManager != null && queryClient != null) {
		    queryManager.checkInNewQueryConnectorClient(queryClient);
		}
	    }
	}

	/**
	 * Handle the OLAP data item case for the dataItem member nodes, creating
	 * the child value tree nodes and supply back in the returned array. The
	 * children of a leaf/pre-leaf member level will be handled by
	 * subsequents calls to this method, with each call loading the
	 * grandchildren data for the node, if they exist.
	 */
	protected DataItemValueTreeNode[] loadDataChildren() throws Exception {

	    // Assert: this data item is an olap item (hence by given)
	    TupleElementInterface[] childTuples = _fetchTopLevelTuples();
	    DataItemValueTreeNode[] childNodes = new DataItemValueTreeNode[childTuples.length];

	    // Create a TupleElementValueTreeNode instance for each tuple
	    DataItem dataItem = getDataItem();
	    // The cube name is resolved once and handed to every child node, which needs it to build
	    // its own child filter.
	    String cubeName = BusinessQueryOLAPUtil.getCubeName(dataItem.getBusinessModel(), dataItem);
	    for (int t = 0; t < childTuples.length; t++) {
		TupleElementValueTreeNode teNode = new TupleElementValueTreeNode(childTuples[t], getSessionScopeManager(), getMetadataService(), cubeName);
		childNodes[t] = teNode;
	    }
	    return childNodes;
	}
    }

    /**
     * The children of this node are dimension member tree nodes for the
     * children of the tuple element held by this node; loadDataChildren
     * returns a MemberTreeNode for each of them.
     */
    static class TupleElementValueTreeNode extends DataItemValueTreeNode implements OlapDataItemValueTreeNodeInterface {

	String _cubeName;
	String _levelIdentifier;

	TupleElementValueTreeNode(TupleElementInterface tupleElement, SessionScopeManager smgr, MetadataInterface metadataService, String cubeName) throws Exception {
	    super(tupleElement, smgr);
	    _cubeName = cubeName;
	    setMetadataService(metadataService);
	    setRawValue(tupleElement.getName());
	    setFormattedValue(tupleElement.getLabel());
	    _levelIdentifier = tupleElement.getUniqueLevelName();
	}

	// These are used, under the hood, to reference a member correspoding to
	// this tree nodes position
	public String getLevelIdentifier() {
	    return _levelIdentifier;
	}

	// Concept returned is not the same as the value seen to the end user;
	// see
	// OLAP dimensional metadata for additional detail for OLAP but to do
	// with the structure of the data warehouse
	public String getUniqueValueName() {
	    return getRawValueAsString();
	}

	/**
	 * Loads the child members of the member held by this node through the
	 * metadata service, using a children tree filter on this node's cube.
	 */
	protected DataItemValueTreeNode[] loadDataChildren() throws Exception {

	    MemberInterface[] childMembers = null;
	    TupleElementInterface tupleElement = (TupleElementInterface) getUserObject();
	    // The metadata service is queried only when the element reports children. Otherwise an
	    // empty array is used, so leaf nodes cost no server call.
	    if (tupleElement.getChildCount() > 0) {
		// Build the filter selecting the children of this node's member
		Filter filter = new Filter();
		// The filter selects the CHILDREN of the member named by this node's raw value, which
		// holds the tuple element name set in the constructor.
		filter.setUniqueMemberName(getRawValue().toString());
		filter.setTreeOperator(Filter.CHILDREN_TREE_OPERATOR);
		filter.setCubeName(_cubeName);
		// Offset 0 with a count of -1 is the range passed to getMembers for this child query.
		childMembers = getMetadataService().getMembers(filter, 0, -1);
	    } else {
		childMembers = new MemberInterface[0];
	    }
	    List outList = new ArrayList(childMembers.length);
	    for (int i = 0; i < childMembers.length; i++) {
		MemberInterface childMember = childMembers[i];
		final MemberTreeNode memberNode = new MemberTreeNode(childMember, getSessionScopeManager());
		outList.add(memberNode);
	    }
	    return (DataItemValueTreeNode[]) outList.toArray(new DataItemValueTreeNode[outList.size()]);
	}

	public boolean isLeaf() {
	    TupleElementInterface tupleElement = (TupleElementInterface) getUserObject();
	    if (tupleElement != null) {
		try {
		    // The node is a leaf when the element reports fewer than one child.
		    return tupleElement.getChildCount() < 1;
		} catch (OLAPException oExc) {
		    // If the child count can't be read, the error is logged and the node is treated as
		    // expandable rather than as a leaf. A node with no user object is reported the same
		    // way.
		    getLog().log(Log.WARN, oExc);
		    return false;
		}
	    }
	    return false;
	}

    }

    /**
     * This class represents a node in a tree model holding a dimension
     * member; its children are the child members of that member.
     */
    static class MemberTreeNode extends DataItemValueTreeNode implements OlapDataItemValueTreeNodeInterface {

	String _levelIdentifier;

	/**
	 * Builds a tree node item held by this instance needs to be a
	 * MemberInterface object.
	 * 
	 * @param member
	 * @param smgr - session scope manager object
	 */
	MemberTreeNode(final MemberInterface member, final SessionScopeManager smgr) throws Exception {
	    super(member, smgr);
	    setRawValue(member.getUniqueName());
	    setFormattedValue(member.getLabel());
	    // The level identifier is read eagerly, so a member without a level fails here at
	    // construction, not later in getLevelIdentifier.
	    _levelIdentifier = member.getLevel().getUniqueName();
	}

	// These are used, under the hood, to reference a member correspoding to
	// this tree nodes position
	public String getLevelIdentifier() {
	    return _levelIdentifier;
	}

	// Concept returned is not the same as the value seen to the end user;
	// see OLAP dimensional metadata for additional detail
	public String getUniqueValueName() {
	    return getRawValueAsString();
	}

	// Return the child member nodes of this node's member; empty array if
	// it has none
	protected DataItemValueTreeNode[] loadDataChildren() throws Exception {
	    DataItemValueTreeNode[] outNodes = null;
	    MemberInterface nodeMember = (MemberInterface) getUserObject();
	    if (nodeMember.getChildCount() > 0) {
		// Unlike tuple element nodes, children come straight from the member, with no filter and
		// no cube name.
		MemberInterface[] childMembers = nodeMember.getChildren();
		List outList = new ArrayList(childMembers.length);
		for (int i = 0; i < childMembers.length; i++) {
		    MemberInterface childMember = childMembers[i];
		    final MemberTreeNode memberNode = new MemberTreeNode(childMember, getSessionScopeManager());
		    outList.add(memberNode);
		}
		outNodes = (DataItemValueTreeNode[]) outList.toArray(new DataItemValueTreeNode[outList.size()]);
	    } else {
		outNodes = new DataItemValueTreeNode[0];
	    }
	    return outNodes;
	}

	public boolean isLeaf() {
	    MemberInterface nodeMember = (MemberInterface) getUserObject();
	    if (nodeMember != null) {
		try {
		    // This mirrors TupleElementValueTreeNode.isLeaf: fewer than one child means a leaf,
		    // and a read failure is logged and treated as not a leaf.
		    return nodeMember.getChildCount() < 1;
		} catch (OLAPException oExc) {
		    getLog().log(Log.WARN, oExc);
		    return false;
		}
	    }
	    return false;
	}

    }

}
