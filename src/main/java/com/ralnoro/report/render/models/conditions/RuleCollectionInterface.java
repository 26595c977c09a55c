package com.ralnoro.report.render.models.conditions;

import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.TargetInterface;

import java.util.Collection;

/**
 * The rules of a condition in a context, with their actions.
 */
public interface RuleCollectionInterface
{
    ActionCollectionInterface getActions(RuleInterface rule);

    Collection getRules();

    /**
     * Adds the action to the rule together with the target it applies to.
     */
    void addAction(RuleInterface rule, ActionInterface action, TargetInterface target);
}
