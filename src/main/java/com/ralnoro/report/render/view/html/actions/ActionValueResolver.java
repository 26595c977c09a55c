/*
 * Declares the single call that turns an action value into a resolved object.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.report.models.actions.ActionValue;

public interface ActionValueResolver {
    public Object getActionValue(ActionValue actionValue);
}
