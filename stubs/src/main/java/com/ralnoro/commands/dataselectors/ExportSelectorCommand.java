// Stand-in for the platform's commands.dataselectors (viewer commands): the export selector: shows the export choices and commits the chosen export (the work is the subclass's).
package com.ralnoro.commands.dataselectors;

import com.ralnoro.commands.BaseCommand;
import java.io.IOException;

public class ExportSelectorCommand extends BaseCommand {
	public ExportSelectorCommand() {
		super("Export");
	}

	public ExportSelectorCommand(String name) {
		super(name);
	}

	// The selector the command shows (the "selector" attribute).
	public Object getSelector() {
		return getAttribute("selector");
	}

	// The export type chosen (the "outputType" attribute, e.g. HTML or CSV); null until one is chosen.
	public String getOutputType() {
		return (String) getAttribute("outputType");
	}

	// The text lines written above and below the exported data (the "headers" and "footers" attributes).
	public void setHeaders(String[] headers) {
		set("headers", headers);
	}

	public void setFooters(String[] footers) {
		set("footers", footers);
	}

	protected void show(Object parentSelect) {
		set("parent", parentSelect);
	}

	protected void commit(Object parentSelect) throws IOException {
		set("parent", parentSelect);
	}
}
