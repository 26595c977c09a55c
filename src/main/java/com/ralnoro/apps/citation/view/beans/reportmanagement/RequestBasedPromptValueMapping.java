package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.util.ListFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Concrete PromptToResponseInterface that works in the HTTP
 * request world by looking up the prompt->response data
 * via HTTP request parameters.
 */
public class RequestBasedPromptValueMapping extends AbstractPromptResponseMapper {

    private HttpServletRequest _request;

    /**
     * Creates a new response mapper using the given source
     * HTTP request object as the data lookup source.
     */
    public RequestBasedPromptValueMapping(HttpServletRequest request) {
        _request = request;
    }

    protected HttpServletRequest getRequest() {
        return _request;
    }

    public void close() {
        _request = null;
    }

    /**
     * Receives the String or String array (for SAS variant
     * list prompts) converted from a request parm, coerces
     * it using the given prompt and prompt component model
     * to a native object suitable for setting as a prompt
     * value onto that prompt component model.
     */
    protected Object coerceTransportableResponse(Object transportableResponse,
                                                 ReportBasedPromptComponentModelInterface prompt)
        throws Exception {
        if(transportableResponse == null) {
            return null;
        }
        // a String array is coerced element by element into a list
        if(transportableResponse instanceof String[]) {
            String[] responseStrings = (String[]) transportableResponse;
            // The output list keeps the element order of the request values; for example {"a","b"}
            // gives [coerce("a"), coerce("b")].
            List rvals = ListFactory.newList(responseStrings.length);
            for(int i = 0; i < responseStrings.length; i++) {
                Object coercedResponse = prompt.consumeTransportableValue(responseStrings[i]);
                rvals.add(coercedResponse);
            }
            return rvals;
        } else {
            // A non-array value is assumed to be a String; any other type makes this cast throw
            // ClassCastException, which the stager records as a failure.
            return prompt.consumeTransportableValue((String)transportableResponse);
        }
    }

    /**
     * Requests the best response and option list
     * response for the given prompt model, ignoring coercion.
     * This attempts request lookup by prompt id.
     */
    protected Object lookupTransportableResponse(ReportBasedPromptComponentModelInterface prompt) {
        HttpServletRequest request = getRequest();
        if(request == null) {
            return null;
        }
        // Parameters are looked up by the prompt's report-scoped id. A missing parameter returns
        // null, and a single value still comes back as a one-element array.
        return request.getParameterValues(prompt.getReportScopedIdentifier());
    }
}
