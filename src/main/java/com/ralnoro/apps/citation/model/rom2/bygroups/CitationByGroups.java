package com.ralnoro.apps.citation.model.rom2.bygroups;

import com.ralnoro.apps.citation.model.converter.WRSVersionConverterV3;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.RootDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.AbstractReportElementManager;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

public class CitationByGroups extends AbstractReportElementManager {

	private static final String _BYGROUP_SUFFIX = "_ByGroup";
	private static final String ID_ROOT_DS_BYGROUP = "ByGroupDS_";
	private static final String BYGROUP_LABEL_SEPARATOR = "; ";
	private List _byGroupWrappers = new ArrayList();
	
	private static boolean _REUSE_BYGROUPSECTION_ON_EDIT = PropertyHelper.getPropertyAsBool("wrs.rom2.reuse.byGroupSection.onEdit", true);

	public CitationByGroups(CitationSection section) throws CitationReportException {
		super(section);
		readGroupBreaks(section.getSection());
	}

	public CitationReport getReport() {
		return getSection().getReport();
	}

	public Style getDefaultByGrpTextStyle() {
		Section section = getSection().getSection();
		ByGroupSection byGroupSection = new ByGroupSection();
		byGroupSection.setParent(section);
		Header header = new Header();
		header.setParent(byGroupSection);
		Text text = new Text();
		text.setParent(header);
		Span span = new Span();
		span.setParent(text);
		span.setStyleName("ByGroup Text");
		return calculateEffectiveStyle(span);
	}

	private CitationSection getSection() {
		return (CitationSection) getReportElement();
	}

	private Section getInnermostSection() {
		Section mainSection = getSection().getSection();	    
		return CitationSection.getInnermostSection(mainSection);
	}	

	public boolean hasReportLink(int index) {
		boolean hasLink = false;
		if(getByGroupActionAnchor(index)!=null)
			hasLink = getByGroupActionAnchor(index).getAction()!=null;
		return hasLink;
	}

	/**
	 * Update the StringData, Expression-value pairings after editing a section or
	 * data item.
	 * 
	 * @throws MetadataException
	 */
	private void syncBygroupText() throws MetadataException {
		for (int bgIndex = 0; bgIndex < getByGroupCount(); bgIndex++) {
			ByGroupSection byGroupSection = getByGroup(bgIndex);
			List expressions = getByGroupExpressions(byGroupSection);
			if (expressions == null) {
				// A byGroup whose header has no Span ends the whole sync, so byGroups after it are
				// not synced either.
				return;
			}

			boolean prefixLabel = hasPrefixInByGrpText(expressions);
			IQData textData = null;
			DataSelection textDS = null;

			if (prefixLabel) {
				int exprCnt = 0;
				// With a prefix label, each value is shown as a label Expression, a separator
				// StringData and a value Expression. The loop stops above index 3, so the first
				// group's own label, separator and value, and the separator before the measures,
				// are never examined.
				for (int i = expressions.size() - 1; i > 3; i--) {
					if (expressions.get(i) instanceof Expression) {
						exprCnt++;
						/** Measure exists if more than 1 "Expression" in bygroup text **/
						if ((exprCnt + 1) % 2 == 0) {
					
							if (textDS == null) {
								textData = (IQData) ((Expression) expressions.get(i)).getData();
								textDS = (DataSelection) textData.getBusinessQuery(0);
							}
							int prevI = i;
							i = synchMeasure(byGroupSection, expressions, i, prefixLabel);
							if (i != prevI) {
								exprCnt--;
							}
						}
					}
				}
			} else {
				for (int i = expressions.size() - 1; i > 0; i--) {
					if (expressions.get(i) instanceof Expression) {
						if (textDS == null) {
							textData = (IQData) ((Expression) expressions.get(i)).getData();
							textDS = (DataSelection) textData.getBusinessQuery(0);
						}
						i = synchMeasure(byGroupSection, expressions, i, prefixLabel);

					}
				}
			}

			/* The expressions list may still have a trailing separator StringData */
			if (!expressions.isEmpty()
					&& (expressions.get(expressions.size() - 1) instanceof StringData)) {
				expressions.remove(expressions.size() - 1);
			}

			if (textDS != null) {
				List resultItems = textDS.getResultItems();
				if (resultItems != null) {
					Iterator riItor = resultItems.iterator();
					while (riItor.hasNext()) {
						DataItem dataItem = (DataItem) riItor.next();
						if (DataItemBean.isOrphaned(dataItem)) {
							textDS.removeBusinessItem(dataItem);
							textDS.removeResultItem(dataItem);
							// Once the text data selection has no result items left, it is
							// disposed and its data element is removed from the report.
							if (textDS.getResultItems().isEmpty()) {
								textDS.dispose();
								getReport().removeDataElement(textData);
							}

						}
					}
				}
			}
		}
	}

	private boolean hasPrefixInByGrpText(List expressions) {
		boolean prefixLabel = false;
		for (int i = 0; i < expressions.size(); i++) {
			if (expressions.get(i) instanceof StringData) {
				if (((StringData) expressions.get(i)).getText().indexOf(':') != -1) {
					prefixLabel = true;
					break;
				}				
			}
		}
		return prefixLabel;
	}

	private int synchMeasure(ByGroupSection byGroupSection, List expressions,
			int i, boolean prefixLabel) {
		String childResultIDInTextDS = ((Expression) expressions.get(i))
				.getExpression();

		try {
			IQData textData = (IQData) ((Expression) expressions.get(i))
					.getData();
			DataSelection textDS = (DataSelection) textData.getBusinessQuery(0);

			DataItemReference childDataItemInTextDS = (DataItemReference) DataUtils
					.findDataItemByResultSetId(childResultIDInTextDS, textDS
							.getResultItems());

			// A measure counts as removed when its base data item's result set ID no longer
			// appears in the byGroup query's result items.
			boolean removed = (DataUtils.findDataItemByResultSetId(
					childDataItemInTextDS.getBaseDataItem().getResultSetID(),
					CitationReport.getBusinessQuery(byGroupSection.getData())
							.getResultItems()) == null);

			if (removed) {

				if (prefixLabel) {
					// Steps back from the measure's value Expression to the separator before the
					// measure. Four removals at that same index then drop the separator, label,
					// label separator and value.
					i = i - 3; // remove prefix label
					expressions.remove(i);
					expressions.remove(i);
					expressions.remove(i);
					expressions.remove(i);
				} else {
					// Without labels each measure is a single Expression. Any StringData separator
					// left next to it is trimmed after the loop.
					expressions.remove(i);
				}

				if (removed) {

					textDS.removeBusinessItem(childDataItemInTextDS);
					textDS.removeResultItem(childDataItemInTextDS);

					if (textDS.getResultItems().isEmpty()) {
						textDS.dispose();
						getReport().removeDataElement(textData);
					}
				}
			}
		} catch (MetadataException me) {
			getLog().log(Log.WARN, me);
		}

		return i;
	}

	/**
	 * Initialize this manager with the record group breaks detected by iterating
	 * through sections recursively.
	 * @throws CitationReportException 
	 */
	private void readGroupBreaks(Section section) throws CitationReportException {
		_byGroupWrappers.clear();
		ByGroupSection[] bgSections = getByGroupSections(section);
		if(!CommonUtils.isEmpty(bgSections)) {
			CitationByGroup[] cbgs = new CitationByGroup[bgSections.length];
			for (int i = 0; i < bgSections.length; i++) {
				ByGroupSection bgSection = bgSections[i];
				cbgs[i] = new CitationByGroup(bgSection, getSection());
			}
			_byGroupWrappers.addAll(Arrays.asList(cbgs));
		}
	}

	/**
	 * Parse the specified _section_ for all nested by group sections (ByGroupSection).
	 * 
	 * @param section Section to parse for byGroup sections.
	 * @return an array of nested byGroup sections.
	 */
	private static ByGroupSection[] getByGroupSections(Section section) {
		List outSections = null;
		List childSections = section.getSections();
		// ByGroup sections form a single chain. Each one is the first child of the one above it,
		// and the walk stops at the first child that is not a ByGroupSection. The result is
		// ordered from outermost to innermost.
		while(!childSections.isEmpty() && (childSections.get(0) instanceof ByGroupSection)) {
			ByGroupSection byGroupSection = (ByGroupSection) childSections.get(0);
			outSections = CommonUtils.nonNull(outSections);
			outSections.add(byGroupSection);
			childSections = byGroupSection.getSections();
		}
		if(CommonUtils.isEmpty(outSections)) {
			return new ByGroupSection[0]; // empty
		}
		return (ByGroupSection[]) outSections.toArray(new ByGroupSection[outSections.size()]);
	}

	public static DataItem[] getByGroupDataItems(Section section) throws CitationReportException {
		ByGroupSection[] byGroupSections = getByGroupSections(section);
		if(CommonUtils.isEmpty(byGroupSections)) {
			return new DataItem[0];
		}
		// Extract our data items from each byGroup section
		DataItem[] outDis = new DataItem[byGroupSections.length];
		for(int i=0; i<byGroupSections.length; i++) {
			ByGroupSection byGroupSection = byGroupSections[i];
			String byGroupVariable = byGroupSection.getVariable();
			try {
				BusinessQuery byGroupQuery = CitationReport.getBusinessQuery(byGroupSection.getData());
				DataItem byGroupDataItem = DataUtils.getDataItem(byGroupVariable, byGroupQuery);
				outDis[i] = byGroupDataItem;
			} catch (Exception exc) {
				throw new CitationReportException(exc, L10N.getThreadL10N().processFormat(
						"wrs.model.rom.section.excReadDataForByGroup.fmt.txt", byGroupVariable));
			}
		}
		return outDis;
	}

	public static String[] getByGroupDataItemNames(Section section) {
		DataItem[] byGroupDataItems;
		try {
			byGroupDataItems = getByGroupDataItems(section);
		} catch (CitationReportException e) {
			return new String[0];
		}
		String[] groupBreakList = new String[byGroupDataItems.length];
		for(int i=0; i<byGroupDataItems.length; i++) {
			groupBreakList[i] = byGroupDataItems[i].getLabel();
			try {
				// The starting level name, when present, is appended after a dot. For example,
				// label "Date" and level "Year" give "Date.Year". If the level cannot be read, the
				// plain label is kept.
				if (byGroupDataItems[i].getStartingLevelName() != null) {
					groupBreakList[i] = new StringBuffer().append(groupBreakList[i]).
									append(".").append(byGroupDataItems[i].getStartingLevelName()).toString();
				}
			} 
			catch (MetadataException e) {
				// unable to get starting level name
			}
		}
		return groupBreakList;
	}

	public String[] getByGroupDataItemNames() {
		return getByGroupDataItemNames(getSection().getSection());
	}

	public int getByGroupCount() {
		return _byGroupWrappers.size();
	}

	public ByGroupSection getByGroup(int byGroupIndex) {
		return (getCitationByGroup(byGroupIndex)).getByGroupSection();
	}

	public CitationByGroup getCitationByGroup(int index) {
		return (CitationByGroup)_byGroupWrappers.get(index);
	}

	public String getByGroupId(int index) {
		try {
			CitationByGroup byGroup = getCitationByGroup(index);
			DataItemBean parentItem = byGroup.getSectionDataItem();
			if (parentItem != null) {
				return parentItem.getInterModelId();
			}

			// Parent DataItemBean Unavailable. Log Error
			ByGroupSection bgSection = byGroup.getByGroupSection();
			getLog().log(
					Log.INFO,
					getResourceBundle().processFormat(
							"wrs.model.rom.section.dataItemForByGroupVariableNotFound.fmt.txt",
							bgSection.getVariable()));

		} catch (CitationReportException e) {
			getLog().log(Log.ERROR, e);
		}
		return null;
	}

	public DataItem getByGroupDataItem(int byGroupIndex) throws CitationReportException {
		CitationByGroup cbg = (CitationByGroup)_byGroupWrappers.get(byGroupIndex);
		return cbg.getDataItem();
	}

	/**
	 * Retrieve a ByGroup section based on it's associated data id. 
	 * Loop backwards, break at first hit.
	 * 
	 * @return a ByGroup section.null if none exist for the given id.
	 */
	public ByGroupSection getByGroup(String byGroupId) {
		for(int i = getByGroupCount()-1; i >= 0; i--) {
			// Searching from the last byGroup means the innermost match wins when ids repeat. A
			// null byGroupId throws here.
			if(byGroupId.equals(getByGroupId(i))) {
				return getByGroup(i);
			}
		}
		return null;
	}

	/**
	 * Retrieve the display label for the byGroup at the given index.
	 * @param index The breaks position in the list of all breaks.
	 * @return String by group Name
	 */
	public String getByGroupLabel(int index)	{
		String retval = "";
		try {
			ByGroupSection byGroupSection = getByGroup(index);
			BusinessQuery byGroupQuery = CitationReport.getBusinessQuery(byGroupSection.getData());
			DataItem dataItem = DataUtils.getDataItem(byGroupSection.getVariable(), byGroupQuery);
			retval = dataItem.getLabel();
		} 
		catch (MetadataException mExc) {
			getLog().log(Log.ERROR, mExc);
		}
		return retval;
	}

	public List getByGroupLevels(int index)	{
		List levels = null;
		try {
			ByGroupSection byGroupSection = getByGroup(index);
			BusinessQuery byGroupQuery = CitationReport.getBusinessQuery(byGroupSection.getData());
			DataItem dataItem = DataUtils.getDataItem(byGroupSection.getVariable(), byGroupQuery);
			levels = DataItemBean.getHierarchyLevels(dataItem);
		} 
		catch (MetadataException mExc) {
			getLog().log(Log.ERROR, mExc);
			levels = new ArrayList(0);
		}
		return levels;
	}

	public ViewElement getByGroupActionAnchor(int index){
		ByGroupSection byGroupSection = getByGroup(index);
		//Representative anchor is always first Text's first Span
		if(byGroupSection.getHeader().getVisualElements().isEmpty())
			return null;
		List elements = ((Text)byGroupSection.getHeader().getVisualElements().get(0)).getRichTextElements();
		for(int i=0; i<elements.size(); i++){
			if(elements.get(i) instanceof Span)
				return (Span)elements.get(i);
		}
		return null;
	}	
	public String getPageBreakSetting(int index){
		return getByGroup(index).getBreak();
	}

	/**
	 * Return the sort direction for the specified ByGroup section.
	 * By default, the following DataItemActionType is returned.
	 * <li> SORT_NONE </li>
	 * For OLAP queries: OLAP Variables will be returned for:
	 * <li> SORT_DESCENDING: for SORT_HIERARCHICAL_DESCENDING </li>
	 * <li> SORT_ASCENDING:  for SORT_HIERARCHICAL_ASCENDING </li>
	 * @return The sort type.
	 */
	public DataItemActionType getSortDirection(int index)	{

		DataItemActionType requestDirection = DataItemActionType.SORT_NONE;

		try {
			requestDirection = getByGroupDataItem(index).getSortDirection();
		} catch (CitationReportException e) {
			return requestDirection;
		}

		// Hierarchical sorts are reported as plain ascending or descending. setSortDirection maps
		// them back for OLAP.
		if((DataItemActionType.SORT_HIERARCHICAL_DESCENDING).equals(requestDirection))
			requestDirection = DataItemActionType.SORT_DESCENDING;
		else if((DataItemActionType.SORT_HIERARCHICAL_ASCENDING).equals(requestDirection))
			requestDirection = DataItemActionType.SORT_ASCENDING;
		return requestDirection;
	}

	/**
	 * Sets the sort direction for the specified group. 
	 * In case of OLAP the sort direction will be one of the following 
	 * <li> DataItemActionType.SORT_HIERARCHICAL_DESCENDING: for DataItemActionType.SORT_DESCENDING </li>
	 * <li> DataItemActionType.SORT_HIERARCHICAL_ASCENDING:  for DataItemActionType.SORT_ASCENDING </li>
	 * 	
	 */
	void setSortDirection(int index, String sortDirection)  throws MetadataException, CitationReportException	{

		//convert property bag paratmer to DataItemAction type
		DataItemActionType requestDirection = 
			DataItemActionType.fromPersistentForm(sortDirection);
		boolean isOLAP = getSection().isOLAP();

		if((DataItemActionType.SORT_DESCENDING).equals(requestDirection))
			requestDirection = isOLAP? 
					DataItemActionType.SORT_HIERARCHICAL_DESCENDING : DataItemActionType.SORT_DESCENDING;
		else if((DataItemActionType.SORT_ASCENDING).equals(requestDirection))
			requestDirection = isOLAP? 
					DataItemActionType.SORT_HIERARCHICAL_ASCENDING : DataItemActionType.SORT_ASCENDING;
		else
			requestDirection = DataItemActionType.SORT_NONE;

		getByGroupDataItem(index).setSortDirection(requestDirection);
	}

	/**
	 * Rebuild the by groups from the given helper, including their sort directions.
	 * 
	 */
	public void updateByGroups(ByGroupHelper info) throws CitationReportException {

		// The mapping is taken before the byGroups are cleared, so existing sections can be looked
		// up by identifier and reused while the new byGroups are rebuilt.
		final Map origByGroupSectionsMap = _newSectionDataItemsToByGroupSectionMapping();
		final Collection origByGroupSections = (origByGroupSectionsMap == null)
			? Collections.EMPTY_LIST
			: origByGroupSectionsMap.values();

		final int origByGroupCount = getByGroupCount();		
		List oldByGrpIds = new ArrayList(origByGroupCount);
		
		for (int i=0; i<origByGroupCount; ++i) {
			oldByGrpIds.add(getByGroupId(i));
		}

        // Cache the original action associated with each byGroup's data item in order
        // to preserve the action and update the parameters in case the root/leaf
        // relationship changes.
		final HashMap paramValueToByGrpSectionMap = new HashMap();
		
		// The first byGroup action and its parameter-to-section mapping are captured before
		// clearing. The old sections are only reachable through this map afterwards.
		final AbstractAction action = cacheActionByGrpReferences(paramValueToByGrpSectionMap, origByGroupSections);
		cacheActionByGrpReferences(origByGroupSections);
		
		// Clearing happens silently. Change events are fired once, after the new byGroups are
		// fully built.
		_clearByGroupsSilently();

		Section parent = getSection().getSection();
		boolean linkStillUsed = false;
		for (int i = 0; i < info.numberOfElements(); i++) {
			try {
				// check to make sure there is a data item chosen
				final ByGroupHelper.Element element = info.getElement(i);
				if (element == null || CommonUtils.isEmptyOrWhiteSpace(element.getBreakId())) {
					continue;
				}
				// Each added byGroup becomes the parent of the next, which builds the nested
				// chain. Elements with a blank break id are skipped and leave the parent
				// unchanged.
				parent = addByGroup(parent, element, info, origByGroupSectionsMap);				

				// If the byGroup was already linked to an action then update the index of the action
				// param that was changed
				if (oldByGrpIds.contains(info.getElement(i).getBreakId()) && null != action) {
					if (element.hasLink()) {
						linkStillUsed = true;
						// The anchor is that of the byGroup just added, the last one so far.
						final ViewElement tempVisualElem = getByGroupActionAnchor(getByGroupCount() - 1);
						ActionHelper.updateAction(action, tempVisualElem, true);
					}
				}

			} catch (Exception ex) {
				// Any failure tears down every byGroup built so far, so no partly rebuilt chain is
				// left, and then rethrows.
				clearByGroups();
				getLog().log(Log.ERROR, getResourceBundle().processFormat(
						"wrs.model.rom.failToSetGroupPageBreak.fmt.txt", ex));
				throw new CitationReportException(ex, null);
			}
		}

		// Update the byGroup parameters
		if (linkStillUsed && null != action) {
			syncActionParametersWithNewByGrps(action, paramValueToByGrpSectionMap);						
		}
		
		syncActionParametersWithNewByGrps(_byGroupWrappers);
		
		// Set the sort directions for the data items only if the first element carries one;
		// otherwise any sort directions set elsewhere are preserved.

		// If there are groups to sort, set all to non-sort and then set the ones indicated.  This cleans
		// up cases in which the data item has moved from the group-by list.
		
		if (info.numberOfElements() > 0 && info.getElement(0).getSort() != null) {			
			List newSortPriority = new ArrayList(); // list of DataItem
			int byGroupIndex = 0;
			for (int i = 0; i < info.numberOfElements(); i++) {
				String sectionItemId = info.getElement(i).getBreakId();
				
				// Only elements with a chosen data item get a sort direction
				if (!CommonUtils.isEmptyOrWhiteSpace(sectionItemId)) {
					// byGroupIndex counts only the elements that built a byGroup, so skipped
					// elements do not shift it.
					DataItem byGroupDataItem = getByGroupDataItem(byGroupIndex);				
					
					if (DataUtils.canSort(byGroupDataItem)) {						
						try {
							setSortDirection(byGroupIndex, info.getElement(i).getSort());
						} catch (MetadataException me) {
                            clearByGroups();
							throw new CitationReportException(me, getResourceBundle().getString("error.groupbreak.creation.sort.txt"));
                        }
					}
					
					newSortPriority.add(byGroupDataItem);
					byGroupIndex++;
				}
			}
			
			// now set all all not in the new sort priority to sort none
			int updatedByGroupCount = getByGroupCount();
			// Byga items no longer in the new list are reset to no sort, which covers items that
			// moved off the group-by list.
			for (int i = 0; i < updatedByGroupCount; i++) {
				DataItem di = getByGroupDataItem(i);
				if (! newSortPriority.contains(di) && DataUtils.canSort(di)) {
					try {
						di.setSortDirection(DataItemActionType.SORT_NONE);
						// If the data item does not have a "set" sort direction in the data item, it may have a "set"
						// sort direction in a reference to the data item, so set it to sort none there too
						if (di instanceof DataItemReference) {
							((DataItemReference)di).resetSortDirection();
						}
					} catch (MetadataException me) {
						clearByGroups();
						throw new CitationReportException(me, getResourceBundle().getString("error.groupbreak.creation.sort.txt"));
					}
				}
			}
		}

		// Report the change
		_reportByGroupChanges();

		// Hide the group break items in the visual elements
		hideGroupBreaksInViewElements();

		// Complete the visual elements
		getSection().completeVisualElements(4, Collections.EMPTY_LIST);
				
		// The map is cleared last because it holds the old sections until parameters and lookups
		// are done.
		if(origByGroupSectionsMap != null && origByGroupSectionsMap.size() > 0) {
			origByGroupSectionsMap.clear();
		}
	}
	
	/**
	 * Cache action references to byGroup sections stored in the report.
	 * 
	 */    
	    void cacheActionByGrpReferences(Collection origByGroupSectionsToLevel)
	    {
	        final CitationSection section = getSection();
	        for (int i = 0, veCount = section.getVisualElementCount(); i < veCount; ++i)
	        {
	        	CitationVisualElement visualElement = section.getVisualElement(i);
	        	visualElement.cacheActionByGrpReferences(origByGroupSectionsToLevel);			            
	        }
	    }
	    
	/**
	 * Synchronize action parameters using new byGroup breaks.
	 * 
	 */    	    
	    void syncActionParametersWithNewByGrps(List newByGrps)
	    {
	        final CitationSection section = getSection();
	        for (int i = 0, veCount = section.getVisualElementCount(); i < veCount; ++i)
	        {
	        	CitationVisualElement visualElement = section.getVisualElement(i);
	        	visualElement.syncActionParametersWithNewByGrps(newByGrps);			            
	        }
	    }	    
	    
	/**
	 * Returns the mappings for the current set of byGroup sections in the report
	 * keyed off their associated Identifier, or _null_ if nothing to map.
	 * 
	 * @return origByGroupSectionsToLevels
	 * @throws CitationReportException
	 */
	private Map _newSectionDataItemsToByGroupSectionMapping() throws CitationReportException {
		final int byGroupCount = getByGroupCount();
		if(byGroupCount < 1) { return null; }
		final Map mapping = new HashMap();
		for(int b=0; b<byGroupCount; b++) {
			CitationByGroup cbg = getCitationByGroup(b);
			ByGroupIdentifiers.ByGroupIdentifier identifier = cbg.toIdentifier();
			mapping.put(identifier, cbg.getByGroupSection());
		}
		return mapping;
	}
	
	/**
	 * Attempt to find a byGroup section definition for the given byGroup element
	 * within the current map of byGroup sections and levels.
	 * 
	 * @param keyedByGroupSections Map of keyed byGroup sections.
	 * @param byGroupElement Element to find in the byGroup section dataitem.
	 * @return an existing byGroupSection for the given data item/level pair, else _null_
	 */
	private ByGroupSection _lookupReusableByGroupSection(Map keyedByGroupSections, ByGroupHelper.Element byGroupElement) {
		
		try{
			String sectionDataItemId = byGroupElement.getBreakId();
			if(CommonUtils.isEmpty(sectionDataItemId)) { return null; }
			DataItemBean sectionDataItem = DataUtils.findDataItemBean(
					getSection().getResultSetDataItems(), sectionDataItemId);
			if(sectionDataItem == null) { return null; }
		
			ByGroupIdentifiers.ByGroupIdentifier bgIdentifier = null;
			if(sectionDataItem.isOLAP()) {
				ByGroupIdentifiers.OLAPByGroupIdentifier oId = new ByGroupIdentifiers.OLAPByGroupIdentifier();
				Level level = byGroupElement.getLevel();
				if(level != null) {
					oId.setLevelName(level.getLevelName());
				}
				bgIdentifier = oId;
			} else {
				bgIdentifier = new ByGroupIdentifiers.ByGroupIdentifier();
			}
			bgIdentifier.setSectionDataItem(sectionDataItem.getDataItem());
			
			ByGroupSection reuseCandidate = null;
			if(keyedByGroupSections != null) {
				reuseCandidate = (ByGroupSection) keyedByGroupSections.get(bgIdentifier);
			}
			return reuseCandidate;
		}
		catch(MetadataException me){
			getLog().log(Log.WARN, me);
		}
		return null;
	}

	private Section addByGroup(Section parent, ByGroupHelper.Element element, ByGroupHelper bgAbstraction,
			Map origByGroupSectionMapping) throws CitationReportException {

		if (CommonUtils.isEmptyOrWhiteSpace(element.getBreakId()))
			return parent;

		Body sectionBody = getSection().getBody();
		LookThroughDataSelection byGroupDataSelection = null;
		DataSelection parentDS = CitationReport.getDataSelection(parent);
		try {
			// The parent's current children are copied, minus the parent's measure text selection.
			// The new byGroup selection is inserted between the parent and these children so later
			// queries nest beneath it.
			List dSelectionsAboveInsertion = parentDS.getChildren();
			if (dSelectionsAboveInsertion == null) {
				dSelectionsAboveInsertion = new ArrayList(0);
			} else {
				dSelectionsAboveInsertion = new ArrayList(dSelectionsAboveInsertion);
			}

			if (parent instanceof ByGroupSection) {
				BusinessQuery textQuery = CitationReport.getBusinessQuery(CitationByGroup.getDynamicTextData((ByGroupSection) parent));
				dSelectionsAboveInsertion.remove(textQuery);
			}

			byGroupDataSelection = parentDS.insertNewChild(dSelectionsAboveInsertion);
			byGroupDataSelection.setID(getSection().getDataModel().newAuxiliaryDataSelectionId(ID_ROOT_DS_BYGROUP));

		} catch (MetadataException me) {
			throw new CitationReportException(me, getResourceBundle().processFormat(
					"wrs.model.rom.insertChildForParenting.fmt.txt", me));
		}
		
		// Re-use the section definition in the case of incremental updates,
		// i.e. edit.
		ByGroupSection byGroupSection = 
			_lookupReusableByGroupSection(origByGroupSectionMapping, element);
		
		byGroupSection = prepareByGroupSection(byGroupSection, byGroupDataSelection, element, bgAbstraction);

		// The body moves from the parent to the new byGroup, so only the innermost byGroup ever
		// holds the section body.
		parent.getSections().add(byGroupSection);
		CitationByGroup cbg = new CitationByGroup(byGroupSection, getSection());
		_byGroupWrappers.add(cbg);
		parent.setBody(null);

		byGroupSection.setBody(sectionBody);
		// Update the parent data elements of the visual elements 
		// to match the page body
		CitationSection.updateIQDataParents(sectionBody, (IQData) byGroupSection.getData(), false);

		return byGroupSection;
	}

	private ByGroupSection prepareByGroupSection(ByGroupSection byGroupSection, DataSelection byGroupDataSelection,
			ByGroupHelper.Element element, ByGroupHelper byGroupAbstraction) throws CitationReportException {

		String groupId = element.getBreakId();

		final DataItem byGroupItem;
		DataItemBean sectionGroupItem = DataUtils.findDataItemBean(getSection().getResultSetDataItems(), groupId);
		if (sectionGroupItem != null)  {
			// The group item must resolve to exactly one reference inside the new byGroup
			// selection. If it does not, an exception is thrown.
			byGroupItem = DataUtils.findSingleReferenceTo(sectionGroupItem.getDataItem(), byGroupDataSelection);
		} else {
			byGroupItem = null;
		}

		if(byGroupItem == null){
			throw new CitationReportException(
					getResourceBundle().processFormat(
							"wrs.model.rom.section.dataItemForByGroupVariableNotFound.fmt.txt", 
							groupId));
		}

		boolean isOLAP = DataItemBean.isOLAP(byGroupItem);
		
		// Add the bygroup dataitem to the query
		try {
			if(element.getLevel() != null) {
				byGroupItem.setStartingLevelName(element.getLevel().getLevelName());
			}

			List byGroupDataList = new ArrayList(1);
			byGroupDataList.add(byGroupItem);
			ByGroupCreator.addByGroupToBusinessQuery(byGroupDataSelection, byGroupDataList);
		} catch (MetadataException me) {
			getLog().log(Log.ERROR, getResourceBundle().processFormat("wrs.model.rom.filterForByGroup.fmt.txt", me));
			throw new CitationReportException(me, getResourceBundle().getString("error.citation.report.add.group.dataitem.txt"));
		}

		//In general WRS is rendering this data item as a group by, it should not expose any feedback to user
		//Hence we shall tun off navigation behavior
		try {
			if(isOLAP) {
				byGroupItem.setActionSupported(DataItemActionType.STEP_NAVIGATE, false);
				// remove any other actions etc for the data item
				DataItemBean.removeHeirarchyNavigation(byGroupItem, true);
			}
		} catch (MetadataException me) {
			getLog().log(Log.INFO,  "Unable to turn off navigation", me);
		}
		catch (CitationException ce) {
			getLog().log(Log.INFO,  "Unable to turn off navigation", ce);
		}
		
		if(!isOLAP) {
			//Set the format type of the bygroup SelectedItem
			SelectedItem byGroupSelectedItem = DataUtils.findSelectedItem(byGroupItem, byGroupDataSelection.getSelectedItems());
			// Non-OLAP byGroup items get format type 1 on their selected item; OLAP items instead
			// have navigation turned off.
			byGroupSelectedItem.setFormatType(1);
		}

		IQData iqData = CitationReport.assembleIQData(byGroupDataSelection);
        String grpItemResultSetId = byGroupItem.getResultSetID();

        // An existing section is reused on edit only when wrs.rom2.reuse.byGroupSection.onEdit is
        // true, which is its default.
        if(byGroupSection == null || !_REUSE_BYGROUPSECTION_ON_EDIT) {
        	byGroupSection = new ByGroupSection();
        }
		
		byGroupSection.setData(iqData);
		byGroupSection.setVariable(grpItemResultSetId);
		byGroupSection.setName(new StringBuffer().append(grpItemResultSetId).append(_BYGROUP_SUFFIX).toString());
		byGroupSection.setBreak(element.isPageBreak() ? "after" : "no");

		getReport().addDataElement(byGroupSection.getData());

		// A fresh Header replaces any header on a reused section, so stale text is not carried
		// over.
		byGroupSection.setHeader(new Header());
		Header header = byGroupSection.getHeader();

		int noOfByGroups = byGroupAbstraction.getNumberOfByGroupsToCreate();
		GriddedLayout layout = new GriddedLayout();
		// The layout has one row per byGroup, and createTextElement places the text at row
		// index+1, so rows are 1-based. For example, the third byGroup (index 2) goes in row 3.
		layout.setRows(noOfByGroups);
		layout.setColumns(1);
		header.setLayout(layout);

		int bgElementIndex = byGroupAbstraction.indexOf(element);
		if (byGroupAbstraction.isBreakHorizontal())	{
			buildHorizontalVisualElement(byGroupSection, byGroupAbstraction, bgElementIndex);
		} 
		else {
			buildVerticalVisualElements(byGroupSection, byGroupAbstraction, bgElementIndex);
		}
		
		return byGroupSection;
	}

	private void buildVerticalVisualElements(ByGroupSection bgSection, ByGroupHelper info, int i) throws CitationReportException {

		Header header = bgSection.getHeader();
		header.getVisualElements().clear();

		header.getVisualElements().add(buildVerticalTextElement(i, bgSection, info));
	}

	private Text buildVerticalTextElement(int index, ByGroupSection byGroupSection, ByGroupHelper info) throws CitationReportException {

		Text textElement = createTextElement(index, info);
		Span span = new Span();
		span.setStyleName("ByGroup Text");
        Style inlinestyle = new Style();
        inlinestyle.setNewPropertyBag(info.getStyle().getNewPropertyBag());
        inlinestyle.setParent(span);
        span.setInlineStyle(inlinestyle);
		
		DataElement data = byGroupSection.getData();

		try {
			//add the label/variable value of the byGroup dataitem
			span.getRichTextElements().add(createElement(info.showLabels(), byGroupSection.getVariable(), data));

			if (info.showLabels()) {
				appendDataValueToLabel(span, byGroupSection.getVariable(), data);
			}

			// A separate look-through text selection holds the measures, so they can be shown in
			// the header and hidden from the byGroup output.
			if (!info.getElement(index).getMeasures().isEmpty()) {

				DataSelection byGrpDS = CitationReport.getDataSelection(byGroupSection);
				LookThroughDataSelection textDS = CombinedDataSelectionFactory.newLookThroughDataSelection(byGrpDS);
				textDS.setID(getSection().getDataModel().newAuxiliaryDataSelectionId(ID_ROOT_DS_BYGROUP));
				IQData textData = CitationReport.assembleIQData(textDS);
				getReport().addDataElement(textData);

				span.getRichTextElements().add(new StringData(BYGROUP_LABEL_SEPARATOR));
				appendMeasureExpressionsInByGroup(byGroupSection, info.showLabels(), span, info
						.getElement(index).getMeasures(), textData);

				//Remove the measure from the output
				WRSVersionConverterV3.pushDownUnusedItemAsHidden(byGrpDS, textDS,null);
			}
			textElement.getRichTextElements().add(span);
		} catch (MetadataException me) {
			throw new CitationReportException(me, me.getMessage());
		}
		return textElement;
	}

	private DataItem createChildDIRinTextDS(String resultSetID,
			DataSelection byGrpDS, DataSelection textDS) throws MetadataException {

		DataItem parentDIR = DataUtils.findDataItemByResultSetId(resultSetID,
				byGrpDS.getResultItems());
		DataItem childDIR = textDS.newDataItemReference(parentDIR);
		textDS.addBusinessItem(childDIR);
		textDS.addResultItem(childDIR, Role.COLUMN);
		return childDIR;
	}

	private void buildHorizontalVisualElement(ByGroupSection bgSection, ByGroupHelper info, int i) {

		Header header = bgSection.getHeader();

		Text text = createTextElement(0, info);

		DataElement data = bgSection.getData();

		Span span = new Span();
		span.setName(bgSection.getVariable());
		span.setStyleName("ByGroup Text");
        Style inlinestyle = new Style();
        inlinestyle.setNewPropertyBag(info.getStyle().getNewPropertyBag());
        inlinestyle.setParent(span);
        span.setInlineStyle(inlinestyle);
        span.getRichTextElements().add(createElement(info.showLabels(), bgSection.getVariable(), data));
		if (info.showLabels()) {
			appendDataValueToLabel(span, bgSection.getVariable(), data);
		}
		span.getRichTextElements().add(new StringData(" "));
		// Horizontal layout passes null text data, so no child data item can be created and the
		// measure loop returns at once without adding measures.
		appendMeasureExpressionsInByGroup(bgSection, info.showLabels(), span, info.getElement(i).getMeasures(), null);

		text.getRichTextElements().add(span);
		header.getVisualElements().clear();
		header.getVisualElements().add(text);
	}

	private void appendMeasureExpressionsInByGroup(ByGroupSection byGroupSection, 
			boolean showLabel,	Span span, List measureList,
			DataElement textData)	{
		for (int i = 0; i < measureList.size(); i++) {
			try {

				DataItem di = getDataItemInByGroup((String) measureList.get(i),	byGroupSection);

				DataItem childDI = null;
				try {
				    DataSelection byGrpDS = CitationReport.getDataSelection(byGroupSection);
		 			DataSelection textDS = CitationReport.getDataSelection(textData);

					childDI = createChildDIRinTextDS(di.getResultSetID(),
							byGrpDS, textDS);
				} catch (Exception ex) {
				}

				// The first measure that cannot be copied into the text selection stops the loop,
				// so later measures are dropped as well.
				if (childDI == null)
					return;

				span.getRichTextElements().add(createElement(showLabel, childDI.getResultSetID(),
						textData));
				if (showLabel) {
					appendDataValueToLabel(span, childDI.getResultSetID(), textData);
				}

				if (i < measureList.size() - 1) {
					span.getRichTextElements().add(new StringData(BYGROUP_LABEL_SEPARATOR));
				}
			} catch (MetadataException me) {
			}
		}
	}

	/**
	 * Clears all ByGroup sections and updates dependent resources, i.e. anchored links.
	 */
	public void clearByGroups() throws CitationReportException {
		if(_clearByGroupsSilently()) {
			_reportByGroupChanges();
		}
	}
	
	private boolean _clearByGroupsSilently() throws CitationReportException {
	    final int origByGroupCount = getByGroupCount();
		// Removal runs from the last index down. Removing index i then only ever re-parents a
		// byGroup that has already been removed, and the indices still to be visited stay valid.
		for (int i = origByGroupCount-1; i >=0; i--) {
			_removeByGroupSilently(i);
		}
		return origByGroupCount > 0;
	}

	/**
	 * Delete the specified byGroup section.
	 * 
	 * @param byGroupIndex index of byGroup section to remove
	 * @throws CitationReportException
	 */
	public void removeByGroup(int byGroupIndex) throws CitationReportException {
		_removeByGroupSilently(byGroupIndex);
		_reportByGroupChanges();
	}

	private void _reportByGroupChanges() {
		noteChange(1, getSection().getSection());
		fireByGroupsChangedEvent();
	}

	/**
	 * Internal implementation of the removeByGroup logic. Will not directly 
	 * report any changes to the element.
	 * Assumes that perceived and underlying model state match and 
	 * does not update the doc with the data
	 * 
	 * @param byGroupIndex index of byGroup section to remove
	 * @throws CitationReportException
	 */
	private void _removeByGroupSilently(int byGroupIndex) throws CitationReportException {
		Body sectionBody = getSection().getBody();
		Section innerSectionB4Remove = getInnermostSection();

		ByGroupSection byGroupSection = getByGroup(byGroupIndex);
		DataElement measureData = CitationByGroup.getDynamicTextData(byGroupSection);

		// Clean up the action anchor unless another byGroup still uses its action
		ViewElement actionAnchorForRemovedByGroup = getByGroupActionAnchor(byGroupIndex);
		if(actionAnchorForRemovedByGroup != null) {
			AbstractAction actionForRemovedByGroup = actionAnchorForRemovedByGroup.getAction();
			// The action is deleted only when no other byGroup anchor shares it, compared by
			// identity.
			if((actionForRemovedByGroup != null) &&
			  (!isActionInUseByOtherByGroups(actionForRemovedByGroup, byGroupIndex))) {
				ActionHelper.deleteAction(getROM(), getByGroupActionAnchor(byGroupIndex).getAction());
			}
		}

		Section parentSection = byGroupSection.getParentSection();
		IQData parentSectionDataElement = (IQData) parentSection.getData();
		List parentSectionList = parentSection.getSections();
		// Detaching this byGroup first lets the next nested byGroup be re-added under the same
		// parent, so the chain of nested sections stays unbroken after removal.
		parentSectionList.remove(byGroupSection);

		// Re-parent the nested byGroup section (if any) to the parent section
		// so that the data references can be updated
		if (byGroupIndex+1 < _byGroupWrappers.size()) {
			CitationByGroup  nestedCBG = (CitationByGroup) _byGroupWrappers.get(byGroupIndex+1);
			ByGroupSection nestedByGroup = nestedCBG.getByGroupSection();
			parentSectionList.add(nestedByGroup);
			IQData nbgIqData = (IQData) nestedByGroup.getData();
			nbgIqData.setDataParent(parentSectionDataElement.getName());
		}		

		IQData byGroupDataElement = (IQData) byGroupSection.getData();

		try {
			LookThroughDataSelection childDS = (LookThroughDataSelection) byGroupDataElement.getBusinessQuery(0);

			if (measureData != null) {
				CitationReport.getDataSelection(measureData).dispose();
				getReport().removeDataElement(measureData);
			}

			DataSelection parentDS = childDS.getParentDataSelection();
			parentDS.removeChildAndCollapse(childDS);			

			// Remove from the report
			getReport().removeDataElement(byGroupDataElement);
			
		} catch (MetadataException me) {
			throw new CitationReportException(
					getResourceBundle().processFormat(
							"wrs.model.rom.removeChildAndCollapseFailure.fmt.txt", me));
		}

		// The shared body lives only in the innermost byGroup. When that one is removed, the body
		// and every IQData-backed view element in it are handed back to the parent section.
		if(byGroupSection == innerSectionB4Remove) {
			Iterator dvesToReparent = sectionBody.getVisualElements().iterator();
			while (dvesToReparent.hasNext()) {
				Object dveCandidate = dvesToReparent.next();
				if(!(dveCandidate instanceof DataViewElement)) { continue; }
				DataViewElement dve = (DataViewElement) dveCandidate;
				DataElement dvData = dve.getData();
				if(dvData instanceof IQData) {
					((IQData)dvData).setDataParent(parentSectionDataElement.getName());
				}
			}
			byGroupSection.setBody(null);
			parentSection.setBody(sectionBody);
		}

		// The wrapper is removed last, because the steps above still look up the nested wrapper at
		// byGroupIndex+1 and the anchor by index.
		_byGroupWrappers.remove(byGroupIndex);
	}

	/**
	 * Returns whether the given action is used by the anchor of any byGroup
	 * other than the one at the specified index.
	 */ 
	private boolean isActionInUseByOtherByGroups(final AbstractAction action, final int byGroupIndex){
		boolean actionInUseByOtherByGroups = false;
		for(int i=0; i<getByGroupCount(); i++) {
			// Skip byGroup to be removed!
			if(i==byGroupIndex) {  continue; }

			ViewElement byGroupActionAnchor = getByGroupActionAnchor(i);
			if(byGroupActionAnchor != null) {
				if(byGroupActionAnchor.getAction() == action) {
					// Action in use by another group.
					actionInUseByOtherByGroups = true;
				}
			}
		}
		return actionInUseByOtherByGroups;
	}

	/**
	 * Returns the rich text elements of the first Span in the byGroup header text.
	 * 
	 * @param byGroupSection
	 * @return StringData-Expressions of the group break, or null if there is no Span.
	 */
	private List getByGroupExpressions(ByGroupSection byGroupSection) {

		// Assumes the header has at least one visual element and that it is a Text.
		Text text = (Text) byGroupSection.getHeader().getVisualElements().get(0);
		Span span = null;
		for (int j = 0; j < text.getRichTextElements().size(); j++) {
			if (text.getRichTextElements().get(j) instanceof Span) {
				span = (Span) text.getRichTextElements().get(j);
				break;
			}
		}		
		if (span == null) { return null; }

		return span.getRichTextElements();
	}

	/**
	 * Hides non-report data items that are aliased or part of a relationship with
	 * group break data items in order to exclude these data items from user viewing
	 * 
	 * @throws CitationReportException
	 */
	public void hideGroupBreaksInViewElements() throws CitationReportException {

		// Synchronized sections pull group break items into the result set. Filters, rankings and
		// navigation on these items are removed here before each visual element hides them.
		if (getSection().isSynchronized()) {

			DataItem[] byGroupItems = getByGroupDataItems(getSection().getSection());

			// Filter and hide group break fields (data items) that are related to an 
			// order by data item in the current data set. These fields are added
			// via the section synchronization mechanism in order to enable referencing
		    // and provensorted by group breaks. Users do not need to see these fields
		    // in the result set since they already see the associated group break fields
		    DataSelection syncDataSelection = getSection().getParentDataSelectionForVisualElement();
		    
		    List syncItems = syncDataSelection.getResultItems();
		    List syncGroupBreakReferences = new ArrayList();
		    
		    // find the group break references brought to the result set as part of sync
		    Iterator it = syncItems.iterator();
		    while (it.hasNext()) {
		        DataItem di = (DataItem)it.next();		        
		    	
		        for (int n = 0; n < byGroupItems.length; ++n) {
		        	DataItem target = byGroupItems[n];
		        	if (DataUtils.isIndirectReferenceTo(di, target)) {
		        		syncGroupBreakReferences.add(di);
		        		break;
		        	}		        	
		        }
		    }
		   
		    try {
		        // purge all data items
		    	DataUtils.purgeFilterAndRankings(syncDataSelection, syncGroupBreakReferences);
		    	Iterator diItor = syncGroupBreakReferences.iterator();
		    	while(diItor.hasNext()) {
		    		final DataItem di = (DataItem) diItor.next();
		    		DataItemBean.removeNavigationSteps(di);
		    	}
		    } catch (DataSelectionException dse) {
		    	throw new CitationReportException(dse, dse.getLocalizedMessage());
		    }
		}

		List visualElements = getSection().getVisualElements();
		int numElements = visualElements.size();

		for (int el = 0; el < numElements; el++) {

			CitationVisualElement element = (CitationVisualElement) visualElements.get(el);

			// Hide the group break items within the visual element
			element.hideGroupBreakItems();
		}
	}

	public CitationStyle getDefaultByGroupTextStyle(){
		ByGroupSection byGroupSection = new ByGroupSection();
		byGroupSection.setParent(getSection().getSection());
		Header header = new Header();
		header.setParent(byGroupSection);
		Text text = new Text();
		text.setParent(header);
		Span span = new Span();
		span.setStyleName("ByGroup Text");
		span.setParent(text);
		return CitationStyle.getStyle(calculateEffectiveStyle(span), "color");
	}

	private AbstractAction cacheActionByGrpReferences(Map paramValueToByGrpSectionMap, Collection origByGroupSections){
		AbstractAction action = null;	    	
		
		// All byGroups share one action, so the first anchor with an action stands for all of
		// them. A parameter is mapped only when both its data name and its variable match a
		// section.
		paramValueToByGrpSectionMap.clear();
		
		// get the current action.  All action used for by groups are the same, so just get the first one in use
		for (int i = 0; i < getByGroupCount(); i++) {
			// The cast assumes every byGroup has a Span anchor. If a header has no visual
			// elements, the anchor is null and the chained getAction() throws.
			if (((Span)getByGroupActionAnchor(i)).getAction() != null) {
				action = ((Span)getByGroupActionAnchor(i)).getAction();
				break;
			}
		}
		
		
		if (action == null) {
			return action;
		}
		
		// get the parameter list of the action
		List parameters = action.getParameterList();
						
		// Parse through the parameter list and see if each parameter is used by a group.
		// Save param value - byGroup
		for (int i = 0; i < parameters.size(); i++) {
			Parameter.Value paramValue = (Parameter.Value) ((Parameter) parameters.get(i)).getValueList().get(0);
	
			Iterator itr = origByGroupSections.iterator();
            while (itr.hasNext()) {
            	ByGroupSection bgs = (ByGroupSection)itr.next();
	            // Parameter value lists are read at index 0, so each parameter is assumed to carry
	            // at least one value.
	            if (paramValue.getData().equals(bgs.getDataName()) && paramValue.getVariable().equals(bgs.getVariable())) {       
					paramValueToByGrpSectionMap.put(paramValue, bgs);
					break;
				}
           }					
       }
		
		return action;
	}
	
	private void syncActionParametersWithNewByGrps(AbstractAction action, Map paramToByGrpSectionMap) {

		ByGroupSection reusedByGroupSection;
		
		Iterator itr = action.getParameterList().iterator();
		while(itr.hasNext()) {
			Parameter.Value paramValue = (Parameter.Value) ((Parameter) itr.next()).getValueList().get(0);			
			
			// see if this param is still used by a byGroup section
			reusedByGroupSection = (ByGroupSection)paramToByGrpSectionMap.get(paramValue);
			boolean found = false;
			
			// look through the current list of groups to see if the param matches
			for (int i = 0; i < _byGroupWrappers.size(); i++) {
				if (((CitationByGroup)_byGroupWrappers.get(i)).getByGroupSection() == reusedByGroupSection) {
					paramValue.setData(reusedByGroupSection.getData().getName());
					paramValue.setVariable(reusedByGroupSection.getVariable());
					found = true;
					break;
				}
			}						

			// if it's not a group break being used, then delete the param
			if (!found) {
				itr.remove();
			}
		}
	}

	

	private Text createTextElement(int index, ByGroupHelper info) {

		Text retval = new Text();
		GriddedConstraint constraint = new GriddedConstraint();
		constraint.setRow(index + 1);
		constraint.setColumn(1);
		constraint.setHalign("left");
		constraint.setValign("top");
		retval.setConstraint(constraint);

		if (info.isBreakHorizontal()) { return retval; }

		// Vertical layout indents each nesting level by one tab. For example, index 2 gets two
		// leading tabs.
		for (int i = 0; i < index; i++) {
			retval.getRichTextElements().add(ControlCharacter.newTab());
		}
		return retval;
	}

	private void appendDataValueToLabel(Span span, String variable, DataElement data) {
		span.getRichTextElements().add(

				new StringData(new StringBuffer()
						.append(getResourceBundle().getString("group.break.label.separator.txt")).append(
								" ").toString()));
		span.getRichTextElements().add(createElement(false, variable, data));
	}

	/**
	 * A label Expression shows the variable's label and a value Expression shows its value.
	 * appendDataValueToLabel always adds a value one after a separator.
	 */
	private RichTextElementInterface createElement(boolean showLabel,	String value, DataElement data)	{
		Expression expression = new Expression();
		expression.setExpression(value);
		expression.setData(data);

		if (showLabel) {
			expression.setItem("VariableLabel");
		} else {
			expression.setItem("VariableValue");
		}
		return expression;
	}

	private DataItem getDataItemInByGroup(String id, ByGroupSection byGroupSection) throws MetadataException {

		DataItem dataItem = null;
		BusinessQuery byGroupQuery = CitationReport.getBusinessQuery(byGroupSection);

		dataItem = DataUtils.findSingleReferenceTo(
				(DataItem)getSection().getDataSelection().getBusinessItemByID(id),
				byGroupQuery.getBusinessModel());
		return dataItem;
	}
		
	
	/**
	 * Removed orphaned group breaks from the section. The method is invoked from the Section Controller
	 * when the report is refreshed with fresh query results. The orphaned items are removed so that
	 * the group break management section does not include them
	 * 
	 * @param sectionDataModel data model for finding orphaned group breaks
	 * @throws MetadataException 
	 * @throws DataSelectionException 
	 * @throws CitationReportException 
	 */
	public void removeOrphanedByGroups(RootDataSelectionModel sectionDataModel) throws MetadataException, DataSelectionException, CitationReportException {

		// Find orphaned DataItemReferences of DataItemReferences for each of the byGroups
		// on the section. Do this first before the orphaned data items are detected for removal
		for (int bgIndex = getByGroupCount()-1; bgIndex >= 0; bgIndex--) {
			ByGroupSection byGroupSection = this.getByGroup(bgIndex);
			{
				DataSelection dataSelection = CitationReport.getDataSelection(byGroupSection);
				// remove any orphaned dataItemReferenceOfDataItemReference from the ds.
				sectionDataModel.removeOrphanedDataItemsFromDescendant(dataSelection);
			}
		}
		
		
		boolean byGroupsRemoved = false;
		// The loop runs backwards for the same reason as clearing: each removal re-parents only an
		// already-visited byGroup, so earlier indices stay valid.
		for (int gbIndex = getByGroupCount()-1; gbIndex >= 0; gbIndex--) {
			CitationByGroup cByGroup = getCitationByGroup(gbIndex);
			if (cByGroup.isOrphaned()) {				
				_removeByGroupSilently(gbIndex);
				byGroupsRemoved = true;
			}
		}
		
		if(byGroupsRemoved) {
			_reportByGroupChanges();
		}
		
		// The header text is synced after removals, so Expressions that point at measures dropped
		// from the query are pruned.
		syncBygroupText();
		
	}
	
	
	public boolean isDataItemInUseByGroupBreak(DataItemBean sectionItem) {
		final int byGroupCount = getByGroupCount();

		for (int i = 0; i < byGroupCount; i++) {
			CitationByGroup byGroup = getCitationByGroup(i);
			if (byGroup.isReferenceTo(sectionItem)) {
				return true;
			}

			// Check to see if the data item is a measure used by any group break
			ByGroupSection byGroupSection = getByGroup(i);
			if (isDataItemInUseByGroupBreakMeasure(sectionItem, byGroupSection)) {
				return true;
			}
		}

		return false;
	}

	private boolean isDataItemInUseByGroupBreakMeasure(DataItemBean sectionItem, ByGroupSection byGroupSection) {

		try {
			final DataItem sectionDI = sectionItem.getDataItem();
			final BusinessQuery bq = CitationReport.getBusinessQuery(byGroupSection.getData());
			final CitationSection section = getSection();
			
			final List children = bq.getChildren();
			Iterator it = children.iterator();
			while (it.hasNext()) {				
				final DataSelection child = (DataSelection)it.next();
				
				// Skip any reference to sections in the group break (like Query Label dataselections
				if (section.isNonLeafDataSelection(child)) {
					continue;
				}

				List resultItems = child.getResultItems();
				Iterator resultItemIterator = resultItems.iterator();
				while (resultItemIterator.hasNext()) {
					DataItem childDataItem = (DataItem)resultItemIterator.next();
					final Role role = child.getResultItemRole(childDataItem); 
					if ((role.equals(Role.COLUMN) || role.equals(Role.ROW)) &&
							DataUtils.isIndirectReferenceTo(childDataItem, sectionDI)) {
						return true;
					}
				}
			}

		} catch (MetadataException me) {
			getLog().log(Log.ERROR, me);
		}
		return false;
	}

	private void fireByGroupsChangedEvent() {
		CitationSection section = getSection();
		for (int v=0, veCount=section.getVisualElementCount(); v < veCount; ++v) {
			CitationVisualElement visualElement = section.getVisualElement(v);
			onByGroupsChanged(visualElement);
		}
	}

	protected void setName(String name) {}
	public String getName() {	return null; }

}
