package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

import com.ralnoro.commands.olap.BaseOLAPCommand;

/**
 * SwapTableDataItemCommand
 */
public class SwapTableDataItemCommand extends BaseOLAPCommand {
}
