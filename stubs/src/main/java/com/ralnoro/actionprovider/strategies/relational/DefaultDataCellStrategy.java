// Stand-in for the platform's actionprovider.strategies.relational (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.strategies.relational;

public class DefaultDataCellStrategy extends BaseRelationalStrategy {
}
