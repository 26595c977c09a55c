// Stand-in for the platform's actionprovider.strategies.relational (action providers): the strategy for actions on a table view's data cells.
package com.ralnoro.actionprovider.strategies.relational;

public class DefaultDataCellStrategy extends BaseRelationalStrategy {
}
