package com.ralnoro.report.render.view.pdf.itext.adapters.band;

/**
 * TODO
 */
public class BodyAdapter
{
}
