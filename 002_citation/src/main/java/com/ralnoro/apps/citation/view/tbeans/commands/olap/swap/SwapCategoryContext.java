package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

/**
 * SwapCategoryContext
 */
public class SwapCategoryContext {
}
