/*
 * Converts between report-markup XML and ReportElement trees by looking up, for each tag name, the
 * XMLReportElement subclass that handles it. The constructor fills that tag-to-class map, and
 * every entry point goes through it. writeXML goes from a ReportElement to XML: it picks the class
 * by the element's type, gives the new handler the serializer and lets it save the element. Both
 * createDOM overloads go from XML to a ReportElement: they pick the class by the root tag, give it
 * the DOM element and locale, and ask it to load the whole tree or one named fragment. The
 * IncludeHandler passed at construction is handed on only to a root handler that is an
 * XMLSASReport.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class XMLParse
{
  /**
   * Raw map from tag name (String) to handler Class, read by all three conversion methods. Several
   * tags share a class: "Br", "NBSP" and "Tab" all map to XMLControlCharacter, "Hierarchy" and
   * "Members" both map to XMLIQData.XMLHierarchy, and the plain and "style:"-prefixed forms of
   * Style and Scheme map to the same classes. So either spelling is accepted when reading.
   */
  Map _elementMap   = new HashMap();

  /**
   * Held from construction and passed only to a root XMLSASReport in createDOM; it may be null if
   * the caller passed null.
   */
  private IncludeHandler _includeHandler;

  /**
   * Each mapped class is later created with Class.newInstance, so each needs an accessible
   * no-argument constructor. A class that lacks one only fails when its tag is first read or
   * written, not here.
   */
  XMLParse( IncludeHandler includeHandler )
  {
    _includeHandler = includeHandler;

    _elementMap.put( "Actions",       XMLActions.class);
    _elementMap.put( "ActionValue",   XMLActionValue.class);
    _elementMap.put( "Anchor",        XMLAnchor.class);
    _elementMap.put( "Axes",          XMLIQData.XMLAxes.class);
    _elementMap.put( "Axis",          XMLIQData.XMLAxis.class);
    _elementMap.put( "Bar",           XMLGraph.XMLBar.class);
    _elementMap.put( "Body",          XMLBody.class);
    _elementMap.put( "Box",           XMLGraph.XMLBox.class);
    _elementMap.put( "Br",            XMLControlCharacter.class);
    _elementMap.put( "ByGroupSection", XMLByGroupSection.class);
    _elementMap.put( "ByGroupValue",  XMLByGroupValue.class);
    _elementMap.put( "Categorization", XMLGraph.XMLCategorization.class);
    _elementMap.put( "Cell",          XMLTable.XMLCell.class);
    _elementMap.put( "ChartArea",     XMLGraph.XMLChartArea.class);
    _elementMap.put( "ChartAreas",    XMLGraph.XMLChartAreaList.class);
    _elementMap.put( "ChartData",     XMLGraph.XMLChartData.class);
    _elementMap.put( "ChartDataList", XMLGraph.XMLChartDataList.class);
    _elementMap.put( "Charts",        XMLGraph.XMLChartList.class);
    _elementMap.put( "Choose",        XMLCondition.XMLChoose.class);
    _elementMap.put( "Column",        XMLTable.XMLColumn.class);
    _elementMap.put( "ColumnGroup",   XMLTable.XMLColumnGroup.class);
    _elementMap.put( "Columns",       XMLTable.XMLColumns.class);
    _elementMap.put( "Comment",       XMLComment.class);
    _elementMap.put( "Comments",      XMLComments.class);
    _elementMap.put( "CompositeAction", XMLCompositeAction.class);
    _elementMap.put( "Condition",     XMLCondition.class);
    _elementMap.put( "Conditions",    XMLCondition.XMLConditions.class);
    _elementMap.put( "Container",     XMLContainer.class);
    _elementMap.put( "ContextValue",  XMLContextValue.class);
    _elementMap.put( "Crumbtrail",    XMLCrumbtrail.class);
    _elementMap.put( "CSSScheme",     XMLCSSScheme.class);
    _elementMap.put( "Data",          XMLData.class);
    _elementMap.put( "Date",          XMLDate.class);
    _elementMap.put( "Dimension",     XMLIQData.XMLDimension.class);
    _elementMap.put( "Dimensions",    XMLIQData.XMLDimensions.class);
    _elementMap.put( "EmbeddedData",  XMLIQData.XMLEmbeddedData.class);
    _elementMap.put( "Expression",    XMLExpression.class);
    _elementMap.put( "Footer",        XMLFooter.class);
    _elementMap.put( "Format",        XMLFormats.XMLFormat.class);
    _elementMap.put( "Formats",       XMLFormats.class);
    _elementMap.put( "Graph",         XMLGraph.class);
    _elementMap.put( "GriddedColumn", XMLGriddedColumn.class);
    _elementMap.put( "GriddedConstraint", XMLGriddedConstraint.class);
    _elementMap.put( "GriddedLayout", XMLGriddedLayout.class);
    _elementMap.put( "GriddedRow",    XMLGriddedRow.class);
    _elementMap.put( "Header",        XMLHeader.class);
    _elementMap.put( "Hierarchy",     XMLIQData.XMLHierarchy.class);
    _elementMap.put( "HighLow",       XMLGraph.XMLHighLow.class);
    _elementMap.put( "If",            XMLCondition.XMLIf.class);
    _elementMap.put( "Image",         XMLImage.class);
    _elementMap.put( "Include",       XMLInclude.class);
    _elementMap.put( "Interpolation", XMLGraph.XMLInterpolation.class);
    _elementMap.put( "Interpolations", XMLGraph.XMLInterpolationList.class);
    _elementMap.put( "IQData",        XMLIQData.class);
    _elementMap.put( "Label",         XMLTable.XMLLabel.class);
    _elementMap.put( "Label-Options", XMLFormats.XMLLabelOptions.class);
    _elementMap.put( "Level",         XMLIQData.XMLLevel.class);
    _elementMap.put( "Levels",        XMLIQData.XMLLevels.class);
    _elementMap.put( "Line",          XMLLine.class);
    _elementMap.put( "LinkedContainer", XMLLinkedContainer.class);
    _elementMap.put( "Map",           XMLGraph.XMLMap.class);
    _elementMap.put( "Mapping",       XMLFormats.XMLMapping.class);
    _elementMap.put( "MapWKB",        XMLIQData.XMLMapWKB.class);
    _elementMap.put( "Member",        XMLIQData.XMLMember.class);
    _elementMap.put( "Members",       XMLIQData.XMLHierarchy.class);
    _elementMap.put( "Name-Options",  XMLFormats.XMLNameOptions.class);
    _elementMap.put( "NBSP",          XMLControlCharacter.class);
    _elementMap.put( "Note",          XMLNote.class);
    _elementMap.put( "Otherwise",     XMLCondition.XMLOtherwise.class);
    _elementMap.put( "PageCount",     XMLPageCount.class);
    _elementMap.put( "PageFooter",    XMLPageFooter.class);
    _elementMap.put( "PageHeader",    XMLPageHeader.class);
    _elementMap.put( "PageNumber",    XMLPageNumber.class);
    _elementMap.put( "PageSetup",     XMLPageSetup.class);
    _elementMap.put( "Parameter",     XMLParameter.class);
    _elementMap.put( "Pie",           XMLGraph.XMLPie.class);
    _elementMap.put( "Plot",          XMLGraph.XMLPlot.class);
    _elementMap.put( "Prompt",        XMLPrompts.XMLPrompt.class);
    _elementMap.put( "Prompts",       XMLPrompts.class);
    _elementMap.put( "Properties",    XMLProperties.class);
    _elementMap.put( "Property",      XMLProperty.class);
    _elementMap.put( "ReportLinkAction", XMLReportLinkAction.class);
    _elementMap.put( "ReportParameter", XMLReportParameter.class);
    _elementMap.put( "ReportParameters", XMLReportParameters.class);
    _elementMap.put( "ReportValue",   XMLReportValue.class);
    _elementMap.put( "Role",          XMLGraph.XMLRole.class);
    _elementMap.put( "Roles",         XMLGraph.XMLRoleList.class);
    _elementMap.put( "Row",           XMLTable.XMLRow.class);
    _elementMap.put( "RowGroup",      XMLTable.XMLRowGroup.class);
    _elementMap.put( "RowNumber",     XMLTable.XMLRowNumber.class);
    _elementMap.put( "Rows",          XMLTable.XMLRows.class);
    _elementMap.put( "SASProcessContainer", XMLSASProcessContainer.class);
    _elementMap.put( "SASProcessParameterAttribute", XMLSASProcessParameterAttribute.class);
    _elementMap.put( "SASProcessParameterAttributes", XMLSASProcessParameterAttributes.class);
    _elementMap.put( "SASProcessSection", XMLSASProcessSection.class);
    _elementMap.put( "SASReport",     XMLSASReport.class);
    _elementMap.put( "Scheme",        XMLScheme.class);
    _elementMap.put( "Section",       XMLSection.class);
    _elementMap.put( "SectionLinkAction", XMLSectionLinkAction.class);
    _elementMap.put( "SectionNameValue", XMLSectionNameValue.class);
    _elementMap.put( "Span",          XMLSpan.class);
    _elementMap.put( "Style",         XMLStyle.class);
    _elementMap.put( "style:Scheme",  XMLScheme.class);
    _elementMap.put( "style:Style",   XMLStyle.class);
    _elementMap.put( "Tab",           XMLControlCharacter.class);
    _elementMap.put( "Table",         XMLTable.class);
    _elementMap.put( "TableOfContents", XMLTOC.class);
    _elementMap.put( "TableOfContentsItem", XMLTOCItem.class);
    _elementMap.put( "Text",          XMLText.class);
    _elementMap.put( "Titles",        XMLGraph.XMLTitleList.class);
    _elementMap.put( "Tuple",         XMLIQData.XMLTuple.class);
    _elementMap.put( "Tuples",        XMLIQData.XMLTuples.class);
    _elementMap.put( "URLAction",     XMLURLAction.class);
    _elementMap.put( "URLValue",      XMLURLValue.class);
    _elementMap.put( "Value",         XMLIQData.XMLValue.class);
    _elementMap.put( "Values",        XMLIQData.XMLValues.class);
    _elementMap.put( "ValuesList",    XMLIQData.XMLValuesList.class);
    _elementMap.put( "Variable",      XMLIQData.XMLVariable.class);
    _elementMap.put( "Variables",     XMLIQData.XMLVariables.class);
    _elementMap.put( "View",          XMLView.class);
    _elementMap.put( "WebApplicationURL", XMLWebApplicationURL.class);
    _elementMap.put( "When",          XMLCondition.XMLWhen.class);
  }

  /**
   * Returns the live map rather than a copy, so entries a caller adds or removes change how every
   * later read and write resolves tags.
   */
  Map getElementMap()
    { return _elementMap; }

  /**
   * Writes the XML declaration and then the whole tree rooted at element. The handler's
   * saveElement is expected to recurse into children through the same serializer.
   */
  void writeXML( ReportElement element, XMLSerializerInterface ser )
    throws IOException
  {
    // The declaration is appended before the type lookup, so it is already in the serializer's
    // output when an unknown type makes the method throw.
    ser.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );

    // The element's type string must match a map key exactly and case-sensitively. For example,
    // type "Table" resolves to XMLTable, while "table" finds nothing and ends in an IOException
    // whose message is just "table".
    Class xmlClass = (Class)getElementMap().get( element.getType() );
    if (xmlClass == null)
     throw new IOException( element.getType() );

    XMLReportElement newElement = null;
    try 
      { newElement = (XMLReportElement)xmlClass.newInstance(); }
    catch (Exception e)
      { e.printStackTrace();
        // Any failure inside the try, including the cast when the mapped class is not an
        // XMLReportElement, is printed and rethrown as an IOException carrying only the original
        // message.
        throw new IOException( e.getMessage() );}

    // Fix up names of Styles, Schemes, CSSSchemes to their style: equivalents.
    String name = element.getType();
    // For example, type "Style" is written as "style:Style" and "CSSScheme" as "style:CSSScheme".
    // All other types keep their own name.
    String newName = name;
    if (name.equals( "Style" ) || name.equals( "Scheme" ) || name.equals( "CSSScheme" ))
      newName = "style:"+name;

    // Name and serializer must both be set before saveElement runs, because the handler writes its
    // start tag through that serializer under that name.
    newElement.setName( newName );
    newElement.setSerializer( ser );
    // endElement runs only when saveElement returns true, so the handler decides whether a closing
    // tag is still owed.
    if (newElement.saveElement( element))
      newElement.endElement();
  }

  /**
   * Parses the stream and builds the report from its root element. A non-empty fragment loads just
   * that fragment through the root XMLSASReport, and null or "" loads the full tree.
   */
  ReportElement createDOM( InputStream file, String fragment, Locale locale )
    throws IOException
  {
    // Parse the input file into an XML DOM Document.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    Document document;
    try
    {
        // Keep external entities and DTDs out of the parse.
        factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        DocumentBuilder builder = factory.newDocumentBuilder();
        // An IOException thrown while reading the stream is not caught here and reaches the caller
        // unchanged. Only parser exceptions are translated.
        document = builder.parse(file);
    }
    catch (SAXParseException spe)
    {
        throw new IOException( spe.getMessage() + " (line " + spe.getLineNumber() + ")" );
    }
    catch (SAXException sxe)
      { throw new IOException( sxe.getMessage() ); }
    catch (ParserConfigurationException pce)
      { throw new IOException( pce.getMessage() ); }


    ReportElement reportElement = null;
    // Only the root tag is resolved here, and the chosen handler's loadElement or loadFragment
    // handles everything beneath it.
    Element element = document.getDocumentElement();

    String name = element.getTagName();

   	// An unknown root tag throws an IOException whose message is the tag name alone, e.g.
   	// "Report".
   	Class cl = (Class)getElementMap().get( name );
    if (cl == null)
      throw new IOException( name );

    XMLReportElement newElement;
    try 
      { newElement = (XMLReportElement)cl.newInstance(); }
    catch (Exception e)
      { throw new IOException( e.getMessage() ); }

    // The DOM element and locale are set before any loading call, because the handler reads both
    // while building its ReportElement.
    newElement.setElement( element );
    newElement.setLocale( locale );
    // Only the root handler receives the include handler, and only when it is an XMLSASReport.
    // Other root types load without one.
    if (newElement instanceof XMLSASReport)
      ((XMLSASReport)newElement).setIncludeHandler( _includeHandler );

    if (fragment != null && fragment.length() > 0)
    {
      // This cast assumes the root tag mapped to XMLSASReport. For example, with a "Table" root
      // and a non-empty fragment, a ClassCastException is thrown instead of an IOException.
      XMLSASReport sasReport = (XMLSASReport)newElement;
      reportElement = sasReport.loadFragment( fragment, null ); // loads fragment parts
    }
    else
      reportElement = newElement.loadElement( null );

    return reportElement;
  }

  /**
   * Same lookup, setup and loading as the stream overload, but for a document the caller has
   * already parsed. Parse options and any parse-error translation are therefore up to the caller.
   */
  ReportElement createDOM( Document document, String fragment, Locale locale )
    throws IOException
  {
    ReportElement reportElement = null;
    Element element = document.getDocumentElement();
    String name = element.getTagName();

   	Class cl = (Class)getElementMap().get( name );
    // Unknown root tag: the IOException message is the tag name, just as in the stream overload.
    if (cl == null)
      throw new IOException( name );

    XMLReportElement newElement;
    try 
      { newElement = (XMLReportElement)cl.newInstance(); }
    catch (Exception e)
      { throw new IOException( e.getMessage() ); }

    newElement.setElement( element );
    newElement.setLocale( locale );
    if (newElement instanceof XMLSASReport)
      ((XMLSASReport)newElement).setIncludeHandler( _includeHandler );

    if (fragment != null && fragment.length() > 0)
    {
      // As in the stream overload, a non-empty fragment requires an XMLSASReport root, or the cast
      // throws ClassCastException.
      XMLSASReport sasReport = (XMLSASReport)newElement;
      // The include handler is set on the fragment path before loadFragment runs.
      sasReport.setIncludeHandler( _includeHandler );
      reportElement = sasReport.loadFragment( fragment, null ); // loads fragment parts
    }
    else
      reportElement = newElement.loadElement( null );

    // The returned element comes from whichever load branch ran, and it is never the
    // XMLReportElement handler itself.
    return reportElement;
  }
}
