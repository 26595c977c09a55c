// Stand-in for the platform's actionprovider.strategies.olap (action providers): the strategy for swapping a data item with one of another dimension.
package com.ralnoro.actionprovider.strategies.olap;

public class SwapDataItemDifferentDimensionStrategy extends BaseOLAPStrategy {
}
