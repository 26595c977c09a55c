package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;

import java.util.List;

/**
 * Interface representation of the data model
 * 
 */
public interface OptimizationDataModel {

  /**
   * Add a QueryModel to the list of models
   * 
   * @param model
   * @param removeListeners
   * @param fromInitialization
   * @param initialize
   * @throws OptimizationException
   */
  public void addQueryModel(LookThroughQueryModelInterface model, boolean removeListeners, boolean fromInitialization, boolean initialize) throws OptimizationException;

  /**
   * During dynamic processing add a queryModel as a child and as part of the appropriate container
   * if this is a byGroupModel and then add to the dataItemMapper.
   * 
   * @param queryModel the model
   * @param businessQuery the associated business query.
   * @throws OptimizationException
   */
  public void addQueryModelDynamic(OptimizedQueryModelInterface queryModel, BusinessQuery businessQuery) throws OptimizationException;

  /**
   * Create the master explicit join graph so that all models know how they are related to each
   * other.
   * 
   * @throws OptimizationException
   */
  public void setExplicitJoinPathFromMaster() throws OptimizationException;

  /**
   * Refresh the query model matching this businessQuery.
   * 
   * @param parentModel model for parent
   * @param businessQuerry the associated business query.
   * @throws OptimizationException
   */
  void refreshQueryModel(ParentQueryModel parentModel, BusinessQuery businessQuerry) throws OptimizationException;

  /**
   * Allow access to master model
   * 
   * @return The MasterQueryModel object
   */
  public MasterQueryModel getMasterModel();

  /**
   * @return A List of LookThroughQueryModel objects
   */
  public List getLookThroughModels();

  /**
   * Returns whether or not this OptimizationDataModel object contains a LookThroughQueryModel for
   * this particular BusinessQuery
   * 
   * @param query BusinessQuery object
   * @return True/False result
   */
  public boolean containsModel(BusinessQuery query);

  /**
   * @param query BusinessQuery object
   * @return QueryModelInterface representation of a BusinessQuery
   */
  public LookThroughQueryModelInterface getQueryModel(BusinessQuery query);

  /**
   * Register an array of ListenerClass objects against each underlying simple eventSource.
   * 
   * @param listeners ListenerCollection object
   */
  public void addListeners(ListenerCollection listeners);

  /**
   * remove listeners from the underlying eventSource objects, in each QuerySelection, thus
   * reducing dependencies to zero. Returns an array of ListenerClass objects so that they can be
   * reregistered later without new instantiation
   * 
   * @return A ListenerCollection object
   * @throws OptimizationException
   */
  public ListenerCollection removeListeners() throws OptimizationException;

  /**
   * Returns the instance of the DataItemMapper for this model
   * 
   * @return DataItemMapper object
   */
  public DataItemMapper getDataItemMapper();

  /**
   * @return the child query models that are not by-grouped
   */
  public LookThroughQueryModelInterface[] getNonByGroupedChildQueryModels();

  /**
   * Initialize the master query model. Then initialize all queryModel objects.
   * 
   * @param addListeners boolean for whether or not to add listeners during initialization
   * @throws OptimizationException
   */
  public void initialize(boolean addListeners) throws OptimizationException;

  /**
   * Initialize the master model. Then initialize all childQueryModel object.
   * 
   * @throws OptimizationException
   */
  public void initialize() throws OptimizationException;
  
  /**
   * Method to determine if the query is aggregated on the parent
   */
  public boolean isAggregateOnParent();

  /**
   * @return an integer suitable for stats on performance
   */
  public int getNumberOfNonBygroupChildrenQueries();

  /**
   * @return the number of child detail transfers done with SAS PUT, for performance stats
   */
  public int getNumberofSASPUTDetailTransfers();

  /**
   * @return the number of child detail transfers done with PROC SUMMARY, for performance stats
   */
  public int getNumberOfPROCSUMMARYDetailTransfers();

  /**
   * @return the user-defined SAS PUT information map value
   */
  public int getUserDefinedSASPUTInformationMapValue();
  
}
