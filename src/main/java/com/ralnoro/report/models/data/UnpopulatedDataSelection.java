package com.ralnoro.report.models.data;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelReferenceInfo;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.iquery.strategies.combined.DataSelectionWithEmbedded;
import com.ralnoro.iquery.strategies.combined.LookThroughDataSelectionWithEmbedded;
import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Turns a report's data selection and embedded data XML into a BusinessQuery. CSV children of the
 * embedded data are rewritten as ValuesList elements when the element is set.
 */
public class UnpopulatedDataSelection
{
	private Element _dataSelectionElement;
	private Element _embeddedDataElement;
	private BusinessQuery _businessQuery;

	/**
	 * Holds the Value and Note elements met in CSV text, in order. The number in a "<ValueN>" or
	 * "<NoteN>" placeholder is an index into this list.
	 */
	private ArrayList m_valueList = new ArrayList();

	public UnpopulatedDataSelection()
	{
		super();
		_dataSelectionElement= null;
		_embeddedDataElement = null;
	}

	/**
	 * Returns the BusinessQuery object, building it on first use from the
	 * DataSelection element and/or the embedded data element.
	 * 
	 * @param metadataService The metadata service to be used
	 * @param session The session context to be used
	 * @param reuseBusinessModels HashMap of existing BusinessModel or DataSelection objects that can be reused in the resulting business objects,
	 * keyed by BusinessModelReferenceInfo. Newly read objects are added to it.
	 * @return The BusinessQuery object, or <code>null</code> if it cannot be built
	 * @exception MetadataException Thrown when reading the data selection fails.
	 */
	public BusinessQuery getBusinessQuery(IntelligentQueryMetadataServiceInterface metadataService, SessionContextInterface session, HashMap reuseBusinessModels)
		throws MetadataException
	{
		// if already initialized, simply return the instance
		if (_businessQuery != null)
			return _businessQuery;

		// Normal case with first only the DataSelection
		else if (_dataSelectionElement != null && _embeddedDataElement == null && session != null && metadataService != null)
		{
			// The first two branches write into reuseBusinessModels, so it must not be null when a
			// DataSelection element is set and both services are present.
			DataSelection ds = CombinedDataSelectionFactory.readDataSelection(_dataSelectionElement, reuseBusinessModels, metadataService, session);
			reuseBusinessModels.put(ds.getReferenceInfo(), ds);
			BusinessModelReferenceInfo parentRefInfo = ds.getBaseModel().getReferenceInfo();
			// The base model is registered too, so later reads can reuse it under its own
			// reference info.
			reuseBusinessModels.put(parentRefInfo, ds.getBaseModel());
			_businessQuery = ds;
		}

		// In case of DataSelection with EmbeddedData
		else if (_dataSelectionElement != null && _embeddedDataElement != null && session != null && metadataService != null)
		{
			Object o;
			String name = _dataSelectionElement.getNodeName();

			// Only the element name chooses the look-through variant; any other name is read as a
			// plain DataSelection.
			if (name.equals("LookThroughDataSelection"))
			{
				LookThroughDataSelectionWithEmbedded ds = new LookThroughDataSelectionWithEmbedded(session, metadataService);
				ds.read(_dataSelectionElement, _embeddedDataElement, reuseBusinessModels);
				o = ds;
			}
			else
			{
				DataSelectionWithEmbedded ds = new DataSelectionWithEmbedded(session, metadataService);
				ds.read(_dataSelectionElement, _embeddedDataElement, reuseBusinessModels);
				o = ds;
			}

			_businessQuery = (BusinessQuery)o;
			reuseBusinessModels.put(((DataSelection)o).getReferenceInfo(), _businessQuery);
		}

		// Purely embedded data
		else if (_embeddedDataElement != null)
		{
			XMLIntelligentQuery xmliq = new XMLIntelligentQuery();
			xmliq.setElement(_embeddedDataElement);
			_businessQuery = xmliq;
		}

		return _businessQuery;
	}

	public Element getDataSelectionElement()
	{
		return _dataSelectionElement;
	}

	public void setDataSelectionElement(Element element)
	{
		_dataSelectionElement = element;
	}

	/**
	 * Returns the DOM <code>EmbeddedData</code> Element containing the embedded data XML-snippet.
	 * This method may return null if there is no embedded data.
	 * 
	 * @return an <code>EmbeddedData</code> Element or <code>null</code>
	 */
	public Element getEmbeddedDataElement()
	{
		return _embeddedDataElement;
	}

	/**
	 * Sets the node containing the embedded Data.
	 * Any <code>CSV</code> child is replaced by an equivalent <code>ValuesList</code> element.
	 * @param embeddedDataElement 
	 */
	public void setEmbeddedDataElement(Element embeddedDataElement)
	{
		// convert CSV children to the ValuesList format
		Document doc = embeddedDataElement.getOwnerDocument();
		NodeList nodeList = embeddedDataElement.getChildNodes();

		for (int i = 0 ; i < nodeList.getLength() ; i++)
		{
			Node node = nodeList.item(i);
			short type = node.getNodeType();

			if (type == Node.ELEMENT_NODE && node.getNodeName().equals("CSV"))
			{
				Element vsl = makeValuesListFromCSV(node, doc);

				// Decide whether to keep notes
				String keepNotesStr = System.getProperty("EMBEDDEDDATAKEEPNOTES");
				if ("false".equalsIgnoreCase(keepNotesStr))
				{
					Node valuesList = vsl.getFirstChild();
					while (valuesList != null)
					{
						Node nextValuesList = valuesList.getNextSibling();
						// Every Values row built by tokenizeString holds at least one child, so
						// this is never null for those rows.
						Node nextValues = valuesList.getFirstChild();

						// drop Values rows whose first child is a "Note"
						if ("Note".equals(nextValues.getNodeName()))
						{
							vsl.removeChild(valuesList);
						}
						valuesList = nextValuesList;
					}
				}

				// The new ValuesList goes after the existing children, not in the CSV element's
				// place.
				embeddedDataElement.appendChild(vsl);
				embeddedDataElement.removeChild(node);
				i--;
			}
		}
				
		_embeddedDataElement = embeddedDataElement;
	}

	/**
	 * Flattens the CSV element into one string. Value and Note children become numbered
	 * placeholders and NBSP becomes a no-break space. For example, text "a,", a Value, then ";"
	 * gives "a,<Value0>;".
	 */
	private Element makeValuesListFromCSV(Node csv, Document doc)
	{
		Element vsl = doc.createElement("ValuesList");

		NamedNodeMap attrs = csv.getAttributes();
		Node rowAxis =    attrs.getNamedItem("rowAxis");
		Node columnAxis = attrs.getNamedItem("columnAxis");

		if (rowAxis != null)
		{
			vsl.setAttribute("rowAxis", rowAxis.getNodeValue());
		}
		if (columnAxis != null)
		{
			vsl.setAttribute("columnAxis", columnAxis.getNodeValue());
		}

		NodeList nodeList = csv.getChildNodes();
		StringBuffer csvBuf = new StringBuffer();
		// Value and Note share one counter, so placeholders are numbered in document order across
		// both kinds.
		int elementCountIndex = m_valueList.size();
		for (int i = 0 ; i < nodeList.getLength() ; i++)
		{
			Node node = nodeList.item(i);
			short type = node.getNodeType();
			
			if (type == Node.TEXT_NODE)
			{
				csvBuf.append(node.getNodeValue());
				
			}
			else if (type == Node.ELEMENT_NODE)
			{
				if (node.getNodeName().equals("Value"))
				{
					m_valueList.add(node);
					csvBuf.append("<Value").append(elementCountIndex++).append(">");
				}
				else if (node.getNodeName().equals("Note"))
				{
					m_valueList.add(node);
					csvBuf.append("<Note").append(elementCountIndex++).append(">");
				}
				else if (node.getNodeName().equals("NBSP"))
				{
					csvBuf.append("\u00A0");
				}
				else
				{
					csvBuf.append(node.toString());
				}
			}
		}
	
		// Tokenize
		tokenizeString(csvBuf,vsl,doc);
		
		return vsl;
	}

	/**
	 * Splits the CSV text into Values rows on ';' and cells on ','. A quoted cell may hold either
	 * delimiter, because createValueElement reports when a quoted string is still open.
	 */
	private void tokenizeString(StringBuffer buff, Element valuesList, Document doc)
	{
		boolean beginValues = false;
		boolean inDataString = false;
		StringBuffer sb = new StringBuffer();
		Element values = null;
		for (int i = 0 ; i < buff.length() ; i++)
		{
			char ch = buff.charAt(i);

			if (beginValues == false)
			{
				values = doc.createElement("Values");
				beginValues = true;
			}
			// Row delimiter: create value element and finish the row.
			if (ch == ';')
			{
				inDataString = createValueElement(ch, values, sb, inDataString, doc);
				// A ';' inside an open quoted string is kept as text, and the row stays open.
				if (inDataString == false)
				{
					valuesList.appendChild(values);
					beginValues = false;
				}

				// clear a leftover note placeholder
				if (sb.indexOf("<Note") != -1)
				{
					sb.delete(0,sb.length());
				}
			}
			else if (ch == ',')
			{
				inDataString = createValueElement(ch, values, sb, inDataString, doc);
			}
			else
				sb.append(ch);
		}
		// A last row that does not end with ';' is finished as if it did.
		if (beginValues && (values.hasChildNodes() || sb.toString().trim().length() > 0)
			&& createValueElement(';', values, sb, inDataString, doc) == false)
		{
			valuesList.appendChild(values);
		}
	}

	/**
	 * Handles the cell ending at delimiter ch. It returns whether a quoted string is still open.
	 * If one is, ch is appended to sb and the cell continues past it.
	 */
	private boolean createValueElement(char ch, Element values, StringBuffer sb, boolean in, Document doc)
	{
		boolean formattedString = false;
		boolean hasValues = false;
		int valuesIndex = -1;
		Element dataValue = null;

		StringBuffer currValueString = new StringBuffer(sb.toString().trim());

		// An empty or blank cell becomes a Value with null="true" and leaves the open-string state
		// unchanged.
		if (currValueString.length() == 0)
		{
			// empty
			dataValue = doc.createElement("Value");
			dataValue.setAttribute("null", "true");
			values.appendChild(dataValue);
			return in;
		}

		// handle notes
		if (currValueString.indexOf("<Note") != -1)
		{
			dataValue = doc.createElement("Note");

			int valueIndex  = currValueString.indexOf("<Note");
			int endValueIndex = currValueString.indexOf(">", valueIndex);
			String tempString =
				currValueString.substring(
					valueIndex + "<Note".length(), endValueIndex);
			// The text between "<Note" and ">" is the index. For example, "<Note3>" gives 3.
			valuesIndex = Integer.valueOf(tempString).intValue();
			currValueString = currValueString.delete(valueIndex, endValueIndex + 1);

			Element noteNode = (Element) m_valueList.get(valuesIndex);

			NodeList childNodes = noteNode.getChildNodes();

			if (childNodes.getLength() > 0)
			{
				StringBuffer dataValueString = new StringBuffer();

				// find the data value
				for (int i = 0; i < childNodes.getLength(); i++)
				{
					Node node = childNodes.item(i);
					short type = node.getNodeType();
		    
					if (type == Node.TEXT_NODE)
					{
						dataValueString.append(node.getNodeValue());
					}
					else if (type == Node.ELEMENT_NODE)
					{
						if (node.getNodeName().equalsIgnoreCase("NBSP"))
						{
							dataValueString.append("\u00A0");
						}
						else if (node.getNodeName().equalsIgnoreCase("BR"))
						{
							dataValueString.append("\u00A0");
						}
						else
						{
							dataValueString.append(node.toString());
						}
					}
				}
				Text dataValueNode = doc.createTextNode(dataValueString.toString());
				dataValue.appendChild(dataValueNode);
	    	}
		
			values.appendChild(dataValue);
					
			// set attributes
			NamedNodeMap attrs =  noteNode.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
			{
				Node attr = attrs.item(i);
				dataValue.setAttribute(attr.getNodeName(), attr.getNodeValue());
			}

			// reset the buffer
			sb.delete(0,sb.length());
		
			return false;
		}
		
		// check for a placeholder of a Value element
		if (currValueString.indexOf("<Value") != -1)
		{
			hasValues = true;
		}

		// If this starts with an " it is a formatted string
		if (currValueString.charAt(0) == '"')
		{
			formattedString = true;
		}
		else
			formattedString = false;

		
		String dataValueString = new String();

        // handle values
		if (hasValues)
		{
			int valueIndex  = currValueString.indexOf("<Value");
			int endValueIndex = currValueString.indexOf(">", valueIndex);
		
			// The placeholder text is split by a delimiter, so it is not finished yet. Keep the
			// cell open.
			if (endValueIndex < 0)
			{
				// we are in the middle of a value.  Skip.
				return true;
			}
		
			String tempString =
				currValueString.substring(
					valueIndex + "<Value".length(), endValueIndex);
			valuesIndex = Integer.valueOf(tempString).intValue();
			currValueString = currValueString.delete(valueIndex, endValueIndex + 1);

			if (formattedString)
			{
				// After the placeholder is removed, trailing blanks are trimmed so a closing quote
				// can be the last character.
				while (Character.isWhitespace(currValueString.charAt(currValueString.length() - 1)))
				{
					currValueString.deleteCharAt(currValueString.length() - 1);
				}
			}

		}
		
		if (formattedString)
		{
			// Check for an ending " that is not the starting one.
			if (currValueString.charAt(currValueString.length() - 1) == '"' &&
				(currValueString.indexOf("\"") != currValueString.lastIndexOf("\"")))
			{
				// we found the end of the data!
				int quoteChar, endIndex;
				
				endIndex   = currValueString.lastIndexOf("\"");
				quoteChar  = currValueString.indexOf("\"", 1);
				
				while (quoteChar != -1 && quoteChar < endIndex)
				{
					// A doubled quote collapses to one. For example, "\"say \"\"hi\"\"\"" yields
					// say "hi".
					if (currValueString.charAt(quoteChar + 1) == '"')
					{
						//delete one of the quotes
						currValueString = currValueString.deleteCharAt(quoteChar);
					}
					quoteChar = currValueString.indexOf("\"", quoteChar + 1);
					endIndex = currValueString.lastIndexOf("\"");
				}
				
				// The text is taken only when the scan stops on the closing quote. Otherwise
				// dataValueString stays empty and no Value is added.
				if (quoteChar == endIndex)
				{
				    dataValueString = currValueString.substring(1, endIndex);
				}
				
				in = false;
			}
			else
				in = true;
		}
		else // Not in a string
		{
			dataValueString = currValueString.toString();
		}

		// If in a string, append the ch to the buffer
		if (in == true)
			sb.append(ch);
		
		if (hasValues && valuesIndex != -1)
		{
			// The original Value element from the CSV is reused, with the cell text appended to
			// its existing children.
			dataValue = (Element) m_valueList.get(valuesIndex);
			Text dataValueNode = doc.createTextNode(dataValueString);
			dataValue.appendChild(dataValueNode);
			values.appendChild(dataValue);

			// reset the buffer
			sb.delete(0,sb.length());		
		}
		else if (dataValueString.length() > 0)
		{
			dataValue = doc.createElement("Value");
			Text dataValueNode = doc.createTextNode(dataValueString);
			dataValue.appendChild(dataValueNode);
			values.appendChild(dataValue);

			// reset the buffer
			sb.delete(0,sb.length());		
		}

		return in;
	}
}
