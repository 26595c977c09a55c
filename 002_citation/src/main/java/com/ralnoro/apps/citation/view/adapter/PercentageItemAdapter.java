package com.ralnoro.apps.citation.view.adapter;

/**
 * PercentageItemAdapter
 */
public class PercentageItemAdapter {
}
