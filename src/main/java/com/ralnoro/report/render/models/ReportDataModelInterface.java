/*
 * Declares the contract for a report data model that is itself a query connector. It is bound to a
 * SASReport, retrieves result sets for business queries, tracks page locators and by-group state,
 * and closes its connections. Retrieval and close methods report failures as
 * DataConnectionException, while by-group lookups use ReportRenderException.
 */
package com.ralnoro.report.render.models;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;

import java.util.Locale;
import java.util.Map;

/**
 * This interface defines the minimum interface needed for a ReportDataModel. For documentation
 * describing the function of the implementing methods, see ReportDataModel.
 */
public interface ReportDataModelInterface extends QueryConnectorInterface {

    public SASReport getSASReport();


    public void setSASReport(SASReport _sasReport);


    /**
     * Takes no arguments and declares no checked exceptions, so implementations can report setup
     * failures only through unchecked exceptions.
     */
    public void initialize();


    /**
     * The retrieveModel overloads take an optional datasource map and retrieval policy; the raw
     * Map type leaves its key and value types to implementations.
     */
    public ResultSetInterface retrieveModel(BusinessQuery modelDesc) throws DataConnectionException;


    public ResultSetInterface retrieveModelWithDataAsSpecified(BusinessQuery modelDesc) throws DataConnectionException;


    public ResultSetInterface retrieveModel(BusinessQuery modelDesc, Map datasourceMap) throws DataConnectionException;


    public ResultSetInterface retrieveModelWithDataAsSpecified(BusinessQuery modelDesc, Map datasourceMap) throws DataConnectionException;


    public ResultSetInterface retrieveModel(BusinessQuery modelDesc, RetrievalPolicy policy) throws DataConnectionException;


    public ResultSetInterface retrieveModel(BusinessQuery modelDesc, RetrievalPolicy policy, Map datasourceMap) throws DataConnectionException;


    public int getSectionIndex();


    public void setPageLocator(PageLocatorInterface pageLocator);


    public PageLocatorInterface getPageLocator();


    /**
     * The model both extends QueryConnectorInterface and holds a separate QueryConnectorInterface,
     * which is set here and returned by getQueryConnection.
     */
    public void setQueryConnection(QueryConnectorInterface queryConnection);


    public QueryConnectorInterface getQueryConnection();


    public void close() throws DataConnectionException;


    /**
     * Overload of close that takes an int section index, like getCurrentId.
     */
    public void close(int sectionIndex) throws DataConnectionException;


    public void addDataProvider(DataProvider dataProvider);


    /**
     * Gives the current by-group value of the variable as a label, while the next method returns
     * it unformatted.
     */
    public String getCurrentByGroupLabel(DataItem byGroupVariable) throws ReportRenderException;


    public Object getCurrentUnformattedByGroupValue(DataItem byGroupVariable) throws ReportRenderException;


    public ReportModelInterface getReportModel();


    /**
     * Fetches page locators for the flattened by groups of the given variable, and may fail with
     * DataConnectionException.
     */
    public abstract SimplePageLocator[] getFlattenedByGroups(DataItem byGroupVariable) throws DataConnectionException;


    public abstract void setFlattenedByGroup(SimplePageLocator pageLocator);


    public abstract String getCurrentId(int sectionIndex);


    public abstract SimplePageLocator[][] getFlattenedByGroupPageLoocators();


    public abstract SimplePageLocator[] getCurrentFlattendByGroupPageLocators();


    public abstract void setCurrentFlattenedByGroupPageLocators(SimplePageLocator[] pageLocators);


    /** Puts the current by group values (page and flattened by groups) into the query as filters. */
    public void setByGroupFilterValues(BusinessQuery businessQuery);


    /** The locale the queries compute in (null: the connection's). */
    public Locale getComputationalLocale();


    public void setComputationalLocale(Locale computationalLocale);


}
