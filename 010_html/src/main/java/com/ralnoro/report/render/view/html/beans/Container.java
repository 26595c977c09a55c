package com.ralnoro.report.render.view.html.beans;

/**
 * TODO
 */
public abstract class Container
{
}
