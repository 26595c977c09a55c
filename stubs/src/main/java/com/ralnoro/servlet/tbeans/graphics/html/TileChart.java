// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): the HTML TileChart bean: an img tag for the chart.
package com.ralnoro.servlet.tbeans.graphics.html;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.ralnoro.servlet.tbeans.graphics.BaseTileChart;

public class TileChart extends BaseTileChart {
	private String[] _rootPath;

	public String[] getRootPath() { return _rootPath; }
	public void setRootPath(String[] rootPath) { _rootPath = rootPath; }

	/** Draws the chart: the plain renderer has nothing to draw beyond the blank image. */
	public void paint() {
		try {
			getByteStream();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
