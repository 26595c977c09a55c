package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

/**
 * TableAdapterHelper
 */
public class TableAdapterHelper {
}
