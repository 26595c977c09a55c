package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportDescriptionInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;
import java.util.List;

/**
 * Provides methods required by the <strong>WebReport </strong> to access the common methods of
 * the <strong>Rendered Report Model</strong>.
 * 
 * @see RenderingInterface
 */
public interface WebReportInterface extends RenderingInterface {

	/**
	 * Returns the current set of browser report hints, which affect the 
	 * way a report is actually rendered.
	 * 
	 * @return a set of WebReport hints
	 */
	public abstract WRSReportHintsInterface getReportHints();

	/**
	 * Renders a view on the given element and returns the content of that view in an IOStream.
	 * @param relativeElementId the id of the element to render a report, relative to 
	 * the current result tree
	 * 
	 * @return the content of the rendering
	 * @throws RendererException 
	 */
	public abstract CachingIOStream renderViewElement(String relativeElementId)
		throws RendererException;
	/**
	 * Indicates whether this report can be saved as a batch report.  This information
	 * is local in nature; it does not check an existing repository to see whether
	 * the batch version of this file already exists.
	 * 
	 * @return true if the construct of this report is such that it can be saved
	 * as a batch report.  Does not consider whether or not the batch version
	 * exists in a repository
	 * 
	 * @throws RendererException if it fails for any reason
	 */
	public abstract boolean canBeSavedAsBatch() throws RendererException;
	
	/**
	 * Access the citation file interface 
	 * 
	 * @return the citation file interface, if available; null otherwise
	 * @throws RendererException 
	 */
	public abstract CitationFileInterface getCitationFileInterface() throws RendererException;

	/**
	 * Returns a copy of the current report; the copy will itself be interactive
	 * and the caller is free to make modifications to it.  
	 * 
	 * @return the copy of this report
	 * @throws CitationReportException 
	 * @throws RendererException 
	 */
	public abstract CitationReport getEditableCopy()
		throws CitationReportException, RendererException;
	
	/**
	 * Gets the description of the opened report.
	 * 
	 * @return the open report description
	 */
	public abstract OpenReportDescriptionInterface getOpenReportDescriptionInterface();
	
	/**
	 * Obtains a prompt session appropriate for this particular report
	 * and (if this is a multisection report) section index.
	 * 
	 * @param sectionIndex the index of the section 
	 * @return a prompt session used to manage interactions with the prompts in this
	 * report
	 * @throws RendererException if the prompt session cannot be created for 
	 * whatever reason
	 */
	public abstract SASPromptSession newPromptSessionForSection(int sectionIndex) throws RendererException;
	
	/**
	 * Obtains a prompt session appropriate for this particular report
	 * and (if this is a multisection report) the current section
	 * 
	 * @return a prompt session used to manage interactions with the prompts in this
	 * report
	 * @throws RendererException if the prompt session cannot be created for 
	 * whatever reason
	 */
	public abstract SASPromptSession newPromptSessionForCurrentSection() throws RendererException;

	/**
	 * Checks to see whether this report is prompted; and (if this is a multisection
	 * report) whether any of its members are also prompted.
	 * 
	 * @return true if this report or any of its members is prompted
	 */
	public abstract boolean isPrompted();

	/**
	 * Gets a set of report prompts for a given portion of the report, and (if this
	 * is a multisection report) the given section
	 * 
	 * @param sectionIndex the index of the section
	 * @return a set of prompt objects; the array is empty if there are no prompts in the report,
	 * and not <tt>null </tt>
	 * @throws RendererException
	 */
	public abstract PromptInterface[] getPromptsForSection(int sectionIndex) throws RendererException;

	/**
	 * Gets a set of report prompts for the current section
	 * @return a set of prompt objects; the array is empty if there are no prompts in the report,
	 * and not <tt>null </tt>
	 * @throws RendererException
	 */
	public abstract PromptInterface[] getPromptsForCurrentSection() throws RendererException;
	
	/**
	 * Gets the <code>CitationUrl</code> needed to identify this report in a repository.
	 * 
	 * @return CitationUrl
	 */
	public abstract CitationUrl getUrl();

	/**
	 * Checks to see if this section is prompted.
	 * @param sectionIndex the index of the section to check if prompted
	 * @return true if there are any prompts associated with the given section
	 * @throws RendererException 
	 */
	public abstract boolean isSectionPrompted(int sectionIndex) throws RendererException;
	
	/**
	 * Checks to see if the current section is prompted.
	 * @return true if there are any prompts associated with the current section
	 * @throws RendererException 
	 */
	public abstract boolean isCurrentSectionPrompted() throws RendererException;

	/**
	 * Determines whether this report, which may have been rendered over the web and then
	 * edited directly in the designer, is up-to-date with the render report model
	 * in envelope representation.
	 * 
	 * @return true if the ROM generated by the builder is the current ROM; false if
	 * this report is out of sync.
	 * 
	 * @throws RendererException if this is a multiple section report but the current section does not exist
	 * 
	 */
	public abstract boolean isSynchronizedWithBuilder() throws RendererException;

	/**
	 * Provides a way for a modifying application to note that the version of the
	 * underlying report envelope file has changed.  If this occurs, {@link #isSynchronizedWithBuilder()}
	 * should then return <tt>false</tt>.
	 * 
	 * @param applicationName the name of the application that changed the report envelope
	 * @param applicationVersion the version of the application that changed the report envelope
	 * @throws RendererException if anything goes wrong reading or saving the report envelope.
	 */
	public abstract void noteModifyingApplication(
		String applicationName,
		String applicationVersion)
		throws RendererException;

	/**
	 * Requests that the ROM for the given report be generated, if in fact it hasn't been generated yet.
	 * Many actions on a report are impossible until the rom is generated; as such
	 * most customers should call this method very early in the processing cycle.
	 * 
	 * <p>This method generates the ROM but does not actually render it.
	 * 
	 * @throws RendererException if the ROM was not generated initially and cannot be generated
	 * @throws IOException if the report existed but could not be loaded
	 */
	public abstract void prepareForViewing() throws RendererException, IOException;

	/**
	 * Checks to see if the prompts have been processed for this report
	 * and, if it is a multiple section report, the given section; if this 
	 * fails, it returns false.  If this portion of the report is not prompted, 
	 * returns true.
	 * 
	 * @param sectionIndex the optional section index for multiple section reports
	 * @return true if the prompts for this report have been processed for the given section
	 * @throws RendererException 
	 */
	public abstract boolean promptsHaveBeenProcessedOnSection(int sectionIndex) throws RendererException;

	/**
	 * Checks to see if the prompts have been processed for the current section
	 * of this report; if this fails, it returns false.  If this portion of the report is not prompted, 
	 * returns true.
	 * 
	 * @return true if the prompts for this report have been processed for the current section
	 * @throws RendererException 
	 */
	public abstract boolean promptsHaveBeenProcessedOnCurrentSection() throws RendererException;

	/**
	 * Resets the report description for this Rendered Report Model - typically
	 * when saved under a different name, or when opened report is reopened. 
	 * 
	 * @param description the new report description
	 * @throws RendererException if the description cannot be reset
	 */
	public abstract void resetReportDescription(ReportDescription description)
		throws RendererException;	
	
	/**
	 * Method resynchronizeViews.
	 * 
	 * @return true if the operation was successful, false otherwise.
	 * @throws RendererException
	 *             if there is an error reading the views
	 * @throws IOException
	 * 		if an I/O error occurs during this operation
	 */
	public abstract boolean resynchronizeViews() throws RendererException, IOException;

	/**
	 * Saves the report to the provided repository under the indicated <code>logicalName</code>.
	 *  
	 * @param repository the repository to store the bytes in
	 * @param asBatch true, to save the report as a batch report; false
	 * otherwise.
	 * @param logicalName the name of the citation file for this report, WITHOUT the extension
	 * @return the final citation file interface representing the newly saved report
	 * @throws CitationReportException if the report could not be written out
	 * @throws CitationRepositoryException if the citation file could not be committed 
	 * @throws DataRetrievalException 
	 */
	public abstract CitationFileInterface save(
		CitationRepositoryInterface repository,
		boolean asBatch,
		String logicalName)
		throws CitationReportException, CitationRepositoryException, DataRetrievalException;
	
	/**
	 * Method setPromptsHaveBeenProcessedOnCurrentSection.
	 * Sets the prompts on the current section as being processed.
	 * @throws RendererException 
	 */
	public abstract void setPromptsHaveBeenProcessedOnCurrentSection() throws RendererException;
	
	/**
	 * Method setPromptsHaveBeenProcessedOnSection.
	 * Sets the prompts on the given section as being processed.
	 * 
	 * @param sectionIndex the section to set prompts on, if applicable
	 * @throws RendererException 
	 */
	public abstract void setPromptsHaveBeenProcessedOnSection(int sectionIndex) throws RendererException;
	
	/**
	 * Indicates whether the report loaded on this instance was originally saved as a batch 
	 * instance.
	 * 
	 * @return true if the loaded instance was a batch file
	 * @throws IllegalStateException if there was no instance ever loaded (or saved), such that
	 * this call cannot be answered
	 */
	public abstract boolean wasLastSavedAsBatch() throws IllegalStateException;
	
	/**
	 * Checks to see whether this report has captured stored process content.
	 * 
	 * @return <tt>true</tt> if stored process content was captured;
	 * <tt>false</tt>, otherwise
	 */
	public abstract boolean hasStoredProcessContent();
	
	/**
	 * Method getStoredProcessLogs.
	 * Returns the stored process logs of this instance.
	 * @return a String with the content of the stored process logs
	 */
	public abstract String getStoredProcessLogs();
	
	/**
	 * Return a value indicating whether the file associated with 
	 * this report instance has been saved or not.
	 * 
	 * @return true if this report has been saved, false otherwise
	 */
	public abstract boolean hasBeenSaved();
    
	/**
	 * Returns a value indicating whether the file associated with this report instance 
	 * has been rendered or not.
	 * 
	 * @return true if this file has been rendered, false otherwise
	 */
	public abstract boolean hasBeenRendered();

	/**
	 * Returns a value indicating whether or not this report instance has ever been
	 * successfully rendered.
	 * @return true if it was successfully rendered, false if it has either never been
	 * rendered OR if it has failed some stage of the processing pipeline
	 * 
	 * @throws IllegalStateException if there was no instance ever loaded (or saved), such that
	 * this call cannot be answered
	 */
	public abstract boolean hasBeenSuccessfullyRendered() throws IllegalStateException;
	
	/**
	 * Method getUnsynchronizedEditableCopy.
	 * 
	 * @return the CitationReport instance
	 * @throws CitationReportException 
	 * @throws RendererException 
	 */
	public abstract CitationReport getUnsynchronizedEditableCopy()
		throws CitationReportException, RendererException;
		
	/**
	 * Method getUnsynchronizedCurrentSection.
	 * Get the unsynchronized current section, if one exists.
	 * @return int a zero-based ordinal
	 */
	public abstract int getUnsynchronizedCurrentSection();
	
	/**
	 * Method isBatchReportUnsynchronized.
	 * Determines whether this is a <i>batch report</i> that is no longer synchronized.
	 * @return boolean 	true if this is an unsynchronized batch report.
	 */
	public abstract boolean isBatchReportUnsynchronized();
	
	/**
	 * Gets the query connector client.
	 * @return a query connector client
	 * @throws RendererException if the connection cannot be established
	 * 	with the QueryConnector service
	 */
	public abstract QueryConnectorClientInterface getQueryConnectorClient()
		throws RendererException;
	
	/**
	 * @param contentID
	 * @param includeNested
	 * @return List of BaseVisualAdapter items
	 * @throws RendererException
	 */
	public abstract List getFlattenedByGroupSiblings(
		String contentID,
		boolean includeNested)
		throws RendererException;
	
	/**
	 * @param contentID
	 * @param includeNested
	 * @return List of BaseVisualAdapter items
	 * @throws RendererException
	 */
	public abstract List getLinkedContainerSiblings(
		String contentID,
		boolean includeNested)
		throws RendererException;
	
	/**
	 * Access method to get the visual adapter interface with the given id 
	 * 
	 * @param contentID
	 * @return the visual adapter with the given id
	 * @throws RendererException
	 */
	public abstract VisualAdapterInterface getAdapterById(String contentID)
		throws RendererException;
	
	/**
	 * Method getCurrentlyVisibleAdapters.
	 * @return List of BaseVisualAdapter
	 * @throws RendererException
	 */
	public abstract List getCurrentlyVisibleAdapters() throws RendererException;
	
	/**
	 * Dumps the ROM of this report, for debug only
	 * @param tag the tag to identify
	 */
	public abstract void debugDumpROM(String tag);
}
