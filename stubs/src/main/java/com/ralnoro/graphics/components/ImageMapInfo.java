// Stand-in for the platform's graphics.components (chart library): the zones of a drawn chart image.
package com.ralnoro.graphics.components;

public class ImageMapInfo {
}
