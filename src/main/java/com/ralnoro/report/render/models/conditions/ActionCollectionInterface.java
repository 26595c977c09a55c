package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.conditions.If;
import com.ralnoro.rpf.ActionInterface;

import java.util.Collection;

/**
 * The actions of the rules of a condition, with the If element each comes from.
 */
public interface ActionCollectionInterface
{
    /**
     * Records the action together with the If element it came from, which getIf looks up later.
     */
    void addAction(ActionInterface action, If ifElement);

    Collection getActions();

    If getIf(ActionInterface action);

    /**
     * The same as the other overload, but with no If element.
     */
    void addAction(ActionInterface action);
}
