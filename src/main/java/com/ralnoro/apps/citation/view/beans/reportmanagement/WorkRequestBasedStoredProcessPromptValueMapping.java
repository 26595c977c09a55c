package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;

import java.util.Map;

/**
 * Concrete PromptToResponseInterface that works in the asynchronous
 * request world by looking up the prompt->response data
 * via the work request's report prompts.
 */
public class WorkRequestBasedStoredProcessPromptValueMapping extends WorkRequestBasedPromptValueMapping {

    /**
     * Creates a new response mapper using the given source
     * work request object as the data lookup source.
     */
    public WorkRequestBasedStoredProcessPromptValueMapping(WorkRequest workRequest) {
        super(workRequest);
    }

    /**
     * Requests the best response and option list
     * response for the given prompt model, ignoring coercion.
     * This attempts lookup by prompt name.
     */
    protected Object lookupTransportableResponse(ReportBasedPromptComponentModelInterface prompt) {
        WorkRequest workRequest = getWorkRequest();
        if(workRequest == null) {
            return null;
        }

        Map promptMapping = workRequest.getReportPrompts();
        if (promptMapping == null) {
            return null;
        }
        // Values are keyed by the prompt definition's name instead of the report-scoped id,
        // matching the request-based stored-process mapper.
        Object rvalCandidate = promptMapping.get(prompt.getPromptDefinition().getPromptName());
        return rvalCandidate;
    }
}
