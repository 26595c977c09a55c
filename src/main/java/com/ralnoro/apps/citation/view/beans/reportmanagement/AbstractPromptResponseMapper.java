/*
 * Gives prompt-to-response mappers one lookup-then-convert path: a subclass supplies the raw
 * response stored for a prompt, getCoercedResponse passes it through coerceTransportableResponse,
 * and hasResponse reports whether the lookup found anything.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;

abstract class 
  AbstractPromptResponseMapper 
  implements PromptProcessor.PromptToResponseInterface {

  /**
   * Hook for subclasses to convert the raw value; the default returns it unchanged, null included.
   */
  protected Object coerceTransportableResponse(
    Object transportableResponse,
    final ReportBasedPromptComponentModelInterface prompt)
    throws Exception
  {
    return transportableResponse;
  }

  protected abstract Object lookupTransportableResponse(
    final ReportBasedPromptComponentModelInterface prompt
    ) ;

  public Object getCoercedResponse(
    final ReportBasedPromptComponentModelInterface prompt)
    throws Exception
  {
    Object transportedResponse = lookupTransportableResponse(prompt);
    
    return coerceTransportableResponse(transportedResponse, prompt);
  }

  public boolean 
    hasResponse(ReportBasedPromptComponentModelInterface prompt)
  {
    // Runs its own lookup without coercion, so a prompt counts as answered whenever the raw value
    // is non-null.
    Object response = lookupTransportableResponse(prompt);

    return (response!=null);
  }
}
