/*
 * Declares one method that maps a data view element to its action strategy, or fails with a report
 * actions helper exception.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;

/**
 * Creates the action strategies of view elements.
 */
public interface ActionStrategyFactory
{
    ActionStrategyInterface newStrategy(DataViewElement viewElement) throws ReportActionsHelperException;
}
