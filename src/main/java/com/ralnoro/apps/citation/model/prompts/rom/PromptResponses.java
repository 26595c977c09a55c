package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.models.SASReport;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstractly represents a set of responses provided by an 
 * end user for a Web Report prompted interactively by Web
 * Report Studio.
 * 
 * Also provides methods for reading/writing prompt memento
 * strings.
 */
public class PromptResponses {

	//this is the name a set of prompt responses will have
	//unless it uses something else
	public static final String DEFAULT_PROMPT_SET_NAME = "WRS_Prompts";
	
	//the Application Data element that holds a comma-separated
	//list of all prompt set names saved somewhere
	private static final String PROMPT_SET_NAMES = 
		DEFAULT_PROMPT_SET_NAME + "_keys";
	
	//allows multiple prompt sets to be dealt with
	private static boolean ALLOW_MULTIPLE_PROMPT_SETS =
		PropertyHelper.getPropertyAsBool("wrs.promptresponses.allowMultiplePromptSets", false);
	/**
	 * Copied per instance from the system property so tests can override it without touching the
	 * shared default.
	 */
	private boolean _allowMultiplePromptSets = ALLOW_MULTIPLE_PROMPT_SETS;
	
	private SessionScopeManager _session;
	private String _description;
	private Map _responses = new LinkedHashMap();
	
	public PromptResponses(SessionScopeManager session) {
		_session = session;
	}
	
	/**
	 * Pass these prompt responses to the report.  A direct 
	 * relationship exists between prompt definitions in 
	 * the report and the prompt responses in this instance.  Report
	 * parameters and their values listed in this set that have
	 * no mirror prompt definitions in the report will be ignored.
	 * 
	 * @param wrsReport the report whose SASReport receives the values
	 * @throws PromptException if any issues are encountered with the apply operation
	 */
	public void populateReport(WebReportInterface wrsReport) throws PromptException {
		try {
			SASReport sasReport = wrsReport.getSASReport();
			InputStream responsesAsInput = toMementoInputStream();
			sasReport.applyPromptValueOverrides(responsesAsInput);
		} catch (RuntimeException rtExc) {
			// Runtime exceptions pass through unchanged; only checked ones are wrapped as a
			// PromptException.
			throw rtExc;
		} catch (Exception exc) {
			throw new PromptException(PromptException.GENERAL, exc);
		}
	}

	
	public void setDescription(String description) {
		_description = description;
	}
	public String getDescription() {
		return _description;
	}
	
	public void addPromptResponse(PromptResponse promptResponse) {
		// Responses are keyed by id, so a second response with the same id replaces the first
		// while keeping its original position.
		_responses.put(promptResponse.getId(), promptResponse);
	}
	public PromptResponse getPromptResponse(String promptId) {
		return (PromptResponse)_responses.get(promptId);
	}
	
	public List getAllPromptResponseIds() {
		return new ArrayList(_responses.keySet());
	}
	
	public void clear() {
		_responses.clear();
	}
	
	public String toMemento() {
		PromptResponsesMemento responsesHelper = 
			new PromptResponsesMemento(_description, _responses);
		return responsesHelper.toMemento();
	}
	private InputStream toMementoInputStream() throws IOException {
		PromptResponsesMemento responsesHelper = 
			new PromptResponsesMemento(_description, _responses);
		return responsesHelper.toMementoInputStream();
	}
	
	public void fillFromMemento(String memento) throws IOException {
		PromptResponsesMemento mementoHelper = 
			new PromptResponsesMemento(memento);
		_description = mementoHelper.getDescription();
		// Replaces the whole response map, so earlier responses are discarded, not merged.
		_responses = mementoHelper.getResponses();
	}
	
	//////////////////////////////////
	// Support methods for saving
	// prompt responses in repository
	//////////////////////////////////
	
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	
	public String[] getPromptSetNames(CitationFileInterface file) 
		throws CitationRepositoryException {
		
		String allNamesCSV = file.getApplicationData(PROMPT_SET_NAMES);
		String[] rval = null;
		
		if (CommonUtils.isEmpty(allNamesCSV)) {
			rval = EMPTY_STRING_ARRAY;
		} else {
			// An empty or missing entry yields a zero-length array, never null.
			rval = allNamesCSV.split(",");
		}
		
		return rval;
	}
	
	
	public String[] getPromptSetDescriptions(CitationFileInterface file, String[] promptSetNames) 
		throws CitationRepositoryException {
		if (CommonUtils.isEmpty(promptSetNames)) {
			return EMPTY_STRING_ARRAY;
		}
		
		int len = promptSetNames.length;
		String[] rval = new String[len];
		
		PromptResponses responsesObj = new PromptResponses(_session);
		for (int i = 0; i < len; i++) {
			// One instance is refilled per name; a name with no stored memento throws and aborts
			// the whole lookup.
			responsesObj.fillFromMementoInRepository(file, promptSetNames[i]);
			rval[i] = responsesObj.getDescription();
		}
		
		return rval;
	}
	
	//----------------------------
	// Unit test-oriented methods
	//----------------------------
	
	//allows the tester to set the allow-mutliple-prompt-sets option
	//to a specific value and not worry about its original value
	boolean unittestSetAllowMutliplePromptSets(boolean allow) {
		boolean rval = _allowMultiplePromptSets;
		_allowMultiplePromptSets = allow;
		return rval;
	}
	
	public String determineAvailablePromptSetName(CitationFileInterface file) 
		throws CitationRepositoryException {
		
		String candidate = DEFAULT_PROMPT_SET_NAME;
		
		// With multiple sets disabled the default name is always returned, so each store replaces
		// the single set.
		if (_allowMultiplePromptSets) {
			String[] currentNames = getPromptSetNames(file);
		
			//safety latch
			for (int i = 2; i < 20 && nameAlreadyInSet(candidate, currentNames); i++) {
				candidate = DEFAULT_PROMPT_SET_NAME + "_" + i;
			} 
		}
		
		return candidate;
	}
	
	private boolean nameAlreadyInSet(String candidate, String[] currentNames) {
		if (CommonUtils.isEmpty(currentNames)) {
			return false;
		}
		
		boolean rval = false;
		for (int i = 0; i < currentNames.length; i++) {
			if (candidate.equals(currentNames[i])) {
				rval = true;
				break;
			}
		}
		
		return rval;
	}
	
	public void fillFromMementoInRepository(
		CitationFileInterface file, String promptSetName) 
		throws CitationRepositoryException {
		
		String memento = file.getApplicationData(promptSetName);
		
		if (CommonUtils.isEmpty(memento)) {
			String msg = "no prompt set named (" + promptSetName + ")";
			throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, msg);
		}
		
		try {
			fillFromMemento(memento);
		} catch (IOException e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Bad Format");
		}
	}
	
	public void storeMementoToRepository(
		CitationFileInterface file, String promptSetName) 
		throws CitationRepositoryException {
		
		//make sure the name doesn't use the delimiter -- a comma
		if (promptSetName.indexOf(',') != -1) {
			String msg = "prompt set name (" + promptSetName +
				") must not contain a comma";
			
			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, msg);
		}
		
		String memento = toMemento();
		
		String[] currentNames = getPromptSetNames(file);
		
		// The name list is rewritten only for a new name; storing under an existing name just
		// replaces that set's memento.
		if (!nameAlreadyInSet(promptSetName, currentNames)) {
			StringBuffer names = new StringBuffer(200);
			for (int i = 0; i < currentNames.length; i++) {
				names.append(currentNames[i]).append(',');
			}
			names.append(promptSetName);
			file.setApplicationData(PROMPT_SET_NAMES, names.toString(), false);
		}
		//overwrite if preexisting
		file.setApplicationData(promptSetName, memento, false);
	}
	
	public void removeAllPromptSets(CitationFileInterface file) 
		throws CitationRepositoryException {
		
		String[] currentNames = getPromptSetNames(file);
		if (currentNames.length == 0) {
			return;
		}
		for (int i = 0; i < currentNames.length; i++) {
			// Each set's memento is removed before the name list, so the list never names sets
			// that are already gone only partway.
			file.setApplicationData(currentNames[i], null, false);
		}
		file.setApplicationData(PROMPT_SET_NAMES, null, false);
	}
}
