/*
 * Turns the XML of a burst test into one BurstTestResult for each Row child of the top element, in
 * document order.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.SGMLException;

import java.util.Iterator;
import java.util.List;

/**
 * Reads the XML result of a burst test (TestBurstResult with one Row per by-group selection:
 * ByGroupValues/ByGroupValue, Email, Channel) into BurstTestResult objects.
 */
class BurstTestResultParser {
	private final String _xml;

	BurstTestResultParser(String xml) {
		_xml = xml;
	}

	BurstTestResult[] parse() throws SGMLException {
		// A parse failure reaches the caller as SGMLException.
		ElementInterface top = ElementFactory.getSAXElementFactory().createTopElement(_xml);
		List rows = top.getChildElements("Row");
		BurstTestResult[] rval = new BurstTestResult[rows.size()];
		for (int i = 0; i < rval.length; i++) {
			ElementInterface row = (ElementInterface) rows.get(i);
			BurstTestResult result = new BurstTestResult();
			// All ByGroupValues groups of a row add to one result in order, so two groups of two
			// values each give four by-group values.
			for (Iterator groups = row.getChildElements("ByGroupValues").iterator(); groups.hasNext();) {
				ElementInterface group = (ElementInterface) groups.next();
				for (Iterator values = group.getChildElements("ByGroupValue").iterator(); values.hasNext();) {
					result.addByGroup(((ElementInterface) values.next()).getValue());
				}
			}
			// A missing Email or Channel element leaves null, and only the first of several is
			// read.
			result.setEmail(firstValue(row, "Email"));
			result.setChannels(firstValue(row, "Channel"));
			rval[i] = result;
		}
		return rval;
	}

	private static String firstValue(ElementInterface parent, String name) {
		List l = parent.getChildElements(name);
		return l.isEmpty() ? null : ((ElementInterface) l.get(0)).getValue();
	}
}
