// Stand-in for the platform's actionprovider.support.graphics (action providers): zooms a tile chart out to a parent tile (the "zoomOutPath" attribute).
package com.ralnoro.actionprovider.support.graphics;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlTileUtil;
import com.ralnoro.servlet.tbeans.graphics.html.TileChart;

public class ZoomOutCommand extends BaseCommand {
	public ZoomOutCommand() {
	}

	public ZoomOutCommand(String name) { super(name); }

	/** The path of the tile to show (see HtmlTileUtil). */
	public String getZoomOutPath() { return (String) getAttribute("zoomOutPath"); }

	public void execute(Object target) {
		super.execute(target);
		if (target instanceof TileChart && getZoomOutPath() != null) ((TileChart) target).setRootPath(HtmlTileUtil.getStringArrayPath(getZoomOutPath()));
	}
}
