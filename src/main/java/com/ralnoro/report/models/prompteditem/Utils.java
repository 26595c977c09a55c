/*
 * Holds static helpers for the prompted-item code. They are null-tolerant emptiness and equality
 * checks, section access through the report's view, and a pre-order tree walk that drives a
 * ReportElementVisitor. It also converts persistence objects to and from XML strings through the
 * prompts persistence framework, using a freshly built DOM document for writing.
 */
package com.ralnoro.report.models.prompteditem;

import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.services.util.XMLUtil;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.log4j.Log4JFactory;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Utils {

	private Utils() {
	}

	/**
	 * The same flags are used as in PromptedItem's definition lookup, so an item counts as
	 * prompted exactly when that lookup has candidates to search.
	 */
	public static boolean containsPromptDefinitions(
			PromptGroupInterface group, boolean recursive) {
		if (group == null) {
			return false;
		}
		List containedPrompts = group.getPromptDefinitionsAndSubgroups(
				new ArrayList(), recursive, true, false);
		return !isEmpty(containedPrompts);
	}

	/**
	 * Two nulls are equal, and a null first argument never equals a non-null one. Otherwise the
	 * first object's equals decides, so ("a", null) is false for String.
	 */
	public static boolean equalsConsiderNull(Object obj1, Object obj2) {
		boolean rval = obj1 == obj2;
		if (!rval && obj1 != null) {
			rval = obj1.equals(obj2);
		}
		return rval;
	}

	public static boolean isEmpty(Collection /* Object */c) {
		return c == null || c.isEmpty();
	}

	/**
	 * An array with only null slots counts as empty. For example, {null, null} gives true and
	 * {null, x} gives false.
	 */
	public static boolean isEmpty(Object[] objs) {
		if (objs == null) {
			return true;
		}
		int len = objs.length;
		if (len == 0) {
			return true;
		}
		for (int i = 0; i < len; i++) {
			if (objs[i] != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the same list when it is non-null, so callers can allocate lazily and keep adding to
	 * one list across repeated calls.
	 */
	public static List nonNull(List /* Object */list) {
		return list == null ? new ArrayList() : list;
	}

	/**
	 * A report without a view reports zero sections, so a section loop driven by this count does
	 * nothing.
	 */
	public static int getSectionCount(SASReport sasReport) {
		View view = sasReport.getView();
		if (view != null) {
			return view.getSections().size();
		}
		return 0;
	}

	/**
	 * Returns null when there is no view. The index should be below getSectionCount, since it is
	 * passed straight to the sections list.
	 */
	public static Section getSection(SASReport sasReport, int index) {
		Section retval = null;
		View view = sasReport.getView();
		if (view != null) {
			retval = (Section) view.getSections().get(index);
		}
		return retval;
	}

	/**
	 * Visits the parent before its children. Children that are not ReportElements are skipped
	 * along with anything beneath them, and recursion depth equals tree depth.
	 */
	public static void traversePreOrder(ReportElement reportElement,
			ReportElementVisitor reportElementVisitor) {
		reportElementVisitor.visit(reportElement);
		Iterator itr = reportElement.getChildren().iterator();
		Object child;
		while (itr.hasNext()) {
			child = itr.next();
			if (child instanceof ReportElement) {
				traversePreOrder((ReportElement) child, reportElementVisitor);
			}
		}
	}

	public static String getXMLForObject(AbstractPersistence obj, Map options)
			throws ParserConfigurationException

	{
		String xml = null;
		Document doc = newDocument();

		PromptsWritingContext writingContext = PersistenceFactory
				.newWritingContext(obj, null);
		// A null options map leaves the writing context's defaults in place.
		if (options != null) {
			writingContext.setOptionsMap(options);
		}
		try {
			// Any write failure is propagated to the caller as an unchecked exception.
			Element element = obj.write(doc, writingContext);

			// This runs after the whole object is written, when every reference is known, so only
			// ids nothing points to are dropped.
			PersistHelper.removeUnreferencedPersistenceIDs(element,
					writingContext);

		}

		catch (Exception e) {
			throw new RuntimeException(e);
		}

		xml = XMLUtil.convertNodeToString(doc, true);

		return xml;
	}

	public static Object getObjectForXML(String xml)
			throws SAXException, IOException,
			ParserConfigurationException

	{
		LoggerFactoryInterface loggerFactory = new Log4JFactory();
		PromptsReadingContext rc = PersistenceFactory.newReadingContext(loggerFactory);
		// Encoding to UTF-8 bytes and decoding with the same charset keeps every character intact.
		// An unsupported-encoding failure is an IOException and is covered by the throws clause.
		ByteArrayInputStream bis = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		return PromptUtil.newObjectFromXML(new InputStreamReader(bis, "UTF-8"), null, rc);
	}


	/**
	 * Builds an empty DOM document from the platform's default builder factory, for use as the
	 * target of a persistence write.
	 */
	public static Document newDocument() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.newDocument();
	}

}
