package com.ralnoro.report.render.view.html.adapters;

/**
 * TODO
 */
public class LinkedContainerProcessor
{
}
