package com.ralnoro.report.render.view.html.beans;

/**
 * TODO
 */
public class RepeatingBand
{
}
