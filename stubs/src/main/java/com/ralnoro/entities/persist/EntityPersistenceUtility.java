// Stand-in for the platform's entities.persist: writes an entity as XML and reads it back.
package com.ralnoro.entities.persist;

import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeType;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;
import java.io.StringReader;
import java.util.Date;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EntityPersistenceUtility {
	/** {@code <Entity><Attribute name=".." class=".." sqlType=".." typeName=".." modifiable=".." visible=".." required="..">value</Attribute>...</Entity>} */
	public static String writeXMLToString(EntityInterface entity, boolean withDescriptors, boolean withDeclaration) throws java.rmi.RemoteException {
		StringBuilder b = new StringBuilder();
		if (withDeclaration) b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		b.append("<Entity>");
		String[] names = entity.listAttributeNames();
		for (int i = 0; i < names.length; i++) {
			Object v = entity.getAttribute(names[i]);
			b.append("<Attribute name=\"").append(esc(names[i])).append('"');
			if (v != null) b.append(" class=\"").append(v instanceof Date ? "java.util.Date" : v.getClass().getName()).append('"');
			AttributeDescriptorInterface d = withDescriptors ? entity.getAttributeDescriptor(names[i]) : null;
			if (d != null) {
				b.append(" descriptor=\"true\" modifiable=\"").append(d.isModifiable()).append("\" visible=\"").append(d.isVisible())
					.append("\" required=\"").append(d.isRequired()).append('"');
				if (d.getType() != null) b.append(" sqlType=\"").append(d.getType().getSQLType()).append("\" typeName=\"").append(esc(d.getType().getType())).append('"');
			}
			b.append('>');
			if (v != null) b.append(esc(v instanceof Date ? String.valueOf(((Date) v).getTime()) : v.toString()));
			b.append("</Attribute>");
		}
		return b.append("</Entity>").toString();
	}

	public static EntityInterface createEntityFromXML(String xml) {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the entity: " + e.getMessage(), e);
		}
		Entity entity = new Entity();
		NodeList l = root.getElementsByTagName("Attribute");
		for (int i = 0; i < l.getLength(); i++) {
			Element e = (Element) l.item(i);
			String name = e.getAttribute("name");
			if ("true".equals(e.getAttribute("descriptor"))) {
				AttributeDescriptor d = new AttributeDescriptor();
				d.setName(name);
				d.setModifiable(Boolean.parseBoolean(e.getAttribute("modifiable")));
				d.setVisible(Boolean.parseBoolean(e.getAttribute("visible")));
				d.setRequired(Boolean.parseBoolean(e.getAttribute("required")));
				if (e.hasAttribute("sqlType")) d.setType(new AttributeType(e.getAttribute("typeName"), Integer.parseInt(e.getAttribute("sqlType"))));
				entity.addAttributeDescriptor(d);
			}
			try {
				entity.setAttribute(name, value(e.getAttribute("class"), e.getTextContent()));
			} catch (AttributeSetException x) {
				throw new IllegalArgumentException(x.getMessage(), x);
			}
		}
		return entity;
	}

	private static Object value(String cls, String text) {
		if (cls.length() == 0) return null;
		switch (cls) {
			case "java.util.Date": return new Date(Long.parseLong(text));
			case "java.sql.Date": return new java.sql.Date(Long.parseLong(text));
			case "java.sql.Timestamp": return java.sql.Timestamp.valueOf(text);
			case "java.lang.Integer": return Integer.valueOf(text);
			case "java.lang.Long": return Long.valueOf(text);
			case "java.lang.Double": return Double.valueOf(text);
			case "java.lang.Float": return Float.valueOf(text);
			case "java.lang.Boolean": return Boolean.valueOf(text);
			case "java.math.BigDecimal": return new java.math.BigDecimal(text);
			default: return text;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
