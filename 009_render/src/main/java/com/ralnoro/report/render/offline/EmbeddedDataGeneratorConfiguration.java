package com.ralnoro.report.render.offline;

/**
 * TODO
 */
public class EmbeddedDataGeneratorConfiguration
{
}
