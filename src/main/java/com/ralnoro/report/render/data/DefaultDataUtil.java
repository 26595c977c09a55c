/*
 * Builds the text a report renderer shows about its data: drill-state breadcrumbs for OLAP data
 * sets and applied-filter lines for a business query and its parent queries. For drill states,
 * getDrillStateInfoList asks a replaceable drill-state source for each OLAP model's drill paths,
 * wraps each path through the factory and drops paths whose unique names repeat.
 * convertDrillStateInfoListToString then joins the labels into text. For filters, extractFilters
 * walks from the query up its parent chain and prepends each level's transformed lines, then
 * prepends the secured slicer members. Display flags are read from system properties once per
 * instance, and two helpers report whether a data view or graph carries embedded data.
 */
package com.ralnoro.report.render.data;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.drillstate.DefaultDrillStateInfoFactory;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateInfo;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.swing.models.DataItemRoleProvider;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;
import com.ralnoro.swing.visuals.olaptableview.OLAPDrillStateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultDataUtil implements DataUtil {

    /**
     * Supplies format maps, applied-filter lines and secured slicer members to both extractFilter
     * and extractSlicerMembers; setAppliedFiltersUtil can replace it.
     */
    private AppliedFiltersUtil _appliedFiltersUtil = new DefaultAppliedFiltersUtil();

    private final DefaultDrillStateInfoFactory _drillStateInfoFactory = new DefaultDrillStateInfoFactory();
    
    /**
     * Default drill-state source, which delegates straight to OLAPDrillStateUtil;
     * setOLAPDrillStateInfo can swap it, and getDrillStateInfoList uses only this field.
     */
    private OLAPDrillStateInfoInterface _olapDrillStateInfo = new OLAPDrillStateInfoInterface() {
        public List getOLAPDrillStateInfo(OLAPDataSetInterface olapDataSetInterface, boolean includeAllMember, boolean useCachedTuples) {
            return OLAPDrillStateUtil.getOLAPDrillStateInfo(olapDataSetInterface, includeAllMember, useCachedTuples);
        }
    };
    
    private boolean _fullyQualifyOLAPMemebers = true;
    private boolean _displayHiddenOLAPFilterItems = true;
    private boolean _allowFilterDisplaySingleApplied = false;

    public DefaultDataUtil() {
        super();
        // The system properties are read once here, so changing them later does not affect an
        // instance that already exists.
        _fullyQualifyOLAPMemebers = Util.isFullyQualifyOLAPMemebers();
        _displayHiddenOLAPFilterItems = Util.isDisplayHiddenOLAPFilterItems();
        _allowFilterDisplaySingleApplied = Util.isAllowFilterDisplaySingleApplied();
    }
    
    public void setOLAPDrillStateInfo(OLAPDrillStateInfoInterface olapDrillStateInfoInterface) {
        _olapDrillStateInfo= olapDrillStateInfoInterface;
    }

    /**
     * Wraps the single model in a list so it follows the same path as the list overload.
     */
    public String createDrillState(OLAPDataSetInterface model) {
        List modelList = new ArrayList();
        modelList.add(model);
        return createDrillState(modelList);
    }
    
    /**
     * Trims each label and joins them with " > ", one drill path per line. For example, label
     * lists [" 2008 ", "Q1"] and ["East"] give "2008 > Q1\nEast". A null list yields an empty
     * string.
     */
    public String convertDrillStateInfoListToString(List drillStateInfoList) {
        StringBuffer buffer = new StringBuffer();
        if (drillStateInfoList != null) {
            for (Iterator iter = drillStateInfoList.iterator(); iter.hasNext(); ) {
             
                DrillStateInfo drillStateInfo = (DrillStateInfo)  iter.next();
                List drillStateLabels = 
                    drillStateInfo.getDrillStateLabels();
                for (Iterator iterator = drillStateLabels.iterator(); iterator
                        .hasNext();) {
                    
                    buffer.append(
                        ((String) iterator.next()).trim());
                    if (iterator.hasNext()) {
                        buffer.append(' ');
                        buffer.append('>');
                        buffer.append(' ');
                    }
                }
                // The newline goes only between paths and only once some text exists, so leading
                // paths without labels add no blank line.
                if (buffer.length() > 0 && iter.hasNext()) {
                    buffer.append("\n");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Uses neither the all member nor cached tuples, so the text reflects the current drill state
     * only.
     */
    public String createDrillState(List modelList) {
        // create the drill state info list
        List drillStateLists = getDrillStateInfoList(modelList, 
            /*includeAllMember=*/false, /*useCachedTuples=*/false);
        
        return convertDrillStateInfoListToString(drillStateLists);
    }
    
    
    public List getDrillStateInfoList(List modelList, boolean includeAllMember, boolean useCachedTuples) {
        
        List drillStateInfoList = new ArrayList();
        // A null model list counts as empty, and entries that are not OLAP data sets are skipped
        // silently.
        int dataSetCount = modelList == null ? 0 : modelList.size();
        for (int i = 0; i < dataSetCount; i++) {
            Object modelObject = modelList.get(i);
            if (modelObject instanceof OLAPDataSetInterface) {
                OLAPDataSetInterface olapDataSetInterface = (OLAPDataSetInterface) modelObject;
                // Get the drill state from each OLAP element
                List drillInfos = _olapDrillStateInfo.getOLAPDrillStateInfo(olapDataSetInterface,
                        includeAllMember, useCachedTuples);
                
                // Each element returned by the drill-state source is itself a list that describes
                // one drill path.
                for (Iterator iter = drillInfos.iterator(); iter.hasNext();) {
                    List drillInfoList = (List) iter.next();
                    
                    // The factory gets a business query provider only when the data set also
                    // implements that interface; otherwise it gets null.
                    BusinessQueryProviderInterface businessQueryProviderInterface = null;
                    if (olapDataSetInterface instanceof BusinessQueryProviderInterface) {
                        businessQueryProviderInterface = (BusinessQueryProviderInterface) olapDataSetInterface;
                    }
                    
                    DrillStateInfo drillStateInfo =
                        _drillStateInfoFactory.newInstance(
                            drillInfoList, businessQueryProviderInterface);
                    
                    
                    // De-duplication spans all models. The first info with a given set of unique
                    // names is kept, and insertion order is preserved.
                    if (!isAdded(drillStateInfo, drillStateInfoList)) {
                        drillStateInfoList.add(drillStateInfo);
                    }
                }
            }
        }
        return drillStateInfoList;
    }
    
    /*
     * Check if already there is a drillStateInfo with the same unique Names.
     */
    private boolean isAdded(DrillStateInfo drillStateInfo,
        List addedDrillStateInfos) {
        // Two infos match when their unique-name lists are equal by equals(); labels play no part.
        boolean isAdded = false;
        for (Iterator iter = addedDrillStateInfos.iterator(); 
            iter.hasNext() && !isAdded;) {
            
            DrillStateInfo addedDrillStateInfo = (DrillStateInfo) iter.next();
            isAdded = addedDrillStateInfo.getDrillStateUniqueNames().equals(
                drillStateInfo.getDrillStateUniqueNames());
        }
        return isAdded;
    }

    /***************************************************************
     * Filters
     ***************************************************************/
    
    /**
     * Transforms the filter text lines and inserts them at the start of
     * <code>filterList</code>. Lines of a parent query are wrapped in
     * parentheses when <code>filterList</code> is not empty.
     * @param originalBusinessQuery The query the filters were requested for.
     * @param businessQuery The query the filters belong to.
     * @param filters The filter text lines to transform.
     * @param filterList The list that receives the transformed lines.
     */
    private void transformFilterText(BusinessQuery originalBusinessQuery, BusinessQuery businessQuery, List filters, List filterList) {
        // Parentheses apply only to a parent query's lines, and only when earlier levels have
        // already put something in filterList. Secured members pass the original query here, so
        // they are never wrapped.
        boolean insertParentheses = businessQuery != originalBusinessQuery && !filterList.isEmpty();

        // transform the filter text.
        WRSAppliedFiltersTransform transform = new WRSAppliedFiltersTransform(1);

        transform.setBusinessModel(businessQuery.getBusinessModel());
        
        List tempFilterList = new ArrayList();
        for (int i = 0; i < filters.size(); i++) {
            String filterText = (String) filters.get(i);
            // With insertParentheses set, lines [a, b, c] become ["(a'", "b'", "c')"], where '
            // marks the transformed text. A single line becomes "(a')".
            String transformedFilterText = transform.transform(filterText).toString();
    
            // insert parentheses
            if (insertParentheses) {
    
                // add open parentheses to the first line
                if (i == 0) {
                    transformedFilterText = "(" + transformedFilterText;
                }
    
                // add closed parentheses to last line
                if (i == filters.size() - 1) {
                    transformedFilterText = transformedFilterText + ")";
                }
            }
            
            tempFilterList.add(transformedFilterText);
        }
        // Prepending the whole block means each later-processed group ends up before the groups
        // collected earlier, while each block keeps its own line order.
        filterList.addAll(0, tempFilterList);
    }
    
    /**
     * Uses the same condition format map as extractFilter, with no span information and an empty
     * label separator.
     */
    private List extractSlicerMembers(DataItemRoleProvider dataItemRoleProvider, BusinessQuery businessQuery, Locale locale) {
        // get the format map
        Map formatMap = _appliedFiltersUtil.getFormatMap(locale, 
            "CONDITION_FORMAT_TEXT");

        String labelSeparator = "";
        Map spanInfo = Collections.EMPTY_MAP;

        return _appliedFiltersUtil.getSecuredSlicerMembersFilters(businessQuery, 
            null, spanInfo, formatMap, labelSeparator);
    }
    
    /**
     * Changes the list in place, so it must be mutable. [a, b, c] becomes [a, D, b, D, c]. After
     * each insert the index skips the delimiter just added, so the loop ends once the last
     * original element is reached. An empty or single-element list is left unchanged.
     */
    public static void insertDelimiterBetweenElements(final List input, final String delimiter) {
        for (int i = 0; i < input.size(); i++) {
            if (i > 0) {
                input.add(i, delimiter);
                i++;
            }
        }
    }
    
    /**
     * @param dataItemRoleProvider
     * @param originalBq
     * @param locale
     * @return list of strings
     */
    public List extractFilters(DataItemRoleProvider dataItemRoleProvider, BusinessQuery originalBq, Locale locale) {

        // Built up by prepending, so the final order is: slicer members, AND, outermost parent, …,
        // AND, the original query's filters.
        List filterList = new LinkedList();

        for (BusinessQuery businessQuery = originalBq; businessQuery != null;
            businessQuery = businessQuery.getParentQuery()) {
            boolean isParentQuery = businessQuery != originalBq;
            // Only the original query gets the role provider. Parent queries receive null and are
            // flagged as ancestors when their filters are fetched.
            DataItemRoleProvider dataItemRoleProviderToUse =  isParentQuery ? 
                    null :dataItemRoleProvider;
            List filters = 
                extractFilter(businessQuery, dataItemRoleProviderToUse, locale, isParentQuery);
            
            // The AND separator goes in only when both sides have content, so an empty level adds
            // neither a separator nor parentheses.
            if (filterList.size() > 0 && !filters.isEmpty()) {
                filterList.add(0, getANDText(locale));
            }

            // The AND text is added before this call, so filterList is already non-empty and a
            // non-empty parent group gets parentheses.
            transformFilterText(originalBq, businessQuery, filters, filterList);
        }
        List securedFilters = extractSlicerMembers(dataItemRoleProvider, originalBq, locale);
        // Joins the slicer block to the query filters with AND only when both are non-empty.
        if (!filterList.isEmpty() && !securedFilters.isEmpty()) {
            filterList.add(0, getANDText(locale));
        }
        // The AND separators go between slicer members before the transform, so they are passed
        // through the transform together with the member lines.
        insertDelimiterBetweenElements(securedFilters, getANDText(locale));
        transformFilterText(originalBq, originalBq, securedFilters, filterList); 
        return filterList;
    }

    private List extractFilter(
            BusinessQuery businessQuery,
            DataItemRoleProvider dataItemRoleProvider,
            Locale locale,
            boolean treatAsAncestorQuery) {
        // get the format map
        Map formatMap = _appliedFiltersUtil.getFormatMap(locale, 
            "CONDITION_FORMAT_TEXT");

        String labelSeparator = "";
        // Asks for all OLAP filters and passes the fully-qualify and hidden-item flags captured at
        // construction.
        String olapFilterOutputType = "olapFiltersAll";
        
        List filters = _appliedFiltersUtil.getAppliedFiltersAndOperatorsList(businessQuery,
            treatAsAncestorQuery, dataItemRoleProvider, locale, null, formatMap, labelSeparator,
            _fullyQualifyOLAPMemebers, _displayHiddenOLAPFilterItems,
            olapFilterOutputType
        );
        return filters;
    }

    /**
     * @param locale The locale to use for the filters text.
     * @return The "No Filters" text.
     */
    public String getNoFilterText(Locale locale) {
        return RB.getStringResource("DefaultDataUtil.appliedFiltersNoFilters.txt", locale);
    }

    /**
     * @param locale The locale to use for the filters text.
     * @return The "Applied Filters" text.
     */
    public String getFiltersTitle(Locale locale) {
        return RB.getStringResource("DefaultDataUtil.appliedFiltersTitle.txt", locale);
    }
    
    /**
     * @param locale The locale to use for the "AND" text.
     * @return The "AND" text.
     */
    private String getANDText(Locale locale) {
        return RB.getStringResource("DefaultDataUtil.appliedFilters.AND.txt", locale);
    }
    
    /**
     * True only when the effective data is IQData whose type is "MDEmbedded" or "2DEmbedded",
     * ignoring case; any other kind of data gives false.
     */
    public boolean hasEmbeddedData(DataViewElement dataViewElement) {
        boolean result = false;
        DataElement effectiveData = dataViewElement.getEffectiveData();

        if ((Object) effectiveData instanceof IQData) {
            IQData iqData = (IQData) (Object) effectiveData;
            String dataType = iqData.getDataType();
            result = ("MDEmbedded".equalsIgnoreCase(dataType) 
                || "2DEmbedded".equalsIgnoreCase(dataType));
        }
        return result;
    }
    
    public boolean hasEmbeddedData(Graph graph) {
        String altImage = graph.getAltImage();
        // A graph counts as embedded when its alternate image is set and is not blank after
        // trimming.
        return altImage != null && altImage.trim().length() > 0;  
    }
    
    /**
     * Replaces the filter source for later calls to extractFilters, including its secured slicer
     * members.
     */
    public void setAppliedFiltersUtil(AppliedFiltersUtil appliedFiltersUtil) {
        _appliedFiltersUtil = appliedFiltersUtil;
    }

}
