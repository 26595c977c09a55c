package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.commands.olap.BaseOLAPCommand;

/**
 * RotateROM2Command
 */
public class RotateROM2Command extends BaseOLAPCommand {
}
