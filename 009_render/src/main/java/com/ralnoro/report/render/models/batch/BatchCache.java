package com.ralnoro.report.render.models.batch;

/**
 * TODO
 */
public class BatchCache
{
}
