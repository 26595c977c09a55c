package com.ralnoro.report.render.view.html.adapters.band;

/**
 * TODO
 */
public class ExecutionStateSupplier
{
}
