package com.ralnoro.report.render.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ISASProcess;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.SASProcessParameterAttribute;
import com.ralnoro.report.models.SASProcessParameterAttributes;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utillity to run SAS programs stored in metadata. 
 * This will pretty much run the linked SAS process and capture prompt info as needed.
 *
 */
public class SASProcessUtil {

	/**
	 * Method to execute the stored process
	 * 
	 * @param sasReport
	 * @param reRun
	 * @throws ReportModelException on error
	 */
	public static void processStoredProcesses(SASReport sasReport
		, boolean reRun) throws ReportModelException  {

		Iterator sasProcessesIterator = sasReport.getView().getSASProcessSections().iterator();

		// iterate through the list of view source sasProcessSections.  For each one, run it 
		// if it hasn't already been run (or we are in rerun mode)
		while(sasProcessesIterator.hasNext()) {

			SASProcessSection sasProcess = (SASProcessSection)(sasProcessesIterator.next());
			
			// Rerun mode clears the existing output first; the run below is still gated only by
			// the _hasBeenRun flag, so clearing output is all that reRun adds here.
			if(reRun == true){
				sasProcess.removeOutput();
			}
			// Sections already run are skipped, so calling this twice without reRun runs each
			// section at most once.
			if(sasProcess._hasBeenRun == false){

				runSASProcess(sasProcess);
			}
		}
	}

	/**
	 * Executes all the found stored processed
	 * 
	 * @param sasProcessList
	 * @throws ReportModelException
	 */
	public static void processStoredProcesses(List sasProcessList ) throws ReportModelException  {

		// Unlike the SASReport overload, there is no has-been-run check, so every element of the
		// list is cleared and run. Each element must implement SASProcessExecutionInterface or the
		// cast throws ClassCastException.
		Iterator sasProcessesIterator = sasProcessList.iterator();

		// iterate through the list and run each one, clearing its existing output first
		while(sasProcessesIterator.hasNext()) {

			SASProcessExecutionInterface sasProcess = (SASProcessExecutionInterface)(sasProcessesIterator.next());

			processStoredProcess( sasProcess);				
		}
	}

	/**
	 * Clears the existing output of the sasProcess and runs it
	 * 
	 * @param sasProcessExecution
	 * @throws ReportModelException
	 */
	public static void processStoredProcess(SASProcessExecutionInterface sasProcessExecution) throws ReportModelException  {
		// basically always run the sasProcess, before we do
		// we need to clear any existing output result packages
		sasProcessExecution.removeOutput();

		// Output is removed before running so results from an earlier run cannot survive alongside
		// the new ones.
		runSASProcess(sasProcessExecution);
		
	}

	/*
	 * Calls run and throws exception if not successfull. When the run fails, calls destroy on
	 * the SASProcess after collecting the log and exceptions
	 * 
	 * 
	 */
	private static void runSASProcess(SASProcessExecutionInterface sasProcessExecution)	throws ReportModelException {
		
		// On success nothing else happens and the process is not destroyed; cleanup below applies
		// only to a failed run.
		if(sasProcessExecution.run() == false){

			String msg = null;

			try{
				try{
					// Reads the log from line 1, with -1 as the other bound. A failure here leaves
					// msg null and the exception list is still tried.
					msg = sasProcessExecution.readSASLog(1, -1);
				}
				catch(Exception ex){
					//swallow the exception when determining the messages.
				}

				String[] exceptions = null;

				try{
					exceptions = sasProcessExecution.getExceptions();	              		              	
				}
				catch(Exception ex){

					// When the exceptions cannot be read, the message falls back to the log alone,
					// or to a fixed text with the cause attached when there is no log either.
					if(msg == null){
						throw new ReportModelException( ex, RB.getStringResource("SASProcessUtil.processStoredProcesses.RanOK.txt"));		            		  
					}
					else{
						String[] arg = {msg};
						throw new ReportModelException( MessageFormat.format(RB.getStringResource("SASProcessUtil.processStoredProcesses.RanOK.fmt.txt"), arg));
					}
				}
				// The message is the log text followed directly by the exceptions joined with "
				// ,". For example, log "L" with exceptions {"a","b"} gives "La ,b".
				StringBuffer buffer = new StringBuffer();

				if(msg != null){
					buffer.append(msg);
				}

				for(int i=0; i < exceptions.length; i++){
					if(i > 0){
						buffer.append(" ,");
					}		            		  
					buffer.append(exceptions[i]);
				}                

				String[] arg = {buffer.toString()};

				String stringResource = RB.getStringResource("SASProcessUtil.processStoredProcesses.RanOK.fmt.txt");

				// This method always throws on a failed run, and the finally block destroys the
				// process whichever path throws.
				throw new ReportModelException(MessageFormat.format(stringResource , arg));
			}
			finally{
				sasProcessExecution.destroy();
			}
		}
	}
	
	/**
	 * Given a ReportElement find the ResultPackage. Begins by descending up the tree
	 * to find either an SASReport or SASProcessSection element
	 * 
	 * @param element ReportElement to find a ResultPackage for
	 * @param resultPackages the map containing ResultPackages
	 * @return the ResultPackage for the element, or null if none is found
	 */
	public static ResultPackageInterface findResultPackageInMap(ReportElement element
															,Map resultPackages) {
				
		ResultPackageInterface resultPackage = null;
		
		ReportElement sourceElement = element;
		
		// Climbs parents until the nearest SASProcessSection or SASReport, since result packages
		// are keyed by that ancestor's name. If the root is reached with neither, null is
		// returned.
		while(sourceElement != null && ! (sourceElement instanceof SASProcessSection) 
				&& ! (sourceElement instanceof SASReport) ) {
			
			sourceElement = sourceElement.getParent();
		}
		
		if(sourceElement != null) {
			String name = sourceElement.getName();
			resultPackage = (ResultPackageInterface)resultPackages.get(name);
		}

		return resultPackage;
	}
	
	
	/**
	 * Sets the current by group values in the promptValues object as the prompt values
	 * for the SASProgramDefinition
	 * 
	 * @param spContainer
	 * @param dataModel
	 * @throws ReportModelException
	 */
	public static void setByGroupPromptValues(SASProcessContainer spContainer, ReportDataModelInterface dataModel) throws ReportModelException {
		
		// Only parameters linked to a ByGroupSection get values; the others keep whatever prompt
		// value they already hold.
		Collection parameterAttrList = getParameterAttributeList(spContainer);
		
		PromptValuesInterface pvInterface = spContainer.getPromptValues();
		
		Iterator attrIterator = parameterAttrList.iterator();
		
		while(attrIterator.hasNext()) {

			SASProcessParameterAttribute attr = (SASProcessParameterAttribute)attrIterator.next();
			ByGroupSection byGroupSection = attr.getByGroupSection();
			
			if(byGroupSection != null) {
								
				Object byGroupValue =  getByGroupValue( byGroupSection,  dataModel );
				
				String promptName = attr.getPromptName();
				
				// The prompt definition is looked up by the parameter's prompt name, and an
				// invalid value is rethrown as ReportModelException with the same message.
				PromptDefinitionInterface prompt  = pvInterface.getPromptDefinition(promptName, true);
				try {
					pvInterface.setPromptValue(prompt, byGroupValue);
				} catch (InvalidPromptValueException e) {
					throw new ReportModelException(e, e.getMessage());
				}
			}
		}			
	}
	
	/**
	 * Returns true if there are SASProcessParameterAttrobutes for the SASProcesContainer
	 *   and any parameter has ByGroup content.
	 * 
	 * @param spContainer
	 * @return true if any parameter has a ByGroupSection
	 */
	public static boolean hasByGroupPrompts(SASProcessContainer spContainer) {

		boolean hasByGroupPrompts = false;
		
		Collection parameterAttrList = getParameterAttributeList(spContainer);
		
		Iterator attrIterator = parameterAttrList.iterator();
		
		// Stops at the first by-group parameter; an empty or missing parameter list gives false.
		while(attrIterator.hasNext() && hasByGroupPrompts == false) {

			SASProcessParameterAttribute attr = (SASProcessParameterAttribute)attrIterator.next();
			ByGroupSection byGroupSection = attr.getByGroupSection();
			
			if(byGroupSection != null) {
				hasByGroupPrompts = true;
			}	
		}
		
		return hasByGroupPrompts;	
	}
	
	/*
	 * Gets and returns parameterAttributes from the container
	 * 
	 */
	private static  Collection getParameterAttributeList(ISASProcess container) {
		
		// An empty list instead of null lets callers iterate without a null check when the
		// container has no parameters.
		Collection parameterAttrList = Collections.EMPTY_LIST;
		
		SASProcessParameterAttributes spParmAttrs = container.getParameters();
		
		if(spParmAttrs != null) {
			parameterAttrList = spParmAttrs.getParameterAttributeList();
		}	

		return parameterAttrList;
	}
		
	private static Object getByGroupValue(ByGroupSection byGroupSection, ReportDataModelInterface dataModel) throws ReportModelException {
		
		AdapterUtils adapterUtils = new AdapterUtils();
		
		Object byGroupValue = null;

		try {
			BusinessQuery  businessQuery = adapterUtils.getBusinessQuery(byGroupSection);
			DataItem dataItem = adapterUtils.retrieveDataItemByID(businessQuery.getResultItems(), byGroupSection.getVariable());
			
			// OLAP sources give the current by-group label, while other sources give the
			// unformatted value, so the prompt type differs between the two.
			if(businessQuery.getInputStructure().isOLAP()) {
			
				byGroupValue = dataModel.getCurrentByGroupLabel(dataItem);
			}
			
			else {
				byGroupValue = dataModel.getCurrentUnformattedByGroupValue(dataItem);
			}
		} catch (MetadataException e) {
			throw new ReportModelException(e, e.getMessage());
		} catch (ReportRenderException e) {
			throw new ReportModelException(e, e.getMessage());
		}
		
		return byGroupValue;
	}
}
