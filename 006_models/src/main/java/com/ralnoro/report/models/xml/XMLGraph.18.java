package com.ralnoro.report.models.xml;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.AnnotationAssociation;
import com.ralnoro.report.models.graph.AnnotationAssociations;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.FootnoteList;
import com.ralnoro.report.models.graph.RoleList;
import com.ralnoro.report.models.graph.TitleList;

import java.io.IOException;

class XMLGraph
extends XMLVisualElement
{
  // Lazily resolved handler classes for nested elements
  static Class class$com$sas$report$models$xml$XMLGraph$XMLChartData;
  
  /**
   * Cache for the XMLRoleList handler class; filled on first use by the ChartData save and load
   * paths and then reused.
   */
  static Class class$com$sas$report$models$xml$XMLGraph$XMLRoleList;
  
  /**
   * Cache for the XMLAnnotationAssociation handler class, shared by the save and load paths of
   * XMLAnnotationAssociations.
   */
  static Class class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociation;
  
  /**
   * Cache for the XMLText handler class, shared by both footnote and title lists, so each
   * "Footnote" and "Title" child is handled by the same class.
   */
  static Class class$com$sas$report$models$xml$XMLGraph$XMLText;
  
  static class XMLChartData
  extends XMLDataViewElement
  {
    XMLChartData() {}
    
    XMLChartData(String name)
    {
      setName(name);
    }
    
    /**
     * Writes only when given a ChartData; any other element returns false so the caller can try
     * another handler.
     */
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof ChartData))
      {
        ChartData chartData = (ChartData)report;
        ChartData defaultChartData = new ChartData();
        // The collation attribute is written against a fresh ChartData's value, so a collation
        // equal to that default is passed to saveAttribute together with the default and the same
        // default restores it on load.
        saveAttribute("collation", chartData.getCollation(), defaultChartData.getCollation());
        
        // Attributes of the superclass follow the collation attribute; subelements must come after
        // all attributes, so "Roles" is written last.
        super.saveElement(chartData);
        
        saveSubelement("Roles", chartData.getRoleList(), 
          XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLRoleList == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLRoleList = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLRoleList")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLRoleList);
        
        return true;
      }
      return false;
    }
    
    /**
     * Builds a new ChartData from the current element, attaching it to parent before the
     * superclass load runs.
     */
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      ChartData chartData = new ChartData();
      // The attribute is read before the superclass load, with the new object's own collation as
      // the fallback when the attribute is absent.
      chartData.setCollation(loadAttribute("collation", chartData.getCollation()));
      chartData.setParent(parent);
      super.loadElement(chartData, parent);
      // The ID and data ID are copied from the name and data name only after super.loadElement has
      // filled those names in; moving these two lines earlier would copy unset values.
      chartData.setID(chartData.getName());
      chartData.setDataID(chartData.getDataName());
      // The role list is loaded last with chartData as its parent, matching the save order where
      // "Roles" follows all attributes.
      chartData.setRoleList((RoleList)loadSubelement("Roles", 
        XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLRoleList == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLRoleList = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLRoleList")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLRoleList, chartData));
      
      return chartData;
    }
  }
  
  static class XMLChartDataList
  extends XMLViewElement
  {
    XMLChartDataList() {}
    
    XMLChartDataList(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof ChartDataList))
      {
        ChartDataList chartDataList = (ChartDataList)report;
        
        // Each chart data entry becomes its own "ChartData" child element, in list order.
        saveSubelements("ChartData", chartDataList.getChartDataElementList(), 
          XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLChartData == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLChartData = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLChartData")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLChartData);
        
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      ChartDataList chartDataList = new ChartDataList();
      chartDataList.setParent(parent);
      super.loadElement(chartDataList, parent);
      
      // Loaded entries are appended to the list the new ChartDataList already owns rather than
      // replacing it.
      chartDataList.getChartDataElementList().addAll(loadSubelements("ChartData", 
        XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLChartData == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLChartData = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLChartData")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLChartData, chartDataList));
      
      return chartDataList;
    }
  }
  
  static class XMLAnnotationAssociation
  extends XMLViewElement
  {
    XMLAnnotationAssociation() {}
    
    XMLAnnotationAssociation(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof AnnotationAssociation))
      {
        AnnotationAssociation annotationAssociation = (AnnotationAssociation)report;
        AnnotationAssociation defaultAnnotationAssociation = new AnnotationAssociation();
        
        super.saveElement(annotationAssociation);
        // Unlike ChartData, the superclass attributes are written before the "chart" attribute
        // here, while on load "chart" is read first.
        saveAttribute("chart", annotationAssociation.getChart(), defaultAnnotationAssociation.getChart());
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      AnnotationAssociation annotationAssociation = new AnnotationAssociation();
      // When the "chart" attribute is absent, the value of a fresh AnnotationAssociation is kept.
      annotationAssociation.setChart(loadAttribute("chart", annotationAssociation.getChart()));
      annotationAssociation.setParent(parent);
      super.loadElement(annotationAssociation, parent);
      return annotationAssociation;
    }
  }
  
  static class XMLAnnotationAssociations
  extends XMLViewElement
  {
    XMLAnnotationAssociations() {}
    
    XMLAnnotationAssociations(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof AnnotationAssociations))
      {
        AnnotationAssociations annotationAssociations = (AnnotationAssociations)report;
        
        saveSubelements("AnnotationAssociation", annotationAssociations.getAnnotationAssociations(), XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociation == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociation = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLAnnotationAssociation")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociation);
        
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      AnnotationAssociations annotationAssociations = new AnnotationAssociations();
      annotationAssociations.setParent(parent);
      super.loadElement(annotationAssociations, parent);
      
      // The loaded associations are appended in document order to the collection owned by the new
      // object, with that object as their parent.
      annotationAssociations.getAnnotationAssociations().addAll(loadSubelements("AnnotationAssociation", 
        XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociation == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociation = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLAnnotationAssociation")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociation, annotationAssociations));
      
      return annotationAssociations;
    }
  }
  
  static class XMLFootnoteList
  extends XMLViewElement
  {
    XMLFootnoteList() {}
    
    XMLFootnoteList(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof FootnoteList))
      {
        FootnoteList footnoteList = (FootnoteList)report;
        
        // Footnotes are stored as "Footnote" children handled as XMLText, the same handler the
        // title list uses for "Title".
        saveSubelements("Footnote", footnoteList.getFootnoteElementList(), 
          XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText);
        
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      FootnoteList footnoteList = new FootnoteList();
      footnoteList.setParent(parent);
      super.loadElement(footnoteList, parent);
      
      // Loaded footnotes are appended to the list the new FootnoteList owns; no "Footnote"
      // children leave it with whatever the new list already held.
      footnoteList.getFootnoteElementList().addAll(loadSubelements("Footnote", 
        XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText, footnoteList));
      
      return footnoteList;
    }
  }
  
  static class XMLTitleList
  extends XMLViewElement
  {
    XMLTitleList() {}
    
    XMLTitleList(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof TitleList))
      {
        TitleList titleList = (TitleList)report;
        
        saveSubelements("Title", titleList.getTitleElementList(), 
          XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText);
        
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      TitleList titleList = new TitleList();
      titleList.setParent(parent);
      super.loadElement(titleList, parent);
      
      // Loaded titles are appended to the list the new TitleList owns, with titleList set as their
      // parent.
      titleList.getTitleElementList().addAll(loadSubelements("Title", 
        XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText, titleList));
      
      return titleList;
    }
  }
}
