package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.commands.olap.BaseOLAPCommand;

/**
 * CrosstabHideDataItemCommand
 */
public abstract class CrosstabHideDataItemCommand extends BaseOLAPCommand {
}
