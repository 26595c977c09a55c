// Stand-in for the platform's servlet.commands.jdbc.export (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.commands.jdbc.export;

public class ExportToTabSeparatedCommand extends com.ralnoro.commands.BaseCommand {
}
