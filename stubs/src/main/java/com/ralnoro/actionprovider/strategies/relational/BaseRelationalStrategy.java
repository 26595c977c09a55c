// Stand-in for the platform's actionprovider.strategies.relational (action providers): the strategy for actions on table viewers.
package com.ralnoro.actionprovider.strategies.relational;

import com.ralnoro.actionprovider.strategies.BaseStrategy;

public class BaseRelationalStrategy extends BaseStrategy {
}
