package com.ralnoro.report.render.view.html.actions;

/**
 * TODO
 */
public abstract class AbstractActionValueResolver
{
}
