package com.ralnoro.report.render.models;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

import java.util.Map;

/**
 * Data Model Interface containing common methods and variables
 * used by the DHTML and Batch Models
 * 
 */
public interface ReportDataModelInterface extends QueryConnectorInterface
{
	/**
	 * Method getSASReport
	 * @return SASReport
	 */
	public SASReport getSASReport();

	/**
	 * Method setSASReport
	 * @param report SASReport
	 */
	public void setSASReport(SASReport report);

	/**
	 * Method initialize
	 */
	public void initialize();

	/**
	 * Method retrieveModel
	 * @param businessQuery BusinessQuery
	 * @return ResultSetInterface
	 * @throws DataConnectionException no datastore connection available
	 */
	public ResultSetInterface retrieveModel(final BusinessQuery businessQuery)
						throws DataConnectionException;

	/**
	 * Method retrieveModel
	 * @param businessQuery BusinessQuery
	 * @param parameters Map
	 * @return ResultSetInterface
	 * @throws DataConnectionException no datastore connection available
	 */
	public ResultSetInterface retrieveModel(final BusinessQuery businessQuery,
					   final Map parameters)
	throws DataConnectionException;

	/**
	 * Method retrieveModel
	 * @param businessQuery BusinessQuery
	 * @param policy RetrievalPolicy
	 * @return ResultSetInterface
	 * @throws DataConnectionException no datastore connection available
	 */
	public ResultSetInterface retrieveModel(final BusinessQuery businessQuery,
				   						final RetrievalPolicy policy)
				    						throws DataConnectionException;

	/**
	 * Method retrieveModel
	 * @param businessQuery BusinessQuery
	 * @param policy RetrievalPolicy
	 * @param parameters Map
	 * @return ResultSetInterface
	 * @throws DataConnectionException no datastore connection available
	 */
	public ResultSetInterface retrieveModel(final BusinessQuery businessQuery,
			   final RetrievalPolicy policy, final Map parameters)
							throws DataConnectionException;

	/**
	 * Method getSectionIndex
	 * @return int
	 */
	public int getSectionIndex();


	/**
	 * Sets the page locator for the current instance of {@code ReportDataModel}
	 * 
	 * @param pageLocator the {@code PageLocatorInterface} to set 
	 */
	public void setPageLocator(PageLocatorInterface pageLocator);

	/**
	 * Method setQueryConnection
	 * @param connector QueryConnectorInterface
	 */
	public void setQueryConnection(final QueryConnectorInterface connector);

	/**
	 * Method getQueryConnection
	 * @return QueryConnectorInterface
	 */
	public QueryConnectorInterface getQueryConnection();

	/**
	 * Method getViewPortID
	 * @return Integer
	 */
	public Integer getViewPortID();

	/**
	 * Method close
	 * @throws DataConnectionException no datastore connection available
	 */
	public void close()
		throws DataConnectionException;

    /**
     * close
     * @param sectionIndex int
     * @throws DataConnectionException no datastore connection available
     */        
    public void close( int sectionIndex ) 
                throws DataConnectionException;
    
    
   	/**
	 * Register a BusinessQueryProviderInterface handler for a BusinessQuery
	 * that has been created and is still open.
	 */	 
	public void addOpenBusinessQueryAdapter( BusinessQueryProviderInterface provider );
   
    
    /**
     * Gets the current by-group label of the specified data group.
     * 
     * @param dataGroupClassName dataGroup Class Name
     * @return Current ByGroup label
     * @throws ReportRenderException if the label cannot be determined
     */
    public String getCurrentByGroupLabel(String dataGroupClassName)
                throws ReportRenderException;

	/**
	 * Method getReportModel
	 * @return ReportModelInterface
	 */
	public ReportModelInterface getReportModel();
}
