package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;

/**
 * DataItemSelectorModel
 */
public abstract class DataItemSelectorModel extends BaseDataItemSelectorModel {
}
