// Stand-in for the platform's dataselectors.dataitems part: model of the data item selector: roles holding data items.
package com.ralnoro.dataselectors.dataitems;

public class BaseDataItemSelectorModel {
}
