package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapCommand;

/**
 * MeasureSelectionChangeCommand
 */
public class MeasureSelectionChangeCommand extends MapCommand {
}
