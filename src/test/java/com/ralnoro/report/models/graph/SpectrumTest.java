/*
 * Checks that a Spectrum includes the Text and Line set as its labels and outline among its
 * children.
 */
package com.ralnoro.report.models.graph;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class SpectrumTest {

	@Test
	public void labelsAndOutlineAreChildren() {
		Spectrum spectrum = new Spectrum();
		Text labels = new Text();
		Line outline = new Line();
		spectrum.setLabels(labels);
		spectrum.setOutline(outline);

		List children = spectrum.getChildren();
		assertTrue(children.contains(labels));
		assertTrue(children.contains(outline));
	}
}
