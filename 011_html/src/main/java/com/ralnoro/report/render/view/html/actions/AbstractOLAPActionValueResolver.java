package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.iquery.IQueryServicesException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.prompteditem.Utils;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.ExpressionUtil;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This abstract class is extended to provide OLAP report action evaluation functionality
 * unique to each OLAP report action.
 */
public abstract class AbstractOLAPActionValueResolver implements ActionValueResolver {
    private IQDataServices _iqDataSvcs;

    /**
     * Returns the action value for the specified action.
     *
     * @param actionValue the action object
     *
     * @return Object
     */
    public abstract Object getActionValue(ActionValue actionValue);

    /**
     * getModel is abstract so that the olap actions can access the correct model.
     * 
     * @return the model
     * @throws ReportRenderException when the model cannot be found.
     */
    protected abstract Object getModel() throws ReportRenderException;
    
    /**
     * getAdapter is abstract so that the olap actions can access the correct adapter.
     * 
     * @return the adapter
     */
    protected abstract AbstractTransformationBeanAdapter getAdapter();
    
    /**
     * Get the hidden members for a given data item
     * 
     * @param di the dataitem
     * @param bm the business model
     * @param levelName the unique levle name from which to retrieve the voalues
     * @param tuple the tuples used to retrieve the values
     * 
     * @return the hidden members for this data item
     * @throws ReportRenderException thrown if there is a problem with the connection
     */
    protected List getHiddenMembers(DataItem di, BusinessModel bm, String levelName, TupleElementInterface[] tuple)
            throws ReportRenderException {
        // The services object is built lazily on first use and then kept, so later calls reuse the
        // connection taken from the adapter's report data model at that moment.
        IQDataServices iqDataSvcs = getIQDataServices();
        
        // The caller passes a unique level name; it is reduced to the plain level name before the
        // member lookup.
        levelName = getLevelName(levelName);
        List memberValues = new ArrayList();
        MetadataInterface mi = null;
        try {
            // The metadata interface is acquired here and released in the finally block, so every
            // path out of this method, including the rethrown failures, hands it back.
            mi = BusinessQueryOLAPUtil.getMetadataInterface(bm);
            List members = iqDataSvcs.getMembers(di, levelName, mi, tuple);
            // A null member list yields an empty result rather than an exception; only labels are
            // collected, in the order the services return them.
            if (members != null) {
                Iterator it = members.iterator();
                while (it.hasNext()) {
                    TupleElementInterface tei = (TupleElementInterface) it.next();
                    memberValues.add(tei.getLabel());
                }
            }
            
        } catch (IQueryServicesException iqse) {
            // Both checked failure types are wrapped so callers only deal with
            // ReportRenderException, with the original kept as the cause.
            ReportRenderException re = new ReportRenderException(iqse.getMessage());
            re.initCause(iqse);
            throw re;
        } catch (OLAPException oe) {
            ReportRenderException re = new ReportRenderException(oe.getMessage());
            re.initCause(oe);
            throw re;
        }
        finally {
            if (mi != null) {
                BusinessQueryOLAPUtil.releaseMetadataInterface(mi);
            }
        }
        
        return memberValues;
    }
    
    /**
     * Set the iquery data services.
     * 
     * @param svcs the iquery data services
     */
    public void setIQDataServices(IQDataServices svcs) {
        _iqDataSvcs = svcs;
    }
    
    /**
     * Returns the IQDataServices object.
     * 
     * @return the iquery data services object
     */
    private IQDataServices getIQDataServices() {
        // A service set through setIQDataServices is never replaced here; only a missing one is
        // created.
        if (_iqDataSvcs == null) {
            _iqDataSvcs = new IQDataServices();
            QueryConnectorInterface qci = getAdapter().getReportDataModel().getQueryConnection();
            _iqDataSvcs.setConnection(qci);
        }
        
        return _iqDataSvcs;
    }

    /**
     * Determines if the variable is hidden on the binding.
     * 
     * @param bq the business query object
     * @param variable the variable name to check for a hidden role
     * 
     * @return true when the binding contains this item with a hidden role.
     */
    protected boolean isVariableHidden(final BusinessQuery bq, final String variable) throws ReportRenderException {
        // Every selected item is scanned, so one hidden selection of the variable among several
        // makes the result true.
        boolean isHidden = false;
        List selectedItems = bq.getSelectedItems();
        
        Iterator itemIterator = selectedItems.iterator();
        while (itemIterator.hasNext()) {
            SelectedItem si = (SelectedItem) itemIterator.next();
            DataItem di = si.getItem();
            // Matching is on the result set ID of the selected item's data item.
            if (di.getResultSetID().equals(variable)) {
                if (si.getRole() == Role.HIDDEN) {
                    isHidden = true;
                }
            }
            
        }

        return isHidden;
    }

    /**
     * Check if the data is in the ViewElement.
     * 
     * @param dataName the data to check if it is contained in this  
     * ViewElement.
     * 
     * @return true if the DataName is in the ViewElement.
     */
    protected boolean isDataInViewElement(final String dataName) {        
        DataViewElement dataViewElement =
            (DataViewElement) getAdapter().getViewElement();
        DataElement effectiveData = dataViewElement.getEffectiveData();
        String viewElementDataName = effectiveData.getName();

        return dataName.equals(viewElementDataName);
    }

    /**
     * Retrieves the business model.
     * @param bq the business query object
     * @param reportDataModel the report data model
     * 
     * @return the business model object
     */
    protected BusinessModel getBusinessModel(final BusinessQuery bq, 
                                             final ReportDataModelInterface reportDataModel) {
        BusinessModel bm = null;               
        // A fresh map receives a copy of the page locator's by-group values, so the locator's own
        // map is not passed on.
        Map byGroups = new HashMap();
        
        PageLocatorInterface pageLocator = reportDataModel.getPageLocator();
        byGroups.putAll(pageLocator.getByGroupValues());
        
        try {
            // A failure to apply the by-group values is ignored and the business model is still
            // returned.
            ByGroupCreator.setByGroupValues(bq, byGroups);
        } catch (MetadataException me) {}
        
        bm = bq.getBusinessModel();
        
        return bm;
    }

    /**
     * Uses information from the action value to resolve the value from the data model.
     * 
     * @param dataName The dataName.
     * @param variable The variable.
     * 
     * @return memberValue the member value for this data and variable
     * 
     * @throws ReportRenderException thrown if there is an issue getting the data
     */
    protected Object getByGroupMemberValue(String dataName,
                                           String variable) 
        throws ReportRenderException {
        ReportDataModelInterface reportDataModel =
            getAdapter().getReportDataModel();
        
        SimplePageLocator[] currentFlattendByGroupPageLocators = 
            reportDataModel.getCurrentFlattendByGroupPageLocators();
        
        // The adapter's flattened by-group locators are installed only for the duration of the
        // lookup and the previous ones are put back afterwards; an exception from the lookup would
        // leave the adapter's locators in place.
        reportDataModel.setCurrentFlattenedByGroupPageLocators(getAdapter().getFlattendByGroupPageLocators());
        
        String memberValue = (String) ExpressionUtil.getValue(
            dataName, variable, getAdapter().getViewElement(),
            getAdapter().getReportDataModel());
        
        // Reset the PageLocators
        reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
        
        return memberValue;
    }
    
    /**
     * Returns a persistable object for this member value.
     * @param memberValue the member value
     * 
     * @return the persistable object
     */
    protected Object getPersistableValue(Object memberValue) {
        Object persistableValue = memberValue;
        if (memberValue != null) {
            // A list is turned into a new list of strings, one per element; an element that cannot
            // be made persistable falls back to its toString form. A null element would throw
            // before the try block.
            if (memberValue instanceof List) {
                persistableValue = (Object) new ArrayList();
                Iterator i = ((List) memberValue).iterator();
                while (i.hasNext()) {
                    Object value = i.next();
                    String persistableString = value.toString();
                    try {
                        PersistenceInterface myPersistableValue =
                            ValueUtil.getPersistableValue(value);
                        persistableString = Utils.getXMLForObject(
                            (AbstractPersistence) myPersistableValue, null);
                    } catch (Exception ex) {
                    }
                    ((ArrayList) persistableValue).add(persistableString);
                }
            } else {
                // A single value that cannot be converted is returned unchanged, so the result may
                // be either XML text or the original object.
                try {
                    PersistenceInterface myPersistableValue =
                        ValueUtil.getPersistableValue(memberValue);
                    persistableValue = Utils.getXMLForObject(
                        (AbstractPersistence) myPersistableValue, null);
                } catch (Exception ex) {
                    persistableValue = memberValue;
                }
            }
        }
        return persistableValue;
    }
    
    /**
     * Get the level name from the unique level name
     * 
     * @param uniqueLevelName The uniqueLevelName of the level.
     * @return The level name.
     * @throws ReportRenderException Thrown if an unforseen error occurs
     */
    private String getLevelName(String uniqueLevelName) throws ReportRenderException {
        String levelName = uniqueLevelName;
        // Any failure of the metadata lookup, including a null level from a non-OLAP model, falls
        // back to the last bracketed segment of the name; for example "[Dim].[Lvl]" gives "Lvl".
        // With no "[" the input is returned as is.
        try {
            LevelInterface li = findLevel(uniqueLevelName);
            levelName = li.getName();
        } catch (Exception e) {
            int index = uniqueLevelName.lastIndexOf("[");
            if (index >= 0) {
                levelName = removeBrackets(uniqueLevelName.substring(index));
            }
        }
        return levelName;
    }
    
    /**
     * Finds the level for the passed in unique level name
     * 
     * @param uniqueLevelName The uniquelevel name.
     * @return The level.
     * @throws ReportRenderException Thrown if an unforseen error occurs.
     * @throws OLAPException Thrown if a olap database error occurs.
     */
    protected LevelInterface findLevel(String uniqueLevelName) throws OLAPException, ReportRenderException {
        Object model = getModel();
        // Only an OLAP data set model can resolve levels; any other model gives null.
        if (model instanceof OLAPDataSetInterface) {
            OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface) model;
            Filter olapFilter = new Filter();
            olapFilter.setCubeName(olapDataSet.getCubeName());
            olapFilter.setUniqueLevelName(uniqueLevelName);
            return olapDataSet.getDatabaseMetadata().getLevel(olapFilter);
        } else {
            return null;
        }
    }
    
    /**
     * Removes square brackets from Strings if they exist.
     * 
     * @param string the String that may be surrounded by brackets
     * 
     * @return The string with surrounding brackets removed.
     */
    protected static String removeBrackets(final String string) {
        if (string.startsWith("[") && string.endsWith("]")) {
            return string.substring(1, string.length() - 1);
        } else {
            return string;
        }
    }
    
    /**
     * Finds the value for a give unique level name for the current member.
     * 
     * @param tuple The tuple to check for the value
     * @param uniqueLevelName The level name.
     * @return The value
     * @throws ReportRenderException Thrown if an unforseen error occurs.
     * @throws OLAPException Thrown if a olap database error occurs.
     */
    protected String findValue(final TupleInterface tuple, final String uniqueLevelName) throws OLAPException, ReportRenderException {
        LevelInterface requestedLevel = findLevel(uniqueLevelName);
        // Without a resolvable level there is nothing to match, so null is returned rather than an
        // exception.
        if (requestedLevel == null) {
            return null;
        }
        TupleElementInterface[] elements = tuple.getElements(0, -1);
        // The first element in the requested hierarchy that has an ancestor at the requested level
        // supplies the label.
        for (int i = 0; i < elements.length; i++) {
            if (isRequestedHierarchy(elements[i], requestedLevel)) {
                MemberInterface member = findMemberAtRequestedLevel(elements[i], requestedLevel);
                if (member != null) {
                    return member.getLabel();
                }
            }
        }
        return null;
    }
    
    /**
     * Is the requestedLevel in the same dimension as the tupleElement?
     * @param tupleElement The tuple.
     * @param requestedLevel The level.
     * @return True if the requestedLevel is in the same dimension as the tupleElement
     * @throws OLAPException Throws if a olap database exception occurs.
     */
    private static boolean isRequestedHierarchy(TupleElementInterface tupleElement, 
                                                LevelInterface requestedLevel) throws OLAPException {
        //[Sports 16 Hierarchy].[Sports 16 Hierarchy].[Sports 16 All].[Sports 16 Brand].[Cleats] 
        // olap returns a different [Sports 16 Hierarchy].[Sports 16 Hierarchy]
        // so split it at the two elements.
        //unique level name looks like this: [Sports 16 Hierarchy].[Sports 16 All]
        String uniqueName = requestedLevel.getHierarchy().getUniqueName();
        // A hierarchy unique name of the form "[H].[H]" is shortened to "[H]" so it prefixes tuple
        // level names such as "[H].[All]". Other forms are compared in full.
        String[] hierarchyNameParts = uniqueName.split("\\.");
        if (hierarchyNameParts.length == 2
            && hierarchyNameParts[0].equals(hierarchyNameParts[1])) {
            uniqueName = hierarchyNameParts[0];
        }
        return tupleElement.getUniqueLevelName().startsWith(uniqueName);
    }
    
    /**
     * Finds the member at the requested level that corresponds to the 
     * passed in tupleElement.
     * @param tupleElement the tuple
     * @param requestedLevel the level to find in the tuple
     * @return the member at the requiested level for the corresponding tupleElement
     * @throws OLAPException Throws if a olap database exception occurs.
     * @throws ReportRenderException Thrown if an unforseen error occurs
     */
    private MemberInterface findMemberAtRequestedLevel(TupleElementInterface tupleElement, 
                                                       LevelInterface requestedLevel) throws OLAPException, ReportRenderException {
        
        Object model = getModel();
        if (model instanceof OLAPDataSetInterface) {
            OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface) model;
            Filter olapFilter = new Filter();
            olapFilter.setCubeName(olapDataSet.getCubeName());
            olapFilter.setUniqueLevelName(tupleElement.getUniqueLevelName());
            olapFilter.setMemberLabel(tupleElement.getLabel());

            // Members are looked up by the tuple element's level and label, which can match
            // several members; getCorrectMember picks one and throws IllegalStateException if none
            // fits.
            MemberInterface[] members = olapDataSet
                    .getDatabaseMetadata().getMembers(olapFilter, 0, -1);

            MemberInterface memberCandidate = getCorrectMember(members, tupleElement);
            
            // The candidate climbs toward the root until it is no deeper than the requested level;
            // it is returned only if it lands exactly on that depth, so a member above the
            // requested level yields null.
            while (memberCandidate != null
                   && memberCandidate.getLevel().getDepth() > requestedLevel.getDepth()) {
                memberCandidate = memberCandidate.getParentMember();
            }  
            
            if (memberCandidate != null
                && memberCandidate.getLevel().getDepth() == requestedLevel.getDepth()) {
                return memberCandidate;
            }
        }
        return null;
    }

    /**
     * There can be multiple members with the same name at different level, this method
     * will figure out which member is the one which we are looking for.
     * @param members the possible member array
     * @param tupleElement the tuple containing member
     * @return final member
     * @throws OLAPException when an error occurs.
     */
    private static MemberInterface getCorrectMember(final MemberInterface[] members,
                                                    final TupleElementInterface tupleElement)
                                                        throws OLAPException {
        // A single match is taken without checking its ancestry.
        if (members.length == 1) {
            return members[0];
        }

        String[] tupleElementNameParts = splitAndReverseTupleElementNameParts(tupleElement);

        for (int i = 0; i < members.length; i++) {
            MemberInterface parentMember = members[i];
            int namePartIndex = 0;
            // Each candidate's chain of labels, walking up through parents, is compared with the
            // dot-separated name parts read from the end; the first candidate whose whole chain
            // matches wins. A chain longer than the name parts would index past the array.
            while (parentMember != null) {
                String parentMemberLabel = parentMember.getLabel().trim();
                String tupleElementPart = removeBrackets(tupleElementNameParts[namePartIndex]);
                if (parentMemberLabel.equals(tupleElementPart)
                    || (parentMemberLabel.equals(tupleElementPart.trim()))) {
                    parentMember = parentMember.getParentMember();
                    namePartIndex++;
                    if (parentMember == null) {
                        return members[i];
                    }
                } else {
                    parentMember = null;
                }
            }
        }

        final String message = com.ralnoro.report.render.view.html.adapters.table.RB.getStringResource(
                "OlapPromptDataCellStrategy.getCorrectMember.NoMember");
        throw new IllegalStateException(message);
    }

    /**
     * Split the name of the tupleElement and reverse them.
     * @param tupleElement the tuple element containing name to split
     * @return the String array with reversed name parts
     * @throws OLAPException when exception occurs accessing olap cube.
     */
    private static String[] splitAndReverseTupleElementNameParts(final TupleElementInterface tupleElement)
        throws OLAPException {
        // The name is split on every dot, so a dot inside a bracketed part splits that part as
        // well.
        List split = Arrays.asList(tupleElement.getName().split("\\."));
        Collections.reverse(split);
        return (String[]) split.toArray(new String[split.size()]);
    }
}
