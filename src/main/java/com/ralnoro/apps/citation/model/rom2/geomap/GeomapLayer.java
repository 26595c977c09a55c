package com.ralnoro.apps.citation.model.rom2.geomap;

/**
 * A layer of a geographic map as the map properties dialog shows it: its name and whether it
 * is shown (checked: drawn as the map service decides; unchecked: never drawn).
 */
public class GeomapLayer
{
    private boolean _layerChecked;
    /**
     * The text is fixed; only the checked state changes.
     */
    private final String _layerText;

    public GeomapLayer(boolean checked, String layerText)
    {
        _layerChecked = checked;
        _layerText = layerText;
    }

    public String getLayerText() { return _layerText; }

    public boolean isLayerChecked() { return _layerChecked; }
    public void setLayerChecked(boolean checked) { _layerChecked = checked; }

    public String toString()
    {
        // For example "Roads [x]" or "Roads [ ]".
        return _layerText + (_layerChecked ? " [x]" : " [ ]");
    }
}
