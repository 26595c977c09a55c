/*
 * Builds an EmbeddedData object from SAX events for one EmbeddedData element and hands it to the
 * parent handler when that element closes. Nested Variables, ValuesList, Dimensions and Axes
 * elements are handled by switching the shared parser's content handler to a child handler and
 * pushing the element name onto the shared path stack. The endVariables, endValuesList,
 * endDimensions and endAxes methods accept finished child objects. Character data and
 * re-serialized inline tags collect in a text buffer. When a CSV element closes, that text is
 * split into rows at ';' and cells at ','. The rows go into the ValuesList that startCSV created
 * and stored in the shared params map.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.data.Axes;
import com.ralnoro.report.models.data.Dimensions;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.data.Values;
import com.ralnoro.report.models.data.ValuesList;
import com.ralnoro.report.models.data.Variables;
import com.ralnoro.report.models.text.Note;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EmbeddedDataHandler
extends DefaultHandler
{
	/**
	 * Holds character data plus re-serialized NBSP, Value, Note and Br markup; any other element
	 * start clears it, so at a CSV end it holds only that CSV's content.
	 */
	private CharArrayWriter text = new CharArrayWriter();
	/**
	 * Element-name stack shared with the parent and child handlers; pushed before delegating to a
	 * child, popped when EmbeddedData closes.
	 */
	private Stack path;
	/**
	 * Shared map; the "ValuesList" key carries the current CSV target from startCSV to endCSV.
	 */
	private Map params;
	private DefaultHandler parent;
	private SAXParser parser;
	private EmbeddedData myObject = null;

	public EmbeddedDataHandler(Stack path, Map params, 
		Attributes attributes, SAXParser parser, DefaultHandler parent)
	throws SAXException
	{
		this.path = path;
		this.params = params;
		this.parent = parent;
		this.parser = parser;

		// The EmbeddedData object is created here, so it exists before any child or CSV event
		// arrives.
		start(attributes);
	}

	public void start(Attributes attributes)
	throws SAXException
	{
		myObject = new EmbeddedData();
	}

	/**
	 * The parent must be a ReadDataHandler, otherwise the cast throws ClassCastException.
	 */
	public void end()
	throws SAXException
	{
		((ReadDataHandler) parent).parseComplete(myObject);
	}

	public void startCSV(Attributes attributes)
	throws SAXException
	{
		String valuesCountAttr = attributes.getValue("valuesCount");
		String columnAxisAttr = attributes.getValue("columnAxis");
		String rowAxisAttr = attributes.getValue("rowAxis");
		ValuesList childObject = new ValuesList();
		childObject.setValuesCount(valuesCountAttr);
		childObject.setColumnAxis(columnAxisAttr);
		childObject.setRowAxis(rowAxisAttr);
		// The list is added to myObject now and filled only when the CSV closes; a second CSV
		// before that would replace this map entry.
		params.put("ValuesList", childObject);
		List myList = myObject.getValuesList();
		myList.add(childObject);
	}

	public void endCSV()
	throws SAXException
	{
		// remove clears the map entry, and getText yields the trimmed buffered CSV body.
		makeValuesListFromCSV((ValuesList) params.remove("ValuesList"),getText());
	}

	public void startVariables(Attributes attributes)
	throws SAXException
	{
	}

	public void endVariables(Variables child)
	throws SAXException
	{
		// Null guard: a missing child object is ignored rather than stored.
		if (myObject == null || child == null)
		{
			return;
		}
		myObject.setVariables(child);
	}

	public void startValuesList(Attributes attributes)
	throws SAXException
	{
		String valuesCountAttr = attributes.getValue("valuesCount");
		String columnAxisAttr = attributes.getValue("columnAxis");
		String rowAxisAttr = attributes.getValue("rowAxis");
	}

	public void endValuesList(ValuesList child)
	throws SAXException
	{
		if (myObject == null || child == null)
		{
			return;
		}
		List myList = myObject.getValuesList();
		myList.add(child);
	}

	public void startDimensions(Attributes attributes)
	throws SAXException
	{
	}

	public void endDimensions(Dimensions child)
	throws SAXException
	{
		if (myObject == null || child == null)
		{
			return;
		}
		myObject.setDimensions(child);
	}

	public void startAxes(Attributes attributes)
	throws SAXException
	{
	}

	public void endAxes(Axes child)
	throws SAXException
	{
		if (myObject == null || child == null)
		{
			return;
		}
		myObject.setAxes(child);
	}

	public String getText()
	{
		return text.toString().trim();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	throws SAXException
	{
		// The element is written as the single character U+00A0, so it becomes part of a cell's
		// text.
		if (qName.equals("NBSP"))
		{
			String nbsp = "\u00a0";
			text.write(nbsp.toCharArray(),0,nbsp.length());
		}
		else if (qName.equals("Value"))
		{
			// Rebuilt as a self-closing tag, for example <Value a="1"/>, so createValueElement can
			// find it and parse it back.
			StringBuffer sb = new StringBuffer("<");
			sb.append(qName);
			for (int i=0; i<attributes.getLength(); i++)
			{
				sb.append(" ");
				sb.append(attributes.getQName(i));
				sb.append("=\"");
				sb.append(attributes.getValue(i));
				sb.append("\"");
			}
			sb.append("/>");
			text.write(sb.toString().toCharArray(),0,sb.length());
		}
		else if (qName.equals("Note"))
		{
			// Only the opening tag is written here; endElement appends the matching </Note>,
			// giving the tokenizer a complete fragment.
			StringBuffer sb = new StringBuffer("<");
			sb.append(qName);
			for (int i=0; i<attributes.getLength(); i++)
			{
				sb.append(" ");
				sb.append(attributes.getQName(i));
				sb.append("=\"");
				sb.append(attributes.getValue(i));
				sb.append("\"");
			}
			sb.append(">");
			text.write(sb.toString().toCharArray(), 0, sb.length());
		}
		else if (qName.equalsIgnoreCase("Br"))
		{
			String br = "<Br/>";
			text.write(br.toCharArray(), 0, br.length());
		}
		else
		{
			// For example, a CSV start clears text left from earlier elements before the CSV body
			// arrives.
			text.reset();
		}
		
		// These checks run after the buffer handling above, so a CSV start has already reset the
		// text.
		if (qName.equals("CSV"))
		{
			startCSV(attributes);
		}
		if (qName.equals("Variables"))
		{
			startVariables(attributes);
			path.push("Variables");
			DefaultHandler handler = new VariablesHandler(path, params, attributes, parser, this);
			// From here on the parser sends events to the child handler until that handler
			// restores a content handler.
			parser.getXMLReader().setContentHandler(handler);
		}
		if (qName.equals("ValuesList"))
		{
			startValuesList(attributes);
			path.push("ValuesList");
			DefaultHandler handler = new ValuesListHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
		if (qName.equals("Dimensions"))
		{
			startDimensions(attributes);
			path.push("Dimensions");
			DefaultHandler handler = new DimensionsHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
		if (qName.equals("Axes"))
		{
			startAxes(attributes);
			path.push("Axes");
			DefaultHandler handler = new AxesHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
	}

	public void endElement(String uri, String localName, String qName) 
	throws SAXException
	{
		// end() must run first so the parent receives the object before it gets the events back.
		if (qName.equals("EmbeddedData"))
		 {
		 	end();
		 	path.pop();
		 	parser.getXMLReader().setContentHandler(parent);
		 }
		if (qName.equals("Note"))
		{
			StringBuffer sb = new StringBuffer("</");
			sb.append(qName);
			sb.append(">");
			text.write(sb.toString().toCharArray(), 0, sb.length());
		}
		if (qName.equals("CSV"))
		{
			endCSV();
		}
	}

	/**
	 * SAX may split one text node across several calls, so each chunk is appended.
	 */
	public void characters(char[] ch, int start, int length)
	{
		text.write(ch, start, length);
	}
	
	
	private ValuesList makeValuesListFromCSV(ValuesList valuesList, String csv)
	{
		tokenizeString(new StringBuffer(csv), valuesList, null);
		return valuesList;
	}
	
	private void tokenizeString(StringBuffer buff, ValuesList valuesList, Document doc)
	{
		// beginValues tells whether a Values row is open; inDataString tells whether the current
		// cell is an unfinished quoted string or Note.
		boolean beginValues = false;
		boolean inDataString = false;
		StringBuffer sb = new StringBuffer();
		Values values = null;
		
		for (int i=0; i<buff.length(); i++)
		{
			char ch = buff.charAt(i);
			
			if(!beginValues)
			{
				// A new row is opened lazily at the first character after the previous row closed.
				values = new Values();
				beginValues = true;
			}
			
			if (ch == ';')
			{
				// A ';' ends the cell and, unless the cell is still open, the row; for example
				// "1,2;3;" yields rows [1,2] and [3].
				inDataString = this.createValueElement(ch, values, sb, inDataString, doc);
				if (!inDataString)
				{
					//Should we keep the notes or not?
					String keepNotesStr = System.getProperty("EMBEDDEDDATAKEEPNOTES");
					// The property is read for every row; only "false", in any case, drops rows
					// that carry a Note.
					boolean keepNotes = true;
					if("false".equalsIgnoreCase(keepNotesStr))
						keepNotes = false;
					
					if(keepNotes || values.getNote() == null )
					{
						valuesList.getValuesElementList().add(values);
					}
					beginValues = false;
				}
				if(sb.indexOf("<Note") != -1)
				{
					sb.delete(0, sb.length());
				}
			}
			else if (ch == ',')
			{
				// A ',' ends only the cell; inside an open quoted string createValueElement puts
				// the comma back into sb.
				inDataString = this.createValueElement(ch, values, sb, inDataString, doc);	
			}
			else
			{
				sb.append(ch);
			}
		}
		// A last row that does not end with ';' is finished as if it did.
		if (beginValues && (!values.getValues().isEmpty() || sb.toString().trim().length() > 0)
			&& !this.createValueElement(';', values, sb, inDataString, doc)
			&& (!"false".equalsIgnoreCase(System.getProperty("EMBEDDEDDATAKEEPNOTES")) || values.getNote() == null))
		{
			valuesList.getValuesElementList().add(values);
		}
	}

	private boolean createValueElement(char ch, Values values, StringBuffer sb, boolean inDataString, Document doc)
	{
		boolean formattedString = false;
		boolean hasValueElement = false;
		int valueElementIndex = -1;
		Value dataValue = null;
		Note dataNote = null;
		StringBuffer currValueString = new StringBuffer(sb.toString().trim()); 
		
		//If valueString.length == 0 then null
		if(currValueString.length() == 0)
		{
			//empty cell
			dataValue = new Value();
			// For example "1,,3;" gives three values, the middle one flagged null; inDataString is
			// returned unchanged.
			dataValue.setNull(true);
			values.getValues().add(dataValue);
			return inDataString;
		}
		
		if(currValueString.indexOf("<Note") != -1)
		{//if new value contains Note 
			//get value string
			dataNote = new Note();
			// Without a closing </Note> yet, the delimiter is put back and true is returned, so
			// separators inside note text do not split the cell.
			int valueIndex = currValueString.indexOf("<Note");
			int endValueIndex = currValueString.indexOf("</Note>", valueIndex);
			if (endValueIndex < 0)
				{ // still inside a string path
					sb.append(ch);
		        	return true; // true = continue the CSV looping.
				}
			// The 7 is the length of "</Note>", so the substring ends just after the closing tag.
			String tempString = currValueString.substring(valueIndex, endValueIndex+7);
			//parse the note
			dataNote = (Note) parseValue(tempString);
			inDataString = false;
		}
		
		if(currValueString.indexOf("<Value") != -1)
		{//if new value contains Value
			hasValueElement = true;
		}
		
		if(currValueString.charAt(0) == '\"')
		{
			// A leading quote marks a quoted cell, which may contain ',' and ';' and needs a
			// closing quote.
			formattedString = true;
		}//if first character is a quote
		else
		{
			formattedString = false;
		}

		//resolve for Value/String value
		String dataValueString = new String();
		if(hasValueElement)
		{
			int valueIndex = currValueString.indexOf("<Value");
			//get value string
			int endValueIndex = currValueString.indexOf(">", valueIndex);
			if (endValueIndex < 0)
				{ // still inside a string path
					sb.append(ch);
			      return true; // true = continue the CSV looping.
				}
			String tempString = currValueString.substring(valueIndex, endValueIndex+1);

			//parse the value
			dataValue = (Value) parseValue(tempString);
			
			//remove the value string
			currValueString = currValueString.delete(valueIndex, endValueIndex + 1);
			
			// Trailing whitespace is trimmed so the closing-quote test below sees the last real
			// character.
			if(formattedString)
			{
				//remove white space between value element and first quote
				while(Character.isWhitespace(currValueString.charAt(currValueString.length()-1)))
				{
					currValueString.deleteCharAt(currValueString.length()-1);
				}
			}	
		}

		if(formattedString)
		{
			// A quoted cell is complete when it ends with a quote and holds an even number of at
			// least two quotes; for "a,b" the first ',' leaves sb as "a, so the comma is kept and
			// the ';' finishes the value a,b.
			if (currValueString.charAt(currValueString.length()-1) == '\"' && currValueString.indexOf("\"") != currValueString.lastIndexOf("\"") && !oddQuotes(currValueString))
			{
				//String complete?
				int endIndex = currValueString.lastIndexOf("\"");
				int quoteChar = currValueString.indexOf("\"",1); //first is left
				
				while (quoteChar != -1 && quoteChar < endIndex)
				{
					//resolve embedded quotes "" replace with "
					if (currValueString.charAt(quoteChar+1) == '\"')
					{
						currValueString = currValueString.delete(quoteChar, quoteChar+1);
					}
					quoteChar = currValueString.indexOf("\"",quoteChar + 1);
					endIndex = currValueString.lastIndexOf("\"");
				}
				// Only when the scan lands on the closing quote is the text between the quotes
				// taken; otherwise the value stays empty.
				if (quoteChar == endIndex)
				{ // found the left and right quote insert the result
					dataValueString = currValueString.substring(1,endIndex);
				}
				inDataString = false;
			} 
			else
			{
				inDataString = true;
			}
		}
		else 
		{
			// Unquoted cells are kept as their trimmed text.
			dataValueString = currValueString.toString();
		}
		if (inDataString)
		{
			sb.append(ch);
		}
		if (!inDataString)
		{
			// A cell holding a Note sets the row's note instead of adding a value.
			if(dataNote != null)
			{
				values.setNote(dataNote);
			}
			else
			{
				if(dataValue == null)
				{
					// Cells without a Value tag get a fresh Value; otherwise the parsed Value
					// receives the string.
					dataValue = new Value();
				}
				dataValue.setString(dataValueString);
				values.getValues().add(dataValue);
			}
			// The buffer is cleared only once the cell is finished, so an open cell keeps growing
			// across delimiters.
			sb.delete(0, sb.length());
		}
		return inDataString;
	}
	
	private String resolveForDataValue(StringBuffer currString, boolean formattedString, boolean inDataString, boolean hasValueElement, int valueElementIndex)
	{
		String returnString = new String();
		if(hasValueElement)
		{
			int valueIndex = currString.indexOf("<Value");
			int endValueIndex = currString.indexOf(">", valueIndex);
			String tempString = currString.substring(valueIndex, endValueIndex+1);

			currString = currString.delete(valueIndex, endValueIndex + 1 - valueIndex);
			if(formattedString)
			{
				int blanklen = currString.reverse().lastIndexOf(" ");
				currString.setLength(currString.length()- blanklen);
			}	
		}
		
		
		if(formattedString)
		{
			if (currString.charAt(currString.length()-1) != '\"')
			{
				inDataString = true;
			} 
			else
			{
				int endIndex = currString.lastIndexOf("\"");
				int quoteChar = currString.indexOf("\"",1); //first is left
				
				while (quoteChar < endIndex)
				{
					//resolve embedded quotes "" replace with "
					if (currString.charAt(quoteChar+1) == '\"')
					{
						currString = currString.delete(quoteChar, 1);
					} //if two quotes in a row

					quoteChar = currString.indexOf("\"",quoteChar + 1);
					endIndex = currString.lastIndexOf("\"");
				}
				if (quoteChar == endIndex)
				{ // found the left and right quote insert the result
					returnString = currString.substring(1,endIndex);
				}
				
				inDataString = false;
			}
		} 
		else
		{
			returnString = currString.toString();
		}
		return returnString;
	}
	//resolveForDataValue
	
	private ReportElement parseValue(String valueString)
	{
		Document document = null;
		ReportElement value = null;
		try
		{
			String newValueString = null;
			
			// Between the end of the opening tag and the last '<', markup is escaped so the note
			// body parses as text; for example <Note a="1">x<Br/>y</Note> becomes <Note
			// a="1">x&lt;Br/&gt;y</Note>.
			if(valueString.indexOf("<Note") != -1)
			{
				StringBuffer sb = new StringBuffer(valueString);
				int startValue = sb.indexOf(">")+1;
				int endValue = sb.lastIndexOf("<");
				
				int replaceAt = sb.indexOf(">", startValue);
				while(replaceAt < endValue)
				{
					sb.replace(replaceAt, replaceAt + 1, "&gt;");
					replaceAt = sb.indexOf(">", replaceAt + 1);
					endValue = sb.lastIndexOf("<");
				}
				replaceAt = sb.indexOf("<", startValue);
				while(replaceAt < endValue)
				{
					sb.replace(replaceAt, replaceAt + 1, "&lt;");
					replaceAt = sb.indexOf("<", replaceAt + 1);
					endValue = sb.lastIndexOf("<");
				}				
				
				newValueString = sb.toString();
			}
			else
			{
				newValueString = valueString;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the fragments are plain elements; refuse DTDs and external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(new InputSource(new StringReader(newValueString)));
			// The callers cast this ReportElement result to Value or Note.
			value = XML.readReport(document);
		}
		catch(ParserConfigurationException e)
		{
			// On any parse failure the trace is printed and null is returned.
			e.printStackTrace();
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return value;
	}

	//oddQuotes
	private boolean oddQuotes(StringBuffer sb)
	{
		// Counts every double quote; an odd total means a quoted cell is still open, while for
		// example "say ""hi""" has six and counts as closed.
		int i=0;
		int start=0;
		while (start != -1)
		{
			start = sb.indexOf("\"",start);
			if (start != -1)
			{
				i++;
				++start;
			}
		}
		i = i % 2;
		return (i==1);
	}


}
