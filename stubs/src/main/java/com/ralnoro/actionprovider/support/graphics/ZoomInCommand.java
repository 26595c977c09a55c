// Stand-in for the platform's actionprovider.support.graphics (action providers): zooms a tile chart into a tile (the "zoomInPath" attribute).
package com.ralnoro.actionprovider.support.graphics;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlTileUtil;
import com.ralnoro.servlet.tbeans.graphics.html.TileChart;

public class ZoomInCommand extends BaseCommand {
	public ZoomInCommand() {
	}

	public ZoomInCommand(String name) { super(name); }

	/** The path of the tile to show (see HtmlTileUtil). */
	public String getZoomInPath() { return (String) getAttribute("zoomInPath"); }

	public void execute(Object target) {
		super.execute(target);
		if (target instanceof TileChart && getZoomInPath() != null) ((TileChart) target).setRootPath(HtmlTileUtil.getStringArrayPath(getZoomInPath()));
	}
}
