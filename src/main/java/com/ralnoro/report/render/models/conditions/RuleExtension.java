package com.ralnoro.report.render.models.conditions;

import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.TargetInterface;

/**
 * Targets and actions added to a rule of a condition beyond those of the report's conditions.
 */
public class RuleExtension
{
    private final TargetInterface[] _targets;
    private final ActionInterface[] _actions;

    public RuleExtension(TargetInterface[] targets, ActionInterface[] actions)
    {
        // The arrays are kept as given, not copied and not checked for null, so the getters return
        // the caller's own arrays.
        _targets = targets;
        _actions = actions;
    }

    public TargetInterface[] getTargets()
    {
        return _targets;
    }

    public ActionInterface[] getActions()
    {
        return _actions;
    }
}
