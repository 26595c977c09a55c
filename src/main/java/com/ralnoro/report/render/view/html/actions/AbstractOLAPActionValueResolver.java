package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.iquery.IQueryServicesException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for OLAP action value resolvers: subclasses supply the model (and the adapter, if not given
 * to the constructor), and this class
 * turns level names, tuples and by-group values into member labels or persistable strings.
 */
public abstract class AbstractOLAPActionValueResolver extends AbstractActionValueResolver {

    /** For resolvers that supply their adapter through getAdapter(). */
    protected AbstractOLAPActionValueResolver() {
        super(null, -1, -1);
    }

    protected AbstractOLAPActionValueResolver(AbstractTransformationBeanAdapter adapter, int row, int column) {
        super(adapter, row, column);
    }

    abstract public Object getActionValue(ActionValue actionValue);
    abstract protected Object getModel() throws ReportRenderException;
    
    /**
     * Returns the labels of the members at the given level, in the order the data services return
     * them; an empty list when none are found. Service and OLAP failures are rethrown as
     * ReportRenderException with the original as cause.
     */
    protected List getHiddenMembers(DataItem di, 
                                 BusinessModel bm, 
                                 String uniqueLevelName, 
                                 TupleElementInterface[] tuples) 
            throws ReportRenderException {
         IQDataServices iqDataSvcs = getIQDataServices();
         String levelLabel = getLevelName(uniqueLevelName);
         List memberValues = new ArrayList();
         MetadataInterface mi = null;
         
         try {
             // The metadata interface is acquired here and released in the finally block even when
             // the lookup throws, so it is never leaked.
             mi = BusinessQueryOLAPUtil.getMetadataInterface(bm);
             List members = iqDataSvcs.getMembers(di, levelLabel, mi, tuples);

             if (members != null) {
                 Iterator it = members.iterator();
                 while (it.hasNext()) {
                     TupleElementInterface tuple = (TupleElementInterface)it.next();
                     memberValues.add(tuple.getLabel());            
                 }             
             }
         }
         catch (IQueryServicesException iqse) {
             ReportRenderException renderException = new ReportRenderException(iqse.getMessage());
             renderException.initCause(iqse);
             throw renderException;
         }
         catch (OLAPException oe) {
             ReportRenderException renderException = new ReportRenderException(oe.getMessage());
             renderException.initCause(oe);
             throw renderException;
         }
         finally {
             if (mi != null) {
                 BusinessQueryOLAPUtil.releaseMetadataInterface(mi);
             }
         }
         
         return memberValues;
    }
    
    public void setIQDataServices(IQDataServices svcs) {
        _iqDataSvcs = svcs;
    }
    
    /**
     * Set by setIQDataServices or created on first use; an injected instance is used as is and
     * never gets the report connection set on it.
     */
    private IQDataServices _iqDataSvcs; // injected or (lazy) internally created    
    private IQDataServices getIQDataServices() {
        if (_iqDataSvcs == null) {
            _iqDataSvcs = new IQDataServices();
            QueryConnectorInterface qci = getAdapter().getReportDataModel().getQueryConnection();
            _iqDataSvcs.setConnection(qci);
        }  
        
        return _iqDataSvcs;
    }
    

    
    /**
     * Copies the page locator's by-group values into the query before returning its business
     * model. A MetadataException here is swallowed, so the model is returned even if the by-group
     * values were not applied.
     */
    protected BusinessModel getBusinessModel(BusinessQuery bq, ReportDataModelInterface reportDataModel) {
        Map byGroups = new HashMap();
        PageLocatorInterface pageLocator = reportDataModel.getPageLocator();
        
        byGroups.putAll(pageLocator.getByGroupValues());
		try {
			ByGroupCreator.setByGroupValues(bq, byGroups);
		} catch (MetadataException e) {
		}
		
        return bq.getBusinessModel();
    }
    
    /**
     * Prefers the level's own name. If the lookup throws, the last bracketed part is used instead,
     * so "[Geo].[Country]" gives "Country"; a name without "[" is kept as it is.
     */
    private String getLevelName(String uniqueLevelName) throws ReportRenderException {
        String levelName = uniqueLevelName;
        
        try {
            LevelInterface li = findLevel(uniqueLevelName);
            levelName = li.getName();
        } catch (Exception e) {          
            int index = uniqueLevelName.lastIndexOf("[");
            if (index >= 0)
                levelName = removeBrackets(uniqueLevelName.substring(index));
        } 
        
        return levelName;
    } 
    
    /**
     * Returns null when the model is not an OLAP data set, so callers must handle null.
     */
    protected LevelInterface findLevel(String uniqueLevelName) 
                    throws OLAPException, ReportRenderException {
        Object model = getModel();
        if (model instanceof OLAPDataSetInterface) {
            OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface)model; 
	        Filter olapFilter = new Filter();
	        olapFilter.setCubeName(olapDataSet.getCubeName());
	        olapFilter.setUniqueLevelName(uniqueLevelName);
	        return olapDataSet.getDatabaseMetadata().getLevel(olapFilter);
        }
        return null;
    }
    
    /**
     * Strips a single leading "[" and trailing "]" only when both are present, so "[1980]" gives
     * "1980" and "1980" stays "1980".
     */
    protected static String removeBrackets(String string) {
        //just one []
        if (string.startsWith("[") && string.endsWith("]")) {
            return string.substring(1, string.length()-1);			// cut [ and ]
        } else {		// there are no [ and ] to cut.
    		return string;
        }
    }
    
    /**
     * Given a <code>TupleInterface</code> and <code>uniqueLevelName</code>,
     * this method locates the level in the tuple that matches the
     * <code>uniqueLevelName</code> passed in, then finds the member at that
     * level in the tuple, and finds the label of that member.  This method is
     * used to find the value of the column specified by <code>uniqueLevelName</code>
     * for the row specified by <code>tuple</code>.
     * 
     * Note that when using tuple.getElements(start, end), not passing in -1 for 
     * end will cause problems with repeating elements. So we passed in -1.  
     *
     * @param tuple The TupleInterface to process
     * @param uniqueLevelName The unique level name to select from the tuple
     * @return The value
     */
    protected String findValue(TupleInterface tuple, String uniqueLevelName) 
                    throws OLAPException, ReportRenderException {
        LevelInterface requestedLevel = findLevel(uniqueLevelName);
        if (requestedLevel == null)
            return null;

        // The tuple's first element whose hierarchy matches and that yields a member decides the
        // result; later elements are not checked.
        TupleElementInterface[] elements = tuple.getElements(0, -1);     
        for (int i=0; i< elements.length; i++) {
                if (isRequestedHierarchy(elements[i], requestedLevel)) {
                    MemberInterface member = findMemberAtRequestedLevel(elements[i], requestedLevel);
                    if (member != null) {
                        String label = member.getLabel();
                        if (label != null) label = label.trim();
                        return label;
                    }
                }
        }
        return null;
    }
    
    /**
     * Checks if a tuple element has the same hierarchy as the specified level.
     * This method is used to isolate the level in the tuple that belongs
     * to the same hierarchy as the specified level.
     *
     * @param tupleElement TupleElementInterface of a tuple.
     * @param requestedLevel LevelInterface that represents the hierarchy
     * 
     * @return true, if the hierarchy tupleElement belongs to is the same as 
     * the hierarchy requestedLevel belongs to. false, otherwise.
     */
    private static boolean isRequestedHierarchy(TupleElementInterface tupleElement, 
                                                        LevelInterface requestedLevel) 
                            throws OLAPException {
        
    // In case when a tuple is of format [GEO2].[GEO2].[All GEOgraphies],
    // such tuple should belong to GEO hierarchy. 
    // For this, we need to strip to unique name parts here
	String uniqueName = requestedLevel.getHierarchy().getUniqueName();
	// For example, "[GEO2].[GEO2]" splits into two equal parts and reduces to "[GEO2]", which is
	// then used as a prefix match.
	String[] hierarchyNameParts = uniqueName.split("\\.");

	if (hierarchyNameParts.length == 2 && hierarchyNameParts[0].equals(hierarchyNameParts[1])) // the names are the same (and the name of the hierarchy should be one of the names
		uniqueName = hierarchyNameParts[0]; // leave only one name (of the hierarchy)
		
        // This is a plain prefix test, so a hierarchy name that is the start of another one can
        // also match.
        return tupleElement.getUniqueLevelName().startsWith(uniqueName); 
    }
    
    
    //helper method to findValue
    private MemberInterface findMemberAtRequestedLevel(TupleElementInterface tupleElement, 
                                                        LevelInterface requestedLevel) 
                        throws OLAPException, ReportRenderException {
        Object model = getModel();

        if (model instanceof OLAPDataSetInterface) {
            OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface)model; 
		    Filter olapFilter = new Filter();
		    olapFilter.setCubeName(olapDataSet.getCubeName());
		    olapFilter.setUniqueLevelName(tupleElement.getUniqueLevelName());
		    olapFilter.setMemberLabel(tupleElement.getLabel());
		    // Fetches every member with this label at the tuple element's level; a label can
		    // repeat under different parents.
		    MemberInterface[] members = olapDataSet.getDatabaseMetadata().getMembers(olapFilter, 0, -1);
		    
		    MemberInterface memberCandidate = getCorrectMember(members, tupleElement);
		    
		    // Walks up the parents until the candidate is no deeper than the requested level; the
		    // member is returned only if it lands exactly on that depth.
		    while (memberCandidate != null && memberCandidate.getLevel().getDepth() > requestedLevel.getDepth()) 
		        memberCandidate = memberCandidate.getParentMember(); 

		    if (memberCandidate != null && memberCandidate.getLevel().getDepth() == requestedLevel.getDepth()) 
		    	return memberCandidate;
        }		    

    	return null;
    }
    
    /**
     * Given the members and tuple element names, returns the correct member.
     * <p>
     * For example, there is an issue with multiple members having the same labels.
     * This is very likely in the case for time hierarchy. If you have 1980 as a year, you
     * could have 1980q1, 1980q2, 1980q3 and 1980q4 as members. Therefore, we are reverse
     * engineering a member from the tuple element name. 
     *
     * @param members         The members to process
     * @param tupleElement    The individual tuple to process
     *
     * @return                A MemberInterface that has been reverse-engineered
     *
     * @exception OLAPException
     *                        when a JQB method fails
     */  
    private static MemberInterface getCorrectMember(MemberInterface[] members, 
                                			  TupleElementInterface tupleElement) 
            					throws OLAPException {
            						
    	// Short circuit out if there is only one member.
    	if (members.length == 1)
			return members[0];

		// We are splitting the tuple element name into its parts, deepest part first.
		// For example, [TIME].[YEAR].[1980] becomes {[1980], [YEAR], [TIME]}.
    	String[] tupleElementNameParts = 
    	    com.ralnoro.report.render.view.html.actions.AbstractOLAPActionValueResolver.
    	            splitAndReverseTupleElementNameParts(tupleElement);

    	
    	// We look through all of the members.
    	// For each member we compare its label with the first name part,
    	// then its parent's label with the next name part, and so on.
    	// A member whose whole parent chain matches is the correct member.
    	for (int i=0; i<members.length; i++) {
    		// Let's look through the parent members and find the correct member
    		MemberInterface parentMember = members[i];
    	
    		// Since we are looking through the string array in descending order, 
    		// we have to track on what index we are currently at. 
    		int namePartIndex = 0;
    		// Each matched label moves one name part further up the path; reaching a member with
    		// no parent means the whole chain matched. A chain longer than the name parts would
    		// run past the end of the array.
    		while(parentMember != null) {
    			// We strip out the whitespaces since we want an "exact" equality.	
    			String parentMemberLabel = parentMember.getLabel().trim();
    			
    			// We then grab the next item from  the name part list.
    			// We remove the brackets, since the member's label won't have the brackets.
    			String tupleElementPart = 
    				com.ralnoro.report.render.view.html.actions.AbstractOLAPActionValueResolver.
    						removeBrackets(tupleElementNameParts[namePartIndex]);
						
				if (parentMemberLabel.equals(tupleElementPart) ||
					parentMemberLabel.equals(tupleElementPart.trim())) {
					// We have a match, so we move along
	    			parentMember = parentMember.getParentMember();
	    			namePartIndex++;
	    			// The match may have occurred and the parent member could be null
	    			// since there isn't a parent. If so, we return this member. 
	    			if (parentMember == null)
	    				return members[i];
				} else {
					// If this does not match, then we quit and move on
	    			parentMember = null;
	    		}
				// End while loop
    		}
    		// End for loop
    	}		

		String message = com.ralnoro.report.render.view.html.adapters.table.RB.getStringResource(
				"OlapPromptDataCellStrategy.getCorrectMember.NoMember");
		// Reached also when members is empty, because none of the chains matched.
		throw new IllegalStateException(message);
    }		
    
         /**
		 * Splits up and reverses the tuple element by pieces to walk through the levels.
		 * 
		 * We are splitting the tuple element name into its components.
		 * For example, 
		 * [TIME].[YEAR].[1980]
		 * We want to split it into
		 * {[TIME], [YEAR], [1980]}
		 * And then reverse the order, since we want to dig from the deepest level up
		 * to each of the nearest parents.
		 * 
		 * @param tupleElement      An individual piece of a tuple
		 *
		 * @return String[]         The array of each of the tuple pieces
		 *
		 * @exception OLAPException
		 *                        when any of JQB's methods fail
		 */
		public static String[] splitAndReverseTupleElementNameParts(TupleElementInterface tupleElement) 
		        throws OLAPException {
			List tuplePieceArray = new ArrayList();
			if (tupleElement != null) {
				String name = tupleElement.getName();
				int endingPosition;
				int startSearchIndex = 0;
				if (name != null) {
					// Uses "> 0" rather than ">= 0", so a separator at index 0 is not treated as a
					// split point. Each piece keeps its brackets: for "[TIME].[YEAR].[1980]" the
					// loop adds "[TIME]" and "[YEAR]", and the tail adds "[1980]".
					while (name.indexOf(TUPLE_SEPARATION_STRING, startSearchIndex) > 0) {
						endingPosition = name.indexOf(TUPLE_SEPARATION_STRING, startSearchIndex);
						String tuplePiece = name.substring(startSearchIndex, endingPosition + 1);
						tuplePieceArray.add(tuplePiece);
						startSearchIndex = endingPosition + 2;
					}

					String tuplePiece = name.substring(startSearchIndex, name.length());
					tuplePieceArray.add(tuplePiece);
					// We want to reverse the order of the tuple pieces, since we want to work our way up to the
					// member's parents. 
					Collections.reverse(tuplePieceArray);
				}
			}
			
			// A null element or a null name gives an empty array.
			return (String[]) tuplePieceArray.toArray(new String[tuplePieceArray.size()]);
		}
        private static final String TUPLE_SEPARATION_STRING = "].[";
}
