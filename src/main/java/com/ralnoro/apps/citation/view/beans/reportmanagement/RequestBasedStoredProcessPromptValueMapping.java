package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * Concrete PromptToResponseInterface that works in the HTTP
 * request world by looking up the prompt->response data
 * via HTTP request parameters.
 */
public class RequestBasedStoredProcessPromptValueMapping extends RequestBasedPromptValueMapping {

    /**
     * Creates a new response mapper using the given source
     * HTTP request object as the data lookup source.
     */
    public RequestBasedStoredProcessPromptValueMapping(HttpServletRequest request) {
        super(request);
    }

    /**
     * Requests the best response and option list
     * response for the given prompt model, ignoring coercion.
     * This attempts request lookup by prompt name.
     */
    protected Object lookupTransportableResponse(ReportBasedPromptComponentModelInterface prompt) {
        HttpServletRequest request = getRequest();
        if(request == null) {
            return null;
        }
        // Stored-process requests name their parameters after the prompt definition's name, not
        // the report-scoped id the parent class uses.
        return request.getParameterValues(prompt.getPromptDefinition().getPromptName());
    }
}
