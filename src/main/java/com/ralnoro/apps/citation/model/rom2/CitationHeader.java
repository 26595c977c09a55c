package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;

public class CitationHeader extends CitationRepeatingBand {
	
	
	protected CitationHeader(CitationSection section) {
		this(section, new Header());
		// Only new headers are marked; a header loaded through the other constructor keeps
		// whatever extension it already has.
		createExtendedAttributes(this.getHeader());
	}
	
	/**
	 * Leaves an existing pdfSectionHeader value untouched, so calling this twice or on a loaded
	 * header never overwrites it.
	 */
	public static void createExtendedAttributes (Header header) {
		// Mark the header as a PDF page header unless it is already marked
		if (header.getAttributeExtensions().getProperty("reportStudio:pdfSectionHeader") == null) {
			header.getAttributeExtensions().setProperty(
				"reportStudio:pdfSectionHeader", "pageHeader");
		}
	}
	
	protected CitationHeader(CitationSection section, Header header) {
		super(section);
		setROMElement(header);
		initialize(header);
	}
	
	public Header getHeader() {
		return (Header) getROMElement();
	}
	
	public Style getEffectiveStyle() {
		return calculateEffectiveStyle(getHeader());
	}
	
	public CitationStyle getDefaultTextStyle() {
		// Copy the style from the parent
		Text text = new Text();
		text.setParent(getHeader());
		
		// Used for the default text color
		return CitationStyle.getStyle(calculateEffectiveStyle(text), "color");
	}
	
	protected int[] displayOrder() {
		/*
		 * customize the order of elements here: 0 = Image
		 * banner; 1 = Text; 2 = Line divider
		 */
		final int[] order = { 0, 1, 2};
		return order;
	}
	
}
