package com.ralnoro.report.render.data.provider;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Special QueryConnectorInterface for executing by group models.
 * 
 * The ReportDataModel will have its PageLocators set to the ones
 * the GroupModel cares about whenever executing queries.
 */
public class ByGroupQueryConnectorDecorator implements QueryConnectorInterface {
  // we'll get/set the pageLocators on the report data model
  private ReportDataModelInterface _reportDataModel;
  
  /**
   * Fixed at construction, so every query through this decorator runs against the same by-group
   * page, whatever the model holds later.
   */
  private final SimplePageLocator[] _flattendByGroupPageLocators; // The pageLocators captured at construction
   
  /*
   * The pageLocators currently on the report data model are backed up
   * and then restored after each query execution.
   */
  public ByGroupQueryConnectorDecorator(ReportDataModelInterface reportDataModel) {
    _reportDataModel = reportDataModel;
    _flattendByGroupPageLocators = _reportDataModel.getCurrentFlattendByGroupPageLocators();
  }

  public void closeResources(SessionContextInterface sessionContext, int options) throws DataRetrievalException, ExecutionException {
    _reportDataModel.closeResources(sessionContext, options);
  }

  public void closeResult(ResultSetInterface result) throws DataRetrievalException {
    _reportDataModel.closeResult(result);
  }

  public RetrievalPolicy getRetrievalPolicy() {
    return _reportDataModel.getRetrievalPolicy();
  }

  public Map retrieveQueryResultMap(List queries, RetrievalPolicy retrievalPolicy) throws IntelligentQueryException {
    // The model's current locators are saved so the shared model is left as it was after this
    // query has run.
    SimplePageLocator[] currentFlattendByGroupPageLocators = _reportDataModel.getCurrentFlattendByGroupPageLocators();
    // first set the PageLocators
    // now execute
    _reportDataModel.setCurrentFlattenedByGroupPageLocators(_flattendByGroupPageLocators);
    // If retrieval throws, the restore below still runs and the model gets its own
    // locators back.
    try {
      return _reportDataModel.retrieveQueryResultMap(queries, retrievalPolicy);
    } finally {
      // fix them back
      _reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
    }
  }

  public void setRetrievalPolicy(RetrievalPolicy policy) {
    _reportDataModel.setRetrievalPolicy(policy);
  }

  /**
   * Same save, swap, restore sequence as the overload above, without a retrieval policy.
   */
  public Map retrieveQueryResultMap(List intelligentQueryList) throws IntelligentQueryException {
    SimplePageLocator[] currentFlattendByGroupPageLocators = _reportDataModel.getCurrentFlattendByGroupPageLocators();
    
    // first set the PageLocators
    // now execute
    _reportDataModel.setCurrentFlattenedByGroupPageLocators(_flattendByGroupPageLocators);
    try {
      return _reportDataModel.retrieveQueryResultMap(intelligentQueryList);
    } finally {
      // fix them back
      _reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
    }
  }

  public Locale getComputationalLocale() {
    return _reportDataModel.getComputationalLocale();
  }

  public void setComputationalLocale(Locale overrideComputationalLocale) {
    _reportDataModel.setComputationalLocale(overrideComputationalLocale);
  }
}
