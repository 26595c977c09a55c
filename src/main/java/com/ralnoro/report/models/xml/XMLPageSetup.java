/*
 * Converts page setup between a PageSetup and XML attributes: size, orientation, dimensions,
 * margins, header and footer offsets, numbering and fit options. It then passes the shared
 * view-element data to XMLViewElement and the nested header and footer lists to their own XML
 * classes. Lengths are written as a locale-fixed number followed by the unit, and read back by
 * splitting that string at its first letter or percent sign. Saving and loading both run
 * attributes first, then inherited data, then headers and footers.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.measures.Length;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.ReportConstants;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A PageSetup information model class.
 *
 */
class XMLPageSetup extends XMLViewElement {
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		if (re instanceof PageSetup) {
			PageSetup ps = (PageSetup) re;
			// A fresh PageSetup supplies the default passed alongside the orientation, numbering
			// and fit values.
			PageSetup dps = new PageSetup();
			String zero = "0.0in";
			
			NumberFormat nf = NumberFormat.getInstance(ReportConstants.XML_SERIALIZATION_LOCALE);
            // At least one fraction digit keeps whole magnitudes in the same form as the "0.0in"
            // default. For example, magnitude 1 with unit "in" becomes "1.0in", and 8.5 becomes
            // "8.5in".
            nf.setMinimumFractionDigits(1);
			
			saveAttribute("size", ps.getSize(), null);
			
			Length dim;
			String dimString;
			
			dim = ps.getHeight();
			// A null length writes no attribute at all.
			if (dim != null) {
				dimString = nf.format(dim.getMagnitude()) + dim.getUnit();
				saveAttribute("height", dimString, zero);
			}
			dim = ps.getWidth();
			if (dim != null) {
				dimString = nf.format(dim.getMagnitude()) + dim.getUnit();
				saveAttribute("width", dimString, zero);
			}

			saveAttribute("orientation", ps.getOrientation(), 
					dps.getOrientation());
			
			dim = ps.getLeftMargin();
			if (dim != null) {
				dimString = nf.format(dim.getMagnitude()) + dim.getUnit();
				saveAttribute("marginLeft", dimString, zero);
			}
			dim = ps.getRightMargin();
			if (dim != null) {
				dimString = nf.format(dim.getMagnitude()) + dim.getUnit();
				saveAttribute("marginRight", dimString, zero);
			}
			dim = ps.getTopMargin();
			if (dim != null) {
				dimString = nf.format(dim.getMagnitude()) + dim.getUnit();
				saveAttribute("marginTop", dimString, zero);
			}
			dim = ps.getBottomMargin();
			if (dim != null) {
				dimString = nf.format(dim.getMagnitude()) + dim.getUnit();
				saveAttribute("marginBottom", dimString, zero);
			}

			dim = ps.getOffsetHeader();
			if (dim != null) {
				dimString = nf.format(dim.getMagnitude()) + dim.getUnit();
				saveAttribute("offsetHeader", dimString, zero);
			}
			dim = ps.getOffsetFooter();
			if (dim != null) {
				dimString = nf.format(dim.getMagnitude()) + dim.getUnit();
				saveAttribute("offsetFooter", dimString, zero);
			}
			
			saveAttribute("startingNumber", Integer.toString(ps.getStartingNumber()), 
					Integer.toString(dps.getStartingNumber()));
			saveAttribute("fitToPageWidth", Integer.toString(ps.getFitToPageWidth()), 
					Integer.toString(dps.getFitToPageWidth()));
			
			saveAttribute("pageFit", ps.getPageFit(), dps.getPageFit());
			
			saveAttribute("printBackgroundColorsAndImages",
				ps.getPrintBackgroundColorsAndImages(), dps.getPrintBackgroundColorsAndImages());
			
			super.saveElement(ps);
			
			// Headers and footers are written as child elements, after the inherited data.
			saveSubelements("PageHeader", ps.getPageHeaders(), XMLPageHeader.class);
			saveSubelements("PageFooter", ps.getPageFooters(), XMLPageFooter.class);
			
			return true;
		}
		return false;
	}
	
	
	/**
	 * Called to load the element from the DOM document.
	 * @param parent The parent of the model element being loaded.
	 * @return An information model element.
	 * @throws IOException If the element cannot be loaded.
	 */
	ReportElement loadElement(ReportElement parent) throws IOException {	
		PageSetup ps = new PageSetup();
		
		NamedNodeMap nnm = getElement().getAttributes();
		
		double val = 0;
		String spec = "";
		Length length = null;
		
		// Each attribute is handled on its own, and names outside the chain below have no effect.
		for (int i = 0, size = nnm.getLength(); i < size; i++) {
			Node node = nnm.item(i);
			
			String name = node.getNodeName();
			String value = node.getNodeValue();
			
			// Check with specific format parsing
			if (!name.equals("size") 
				&& !name.equals("orientation") 
				&& !name.equals("startingNumber") 
				&& !name.equals("pagination")) {
				
				// Every attribute except the four named above is parsed as a length, including
				// ones like pageFit whose result goes unused. For "0.75in" the parser reads 0.75,
				// and the scan stops at 'i', giving spec "in".
				try {
					NumberFormat nf = NumberFormat.getInstance(ReportConstants.XML_SERIALIZATION_LOCALE);
					Number n = nf.parse(value);
					val = n.doubleValue();
					
					for (int x = 0, len = value.length(); x < len; x++) {
						char c = value.charAt(x);
						
						if (Character.isLetter(c) || c == '%') {
							spec = value.substring(x);
							
							break;
						}
					}
					
					length = new Length(val, spec);
				} catch (IllegalArgumentException iae) {
					// A value with no leading number, such as "Wrap", falls back to 0 inches.
					val = 0;
					spec = "in";
				} catch (ParseException pe) {
					val = 0;
					spec = "in";
				} finally {
					// The finally block rebuilds the length from val and spec on both paths, so a
					// failed parse still yields a non-null 0in length.
					length = new Length(val, spec);
				}
			}
			
			if (name.equals("size"))
				ps.setSize(value);
			else if (name.equals("height"))
				ps.setHeight(length);
			else if (name.equals("width"))
				ps.setWidth(length);
			else if (name.equals("orientation"))
				ps.setOrientation(value);
			else if (name.equals("marginLeft"))
				ps.setLeftMargin(length);
			else if (name.equals("marginRight"))
				ps.setRightMargin(length);
			else if (name.equals("marginTop"))
				ps.setTopMargin(length);
			else if (name.equals("marginBottom"))
				ps.setBottomMargin(length);
			else if (name.equals("offsetHeader"))
				ps.setOffsetHeader(length);
			else if (name.equals("offsetFooter"))
				ps.setOffsetFooter(length);
			else if (name.equals("startingNumber"))
				ps.setStartingNumber(Integer.parseInt(value));
            else if (name.equals("fitToPageWidth")) {
                // A non-numeric value throws NumberFormatException out of this method, as
                // startingNumber also does.
                int fitToPageWidth = Integer.parseInt(value);
                ps.setFitToPageWidth(fitToPageWidth);
                // fitToPageWidth also sets pageFit: 0 gives "Wrap" and any other count gives
                // "FitToWidth". If a pageFit attribute is also present, whichever one the
                // attribute map yields later wins.
                ps.setPageFit((fitToPageWidth == 0) ? "Wrap" : "FitToWidth");
            }
			else if (name.equals("pageFit"))
				ps.setPageFit(value);
			else if (name.equals("printBackgroundColorsAndImages"))
				ps.setPrintBackgroundColorsAndImages("true".equals(value));
		}
		
		ps.setParent(parent);
		
		super.loadElement(ps, parent);
		
		// Loaded headers and footers are appended to the lists the new PageSetup already holds.
		ps.getPageHeaders().addAll(loadSubelements("PageHeader", XMLPageHeader.class, ps));
		ps.getPageFooters().addAll(loadSubelements("PageFooter", XMLPageFooter.class, ps));
		
		return ps;
	}
	
}
