// Stand-in for the platform's actionprovider.strategies.olap (action providers): the strategy for swapping data items from their label's menu.
package com.ralnoro.actionprovider.strategies.olap;

public class SwapDataItemLabelStrategy extends BaseOLAPStrategy {
}
