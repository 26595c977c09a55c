package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Holds the filters used wherever browse metadata is retrieved and checked,
 * plus builders for the metadata query filters used for browse fetches.
 */
public class Filters
{
	/** static-only class; not instantiable */
	private Filters() {};
	
	/** accepts folders whose folder type is acceptable (see {@link FilterBase}) */
	public static final FolderFilter FOLDER_FILTER = new FolderFilter();
	
	/** accepts anything except folders */
	public static final NonFolderFilter NON_FOLDER_FILTER = new NonFolderFilter();
	
	/** accepts any non-null item; folders must still be of an acceptable folder type */
	public static final AcceptAnyFilter ACCEPT_ANY_FILTER = new AcceptAnyFilter(); 
	
	/** determines whether folders with a TreeType of "System" are rejected */
	private static boolean SUPPRESS_SYSTEM_FOLDERS =
		PropertyHelper.getPropertyAsBool("wrs.filters.suppressSystemFolders", true);
	
	/** determines whether type filters are overridden to accept everything (diagnostic use) */
	private static boolean FORCE_TYPE_FILTER_TO_ALL_TYPES =
		PropertyHelper.getPropertyAsBool("wrs.filters.forceTypeFilterToAllTypes", false);
	
	/** determines whether an additional query flag is set when building the fetch filters below */
	private static final boolean INCLUDE_OMI_ALL_SIMPLE = 
		PropertyHelper.getPropertyAsBool("wrs.filters.useOmiAllSimple", false);
	
	/** functionality shared by all of the filters */
	private static class FilterBase
	{
		/**
		 * Accepts only items whose raw PublicType is exactly "Folder"; a missing PublicType
		 * rejects the item. The "System" TreeType check applies only while SUPPRESS_SYSTEM_FOLDERS
		 * is on, which is the default.
		 */
		protected boolean ensureAcceptableFolderType(BrowseMetadataInterface browseMetadata)
		{
			// The raw data map is read directly, so both keys must hold String values or the casts
			// below throw ClassCastException.
			final Map rawData = browseMetadata.getRawData();
            final String publicType = (String)rawData.get("PublicType");
            final String treeType = (String)rawData.get("TreeType");
            
            boolean rval;
            
            if (SUPPRESS_SYSTEM_FOLDERS)
            {
                // Both comparisons are written constant-first, so an absent key counts as "not
                // Folder" or "not System" instead of throwing.
                rval = "Folder".equals(publicType) && !"System".equals(treeType);
            }
            else
            {
                rval = "Folder".equals(publicType);
            }
            
            return rval;
		}
	}


	
	/** filter allowing folders with a PublicType of "Folder" to pass; system
     * folders are also rejected unless {@link #SUPPRESS_SYSTEM_FOLDERS} is off
     */
    private static class FolderFilter extends FilterBase implements BrowseMetadataFilterInterface
    {
        private FolderFilter()
        {  
        }
        
        /** restricts picking to folders which have a public type of "Folder"
         * 
         * @param browseMetadata metadata of the item being checked
         * @return true if the item is an acceptable folder
         */
        public boolean accept(BrowseMetadataInterface browseMetadata)
        {
            // The isAFolder() check runs first, so the raw data of non-folders is never examined.
            boolean rval = browseMetadata.isAFolder() && ensureAcceptableFolderType(browseMetadata);
            
            return rval;
        }
     
    }
    
    /** accepts anything which is not a folder */
    private static class NonFolderFilter extends FilterBase implements BrowseMetadataFilterInterface
    {
        private NonFolderFilter()
        {   
        }
        
        public boolean accept(BrowseMetadataInterface browseMetadata)
        {
            // Folders of every folder type are rejected here, including those FOLDER_FILTER would
            // accept.
            return !browseMetadata.isAFolder();
        }
    }
	
	/** accepts any non-null item; folders must be of an acceptable folder type */
	private static class AcceptAnyFilter extends FilterBase implements BrowseMetadataFilterInterface
	{
		private AcceptAnyFilter() {}

		public boolean accept(BrowseMetadataInterface browseMetadata) 
		{
			// A null item is rejected before isAFolder() is called, so this is the only filter
			// here that tolerates null.
			boolean rval = (browseMetadata != null);
			
			// Non-folders pass unconditionally; only folders get the PublicType and TreeType
			// checks.
			if (rval && browseMetadata.isAFolder())
			{
				rval = ensureAcceptableFolderType(browseMetadata);
			}
			
			return rval;
		}
	}
	
	/** shared because the filter has no state */
	private static final AcceptAnyFilter SHARED_ACCEPT_ANY_FILTER = new AcceptAnyFilter();
	
	/** filter accepting items by smart type; "Report" items can additionally be
     * restricted to known report types and/or image types, and "DataExploration"
     * items are also recognized by their TransformRole
	 */
	public static class TypeSpecificFilter extends FilterBase implements BrowseMetadataFilterInterface
	{
        private static final boolean ALLOW_RESTRICTION_TO_KNOWN_REPORT_TYPES = 
			PropertyHelper.getPropertyAsBool("wrs.filters.allowRestrictionToKnownReportTypes", true);
		
		/** smart types which are accepted */
		private Set _acceptable = new HashSet();
		
		/** set once "DataExploration" was added, so items can also be matched by TransformRole */
        private boolean _specialHandlingForDataExploration;
		
        /** determines whether the setter and add methods may still change this object */
		private boolean _allowMutation = true;

        /** restricts accepted reports to image type file names */
        private boolean _onlyImages;
        
        /** restricts accepted reports to known report type file names */
		private boolean _restrictToKnownReportTypes;
       
        /** creates a filter which accepts no types until some are added */
        public TypeSpecificFilter()
        {
        }
        
		/** creates a filter accepting a single type
		 *
		 * @param typeToAccept smart type to accept
		 */
		public TypeSpecificFilter(String typeToAccept)
		{
			// This constructor skips addType(), so an empty value is stored as given and
			// "DataExploration" does not turn on the TransformRole matching.
			_acceptable.add(typeToAccept);
		}
		

        /** adds a type to the types this filter accepts; empty values are ignored
         * @param typeToAccept smart type to accept
         * @exception IllegalStateException thrown if this object has been locked
         */
        public void addType(String typeToAccept)
            throws IllegalStateException
        {
			// The lock is checked before the empty-value check, so a locked filter throws even for
			// an ignored empty type.
			if (!_allowMutation)
			{
				throw new IllegalStateException("CODE BUG: addType() called on locked object");
			}
			
            if (CommonUtils.isEmpty(typeToAccept))
            {
                return;
            }
            
            // _acceptable is a set, so adding a duplicate type has no effect.
            _acceptable.add(typeToAccept);
			
			// From here on, items whose smart type is not in the set can still match through
			// isDataExploration().
			if ("DataExploration".equals(typeToAccept))
			{
				_specialHandlingForDataExploration = true;
			}

        }
        
        /** adds a list of types to the types this filter accepts
         * @param typesToAdd String instances to accept
         * @exception IllegalStateException thrown if this object has been locked
         */
        public void addTypes(List typesToAdd)
            throws IllegalStateException
        {
            // Each element goes through addType(), so the same lock check applies and empty
            // entries are skipped. A null list throws NullPointerException. A non-String element
            // throws ClassCastException, leaving earlier elements already added.
            for (Iterator iter = typesToAdd.iterator(); iter.hasNext();)
            {
                String typeToAdd = (String)iter.next();
                
                this.addType(typeToAdd);
            }
        }
        
        /** sets whether accepted reports must additionally have an image type file name
		 * @param onlyImages true to accept only image reports
		 * @exception IllegalStateException called on locked object
         */
        public void setOnlyImages(boolean onlyImages)
        {
			if (!_allowMutation)
			{
				throw new IllegalStateException("CODE BUG: called on locked object");
			}
			
            _onlyImages = onlyImages;
		}
		
		/** sets whether accepted reports must additionally have a known report type file name;
		 * ignored unless the restriction is allowed by configuration
		 * 
		 * @param restrictToKnownReportTypes true to restrict to known report types
		 * @exception IllegalStateException called on locked object
		 */
		public void setRestrictTypeReportToKnownReportTypes(boolean restrictToKnownReportTypes)
		{
			if (!_allowMutation)
			{
				throw new IllegalStateException("CODE BUG: called on locked object");
			}
			
			// Unless allowed by configuration, the call is silently ignored and the restriction
			// stays off, but a locked object still throws.
			if (ALLOW_RESTRICTION_TO_KNOWN_REPORT_TYPES) // setting is ignored unless the restriction is allowed
			{
				_restrictToKnownReportTypes = restrictToKnownReportTypes;
			}
		}
        
	    /** decides whether the passed in item passes this filter based on its smart type
	     * @param browseMetadata item from which smart type information can be extracted
	     * @return true if the item is acceptable
	     */
	    public boolean accept(BrowseMetadataInterface browseMetadata)
	    {
			// The diagnostic override bypasses the type set and both report restrictions. Folders
			// are still checked for an acceptable folder type.
			if (FORCE_TYPE_FILTER_TO_ALL_TYPES) // override: accept anything
			{
				return SHARED_ACCEPT_ANY_FILTER.accept(browseMetadata);
			}
			
		    String smartType = browseMetadata.getSmartType();
			
			// Membership is exact, case-sensitive string equality on the smart type.
			boolean accept = _acceptable.contains(smartType);
			
			// This fallback applies only when the set does not already contain the smart type and
			// "DataExploration" was added through addType().
			if (!accept && _specialHandlingForDataExploration)
			{
				accept = isDataExploration(browseMetadata);
			}
			
			// Only "Folder" and "Report" smart types get extra checks; every other accepted type
			// passes as is.
			if (accept && smartType.equals("Folder"))
			{
				accept = ensureAcceptableFolderType(browseMetadata);
			}
			else if (accept && smartType.equals("Report"))
			{
				// The known-report-type check runs before the image check. When both flags are
				// set, a report must pass both.
				if (_restrictToKnownReportTypes)
				{
					accept = isReportTypeFileName(browseMetadata);
				}
				
				if (accept && _onlyImages)
				{
					accept = isImageTypeFileName(browseMetadata);
				}
			}
			
            return accept;
	    }
		
		private boolean isImageTypeFileName(BrowseMetadataInterface browseMetadata)
		{
			String fname = browseMetadata.getName();
			
			// The match uses the item name, so it depends on the name carrying a recognizable file
			// extension.
			return ReportDescription.isImageTypeFileName(fname);
		}
		
		private boolean isReportTypeFileName(BrowseMetadataInterface browseMetadata)
		{
			String fname = browseMetadata.getName();
			
			return ReportDescription.isReportTypeFileNameOrSimilarlyOpenable(fname);
		}
		
		/** true if the smart type or the TransformRole is "DataExploration"; false on any error */
		public static boolean isDataExploration(BrowseMetadataInterface browseMetadata)
		{
			// Any exception, such as a null item or a non-String TransformRole, yields false, so
			// callers never see an error from this check.
			boolean rval;
		
			try
			{
                String smartType = browseMetadata.getSmartType();
                
            	// The smart type is checked first, so the raw data is consulted only when it is
            	// not "DataExploration".
            	if ("DataExploration".equals(smartType))
				{
					rval = true;
				}
                else
                {
    				String transformRole = (String)browseMetadata.getRawData().get("TransformRole");
        			
        			rval = "DataExploration".equals(transformRole);
                }
                
			}
			catch (Exception e)
			{
				rval = false;
			}
			
			return rval;
		} 
		
		public String toString()
		{
			StringBuffer rval = new StringBuffer(100);
			
            rval.append("TypeSpecificFilter: ");
            
			if (_onlyImages)
			{
				rval.append("(ONLY images) ");
			}
			
			if (_restrictToKnownReportTypes)
			{
				rval.append("(ONLY 'report' types) ");
			}
			
			// The accepted types are printed in HashSet iteration order, which is not insertion
			// order.
			rval.append(_acceptable);
			
			if (FORCE_TYPE_FILTER_TO_ALL_TYPES)
			{
				rval.append("**\n** SPECIAL OVERRIDE MODE - ACCEPTING ANYTHING\n**");
			}
			
			return rval.toString();
		}
		
		/** sets whether this object may still be changed
		 * @return the previous setting
		 */
		public boolean allowMutation(boolean allowMutation)
		{
			// Returning the previous setting lets a caller unlock temporarily and then restore the
			// prior state. Passing true unlocks the object again, so the lock is not permanent.
			boolean rval = _allowMutation;
			
			_allowMutation = allowMutation;
			
			return rval;
		}

	}

	/** metadata template for non-recursive processing of information map content */
	private static final String INFO_MAP_METADATA_TEMPLATE_NON_RECURSIVE =
		"<Templates>\n" +
		"  <SoftwareComponent PublicType=\"\">\n" +
		"     <SoftwareTrees/>\n" + 
		"  </SoftwareComponent>\n" +
		"     <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">      </Tree>" +
		"     <Transformation Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">" +
		"         <TransformationSources/>" +
		"     </Transformation>\n" +
		"     <PhysicalTable Name=\"\" PublicType=\"\"/>" +
		"     <Cube Name=\"\" PublicType=\"\">" +
		"        <AssociatedOLAPSchema/>" +
		"     </Cube>" +
		"     <OLAPSchema>" +
		"       <DeployedComponents/>" +
		"     </OLAPSchema>" +
		"     <ServerContext  Name=\"\" PublicType=\"\"/>" +
		"</Templates>";

	/** metadata template for recursive processing of information map content */
	private static final String INFO_MAP_METADATA_TEMPLATE_RECURSIVE =
		"<Templates>\n" +
		"  <SoftwareComponent PublicType=\"\">\n" +
		"     <SoftwareTrees/>\n" + 
		"  </SoftwareComponent>\n" +
		"     <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">" +
		"          <Subtrees/>" +
		"          <Members/>" +
		"     </Tree>" +
		"     <Transformation Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">" +
		"         <TransformationSources/>" +
		"     </Transformation>\n" +
		"     <PhysicalTable Name=\"\" PublicType=\"\"/>" +
		"     <Cube Name=\"\" >" +
		"        <AssociatedOLAPSchema/>" +
		"     </Cube>" +
		"     <OLAPSchema>" +
		"       <DeployedComponents/>" +
		"     </OLAPSchema>" +
		"     <ServerContext  Name=\"\" PublicType=\"\"/>" +
		"</Templates>";




	/** builds the filter for a non-recursive fetch of information map content */
	static FilterInterface getInfoMapFilterForNonRecursiveBrowseFetch()
	{
		FilterInterface rval = new Filter();
		
		// The template lists only the attributes and associations to retrieve. Unlike the
		// recursive template, Tree omits Subtrees and Members, so only the immediate level is
		// returned.
		rval.setOMRTemplate(INFO_MAP_METADATA_TEMPLATE_NON_RECURSIVE);
		
		// This value is one greater than the recursive flag value, so the two differ only in the
		// lowest bit.
		int queryFlags = -2080372347;
						 
		// extra query flag can be switched on from configuration
		if (INCLUDE_OMI_ALL_SIMPLE)
		{
			// OR-ing is idempotent, so the bit with value 8 ends up set whether or not it was
			// already present.
			queryFlags |= 8;
		}
		
		rval.setOMRFlags(queryFlags);
		
		return rval;
	}

	/** builds the filter for a recursive fetch of information map content */
	static FilterInterface getInfoMapFilterForRECURSIVEBrowseFetch()
	{
		FilterInterface rval = new Filter();
		
		// Tree includes Subtrees and Members so nested folder content is returned. Cube here
		// carries no PublicType attribute, unlike the non-recursive template.
		rval.setOMRTemplate(INFO_MAP_METADATA_TEMPLATE_RECURSIVE);
		
		// This is the non-recursive value minus one, with the lowest bit clear. Keep the two pairs
		// of builders consistent when changing either value.
		int queryFlags = -2080372348;
		
		// extra query flag can be switched on from configuration
		if (INCLUDE_OMI_ALL_SIMPLE)
		{
			queryFlags |= 8;
		}
				
		rval.setOMRFlags(queryFlags);
		
		return rval;
	}
	
	/** metadata template for non-recursive processing of folders content */
	private static final String FILE_METADATA_TEMPLATE_NON_RECURSIVE =
		"<Templates>\n" +
		"  <SoftwareComponent Name=\"\" ClassIdentifier=\"\" PublicType=\"\">\n" +
		"     <SoftwareTrees/>\n" + 
		"  </SoftwareComponent>\n" +
		"    <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">" +
		"    </Tree>" +
		"    <Transformation Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">" +
		"        <Keywords/>" +
		"        <ResponsibleParties/>" +
		"        <Properties/>" +
		"        <Timestamps/>" +
		"        <TransformationSources/>" +
		"    </Transformation>\n" +
		"    <PhysicalTable Name=\"\" PublicType=\"\"/>" +
		"    <Cube Name=\"\" PublicType=\"\">" +
		"        <AssociatedOLAPSchema/>" +
		"    </Cube>" +
		"    <OLAPSchema PublicType=\"\">" +
		"        <DeployedComponents/>" +
		"    </OLAPSchema>" +
		"    <Timestamp Name=\"\" DateandTime=\"\" PublicType=\"\"/>" +
		"    <Keyword Name=\"\" />" +
		"    <ClassifierMap Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">" +
		"        <Keywords/>" +
		"        <ResponsibleParties/>" +
		"    </ClassifierMap>\n" +
		"     <ResponsibleParty Name=\"\" Role=\"\">" +
		"        <Persons/>" + 
		"     </ResponsibleParty>\n" +
		"    <Person Name=\"\" PublicType=\"\"/>" +
		"     <Property>" +
		"        <Id/>" +
		"        <Name/>" +
		"        <DefaultValue/>" +
		"     </Property>\n" +
		"</Templates>";

	

	/** metadata template for recursive processing of folders content */
	private static final String FILE_METADATA_TEMPLATE_RECURSIVE =
		"<Templates>\n" +
		"  <SoftwareComponent Name=\"\" ClassIdentifier=\"\" PublicType=\"\">\n" +
		"     <SoftwareTrees/>\n" + 
		"  </SoftwareComponent>\n" +
		"    <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">" +
        "        <Subtrees/>" +
		"         <Members/>" +
		"    </Tree>" +
		"    <Transformation Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">" +
		"        <Keywords/>" +
		"        <ResponsibleParties/>" +
		"        <Properties/>" +
		"        <Timestamps/>" +
		"        <TransformationSources/>" +
		"    </Transformation>\n" +
		"    <PhysicalTable Name=\"\" PublicType=\"\"/>" +
		"    <Cube Name=\"\" PublicType=\"\">" +
		"        <AssociatedOLAPSchema/>" +
		"    </Cube>" +
		"    <OLAPSchema>" +
		"        <DeployedComponents/>" +
		"    </OLAPSchema>" +
		"    <Timestamp Name=\"\" DateandTime=\"\" />" +
		"    <Keyword Name=\"\" />" +
		"    <ClassifierMap Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">" +
		"        <Keywords/>" +
		"        <ResponsibleParties/>" +
		"    </ClassifierMap>\n" +
		"     <ResponsibleParty Name=\"\" Role=\"\" >" +
		"        <Persons/>" + 
		"     </ResponsibleParty>\n" +
		"    <Person Name=\"\"  PublicType=\"\"/>" +
		"     <Property>" +
		"        <Id/>" +
		"        <Name/>" +
		"        <DefaultValue/>" +
		"     </Property>\n" +
		"</Templates>";
	

	
	
	/** builds the filter for a non-recursive fetch of folders content */
	static FilterInterface getFileFilterForNonRecursiveBrowseFetch()
		{
			FilterInterface rval = new Filter();
		
			// Besides the info map attributes, this template fetches Keywords, ResponsibleParties,
			// Properties and Timestamps for Transformations, plus ClassifierMap, Person and
			// Property details.
			rval.setOMRTemplate(FILE_METADATA_TEMPLATE_NON_RECURSIVE);
		
			// This is the same flag value as the non-recursive information map fetch; only the
			// template differs.
			int queryFlags = -2080372347;
						 
			// extra query flag can be switched on from configuration
			if (INCLUDE_OMI_ALL_SIMPLE)
			{
				queryFlags |= 8;
			}
		
			rval.setOMRFlags(queryFlags);
		
			return rval;
		}
		
	/** builds the filter for a recursive fetch of folders content */
	static FilterInterface getFileFilterForRECURSIVEBrowseFetch()
	{
		FilterInterface rval = new Filter();
		
		// This matches the non-recursive folder template except that Tree adds Subtrees and
		// Members, and OLAPSchema and Timestamp omit PublicType.
		rval.setOMRTemplate(FILE_METADATA_TEMPLATE_RECURSIVE);
		
		// This is the same flag value as the recursive information map fetch.
		int queryFlags = -2080372348;
		
		// extra query flag can be switched on from configuration
		if (INCLUDE_OMI_ALL_SIMPLE)
		{
			queryFlags |= 8;
		}
				
		rval.setOMRFlags(queryFlags);
		
		return rval;
	}
}
