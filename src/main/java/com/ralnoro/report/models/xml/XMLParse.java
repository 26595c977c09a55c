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
   * Maps XML tag names to XMLReportElement subclasses; both parsing (root tag lookup) and writing
   * (element type lookup) depend on it, so a tag missing here is rejected with an IOException
   * carrying the tag name.
   */
  Map _elementMap   = new HashMap();

  private IncludeHandler _includeHandler;

  /**
   * The include handler is handed to the root element only when that root is an XMLSASReport;
   * other root types never see it.
   */
  XMLParse( IncludeHandler includeHandler )
  {
    _includeHandler = includeHandler;

    // Each entry reuses a static Class cache: the first XMLParse built loads the class with
    // Class.forName and later instances reuse it; the cache is not synchronized, so two threads
    // may both load, which yields the same Class object either way.
    _elementMap.put( "Actions",       (actionsClass       == null ? ( actionsClass       = loadClass( "com.ralnoro.report.models.xml.XMLActions" ))       : actionsClass       ));
    _elementMap.put( "ActionValue",   (actionValueClass   == null ? ( actionValueClass   = loadClass( "com.ralnoro.report.models.xml.XMLActionValue" ))   : actionValueClass   ));
    _elementMap.put( "Anchor",        (anchorClass        == null ? ( anchorClass        = loadClass( "com.ralnoro.report.models.xml.XMLAnchor" ))        : anchorClass        ));
    _elementMap.put( "Axes",          (axesClass          == null ? ( axesClass          = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLAxes" ))     : axesClass          ));
    _elementMap.put( "Axis",          (axisClass          == null ? ( axisClass          = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLAxis" ))     : axisClass          ));
    _elementMap.put( "Bar",           (barClass           == null ? ( barClass           = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLBar" ))       : barClass           ));
    _elementMap.put( "Body",          (bodyClass          == null ? ( bodyClass          = loadClass( "com.ralnoro.report.models.xml.XMLBody" ))          : bodyClass          ));
    _elementMap.put( "Box",           (boxClass           == null ? ( boxClass           = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLBox" ))       : boxClass           ));
    // "Br", "NBSP" and "Tab" all map to XMLControlCharacter; the tag name, not the class, is what
    // tells them apart, since setName is given the tag.
    _elementMap.put( "Br",            (controlCharacterClass == null ? ( controlCharacterClass = loadClass( "com.ralnoro.report.models.xml.XMLControlCharacter" )) : controlCharacterClass));
    _elementMap.put( "ByGroupSection", (byGroupSectionClass == null ? ( byGroupSectionClass = loadClass( "com.ralnoro.report.models.xml.XMLByGroupSection" )) : byGroupSectionClass));
    _elementMap.put( "ByGroupValue",  (byGroupValueClass  == null ? ( byGroupValueClass  = loadClass( "com.ralnoro.report.models.xml.XMLByGroupValue" ))  : byGroupValueClass  ));
    _elementMap.put( "Categorization", (categorizationClass == null ? ( categorizationClass = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLCategorization" )) : categorizationClass));
    _elementMap.put( "Cell",          (cellClass          == null ? ( cellClass          = loadClass( "com.ralnoro.report.models.xml.XMLTable$XMLCell" ))      : cellClass          ));
    _elementMap.put( "ChartArea",     (chartAreaClass     == null ? ( chartAreaClass     = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLChartArea" ))  : chartAreaClass     ));
    _elementMap.put( "ChartAreas",    (chartAreaListClass == null ? ( chartAreaListClass = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLChartAreaList" )) : chartAreaListClass ));
    _elementMap.put( "ChartData",     (chartDataClass     == null ? ( chartDataClass     = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLChartData" ))  : chartDataClass     ));
    _elementMap.put( "ChartDataList", (chartDataListClass == null ? ( chartDataListClass = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLChartDataList" )) : chartDataListClass ));
    _elementMap.put( "Charts",        (chartListClass     == null ? ( chartListClass     = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLChartList" ))  : chartListClass     ));
    _elementMap.put( "Choose",        (chooseClass        == null ? ( chooseClass        = loadClass( "com.ralnoro.report.models.xml.XMLCondition$XMLChoose" )) : chooseClass        ));
    _elementMap.put( "Column",        (columnClass        == null ? ( columnClass        = loadClass( "com.ralnoro.report.models.xml.XMLTable$XMLColumn" ))     : columnClass        ));
    _elementMap.put( "ColumnGroup",   (columnGroupClass   == null ? ( columnGroupClass   = loadClass( "com.ralnoro.report.models.xml.XMLTable$XMLColumnGroup" )) : columnGroupClass   ));
    _elementMap.put( "Columns",       (columnsClass       == null ? ( columnsClass       = loadClass( "com.ralnoro.report.models.xml.XMLTable$XMLColumns" ))   : columnsClass       ));
    _elementMap.put( "Comment",       (commentClass       == null ? ( commentClass       = loadClass( "com.ralnoro.report.models.xml.XMLComment" ))       : commentClass       ));
    _elementMap.put( "Comments",      (commentsClass      == null ? ( commentsClass      = loadClass( "com.ralnoro.report.models.xml.XMLComments" ))      : commentsClass      ));
    _elementMap.put( "CompositeAction", (compositeActionClass == null ? ( compositeActionClass = loadClass( "com.ralnoro.report.models.xml.XMLCompositeAction" )) : compositeActionClass));
    _elementMap.put( "Condition",     (conditionClass     == null ? ( conditionClass     = loadClass( "com.ralnoro.report.models.xml.XMLCondition" ))     : conditionClass     ));
    _elementMap.put( "Conditions",    (conditionsClass    == null ? ( conditionsClass    = loadClass( "com.ralnoro.report.models.xml.XMLCondition$XMLConditions" ))  : conditionsClass    ));
    _elementMap.put( "Container",     (containerClass     == null ? ( containerClass     = loadClass( "com.ralnoro.report.models.xml.XMLContainer" ))     : containerClass     ));
    _elementMap.put( "ContextValue",  (contextValueClass  == null ? ( contextValueClass  = loadClass( "com.ralnoro.report.models.xml.XMLContextValue" ))  : contextValueClass  ));
    _elementMap.put( "Crumbtrail",    (crumbtrailClass    == null ? ( crumbtrailClass    = loadClass( "com.ralnoro.report.models.xml.XMLCrumbtrail" ))    : crumbtrailClass    ));
    _elementMap.put( "CSSScheme",     (cssSchemeClass     == null ? ( cssSchemeClass     = loadClass( "com.ralnoro.report.models.xml.XMLCSSScheme" ))     : cssSchemeClass     ));
    _elementMap.put( "Data",          (dataClass          == null ? ( dataClass          = loadClass( "com.ralnoro.report.models.xml.XMLData" ))          : dataClass          ));
    _elementMap.put( "Date",          (dateClass          == null ? ( dateClass          = loadClass( "com.ralnoro.report.models.xml.XMLDate" ))          : dateClass          ));
    _elementMap.put( "Dimension",     (dimensionClass     == null ? ( dimensionClass     = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLDimension" )) : dimensionClass     ));
    _elementMap.put( "Dimensions",    (dimensionsClass    == null ? ( dimensionsClass    = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLDimensions" )) : dimensionsClass    ));
    _elementMap.put( "EmbeddedData",  (embeddedDataClass  == null ? ( embeddedDataClass  = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLEmbeddedData" )) : embeddedDataClass  ));
    _elementMap.put( "Expression",    (expressionClass    == null ? ( expressionClass    = loadClass( "com.ralnoro.report.models.xml.XMLExpression" ))    : expressionClass    ));
    _elementMap.put( "Footer",        (footerClass        == null ? ( footerClass        = loadClass( "com.ralnoro.report.models.xml.XMLFooter" ))        : footerClass        ));
    _elementMap.put( "Format",        (formatClass        == null ? ( formatClass        = loadClass( "com.ralnoro.report.models.xml.XMLFormats$XMLFormat" ))   : formatClass        ));
    _elementMap.put( "Formats",       (formatsClass       == null ? ( formatsClass       = loadClass( "com.ralnoro.report.models.xml.XMLFormats" ))       : formatsClass       ));
    _elementMap.put( "Graph",         (graphClass         == null ? ( graphClass         = loadClass( "com.ralnoro.report.models.xml.XMLGraph" ))         : graphClass         ));
    _elementMap.put( "GriddedColumn", (griddedColumnClass == null ? ( griddedColumnClass = loadClass( "com.ralnoro.report.models.xml.XMLGriddedColumn" )) : griddedColumnClass ));
    _elementMap.put( "GriddedConstraint", (griddedConstraintClass == null ? ( griddedConstraintClass = loadClass( "com.ralnoro.report.models.xml.XMLGriddedConstraint" ))
                                          : griddedConstraintClass                                 ));
    _elementMap.put( "GriddedLayout", (griddedLayoutClass == null ? ( griddedLayoutClass = loadClass( "com.ralnoro.report.models.xml.XMLGriddedLayout" ))  : griddedLayoutClass ));
    _elementMap.put( "GriddedRow",    (griddedRowClass    == null ? ( griddedRowClass    = loadClass( "com.ralnoro.report.models.xml.XMLGriddedRow" ))    : griddedRowClass    ));
    _elementMap.put( "Header",        (headerClass        == null ? ( headerClass        = loadClass( "com.ralnoro.report.models.xml.XMLHeader" ))        : headerClass        ));
    _elementMap.put( "Hierarchy",     (hierarchyClass     == null ? ( hierarchyClass     = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLHierarchy" )) : hierarchyClass     ));
    _elementMap.put( "HighLow",       (highLowClass       == null ? ( highLowClass       = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLHighLow" ))    : highLowClass       ));
    _elementMap.put( "If",            (ifClass            == null ? ( ifClass            = loadClass( "com.ralnoro.report.models.xml.XMLCondition$XMLIf" ))     : ifClass            ));
    _elementMap.put( "Image",         (imageClass         == null ? ( imageClass         = loadClass( "com.ralnoro.report.models.xml.XMLImage" ))         : imageClass         ));
    _elementMap.put( "Include",       (includeClass       == null ? ( includeClass       = loadClass( "com.ralnoro.report.models.xml.XMLInclude" ))       : includeClass       ));
    _elementMap.put( "Interpolation", (interpolationClass == null ? ( interpolationClass = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLInterpolation" )) : interpolationClass ));
    _elementMap.put( "Interpolations", (interpolationListClass == null ? ( interpolationListClass = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLInterpolationList" )) :interpolationListClass ));
    _elementMap.put( "IQData",        (iqDataClass        == null ? ( iqDataClass        = loadClass( "com.ralnoro.report.models.xml.XMLIQData" ))        : iqDataClass        ));
    _elementMap.put( "Label",         (labelClass         == null ? ( labelClass         = loadClass( "com.ralnoro.report.models.xml.XMLTable$XMLLabel" ))     : labelClass         ));
    _elementMap.put( "Label-Options", (labelOptionsClass  == null ? ( labelOptionsClass  = loadClass( "com.ralnoro.report.models.xml.XMLFormats$XMLLabelOptions" )) : labelOptionsClass ));
    _elementMap.put( "Level",         (levelClass         == null ? ( levelClass         = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLLevel" ))     : levelClass         ));
    _elementMap.put( "Levels",        (levelsClass        == null ? ( levelsClass        = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLLevels" ))    : levelsClass        ));
    _elementMap.put( "Line",          (lineClass          == null ? ( lineClass          = loadClass( "com.ralnoro.report.models.xml.XMLLine" ))          : lineClass          ));
    _elementMap.put( "LinkedContainer", (linkedContainerClass == null ? ( linkedContainerClass = loadClass( "com.ralnoro.report.models.xml.XMLLinkedContainer" )) : linkedContainerClass));
    _elementMap.put( "Map",           (mapClass           == null ? ( mapClass           = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLMap" ))    : mapClass            ));
    _elementMap.put( "Mapping",       (mappingClass       == null ? ( mappingClass       = loadClass( "com.ralnoro.report.models.xml.XMLFormats$XMLMapping" ))  : mappingClass       ));
    _elementMap.put( "MapWKB",        (mapWKBClass        == null ? ( mapWKBClass        = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLMapWKB" ))      : mapWKBClass     ));
    _elementMap.put( "Member",        (memberClass        == null ? ( memberClass        = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLMember" ))   : memberClass        ));
    // "Members" maps to the same class as "Hierarchy", so a Members tag is read as an
    // XMLIQData$XMLHierarchy element; changing either entry changes both tags unless the class is
    // split.
    _elementMap.put( "Members",       (hierarchyClass     == null ? ( hierarchyClass     = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLHierarchy" )) : hierarchyClass     ));
    _elementMap.put( "Name-Options",  (nameOptionsClass   == null ? ( nameOptionsClass   = loadClass( "com.ralnoro.report.models.xml.XMLFormats$XMLNameOptions" )) : nameOptionsClass ));
    _elementMap.put( "NBSP",          (controlCharacterClass == null ? ( controlCharacterClass = loadClass( "com.ralnoro.report.models.xml.XMLControlCharacter" )) : controlCharacterClass));
    _elementMap.put( "Note",          (noteClass          == null ? ( noteClass          = loadClass( "com.ralnoro.report.models.xml.XMLNote" ))          : noteClass          ));
    _elementMap.put( "Otherwise",     (otherwiseClass     == null ? ( otherwiseClass     = loadClass( "com.ralnoro.report.models.xml.XMLCondition$XMLOtherwise" ))  : otherwiseClass     ));
    _elementMap.put( "PageCount",     (pageCountClass     == null ? ( pageCountClass     = loadClass( "com.ralnoro.report.models.xml.XMLPageCount" ))     : pageCountClass     ));
    _elementMap.put( "PageFooter",    (pageFooterClass    == null ? ( pageFooterClass    = loadClass( "com.ralnoro.report.models.xml.XMLPageFooter" ))    : pageFooterClass    ));
    _elementMap.put( "PageHeader",    (pageHeaderClass    == null ? ( pageHeaderClass    = loadClass( "com.ralnoro.report.models.xml.XMLPageHeader" ))    : pageHeaderClass    ));
    _elementMap.put( "PageNumber",    (pageNumberClass    == null ? ( pageNumberClass    = loadClass( "com.ralnoro.report.models.xml.XMLPageNumber" ))    : pageNumberClass    ));
    _elementMap.put( "PageSetup",     (pageSetupClass     == null ? ( pageSetupClass     = loadClass( "com.ralnoro.report.models.xml.XMLPageSetup" ))     : pageSetupClass     ));
    _elementMap.put( "Parameter",     (parameterClass     == null ? ( parameterClass     = loadClass( "com.ralnoro.report.models.xml.XMLParameter" ))     : parameterClass     ));
    _elementMap.put( "Pie",           (pieClass           == null ? ( pieClass           = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLPie" ))     : pieClass           ));
    _elementMap.put( "Plot",          (plotClass          == null ? ( plotClass          = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLPlot" ))    : plotClass           ));
    _elementMap.put( "Prompt",        (promptClass        == null ? ( promptClass        = loadClass( "com.ralnoro.report.models.xml.XMLPrompts$XMLPrompt" )) : promptClass       ));
    _elementMap.put( "Prompts",       (promptsClass       == null ? ( promptsClass       = loadClass( "com.ralnoro.report.models.xml.XMLPrompts" ))       : promptsClass       ));
    _elementMap.put( "Properties",    (propertiesClass    == null ? ( propertiesClass    = loadClass( "com.ralnoro.report.models.xml.XMLProperties" ))    : propertiesClass    ));
    _elementMap.put( "Property",      (propertyClass      == null ? ( propertyClass      = loadClass( "com.ralnoro.report.models.xml.XMLProperty" ))      : propertyClass      ));
    _elementMap.put( "ReportLinkAction", (reportLinkActionClass == null ? ( reportLinkActionClass = loadClass( "com.ralnoro.report.models.xml.XMLReportLinkAction" )) : reportLinkActionClass));
    _elementMap.put( "ReportParameter", (reportParameterClass == null ? ( reportParameterClass = loadClass( "com.ralnoro.report.models.xml.XMLReportParameter" )) : reportParameterClass));
    _elementMap.put( "ReportParameters", (reportParametersClass == null ? ( reportParametersClass = loadClass( "com.ralnoro.report.models.xml.XMLReportParameters" )) : reportParametersClass));
    _elementMap.put( "ReportValue",   (reportValueClass   == null ? ( reportValueClass   = loadClass( "com.ralnoro.report.models.xml.XMLReportValue" ))   : reportValueClass   ));
    _elementMap.put( "Role",          (roleClass          == null ? ( roleClass          = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLRole" ))       : roleClass          ));
    _elementMap.put( "Roles",         (roleListClass      == null ? ( roleListClass      = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLRoleList" ))    : roleListClass      ));
    _elementMap.put( "Row",           (rowClass           == null ? ( rowClass           = loadClass( "com.ralnoro.report.models.xml.XMLTable$XMLRow" ))        : rowClass           ));
    _elementMap.put( "RowGroup",      (rowGroupClass      == null ? ( rowGroupClass      = loadClass( "com.ralnoro.report.models.xml.XMLTable$XMLRowGroup" ))  : rowGroupClass      ));
    _elementMap.put( "RowNumber",     (rowNumberClass     == null ? ( rowNumberClass     = loadClass( "com.ralnoro.report.models.xml.XMLTable$XMLRowNumber" )) : rowNumberClass     ));
    _elementMap.put( "Rows",          (rowsClass          == null ? ( rowsClass          = loadClass( "com.ralnoro.report.models.xml.XMLTable$XMLRows" ))      : rowsClass          ));
    _elementMap.put( "SASProcessContainer", (sasProcessContainerClass == null ? ( sasProcessContainerClass = loadClass( "com.ralnoro.report.models.xml.XMLSASProcessContainer" )) : sasProcessContainerClass));
    _elementMap.put( "SASProcessParameterAttribute", (sasProcessParameterAttributeClass == null ? ( sasProcessParameterAttributeClass = loadClass( "com.ralnoro.report.models.xml.XMLSASProcessParameterAttribute" )) : sasProcessParameterAttributeClass));
    _elementMap.put( "SASProcessParameterAttributes", (sasProcessParameterAttributesClass == null ? ( sasProcessParameterAttributesClass = loadClass( "com.ralnoro.report.models.xml.XMLSASProcessParameterAttributes" )) : sasProcessParameterAttributesClass));
    _elementMap.put( "SASProcessSection", (sasProcessSectionClass == null ? ( sasProcessSectionClass = loadClass( "com.ralnoro.report.models.xml.XMLSASProcessSection" ))        : sasProcessSectionClass       ));
    _elementMap.put( "SASReport",     (sasReportClass     == null ? ( sasReportClass     = loadClass( "com.ralnoro.report.models.xml.XMLSASReport" ))     : sasReportClass     ));
    _elementMap.put( "Scheme",        (schemeClass        == null ? ( schemeClass        = loadClass( "com.ralnoro.report.models.xml.XMLScheme" ))        : schemeClass        ));
    _elementMap.put( "Section",       (sectionClass       == null ? ( sectionClass       = loadClass( "com.ralnoro.report.models.xml.XMLSection" ))       : sectionClass       ));
    _elementMap.put( "SectionLinkAction", (sectionLinkActionClass == null ? ( sectionLinkActionClass = loadClass( "com.ralnoro.report.models.xml.XMLSectionLinkAction" )): sectionLinkActionClass));
    _elementMap.put( "SectionNameValue", (sectionNameValueClass == null ? ( sectionNameValueClass = loadClass( "com.ralnoro.report.models.xml.XMLSectionNameValue" )) : sectionNameValueClass));
    _elementMap.put( "Span",          (spanClass          == null ? ( spanClass          = loadClass( "com.ralnoro.report.models.xml.XMLSpan" ))          : spanClass          ));
    _elementMap.put( "Style",         (styleClass         == null ? ( styleClass         = loadClass( "com.ralnoro.report.models.xml.XMLStyle" ))         : styleClass         ));
    // The prefixed "style:Scheme" and "style:Style" share their classes with the unprefixed
    // "Scheme" and "Style", so documents using either spelling parse to the same element types.
    _elementMap.put( "style:Scheme",  (schemeClass        == null ? ( schemeClass        = loadClass( "com.ralnoro.report.models.xml.XMLScheme" ))        : schemeClass        ));
    _elementMap.put( "style:Style",   (styleClass         == null ? ( styleClass         = loadClass( "com.ralnoro.report.models.xml.XMLStyle" ))         : styleClass         ));
    _elementMap.put( "Tab",           (controlCharacterClass == null ? ( controlCharacterClass = loadClass( "com.ralnoro.report.models.xml.XMLControlCharacter" )) : controlCharacterClass     ));
    _elementMap.put( "Table",         (tableClass         == null ? ( tableClass         = loadClass( "com.ralnoro.report.models.xml.XMLTable" ))         : tableClass         ));
    _elementMap.put( "TableOfContents", (tocClass         == null ? ( tocClass           = loadClass( "com.ralnoro.report.models.xml.XMLTOC" ))           : tocClass         ));
    _elementMap.put( "TableOfContentsItem", (tocItemClass == null ? ( tocItemClass       = loadClass( "com.ralnoro.report.models.xml.XMLTOCItem" ))       : tocItemClass     ));
    _elementMap.put( "Text",          (textClass          == null ? ( textClass          = loadClass( "com.ralnoro.report.models.xml.XMLText" ))          : textClass          ));
    _elementMap.put( "Titles",        (titleListClass     == null ? ( titleListClass     = loadClass( "com.ralnoro.report.models.xml.XMLGraph$XMLTitleList" ))   : titleListClass     ));
    _elementMap.put( "Tuple",         (tupleClass         == null ? ( tupleClass         = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLTuple" ))    : tupleClass         ));
    _elementMap.put( "Tuples",        (tuplesClass        == null ? ( tuplesClass        = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLTuples" ))   : tuplesClass        ));
    _elementMap.put( "URLAction",     (urlActionClass     == null ? ( urlActionClass     = loadClass( "com.ralnoro.report.models.xml.XMLURLAction" ))     : urlActionClass     ));
    _elementMap.put( "URLValue",      (urlValueClass      == null ? ( urlValueClass      = loadClass( "com.ralnoro.report.models.xml.XMLURLValue" ))      : urlValueClass      ));
    _elementMap.put( "Value",         (valueClass         == null ? ( valueClass         = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLValue" ))     : valueClass         ));
    _elementMap.put( "Values",        (valuesClass        == null ? ( valuesClass        = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLValues" ))    : valuesClass        ));
    _elementMap.put( "ValuesList",    (valuesListClass    == null ? ( valuesListClass    = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLValuesList" )) : valuesListClass    ));
    _elementMap.put( "Variable",      (variableClass      == null ? ( variableClass      = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLVariable" ))  : variableClass      ));
    _elementMap.put( "Variables",     (variablesClass     == null ? ( variablesClass     = loadClass( "com.ralnoro.report.models.xml.XMLIQData$XMLVariables" )) : variablesClass     ));
    _elementMap.put( "View",          (viewClass          == null ? ( viewClass          = loadClass( "com.ralnoro.report.models.xml.XMLView" ))          : viewClass          ));
    _elementMap.put( "WebApplicationURL", (webApplicationURLClass == null ? ( webApplicationURLClass = loadClass( "com.ralnoro.report.models.xml.XMLWebApplicationURL" )) : webApplicationURLClass));
    _elementMap.put( "When",          (whenClass          == null ? ( whenClass          = loadClass( "com.ralnoro.report.models.xml.XMLCondition$XMLWhen" ))    : whenClass          ));
  }

  /**
   * Returns the live map, not a copy, so a caller that adds or removes entries changes lookups for
   * this parser.
   */
  Map getElementMap()
    { return _elementMap; }

  /**
   * Writes the XML declaration and then the whole element tree rooted at element through the given
   * serializer.
   */
  void writeXML( ReportElement element, XMLSerializerInterface ser )
    throws IOException
  {
    ser.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );

    // Writing is keyed by ReportElement.getType(), so a type with no entry in the map cannot be
    // saved; the IOException message carries only the unknown type name, and by then the XML
    // declaration has already been appended to the serializer.
    Class xmlClass = (Class)getElementMap().get( element.getType() );
    if (xmlClass == null)
     throw new IOException( element.getType() );

    // newInstance needs a public no-argument constructor on every mapped class; any failure,
    // including an abstract class or access error, becomes an IOException with the cause's
    // message, which may be null.
    XMLReportElement newElement = null;
    try 
      { newElement = (XMLReportElement)xmlClass.newInstance(); }
    catch (Exception e)
      { e.printStackTrace();
        throw new IOException( e.getMessage() );}

    // Fix up names of Styles, Schemes, CSSSchemes to their style: equivalents.
    String name = element.getType();
    // Style, Scheme and CSSScheme are written under the style: prefix, e.g. type "Scheme" is
    // emitted as "style:Scheme"; the lookup above still uses the unprefixed type.
    String newName = name;
    if (name.equals( "Style" ) || name.equals( "Scheme" ) || name.equals( "CSSScheme" ))
      newName = "style:"+name;

    newElement.setName( newName );
    newElement.setSerializer( ser );
    // endElement is written only when saveElement returns true, so an element that closes itself
    // or writes nothing must return false.
    if (newElement.saveElement( element))
      newElement.endElement();
  }

  /**
   * Parses the stream into a DOM and builds the report tree from its root element; a non-empty
   * fragment loads only that fragment, otherwise the whole tree loads.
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
        // This feature name is specific to Apache Xerces based parsers, including the one bundled
        // with the JDK; without it a DOCTYPE could still cause the external DTD to be fetched even
        // though no validation takes place.
        factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        DocumentBuilder builder = factory.newDocumentBuilder();
        document = builder.parse(file);
    }
    catch (SAXParseException spe)
    {
        // Parse errors keep the line number in the message, e.g. a message followed by " (line
        // 12)"; other SAX failures lose position.
        throw new IOException( spe.getMessage() + " (line " + spe.getLineNumber() + ")" );
    }
    catch (SAXException sxe)
      { throw new IOException( sxe.getMessage() ); }
    catch (ParserConfigurationException pce)
      { throw new IOException( pce.getMessage() ); }


    ReportElement reportElement = null;
    Element element = document.getDocumentElement();

    String name = element.getTagName();

   	// The root tag must be a key in the element map; the unknown tag name becomes the IOException
   	// message.
   	Class cl = (Class)getElementMap().get( name );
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

    // A null or empty fragment means a full load; any other value assumes the root is an
    // XMLSASReport, and the cast throws ClassCastException for any other root type.
    if (fragment != null && fragment.length() > 0)
    {
      XMLSASReport sasReport = (XMLSASReport)newElement;
      // loadFragment and loadElement both get a null parent because this element is the top of the
      // tree.
      reportElement = sasReport.loadFragment( fragment, null ); // loads fragment parts
    }
    else
      reportElement = newElement.loadElement( null );

    return reportElement;
  }

  /**
   * Same as the stream version but for an already parsed Document, so the parser features above do
   * not apply to it.
   */
  ReportElement createDOM( Document document, String fragment, Locale locale )
    throws IOException
  {
    ReportElement reportElement = null;
    Element element = document.getDocumentElement();
    String name = element.getTagName();

   	Class cl = (Class)getElementMap().get( name );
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
      XMLSASReport sasReport = (XMLSASReport)newElement;
      // This repeats the setIncludeHandler call made just above for XMLSASReport roots; dropping
      // either one leaves the handler set.
      sasReport.setIncludeHandler( _includeHandler );
      reportElement = sasReport.loadFragment( fragment, null ); // loads fragment parts
    }
    else
      reportElement = newElement.loadElement( null );

    return reportElement;
  }

        /**
         * Turns a missing class into NoClassDefFoundError with the ClassNotFoundException as
         * cause, so a wrong name in the map fails construction of XMLParse with an Error rather
         * than a checked exception.
         */
        static Class loadClass(String className)
        
        {
            try
            
            {

                return Class.forName(className);

            }

            catch (java.lang.ClassNotFoundException e)
            
            {

                // initCause returns Throwable, hence the cast back to NoClassDefFoundError so the
                // throw keeps that type.
                throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);

            }

        }

        /**
         * Lazily filled class caches shared by all XMLParse instances; each stays null until the
         * first constructor call fills it.
         */
        static Class actionsClass;

        static Class actionValueClass;

        static Class anchorClass;

        static Class axesClass;

        static Class axisClass;

        static Class barClass;

        static Class bodyClass;

        static Class boxClass;

        static Class controlCharacterClass;

        static Class byGroupSectionClass;

        static Class byGroupValueClass;

        static Class categorizationClass;

        static Class cellClass;

        static Class chartAreaClass;

        static Class chartAreaListClass;

        static Class chartDataClass;

        static Class chartDataListClass;

        static Class chartListClass;

        static Class chooseClass;

        static Class columnClass;

        static Class columnGroupClass;

        static Class columnsClass;

        static Class commentClass;

        static Class commentsClass;

        static Class compositeActionClass;

        static Class conditionClass;

        static Class conditionsClass;

        static Class containerClass;

        static Class contextValueClass;

        static Class crumbtrailClass;

        static Class cssSchemeClass;

        static Class dataClass;

        static Class dateClass;

        static Class dimensionClass;

        static Class dimensionsClass;

        static Class embeddedDataClass;

        static Class expressionClass;

        static Class footerClass;

        static Class formatClass;

        static Class formatsClass;

        static Class graphClass;

        static Class griddedColumnClass;

        static Class griddedConstraintClass;

        static Class griddedLayoutClass;

        static Class griddedRowClass;

        static Class headerClass;

        static Class hierarchyClass;

        static Class highLowClass;

        static Class ifClass;

        static Class imageClass;

        static Class includeClass;

        static Class interpolationClass;

        static Class interpolationListClass;

        static Class iqDataClass;

        static Class labelClass;

        static Class labelOptionsClass;

        static Class levelClass;

        static Class levelsClass;

        static Class lineClass;

        static Class linkedContainerClass;

        static Class mapClass;

        static Class mappingClass;

        static Class mapWKBClass;

        static Class memberClass;

        static Class nameOptionsClass;

        static Class noteClass;

        static Class otherwiseClass;

        static Class pageCountClass;

        static Class pageFooterClass;

        static Class pageHeaderClass;

        static Class pageNumberClass;

        static Class pageSetupClass;

        static Class parameterClass;

        static Class pieClass;

        static Class plotClass;

        static Class promptClass;

        static Class promptsClass;

        static Class propertiesClass;

        static Class propertyClass;

        static Class reportLinkActionClass;

        static Class reportParameterClass;

        static Class reportParametersClass;

        static Class reportValueClass;

        static Class roleClass;

        static Class roleListClass;

        static Class rowClass;

        static Class rowGroupClass;

        static Class rowNumberClass;

        static Class rowsClass;

        static Class sasProcessContainerClass;

        static Class sasProcessParameterAttributeClass;

        static Class sasProcessParameterAttributesClass;

        static Class sasProcessSectionClass;

        static Class sasReportClass;

        static Class schemeClass;

        static Class sectionClass;

        static Class sectionLinkActionClass;

        static Class sectionNameValueClass;

        static Class spanClass;

        static Class styleClass;

        static Class tableClass;

        static Class tocClass;

        static Class tocItemClass;

        static Class textClass;

        static Class titleListClass;

        static Class tupleClass;

        static Class tuplesClass;

        static Class urlActionClass;

        static Class urlValueClass;

        static Class valueClass;

        static Class valuesClass;

        static Class valuesListClass;

        static Class variableClass;

        static Class variablesClass;

        static Class viewClass;

        static Class webApplicationURLClass;

        static Class whenClass;

}
