// Stand-in for the platform's visuals (visual resources): images read from the class path (or a file).
package com.ralnoro.visuals;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class Resources {
	/** The image of the resource (class path, else file) of the name, or null when there is none. */
	public static Image getImage(String name) {
		try {
			URL url = Resources.class.getResource(name.startsWith("/") ? name : "/" + name);
			if (url != null) return ImageIO.read(url);
			File f = new File(name);
			return f.isFile() ? ImageIO.read(f) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
