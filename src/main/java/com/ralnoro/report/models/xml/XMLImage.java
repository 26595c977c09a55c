/*
 * Maps an image element to XML. It handles the variable, scale type, file and alternate text
 * attributes, and any image map as a nested Map element. The visual attributes are left to
 * XMLVisualElement.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ImageMap;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

class XMLImage extends XMLVisualElement {
	XMLImage() {
	}

	XMLImage(String name) {
		setName(name);
	}

	boolean saveElement(ReportElement report) throws IOException {
		if (report instanceof Image) {
			Image image = (Image) report;

			// A freshly built Image supplies the default for each attribute, so these defaults
			// follow whatever Image's constructor sets.
			Image defaultImage = new Image();

			saveAttribute("variable", image.getVariable(),
					defaultImage.getVariable());

			saveAttribute("scaleType", image.getScaleType(),
					defaultImage.getScaleType());

			saveAttribute("file", image.getFile(), defaultImage.getFile());

			saveAttribute("alternateText", image.getAlternateText(),
					defaultImage.getAlternateText());

			super.saveElement(image);

			saveSubelement("Map", image.getImageMap(),
					XMLImageMap.class);

			return true;
		}

		return false;
	}

	ReportElement loadElement(ReportElement parent) throws IOException {
		Image image = new Image();

		// Each current value of the new Image is passed in as the fallback for an attribute that
		// is not present.
		image.setScaleType(loadAttribute("scaleType", image.getScaleType()));
		image.setVariable(loadAttribute("variable", image.getVariable()));
		image.setFile(loadAttribute("file", image.getFile()));
		image.setAlternateText(loadAttribute("alternateText", image
				.getAlternateText()));

		image.setParent(parent);

		super.loadElement(image, parent);

		// The Map child is loaded after the inherited attributes, with the image as its parent.
		image
				.setImageMap((ImageMap) loadSubelement(
						"Map",
						XMLImageMap.class, image));
		return image;
	}
}
