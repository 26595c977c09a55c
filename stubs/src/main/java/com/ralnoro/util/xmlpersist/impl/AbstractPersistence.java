// Stand-in for the platform's util part: base of the objects written to and read from XML. An object is written as an
// element named by its class, carrying its class and persistence ID; a second write of the same object writes a
// reference. Subclasses add their attributes and children in writeDefinition and read them back in consumeAttributes
// and readDefinition.
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.log.log4j.Log4JFactory;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractPersistence implements PersistenceInterface, Cloneable, java.io.Serializable {
	public static final String CLASS_ATTR = "class", REF_ATTR = "ref";
	private transient LoggerFactoryInterface loggerFactory;

	/** Writes this object as an element (the document's root if it has none yet) and returns the element. */
	public Element write(Document doc, PromptsWritingContext context) throws BackingStoreException {
		String simple = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1).replace('$', '.');
		Element e = doc.createElement(simple);
		e.setAttribute(CLASS_ATTR, getClass().getName());
		if (doc.getDocumentElement() == null) doc.appendChild(e);
		if (context.isWritten(this)) {
			String id = context.getPersistenceID(this);
			context.addReference(id);
			e.setAttribute(REF_ATTR, id);
		} else {
			e.setAttribute(PersistHelper.PERSISTENCE_ID, context.getPersistenceID(this));
			writeDefinition(e, context);
			writeMetadataDescriptor(context);
		}
		return e;
	}

	/** Adds this object's attributes and children to its element. */
	protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException {
	}

	/** Records the metadata this object refers to. */
	protected void writeMetadataDescriptor(PromptsWritingContext context) {
	}

	/** Takes this object's attributes from the element being read. */
	public void consumeAttributes(AttributesProvider provider) {
	}

	/** Reads this object from its element: its attributes, then its children. */
	protected void readDefinition(Element element, PromptsReadingContext context) throws BackingStoreException {
		consumeAttributes(new AttributesProvider(element));
	}

	/** Writes a child object under the parent element. */
	protected static void writeChild(Element parent, AbstractPersistence child, PromptsWritingContext context) throws BackingStoreException {
		parent.appendChild(child.write(parent.getOwnerDocument(), context));
	}

	/** The object an element stands for: a reference to one read before, or a new object of its class read from it. */
	public static Object readObject(Element e, PromptsReadingContext context) throws BackingStoreException {
		if (e.hasAttribute(REF_ATTR)) return context.getObject(e.getAttribute(REF_ATTR));
		try {
			java.lang.reflect.Constructor<?> c = Class.forName(e.getAttribute(CLASS_ATTR)).getDeclaredConstructor();
			c.setAccessible(true);
			AbstractPersistence o = (AbstractPersistence) c.newInstance();
			context.putObject(e.getAttribute(PersistHelper.PERSISTENCE_ID), o);
			o.loggerFactory = context.getLoggerFactory();
			o.readDefinition(e, context);
			return o;
		} catch (ReflectiveOperationException | ClassCastException ex) {
			throw new BackingStoreException("cannot read " + e.getAttribute(CLASS_ATTR) + ": " + ex);
		}
	}

	/** The child elements of the element. */
	protected static List<Element> childElements(Element e) {
		List<Element> l = new ArrayList<>();
		NodeList n = e.getChildNodes();
		for (int i = 0; i < n.getLength(); i++)
			if (n.item(i).getNodeType() == Node.ELEMENT_NODE) l.add((Element) n.item(i));
		return l;
	}

	protected LoggerFactoryInterface getLoggerFactory() {
		if (loggerFactory == null) loggerFactory = new Log4JFactory();
		return loggerFactory;
	}

	protected CommonLoggerInterface getLogger() {
		return LoggerRepository.getLogger(getClass().getName(), getLoggerFactory());
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
