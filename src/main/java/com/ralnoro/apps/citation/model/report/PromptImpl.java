package com.ralnoro.apps.citation.model.report;

/**
 * A prompt of the report as the public rendering interface shows it: a wrapper of the model's
 * prompt.
 */
public class PromptImpl implements com.ralnoro.apps.citation.webreport.PromptInterface {

    private final com.ralnoro.apps.citation.model.prompts.PromptInterface _prompt;

    public PromptImpl(com.ralnoro.apps.citation.model.prompts.PromptInterface prompt) {
        _prompt = prompt;
    }

    /** Wraps each of the model's prompts, in the same order. */
    public static com.ralnoro.apps.citation.webreport.PromptInterface[] convert(
            com.ralnoro.apps.citation.model.prompts.PromptInterface[] prompts) {
        // A null array gives an empty array, not null.
        com.ralnoro.apps.citation.webreport.PromptInterface[] rval =
            new com.ralnoro.apps.citation.webreport.PromptInterface[prompts == null ? 0 : prompts.length];
        for (int i = 0; i < rval.length; i++) {
            // Null elements are wrapped as well, so each position matches its input.
            rval[i] = new PromptImpl(prompts[i]);
        }
        return rval;
    }
}
