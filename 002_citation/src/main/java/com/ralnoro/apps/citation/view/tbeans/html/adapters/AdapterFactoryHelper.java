package com.ralnoro.apps.citation.view.tbeans.html.adapters;

/**
 * AdapterFactoryHelper
 */
public class AdapterFactoryHelper {
}
