package com.ralnoro.report.services;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl;
import com.ralnoro.iquery.strategies.combined.DataSelectionWithEmbedded;
import com.ralnoro.iquery.strategies.combined.DataSelectionWithEmbeddedInterface;
import com.ralnoro.iquery.strategies.combined.LookThroughDataSelectionWithEmbedded;
import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Checks and converts the business queries in a report between live, embedded, and combined forms.
 */
public class ReportDataUtil {
  public static final int TRANSFORM_LIVE = 0;
  public static final int TRANSFORM_EMBEDDED = 1;
  public static final int TRANSFORM_LIVE_EMBEDDED = 2;

  /**
   * Replace IQBusinessQuery objects in the report with another type of business query
   * or with material data (embedded in an XMLIntelligentQuery).
   * 
   * @param sasReport report to operate on.
   * @param qc IntelligentQuery Data retrieval object.
   * @param queryTransform valid values are TRANSFORM_LIVE, TRANSFORM_EMBEDDED,
   * TRANSFORM_LIVE_EMBEDDED. Indicates type of business query wanted in the 
   * report when the method finishes
   * @throws MetadataException
   * @throws DataRetrievalException 
   */
  public void transformBusinessQueries(SASReport sasReport, QueryConnector qc, int queryTransform) throws MetadataException, DataRetrievalException {
    AbstractReportTransformer transformer = null;
    if (queryTransform == TRANSFORM_LIVE) {
      transformer = new LiveTransformer();
    } else if (queryTransform == TRANSFORM_EMBEDDED) {
      transformer = new EmbeddedTransformer();
    } else if (queryTransform == TRANSFORM_LIVE_EMBEDDED) {
      transformer = new BothTransformer();
    }
    // A queryTransform outside the three constants leaves transformer null, so this call throws
    // NullPointerException.
    transformer.transformBusinessQueries(sasReport, qc);
  }

  /**
   * See if there is an embedded XMLIntelligentQuery in the report
   * @param sasReport the report object
   * @return A boolean indicating whether the report has embedded data
   * @throws MetadataException 
   */
  public boolean hasReportEmbeddedData(SASReport sasReport) throws MetadataException {
    List dataList = sasReport.getData().getIQDataList();
    boolean returnBool = false;

    for (Iterator iter = dataList.iterator(); iter.hasNext();) {
      IQData iqData = (IQData) iter.next();
      // Only the first business query of each data item is examined.
      BusinessQuery businessQuery = iqData.getBusinessQuery(0);

      // look for XMLIQ in the structure
      if (businessQuery instanceof XMLIntelligentQuery) {
        returnBool = true;
      } 

      // look for XMLIQ in the structure
      if (businessQuery instanceof DataSelectionWithEmbeddedInterface && ((DataSelectionWithEmbeddedInterface) businessQuery).getXMLIntelligentQuery() != null) {
        returnBool = true;
      } 

      // look for XMLIQ in the structure
      if (iqData.getEmbeddedDataCount() > 0) {
        returnBool = true;
      }

      // Stops at the first data item that has embedded data by any of the three tests above.
      if (returnBool) {
        break;
      }
    }
    return returnBool;
  }

  /**
   * See if there is an live DataSelection in the report
   * @param sasReport the report object
   * @return A boolean indicating whether the report has a live data selection
   * @throws MetadataException 
   */
  public boolean hasReportLiveData(SASReport sasReport) throws MetadataException {
    List dataList = sasReport.getData().getIQDataList();
    boolean returnBool = false;

    for (Iterator iter = dataList.iterator(); iter.hasNext();) {
      IQData iqData = (IQData) iter.next();
      BusinessQuery businessQuery = iqData.getBusinessQuery(0);

      // Only DataSelectionImpl counts as live; a wrapper that carries embedded data is counted
      // only if it is also a DataSelectionImpl.
      if (businessQuery instanceof DataSelectionImpl) {
        returnBool = true;
        break;
      }
    }
    return returnBool;
  }

  private abstract class AbstractReportTransformer {
    abstract protected BusinessQuery transform(QueryConnector qc, BusinessQuery bq, Map reuseModels) throws DataRetrievalException, MetadataException;

    public void transformBusinessQueries(SASReport sasReport, QueryConnector qc) throws MetadataException, DataRetrievalException {
     
      Data reportData = sasReport.getData();
      if(reportData == null) {
        return;
      }
      List dataList = reportData.getIQDataList(); 
      // Maps model ID to model, so rebuilt selections can reuse the live business models instead
      // of making new copies.
      Map reuseModels = new HashMap();
      //put all live businessModels in map to allow embedded query to share BusinessModels.
      for (Iterator iter = dataList.iterator(); iter.hasNext();) {
        IQData iqData = (IQData) iter.next();
        BusinessQuery businessQuery = iqData.getBusinessQuery(0);

        if (businessQuery instanceof DataSelectionImpl) {
          reuseModels.put( businessQuery.getBusinessModel().getID(), businessQuery.getBusinessModel());
          // The base model is stored under its own ID as well, so a query that refers to the base
          // model also finds a shared instance.
          reuseModels.put( businessQuery.getBusinessModel().getBaseModel().getID(), businessQuery.getBusinessModel().getBaseModel());
        }
      }

      // The second pass starts only after the map is complete, so every transform sees all live
      // models.
      for (Iterator iter = dataList.iterator(); iter.hasNext();) {
        IQData iqData = (IQData) iter.next();
        BusinessQuery businessQuery = iqData.getBusinessQuery(0);
        businessQuery = transform(qc, businessQuery, reuseModels);
        iqData.setBusinessQuery(businessQuery, 0);
        // The separate embedded-data slot is always cleared, so any embedded data now lives only
        // inside the transformed query.
        iqData.setEmbeddedData(null, 0);

      }

    }

    /**
     * Create the materialized data representation of the business query.
     * 
     */
    protected XMLIntelligentQuery createXMLIQ(QueryConnector qc, BusinessQuery businessQuery) throws DataRetrievalException {
      List iqiList = new ArrayList();
      iqiList.add(businessQuery);

      // A copy is made so the connector's own policy is not changed by the settings below.
      RetrievalPolicy retrievalPolicy = new RetrievalPolicy(qc.getRetrievalPolicy());
      // turn off offline result sets
      retrievalPolicy.getOfflineResultSetConfiguration().setOfflineResultSetsEnabled(false);
      retrievalPolicy.setPolicyValue(1);

      Map queryResultMap = qc.retrieveQueryResultMap(iqiList, retrievalPolicy);

      // Results are keyed by query ID, so the query must have an ID that matches its entry in the
      // result map.
      ResultSetInterface rs = (ResultSetInterface) (queryResultMap.get(businessQuery.getID()));
      return new XMLIntelligentQuery(businessQuery, rs);
    }

  }

  /** Replace embedded queries with live queries **/
  private class LiveTransformer extends AbstractReportTransformer {
    protected BusinessQuery transform(QueryConnector qc, BusinessQuery businessQuery, Map reuseModels) {
      BusinessQuery transformedBQ = null;
      // Live only
      if (businessQuery instanceof DataSelectionWithEmbeddedInterface) {
        DataSelectionWithEmbeddedInterface dualDS = (DataSelectionWithEmbeddedInterface) businessQuery;
        // Only the embedded part is dropped; the same object stays in place as the live query.
        dualDS.setXMLIntelligentQuery(null);
        transformedBQ = dualDS;
      } else {
        transformedBQ = businessQuery;
      }
      
      return transformedBQ;
    }
  }
  
  /** Replace live queries with embedded queries **/
  private class EmbeddedTransformer extends AbstractReportTransformer {
    protected BusinessQuery transform(QueryConnector qc, BusinessQuery businessQuery, Map reuseModels) throws DataRetrievalException {
      BusinessQuery transformedBQ = null;
      // Embedded only
      if (businessQuery instanceof DataSelectionImpl) {
        // Only plain live selections are materialized; other query types pass through unchanged.
        transformedBQ = createXMLIQ(qc, businessQuery);
      } else {
        transformedBQ = businessQuery;
      }
      
      return transformedBQ;
    }
  }
  
  /** Add embedded data to live queries **/
  private class BothTransformer extends AbstractReportTransformer {
    protected BusinessQuery transform(QueryConnector qc, BusinessQuery businessQuery, Map reuseModels) throws DataRetrievalException, MetadataException {
      BusinessQuery transformedBQ = null;
      // Both Live and Embedded
      if (businessQuery instanceof DataSelectionWithEmbeddedInterface) {
        // Existing combined queries get fresh data in place, which replaces any embedded query
        // they held before.
        XMLIntelligentQuery xmlIQ = createXMLIQ(qc, businessQuery);
        DataSelectionWithEmbeddedInterface dualDS = (DataSelectionWithEmbeddedInterface) businessQuery;
        dualDS.setXMLIntelligentQuery(xmlIQ);
        transformedBQ = dualDS;
      } else if ( businessQuery instanceof DataSelectionImpl) {
        XMLIntelligentQuery xmlIQ = createXMLIQ(qc, businessQuery);
        transformedBQ = createDualDS((DataSelectionImpl) businessQuery, xmlIQ, reuseModels);
      } else {
        transformedBQ = businessQuery;
      }
      
      return transformedBQ;
    }
    
    /**
     * Wrap the DataSelectionImpl in a DataSelectionWithEmbedded object.  
     * 
     * @throws DataRetrievalException
     * @throws MetadataException
     */
    private BusinessQuery createDualDS(DataSelectionImpl dataSelection, XMLIntelligentQuery xmlIQ, Map reuseModels) throws DataRetrievalException, MetadataException {
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = null;
      try {
        docBuilder = docBuilderFactory.newDocumentBuilder();
      } catch (ParserConfigurationException e) {
        throw new DataRetrievalException(e, RB.getStringResource("ReportDataUtil.unableToConfigure.ex.txt"));
      }

      // make dummy parent element (used for creating sub-elements)
      Document doc = docBuilder.newDocument();
      // The selection's write method needs a parent element; this placeholder exists only to
      // receive the child and is never output.
      Element dummyParentElement = doc.createElement("ThisShouldNotShowUpInAReport");
      // create a child element of the dummy parent element
      Element dataSelectionElement = null;
      try {
        dataSelectionElement = dataSelection.write(dummyParentElement);
      } catch (Exception e) {
        throw new DataRetrievalException(e, RB.getStringResource("ReportDataUtil.unableToCreateXML.ex.txt"));
      }
      
      BusinessQuery dualDS=null;
      // Only the two known tag names are handled; any other tag returns null and that null is
      // stored back into the report.
      if (dataSelectionElement.getTagName().equals("DataSelection")) {
        DataSelectionWithEmbedded dualDS1 = new DataSelectionWithEmbedded(dataSelection.getSession(), dataSelection.getMetadataService());
        // The selection is rebuilt from its XML form, with reuseModels letting it share the live
        // business models.
        dualDS1.read(dataSelectionElement, reuseModels);
        dualDS1.setXMLIntelligentQuery(xmlIQ);
        dualDS=dualDS1;
      } else if (dataSelectionElement.getTagName().equals("LookThroughDataSelection")) {
        LookThroughDataSelectionWithEmbedded dualDS2 = new LookThroughDataSelectionWithEmbedded(dataSelection.getSession(), dataSelection.getMetadataService());
        dualDS2.read(dataSelectionElement, reuseModels);
        dualDS2.setXMLIntelligentQuery(xmlIQ);
        dualDS=dualDS2;
      }


      return dualDS;
    }
  }
  
  /**
   * Returns true if the businessQuery will return live data.
   */
  public static boolean isLive(QueryConnector qc, BusinessQuery bq) throws DataRetrievalException, ExecutionException {
    // A copy of the connector's policy is used so the original policy is left unchanged.
    RetrievalPolicy fastestPolicy = new RetrievalPolicy(qc.getRetrievalPolicy());
    fastestPolicy.setPolicyValue(1);
    List queries = new java.util.ArrayList();
    queries.add(bq);
    Map results = qc.retrieveQueryResultMap(queries, fastestPolicy);
    ResultSetInterface rsi = (ResultSetInterface)results.get(bq.getID());
    // The query counts as live when the result set type is 0 or 1.
    boolean isLive = (rsi.getType() == 1) || (rsi.getType() == 0);

    return isLive;
  }      
}
