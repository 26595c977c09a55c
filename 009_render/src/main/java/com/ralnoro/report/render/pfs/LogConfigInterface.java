package com.ralnoro.report.render.pfs;

/**
 * DESC
 */
public interface LogConfigInterface
{
    String getLevel();
}
