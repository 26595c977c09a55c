package com.ralnoro.report.models.promptoverride.rom;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.PromptIdReference;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.promptoverride.CommonUtils;
import com.ralnoro.report.models.promptoverride.PromptInterface;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;
import com.ralnoro.report.models.promptoverride.entities.EntityBasedPromptFactory;
import com.ralnoro.report.models.promptoverride.entities.EntityBasedPromptInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.log4j.Level;

/**
 * <code>RomBasedPromptFactory</code> is responsible for collecting prompt objects from a view or section object.
 */
public class RomBasedPromptFactory
{
	//~ Methods ----------------------------------------------------------------------------------------------||||

	/**
	 * Returns a set of all prompts defined at the view level.
	 * @return array and possibly empty array
	 */
	public static PromptInterface[] getPrompts(SASReport sasReport, SessionScopeManagerStub smgr) {
		// A report without a view yields an empty array, never null.
		View romView = sasReport.getView();
		if(romView == null) {
			return new PromptInterface[0];
		}
		// Collect entries from each section
		Iterator romSections = romView.getSections().iterator();
		// Prompts from all sections are concatenated in section order. Duplicates are only dropped
		// within a section, never across sections.
		if(romSections.hasNext()) {
			List piList = new ArrayList();	// no initial sizing
			while(romSections.hasNext()) {
				Section romSection = (Section) romSections.next();
				piList.addAll(_getPromptsAsCollection(romSection, smgr));
			}
			return (PromptInterface[]) piList.toArray(new PromptInterface[piList.size()]);
		}
		return new PromptInterface[0];
	}

	/**
	 * Returns a set of all prompts defined at the section level.
	 * @return array and possibly empty array
	 */
	public static PromptInterface[] getPrompts(Section romSection, SessionScopeManagerStub smgr) {
		Collection piList =_getPromptsAsCollection(romSection, smgr);
		return (PromptInterface[]) piList.toArray(new PromptInterface[piList.size()]);
	}

	/**
	 * Returns prompt instances as dependent objects defined for the referenced section.
	 * @return collection and possibly empty collection
	 */
	private static Collection _getPromptsAsCollection(Section romSection, SessionScopeManagerStub smgr) {
		Collection piList = null;
		try {
			Collection entityEntries = romSection.getPromptEntities().entrySet();
			/*
			 * Estimate the prompt count per section as 3x.  Aimed to reduce the occurrence of
			 * the collection resizing process.
			 */
			int promptCountEstimate = entityEntries.size() * 3;
			piList = new ArrayList();
			Map processedEntityMap = new HashMap(promptCountEstimate);
			Iterator entityEntries_I = entityEntries.iterator();
			while(entityEntries_I.hasNext()) {
				Map.Entry entityEntry = (Map.Entry) entityEntries_I.next();
				ReportElement romPromptContext = (ReportElement) entityEntry.getKey();
				EntityInterface ei = (EntityInterface) entityEntry.getValue();
				// An entity reached from several contexts is processed once. Its prompts take
				// their ID and modification flag from the first context the entry set yields.
				if(!processedEntityMap.containsKey(ei)) {
					List eiPromptList = EntityBasedPromptFactory.getPrompts(smgr, ei);
					piList.addAll(eiPromptList);					
					// Establish associations with the referenced ROM part if applicable.
					Iterator eiPromptItor = eiPromptList.iterator();
					while(eiPromptItor.hasNext()) {
						EntityBasedPromptInterface eiBasedPrompt = (EntityBasedPromptInterface) eiPromptItor.next();
						_assignPromptId(eiBasedPrompt, ei, romPromptContext);
						_assignModificationAllowances(eiBasedPrompt, romPromptContext, smgr.getLocale());
					}
					processedEntityMap.put(ei, ei);
				}
			}
			processedEntityMap.clear();
		} catch(Exception exc) {
			SessionScopeManagerStub.getLog().log(Level.WARN_INT
				, "Unexpected exception thrown while determining section prompts."
				, exc
			);
			piList = new ArrayList(0);
		}
		return piList;
	}

	/**
	 * Assign a usable ID to the given entity based prompt object.
	 */
	private static void _assignPromptId(EntityBasedPromptInterface eiBasedPrompt, EntityInterface ei, ReportElement romPromptContext) {
		eiBasedPrompt.setId(generatePromptId(eiBasedPrompt, ei, romPromptContext));
	}

	/**
	 * Generates the prompt ID from the entity's attribute descriptor the prompt is based upon
	 * and the given report element context.
	 */
	private static String generatePromptId(EntityBasedPromptInterface eiBasedPrompt, EntityInterface ei, ReportElement romPromptContext) {
		// Stays null when no descriptor matches or the descriptors cannot be read; ReportUtils
		// then receives the null as is.
		AttributeDescriptorInterface promptDescriptor = null;
		AttributeDescriptorInterface[] descriptors;
		try {
			descriptors = ei.getAttributeDescriptors();
		} catch(Exception exc) {
			SessionScopeManagerStub.getLog().log(Level.WARN_INT, "");
			descriptors = new AttributeDescriptorInterface[0];
		}
		// The first descriptor the prompt is based upon wins.
		for(int i = 0; i < descriptors.length; i++) {
			if(eiBasedPrompt.isBasedUpon(descriptors[i])) {
				promptDescriptor = descriptors[i];
				break;
			}
		}
		PromptIdReference idRef = ReportUtils.getPromptIdReference(romPromptContext, promptDescriptor);
		return idRef.getIdRefString();
	}

	/**
	 * Prompts under a stored process section are never modifiable. Under a data view element, the
	 * first data selection prompt on the same descriptor decides: it is modifiable only when that
	 * prompt belongs to the data selection itself and not to an information map. Any other
	 * context, or no match, leaves the definition modifiable.
	 */
	private static void _assignModificationAllowances(EntityBasedPromptInterface eiBasedPrompt, Object romPromptContext, Locale locale) {
		boolean isDefModifiable = true;
		boolean isStoredProcess = romPromptContext instanceof SASProcessSection;
		if(isStoredProcess) {
			isDefModifiable = false;
		} else
		if(romPromptContext instanceof DataViewElement) {
			DataSelection dveDs = RomBasedPromptFactory.getDataSelection((DataViewElement) romPromptContext, locale);
			if(dveDs != null) {
				List dsPrompts = dveDs.getObjects(false, Prompt.class);
				if(dsPrompts != null) {
					Iterator dsPromptItor = dsPrompts.iterator();
					while(dsPromptItor.hasNext()) {
						Prompt dsPrompt = (Prompt) dsPromptItor.next();
						if(eiBasedPrompt.isBasedUpon(dsPrompt.getAttributeDescriptor())) {
							isDefModifiable = (dsPrompt.getBusinessModel() == dveDs) && !(dsPrompt.getBusinessModel() instanceof InformationMap) ;
							break;
						}
					}
				}
			}
		}
		eiBasedPrompt.setDefinitionModifiable(isDefModifiable);
	}

	/**
	 * Retrieves the business query associated with this given data view element.
	 */
	private static DataSelection getDataSelection(DataViewElement viewElement, Locale locale) {
		return(DataSelection) getBusinessQuery(viewElement, locale);
	}

	/**
	 * Only the first business query of IQ data is used. Other data, zero queries, or a metadata
	 * failure (which is logged) give null.
	 */
	private static BusinessQuery getBusinessQuery(DataViewElement viewElement, Locale locale) {
		BusinessQuery retval = null;
		DataElement dataElement = viewElement.getData();
		if(dataElement instanceof IQData) {
			try {
				IQData iqData = (IQData) dataElement;
				if(iqData.getBusinessQueryCount() > 0) {
					retval = iqData.getBusinessQuery(0);
				}
			} catch(MetadataException me) {
				SessionScopeManagerStub.getLog().log(Level.ERROR_INT
					, CommonUtils.processFormat("report.services.prompts.IQBGFailure.fmt.txt", me, locale)
				);
			}
		}
		return retval;
	}
}
