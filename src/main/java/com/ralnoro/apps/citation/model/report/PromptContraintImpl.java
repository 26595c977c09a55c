package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.prompts.constraints.Constraint;
import com.ralnoro.apps.citation.webreport.PromptConstraintInterface;

/**
 * The constraint of a prompt response as the public rendering interface shows it: a wrapper of
 * the model's constraint.
 */
public class PromptContraintImpl implements PromptConstraintInterface {

    private final Constraint _constraint;

    /**
     * The constraint is held, not copied.
     */
    public PromptContraintImpl(Constraint constraint) {
        _constraint = constraint;
    }
}
