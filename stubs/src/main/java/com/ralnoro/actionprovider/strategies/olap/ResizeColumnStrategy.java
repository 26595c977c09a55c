// Stand-in for the platform's actionprovider.strategies.olap (action providers): the strategy for the resize action of an OLAP table's columns.
package com.ralnoro.actionprovider.strategies.olap;

public class ResizeColumnStrategy extends BaseOLAPStrategy {
}
