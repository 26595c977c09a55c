package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.commands.BaseCommand;

/**
 * ShiftColumnCommand
 */
public class ShiftColumnCommand extends BaseCommand {
}
