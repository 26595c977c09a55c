// Stand-in for the platform's actionprovider.strategies.olap (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.strategies.olap;

public class SwapDataItemLabelStrategy extends BaseOLAPStrategy {
}
