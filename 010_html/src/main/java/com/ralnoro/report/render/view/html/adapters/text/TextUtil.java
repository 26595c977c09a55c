package com.ralnoro.report.render.view.html.adapters.text;

/**
 * TODO
 */
public class TextUtil
{
}
