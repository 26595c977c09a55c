package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;

/**
 * Footer band of a section; holds an optional banner image, text and line divider, laid out in the
 * order from displayOrder.
 */
public class CitationFooter extends CitationRepeatingBand {
	
	protected CitationFooter(CitationSection section) {
		this(section, new Footer());
	}
	
	protected CitationFooter(CitationSection section, Footer footer) {
		super(section);
		setROMElement(footer);
		initialize(footer);
	}
	
	public Footer getFooter() {
		return (Footer) getROMElement();
	}

	public Style getEffectiveStyle() {
		return calculateEffectiveStyle(getFooter());
	}
	
	public CitationStyle getDefaultTextStyle() {
		// Copy the style from the parent
		Text text = new Text();
		text.setParent(getFooter());
		
		// Used for the default text color
		return CitationStyle.getStyle(calculateEffectiveStyle(text), "color");
	}

	protected int[] displayOrder() {
		/*
		 * customize the order of elements here: 0 = Image
		 * banner; 1 = Text; 2 = Line divider
		 */
		final int[] order = { 2, 0, 1};
		return order;
	}
}
