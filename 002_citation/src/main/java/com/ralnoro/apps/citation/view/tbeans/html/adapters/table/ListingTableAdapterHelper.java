package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

/**
 * ListingTableAdapterHelper
 */
public class ListingTableAdapterHelper {
}
