package com.ralnoro.apps.citation.view.adapter.sorting;

/**
 * SortListAdapter
 */
public class SortListAdapter {
}
