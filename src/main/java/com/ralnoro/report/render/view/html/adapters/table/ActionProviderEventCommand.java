package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.render.data.provider.DataRefreshedCommand;

import java.util.HashMap;

/**
 * Tells the listeners of an action provider that the data changed, with the refreshed data as
 * the source of the event.
 */
public class ActionProviderEventCommand implements DataRefreshedCommand
{
    private final HttpActionProvider _actionProvider;

    public ActionProviderEventCommand(HttpActionProvider actionProvider)
    {
        _actionProvider = actionProvider;
    }

    public void execute(Object data)
    {
        // Each event gets its own new, empty map, so no two events share one.
        _actionProvider.fireContentsChanged(new ActionProviderEvent(data, new HashMap()));
    }
}
