package com.ralnoro.report.render.offline.saspackage;

/**
 * TODO
 */
public interface PackageWrapper
{
}
