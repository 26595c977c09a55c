// Stand-in for the platform's servlet.tbeans.graphics (web component library): a map chart bean; the map server is not reached here, so the map and legend images are blank images of the asked size.
package com.ralnoro.servlet.tbeans.graphics;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;

public class BaseESRIMapChart extends BaseMapChart {
	private double[] _mapExtents;
	private boolean _useSavedMapExtents;
	private boolean _autoZoom;
	private int _mode;
	private boolean _redrawMap = true;
	private boolean _redrawComponent;
	private boolean _reportLinkingOn;
	private boolean _useTotalSizeForWrite;
	private HashMap _layerVisibilities;
	private String _legendImage;
	private String _postOnClickFunctionName;
	private String _selectedMeasure;

	/** The map extents as minimum x, minimum y, maximum x, maximum y, or null before any are set. */
	public double[] getMapExtents() { return _mapExtents; }
	public void setMapExtents(double minX, double minY, double maxX, double maxY) { _mapExtents = new double[] { minX, minY, maxX, maxY }; }
	public boolean isUseSavedMapExtents() { return _useSavedMapExtents; }
	public void setUseSavedMapExtents(boolean use) { _useSavedMapExtents = use; }
	public boolean isAutoZoom() { return _autoZoom; }
	public void setAutoZoom(boolean autoZoom) { _autoZoom = autoZoom; }
	/** The navigation mode (zoom in, zoom out, pan, ...) the map is in. */
	public int getMode() { return _mode; }
	public void setMode(int mode) { _mode = mode; }
	public boolean isRedrawMap() { return _redrawMap; }
	public void setRedrawMap(boolean redraw) { _redrawMap = redraw; }
	public boolean isRedrawComponent() { return _redrawComponent; }
	public void setRedrawComponent(boolean redraw) { _redrawComponent = redraw; }
	public boolean isReportLinkingOn() { return _reportLinkingOn; }
	public void setReportLinkingOn(boolean on) { _reportLinkingOn = on; }
	public boolean isUseTotalSizeForWrite() { return _useTotalSizeForWrite; }
	public void setUseTotalSizeForWrite(boolean use) { _useTotalSizeForWrite = use; }
	public HashMap getLayerVisibilities() { return _layerVisibilities; }
	public void setLayerVisibilities(HashMap visibilities) { _layerVisibilities = visibilities; }
	public String getLegendImage() { return _legendImage; }
	public void setLegendImage(String image) { _legendImage = image; }
	public String getPostOnClickFunctionName() { return _postOnClickFunctionName; }
	public void setPostOnClickFunctionName(String name) { _postOnClickFunctionName = name; }

	/** The measure the map colors its regions by. */
	public String getSelectedMeasure() { return _selectedMeasure; }
	public void setSelectedMeasure(String measure) { _selectedMeasure = measure; }

	/** Redraws the map on the next write (when asked to). */
	public void performAction(boolean redraw) { _redrawMap = redraw; }
	public byte[] getMapImageMimeData() { return image(); }
	public byte[] getLegendImageMimeData() { return image(); }
	public byte[] getPrintImage() { return image(); }

	private byte[] image() {
		try {
			return getByteStream();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
