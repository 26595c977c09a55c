package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.ReportParameter;
import com.ralnoro.report.models.ReportParameters;
import com.ralnoro.report.models.xml.XML;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

/**
 * Handles import/export of a memento string expected
 * to contain the prompt definitions/values
 * used to prompt a report interactively via 
 * the web.
 * 
 * The memento uses the XML form of the ROM report parameters.
 */
public final class PromptResponsesMemento {

	private String _description;
	private Map _responses = new LinkedHashMap();
	
	public PromptResponsesMemento(String description, Map responses) {
		_description = description;
		// The caller's map is held directly, not copied.
		_responses = responses;
	}

	/**
	 * Construct a prompt memento from its serialized form.
	 * @param mementoForm
	 * @throws IOException
	 */
	public PromptResponsesMemento(String mementoForm) throws IOException {
		parse(mementoForm);
	}

	/**
	 * @return the description of the prompt values.
	 */
	public String getDescription() {
		return _description;
	}
	
	/**
	 * @return an ordered Map of the prompts responses.  Each element of the Map consists of 
	 * a keyed entry -- the keys are the parameter IDs, and their values are the responses.
	 */
	public Map getResponses() {
		return _responses;
	}
	
	/**
	 * Serializes this instance's information into a memento string.
	 * @return the memento.
	 */
	public String toMemento() {
		try {
			CachingIOStream mementoStream = toMementoCachingIOStream();
			StringWriter writer = new StringWriter(500);
			CommonUtils.copy(mementoStream.getReader(), writer);
			return writer.toString();
		} catch (IOException ioExc) {
			SessionScopeManager.getLogWOSession(PromptResponsesMemento.class)
				.log(Log.ERROR, ioExc);
			// Write failures are logged and an empty string is returned instead of thrown.
			return "";
		}
	}
	
	InputStream toMementoInputStream() throws IOException {
		return toMementoCachingIOStream().getInputStream();
	}
	
	private CachingIOStream toMementoCachingIOStream() 
		throws IOException, FileNotFoundException {
		
		//write out the ROM Parameters using XML pathway
		ReportParameters romParameters = _toROMReportParameters();
		
		CachingIOStream stream = new CachingIOStream();
		OutputStream streamOut = stream.getOutputStream(); 
		
		// The stream is closed after writing so the cached content is complete before it is read
		// back.
		XML.writeReport( romParameters, streamOut );
		streamOut.flush();
		streamOut.close();
		return stream;
	}
	
	private void parse(String memento) throws IOException {
		
		//this approach reads the memento as an xml document
		StringReader reader = new StringReader(memento);
		
		//copy the memento stream to a temporary place for XML parsing
		CachingIOStream cioStream = new CachingIOStream();
		// The string is first copied into a cache stream because the XML reader takes an input
		// stream.
		Writer outWriter = cioStream.getWriter();
	  CommonUtils.copy(reader, outWriter);
	  outWriter.flush();
	  outWriter.close();
	  
		//now, reload  
	  ReportParameters romParametersInstance = 
	  	(ReportParameters)XML.readReport(cioStream.getInputStream());
		
		String desc = romParametersInstance.getName();
		
		//convert the rom parameters into prompt responses
		int parameterCount = 0;
		List promptResponses = null;
		
		List romParameters = romParametersInstance.getParameterList();
		
		if (!CommonUtils.isEmpty(romParameters)) {
			parameterCount = romParameters.size();
			promptResponses = new ArrayList(parameterCount);
			
			Iterator rpItor = romParameters.iterator();
		
			while (rpItor.hasNext()) {
				ReportParameter romParameter =
					(ReportParameter)rpItor.next();
				
				PromptResponse promptResponse = _toPromptResponse(romParameter);
				
				promptResponses.add(promptResponse);
			}
		}

		
		//initialize this instance from the rom parameters instance
		_responses.clear();
		
		_description = desc;
		if (!CommonUtils.isEmpty(promptResponses)) {
			Iterator iter = promptResponses.iterator();
			while (iter.hasNext()) {
				PromptResponse promptResp = (PromptResponse)iter.next();
				// Keyed by id in document order; a repeated id keeps the later value at the first
				// position.
				_responses.put(promptResp.getId(), promptResp);
			}
		}
	}

	private ReportParameters _toROMReportParameters() {
		ReportParameters romParameters = new ReportParameters();
		
		romParameters.setName(getDescription());
		
		Iterator iter = _responses.values().iterator();
		while (iter.hasNext()) {
			PromptResponse promptResponse =
				(PromptResponse)iter.next();
			
			//omit prompts where there is no response
			if (promptResponse.getValue() != null) {
				ReportParameter romParameter = _toROMParameter(promptResponse);
				romParameters.getParameterList().add(romParameter);
			}
		}
		
		return romParameters;
	}
	private static ReportParameter _toROMParameter(PromptResponse promptResponse) {
		return new ReportParameter(promptResponse.getId(), promptResponse.getValue());
	}
	private static PromptResponse _toPromptResponse(ReportParameter reportParameter) {
		return new PromptResponse(reportParameter.getID(), reportParameter.getPromptValue());
	}
}
