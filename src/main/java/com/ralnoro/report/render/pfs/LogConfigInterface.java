package com.ralnoro.report.render.pfs;

/**
 * The logging configuration of the platform services.
 */
public interface LogConfigInterface
{
    /**
     * A log4j level name; PfsFacade takes null as WARN.
     */
    String getLevel();
}
