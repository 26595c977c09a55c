package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;

import java.util.Map;

/**
 * Concrete PromptToResponseInterface that works in the asynchronous
 * request world by looking up the prompt->response data
 * via the work request's report prompts.
 */
public class WorkRequestBasedPromptValueMapping extends AbstractPromptResponseMapper {

    private WorkRequest _workRequest;

    /**
     * Creates a new response mapper using the given source
     * work request object as the data lookup source.
     */
    public WorkRequestBasedPromptValueMapping(WorkRequest workRequest) {
        _workRequest = workRequest;
    }

    protected WorkRequest getWorkRequest() {
        return _workRequest;
    }

    public void close() {
        _workRequest = null;
    }

    /**
     * Receives the value from the WorkRequest (either a single
     * value or an array of values). An array is converted
     * to a list; any other value is returned unchanged.
     */
    protected Object coerceTransportableResponse(Object transportableResponse,
                                                 ReportBasedPromptComponentModelInterface prompt)
        throws Exception {
        Object rval = transportableResponse;
        Object requestVal = transportableResponse;
        // Arrays become size-variant lists; single values, including null, pass through without
        // any type conversion.
        if (requestVal instanceof Object[]) {
            rval = CommonUtils.getSizeVariantList((Object[]) requestVal);
        }
        return rval;
    }

    /**
     * Requests the best response and option list
     * response for the given prompt model, ignoring coercion.
     * This attempts lookup by prompt id.
     */
    protected Object lookupTransportableResponse(ReportBasedPromptComponentModelInterface prompt) {
        WorkRequest workRequest = getWorkRequest();
        if(workRequest == null) {
            return null;
        }

        // A missing work request or prompt map yields null, which means no response for this
        // prompt.
        Map promptMapping = workRequest.getReportPrompts();
        if (promptMapping == null) {
            return null;
        }
        // The key is the prompt's report-scoped id, the same key the request-based mapper uses.
        Object rvalCandidate = promptMapping.get(prompt.getReportScopedIdentifier());
        return rvalCandidate;
    }
}
