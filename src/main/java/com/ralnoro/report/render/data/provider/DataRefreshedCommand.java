package com.ralnoro.report.render.data.provider;

/**
 * A command a data provider runs each time its data is refreshed.
 */
public interface DataRefreshedCommand
{
    /**
     * @param data the refreshed data
     */
    void execute(Object data);
}
