package com.ralnoro.report.models.prompteditem;

import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.MutableValueProviderDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.PromptIdReference;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportParameter;
import com.ralnoro.report.models.ReportParameters;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueType;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This is a helper class for retrieving all prompt groups present in a SASReport object.
 * 
 */
public class PromptHelper {

	/**
	 * Shared zero-length result returned whenever no section has prompts; a zero-length array has
	 * no slots, so handing the same instance to every caller is harmless.
	 */
	private static SectionPromptInfo[] _EMPTY_SECTION_PROMPT_INFOS = new SectionPromptInfo[0];
		
	private PromptHelper() {
		// Do nothing
	}

	/**
	 * Returns the prompts as an XML String.
	 * @param report The report to retrieve the prompt info from
	 * @return The prompts as a String
	 */
	public static String retrievePromptInfoAsString(SASReport report){
		ReportParameters parms = new ReportParameters();
		SectionPromptInfo[] allPromptInfo = retrievePromptInfo(report);
		int numSections = allPromptInfo.length;
		for (int i = 0; i < numSections; i++ ){
			SectionPromptInfo currPromptInfo = allPromptInfo[i];
			PromptedItem[] allPromptedItems = currPromptInfo.getPromptedItems();
			int numPromptedItems = allPromptedItems.length;
			for (int j = 0; j < numPromptedItems; j++){
				PromptedItem currPromptedItem = allPromptedItems[j];
				boolean isSTP = false;
				try{
					// If resolving the prompt reference fails, the exception is printed and isSTP
					// stays false, so the item is treated as a non-process element and its group
					// is still converted.
					PromptIdReference refId = new PromptIdReference(currPromptedItem.getId());
					VisualElement ve = ReportUtils.resolvePromptRefToReportElement(report, refId);
					if (ve instanceof SASProcessContainer){
						isSTP = true;
					}
				} catch(Exception e){
					e.printStackTrace();
				}
				PromptValuesInterface prompts = currPromptedItem.getValueStore();
				// The store's user info is tagged with the item id under "PromptID" before it is
				// serialized, so the written XML carries the id; this changes the store held by
				// the PromptedItem itself.
				prompts.getMutableUserInfo().put("PromptID",currPromptedItem.getId());
				ReportParameter parm = new ReportParameter();
				parm.setPromptValue(prompts);
				PromptGroupInterface group = currPromptedItem.getGroup();
				// Groups of SASProcessContainer elements keep their dynamic providers; all other
				// groups are frozen to static values using the JVM default locale.
				if (!isSTP){
					group = convertToStaticValueProvider(group, Locale.getDefault());	
				}

				parm.setPromptGroup(group);
				parm.setVisible(true);
				parms.getParameterList().add(parm);
			}
		}
		// Every prompted item from every section becomes one visible ReportParameter in a single
		// list, in section order and then item order.
		String result = XML.getXMLAsString(parms);
		return result;
		
	}
	
    /**
     * If there is an MutableValueProviderDefinitionInterface in this PromptGroup with a DynamicValueProvider 
     * then the PromptGroup will be returned with all the DynamicValueProviders converted to StaticValueProviders
     * @param group The PromptGroup to inspect
     * @param locale The locale the PromptGroup values should be converted into
     * @return The PromptGroup with all the DynamicValueProviders converted to StaticValueProviders
     */
    private static PromptGroupInterface convertToStaticValueProvider(PromptGroupInterface group, Locale locale) {
        // Passing true collects definitions from nested subgroups as well, so providers at any
        // depth are converted.
        List definitions = group.getPromptDefinitions(true);//get a list of all the PromptDefinitions in this group and all subgroups
        Iterator defIter = definitions.iterator();
        while (defIter.hasNext()) {
            PromptDefinitionInterface definition = (PromptDefinitionInterface) defIter.next();
            if (definition instanceof MutableValueProviderDefinitionInterface) {   //if a valueProvider definition then it can have a valueProvider
                MutableValueProviderDefinitionInterface mutableDefinition = (MutableValueProviderDefinitionInterface) definition;
                ValueProviderInterface valueProvider = mutableDefinition.getValueProvider();
                if (valueProvider instanceof DynamicValueProviderInterface) { //only care about DynamicValueProviders
                    DynamicValueProviderInterface dynamicValueProvider = (DynamicValueProviderInterface) valueProvider;
                    try {
                        // The values are fetched once here with a null second argument; after this
                        // point the definition no longer queries the dynamic provider.
                        List values = (List) dynamicValueProvider.getValues(locale, null, ValueType.LIST);   //retrieve the values of the DynamicValueProvider
                        // An empty or null result leaves the dynamic provider in place, so a
                        // definition is never given a provider with no choices.
                        if (values != null && values.size() > 0) {  //if there are values we want to make a StaticValueProvider
                            StaticValueProvider staticProvider = new StaticValueProvider(values, locale); //make a StaticValueProvider with the values of the DynamicValueProvider for the passed in locale
                            staticProvider.setDataType(dynamicValueProvider.getDataType());   //set the StaticValueProvider dataType the same as the DynamicValueProvider
                            staticProvider.setValueDisplayed(dynamicValueProvider.isValueDisplayed());   
                            // This replaces the provider on the group's own definition object, so
                            // the returned group is the same instance that was passed in, now
                            // changed.
                            mutableDefinition.setValueProvider(staticProvider);   //set the StaticValueProvider of the PromptDefinition
                        }
                    } catch (ValueProviderException e) {
                         // A provider that fails is printed and left dynamic; the remaining
                         // definitions are still processed.
                         e.printStackTrace();
                    }
                }
            }
        }
        return group;
    }

	/**
	 * Returns an array of <code>SectionPromptInfo</code> objects, one for each section of <code>report</code> that contains
	 * prompts. If <code>report</code> does not contain any prompts, an empty array is returned.
	 * 
	 * @param report A SASReport instance (required)
	 * @return information about any prompts in the <code>report</code>, or an empty array
	 * @see SectionPromptInfo
	 */
	public static SectionPromptInfo[] retrievePromptInfo(SASReport report) {
		// Stays null until the first section with prompts, so a report without prompts allocates
		// no list.
		List /*SectionPromptInfo*/ sectionInfos = null; // allocate only if necessary.
		
		int sectionCount = Utils.getSectionCount(report);
		SectionPromptInfo sectionInfo;
		PromptedItem[] promptedItemsInSection;
		Section section;
		for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
			section = Utils.getSection(report, sectionIndex);
			promptedItemsInSection = retrievePromptedItems(section);
			// Utils.isEmpty treats an array holding only nulls as empty, so such a section is
			// skipped.
			if (!Utils.isEmpty(promptedItemsInSection)) {
				// At least one SectionPromptInfo found
				sectionInfo = new SectionPromptInfo();
				// The index is the section's position in the view, not its position in the
				// returned array; sections without prompts leave gaps.
				sectionInfo.setSectionIndex(sectionIndex);
				sectionInfo.setSectionLabel(section.getLabel());
				sectionInfo.setPromptedItems(promptedItemsInSection);
				sectionInfos = Utils.nonNull(sectionInfos);
				sectionInfos.add(sectionInfo);
			}
		}
		
		if (Utils.isEmpty(sectionInfos)) {
			return _EMPTY_SECTION_PROMPT_INFOS;
		}
		SectionPromptInfo[] outInfos = new SectionPromptInfo[sectionInfos.size()];
		sectionInfos.toArray(outInfos);
		return outInfos;
	}

	/**
	 * Returns an array of <code>PromptedItem</code> objects for <code>reportElement</code>. If no prompts are found, 
	 * the method will return an empty array.
	 * 
	 * @param reportElement The report element for which prompted items are desired
	 * @return an array of <code>PromptedItem</code> objects for <code>reportElement</code>
	 */
	public static PromptedItem[] retrievePromptedItems(ReportElement reportElement) {
		PromptedItemAccumulator accummulator = new PromptedItemAccumulator(reportElement);
		Collection piCollection = accummulator.retrievePromptedItems();
		PromptedItem[] outItems = new PromptedItem[piCollection.size()];
		piCollection.toArray(outItems);
		return outItems;
	}

	/**
	 * Given a <code>sectionInfos</code>, set user-supplied prompt value into a prompt definition.
	 * 
	 * @param value User-prompted prompt value
	 * @param promptedItemId An id for a previously obtained <code>PromptedItem</code> from <code>sectionInfos</code>, or <code>null</code>.
	 * @param promptDefinitionId An id for a previously obtained <code>PromptDefinitionInterface</code> from a <code>PromptedItem</code> from <code>sectionInfos</code>
	 * @param sectionInfos The <code>SectionPromptInfo</code>s containing the <code>promptedItemId</code>
	 * 
	 * @throws InvalidPromptValueException If prompt value fails validation 
	 */
	public static void setPromptValue(Object value, String promptedItemId, String promptDefinitionId, 
			SectionPromptInfo[] sectionInfos) throws InvalidPromptValueException {
		// If no item matches, the lookup returns null and the next line throws
		// NullPointerException; callers must pass an id taken from these sectionInfos.
		PromptedItem promptedItem = _lookupPromptedItem(promptedItemId, sectionInfos);
		PromptDefinitionInterface promptDefinition = promptedItem.getPromptDefinitionById(promptDefinitionId);
		// Validation is done by the value store, which may throw InvalidPromptValueException.
		promptedItem.getValueStore().setPromptValue(promptDefinition, value);
	}
	
	/**
	 * Looks up the <code>PromptedItem</code> obtained earlier given <code>promptedItemId</code>.
	 * @param promptedItemId The id of the <code>PromptedItem</code> to look up
	 * @return The <code>PromptedItem</code>, or <code>null</code> if there is no <code>PromptedItem</code> with <code>promptedItemId</code>.
	 */
	static PromptedItem _lookupPromptedItem(String promptedItemId, SectionPromptInfo[] sectionInfos) {
		if (Utils.isEmpty(sectionInfos)) {
			return null;
		}
		
		SectionPromptInfo sectionInfo;
		PromptedItem rvalCandidate;
		// The first match in section order wins, so a duplicate id in a later section is never
		// returned.
		for (int siIndex = 0; siIndex < sectionInfos.length; siIndex++) {
			sectionInfo = sectionInfos[siIndex];
			rvalCandidate = _lookupPromptedItem(promptedItemId, sectionInfo.getPromptedItems());
			if (rvalCandidate != null) {
				return rvalCandidate;
			}
		}
		
		return null;
	}

	static PromptedItem _lookupPromptedItem(String promptedItemId, PromptedItem[] promptedItems) {
		if (Utils.isEmpty(promptedItems)) {
			return null;
		}
		PromptedItem rvalCandidate;
		for (int piIndex = 0; piIndex < promptedItems.length; piIndex++) {
			rvalCandidate = promptedItems[piIndex];
			// A null id matches only an item whose id is also null.
			if (Utils.equalsConsiderNull(rvalCandidate.getId(), promptedItemId)) {
				return rvalCandidate;
			}
		}
		return null;
	}

}
