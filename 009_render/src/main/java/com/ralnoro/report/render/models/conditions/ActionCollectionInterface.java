package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.conditions.If;
import com.ralnoro.rpf.ActionInterface;

import java.util.Collection;

/**
 * DESC
 */
public interface ActionCollectionInterface
{
    void addAction(ActionInterface action, If ifElement);

    Collection getActions();

    If getIf(ActionInterface action);
}
