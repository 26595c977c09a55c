package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.commands.olap.BaseOLAPCommand;

/**
 * GraphHideDataItemCommand
 */
public abstract class GraphHideDataItemCommand extends BaseOLAPCommand {
}
