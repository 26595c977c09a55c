package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.commands.olap.BaseOLAPCommand;

/**
 * ShiftMeasuresCrossCategoryROM2Command
 */
public class ShiftMeasuresCrossCategoryROM2Command extends BaseOLAPCommand {
}
