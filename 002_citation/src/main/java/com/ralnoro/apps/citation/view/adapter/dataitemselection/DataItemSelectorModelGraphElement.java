package com.ralnoro.apps.citation.view.adapter.dataitemselection;

/**
 * DataItemSelectorModelGraphElement
 */
public abstract class DataItemSelectorModelGraphElement extends DataItemSelectorModel {
}
