package com.ralnoro.report.render.data;

/**
 * DESC
 */
public interface BuildableAxisInterface
{

}
