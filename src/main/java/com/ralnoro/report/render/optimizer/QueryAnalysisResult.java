package com.ralnoro.report.render.optimizer;

import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.optimizer.models.OptimizationDataModel;

/**
 * Contains the details of the query analysis. It contains the results for
 * examining a single query.
 * 
 */
public class QueryAnalysisResult implements OptimizationAnalysisResultInterface {

	// true if this query contains a Join between 1 or more queries
	private boolean _hasJoins = false;
	
	// true if this query has filters
  private boolean _hasFilters = false;
  
  // default values for how highly the query should be optimized 
  // when this query has joins and filters
  private int _joinedWeight = 1;
  /**
   * Defaults only; the constructor always overwrites all four weights from configuration.
   */
  private int _nonJoinedWeight = 0;
  private int _filteredWeight = 1;
  private int _nonFilteredWeight = 0;
  
  /** # of non-bygroup children queries using this query
	 */
	private int _numberOfNonBygroupChildrenQueries = 0;
	
	// true if there is an aggregation on the parent query
	private boolean _isAggregationOnParent = false;
	
	// # of SASPUT detail transfers
	private int _numberOfSASPUTDetailTransfers = 0;
	// # of PROC SUMMARY detail transfers
	private int _numberOfPROCSUMMARYDetailTransfers = 0;
	/**
	 *  holds the value of SASREPORT-QUERY-CACHE-SASPUT-INFORMATIONMAP metadata property
	 */
	private int _userDefinedSASPUTInformationMapValue = 0;
	
	/**
	 * Flag that indicates whether the query has an Information Map
	 */
	private boolean _hasInfoMap = true;
  /**
   * Public constructor
   */
  public QueryAnalysisResult (OptimizationDataModel dataModel) {
  	// load the weights from configuration
  	ConfigurationInterface configuration = QueryAnalyzer.getConfiguration();
  	setJoinedWeight(configuration.getIntegerProperty(QueryAnalyzer.PROPERTY_JOINED_WEIGHT));
  	setNonJoinedWeight(configuration.getIntegerProperty(QueryAnalyzer.PROPERTY_NON_JOINED_WEIGHT));
  	setFilteredWeight(configuration.getIntegerProperty(QueryAnalyzer.PROPERTY_FILTERED_WEIGHT));
  	setNonFilteredWeight(configuration.getIntegerProperty(QueryAnalyzer.PROPERTY_NON_FILTERED_WEIGHT));
  	
  	// if the data model is present, retrieve the values from the model
  	if (dataModel != null) {
  		// Without a data model the counters stay at 0 and the info-map flag stays true, so
  		// isOptimizable() reduces to the weight check after getShouldQueryCacheBeOn(0), which
  		// returns false.
  		_numberOfNonBygroupChildrenQueries = dataModel.getNumberOfNonBygroupChildrenQueries();
  		_isAggregationOnParent = dataModel.isAggregateOnParent();
  		_numberOfSASPUTDetailTransfers = dataModel.getNumberofSASPUTDetailTransfers();
  		_numberOfPROCSUMMARYDetailTransfers = dataModel.getNumberOfPROCSUMMARYDetailTransfers();
  		_userDefinedSASPUTInformationMapValue = dataModel.getUserDefinedSASPUTInformationMapValue();
  	}
  }
  
  /**
   * Specifies whether the query contains joins
   * 
   * @param hasJoins
   * 					if true, the query has joins
   */
  public void setHasJoins(boolean hasJoins) {
  	_hasJoins = hasJoins;
  }

  /**
   * Returns true if the query contains joins
   * 
   * @return has joins
   */
  public boolean hasJoins() {
  	return _hasJoins;
  }

  /**
   * Specifies whether the query contains filters
   * 
   * @param hasFilters
   * 					if true, the query has filters
   */
  public void setHasFilters(boolean hasFilters) {
  	_hasFilters = hasFilters;
  }

  /**
   * Returns true if the query contains filters
   * 
   * @return has filters
   */
  public boolean hasFilters() {
  	return _hasFilters;
  }
  
  /**
   * Specifies whether the query contains Information Map associated with data provider
   * 
   * @param hasInfoMap
   * 					if true, the query has Information Map present
   */
  public void setHasInfoMap(boolean hasInfoMap) {
  	_hasInfoMap = hasInfoMap;
  }

  /**
   * Returns true if the query contains Information Map associated with data provider
   * 
   * @return has information Map
   */
  public boolean hasInfoMap() {
  	return _hasInfoMap;
  }
  
  /**
   * Set the Joined weight - this controls how highly
   * the query should be optimized if it contains 
   * joins.
   * 
   * @param joinWeight
   * 							the weight of this joined query
   *
   */
  private void setJoinedWeight(int joinWeight) {
  	_joinedWeight = joinWeight;
  }
  
  /**
   * Get the Joined weight - this controls how highly
   * the query should be optimized if it contains 
   * joins.
   * 
   * @return 
   * 			the join weight
   *
   */
  private int getJoinedWeight() {
  	return _joinedWeight;
  }
  
  /**
   * Set the Non Joined weight - this controls how highly
   * the query should be optimized if it does not 
   * contain joins.
   * 
   * @param nonJoinWeight
   * 							the weight of this non-joined query
   *
   */
  private void setNonJoinedWeight(int nonJoinWeight) {
  	_nonJoinedWeight = nonJoinWeight;
  }
  
  /**
   * Get the Non Joined weight - this controls how highly
   * the query should be optimized if it contains no
   *  joins.
   * 
   * @return 
   * 			the non-joined weight
   *
   */
  private int getNonJoinedWeight() {
  	return _nonJoinedWeight;
  }
  
  /**
   * Set the Filtered weight - this controls how highly
   * the query should be optimized if it contains filters.
   * 
   * @param filterWeight
   * 							the weight of this filtered query
   *
   */
  private void setFilteredWeight(int filterWeight) {
  	_filteredWeight = filterWeight;
  }
  
  /**
   * Get the Filtered weight - this controls how highly
   * the query should be optimized if it contains filters.
   * 
   * @return 
   * 			the filtered weight
   *
   */
  private int getFilteredWeight() {
  	return _filteredWeight;
  }
  
  /**
   * Set the Non Filtered weight - this controls how highly
   * the query should be optimized if it does not 
   * contain filters.
   * 
   * @param nonFilterWeight
   * 							the weight of this non-filtered query
   *
   */
  private void setNonFilteredWeight(int nonFilterWeight) {
  	_nonFilteredWeight = nonFilterWeight;
  }
  
  /**
   * Get the Non Filtered weight - this controls how highly
   * the query should be optimized if it contains no
   *  filters.
   * 
   * @return 
   * 			the non-filtered weight
   *
   */
  private int getNonFilteredWeight() {
  	return _nonFilteredWeight;
  }
  /**
   * checks whether there is a need for Query cache feature 
   * 
   * @param expensiveSASPUTs
   * 							 number of SASPUT detail transfers to consider.
   * @return
   *  returns true if there is at least one remote detail transfer, or if there are
   *  two or more non-bygroup children queries and an aggregation on the parent. Otherwise, false.
   *
   */
  public boolean getShouldQueryCacheBeOn(int expensiveSASPUTs)
  {
  	boolean result = true;
  	
  	// SASPUT count comes from the caller so the SASPUT-consideration path can pass 0 to exclude
  	// them. Example: 2 passed plus 1 PROC SUMMARY gives 3.
  	int numberOfChildrenRemoteDetailTransfers = expensiveSASPUTs + _numberOfPROCSUMMARYDetailTransfers;
  	
  	// With zero or one non-by-group child, the cache pays off only if some remote detail transfer
  	// exists.
  	if (_numberOfNonBygroupChildrenQueries <= 1) {
  		if (numberOfChildrenRemoteDetailTransfers >= 1) {
  			result = true;
  		} else {
  			result = false;
  		}
  	} else if (_numberOfNonBygroupChildrenQueries >= 2) {
  		// With two or more children, parent aggregation alone is enough; otherwise at least one
  		// remote transfer is required.
  		if (_isAggregationOnParent) {
  			result = true;
  		} else {
  			if (numberOfChildrenRemoteDetailTransfers >= 1) {
  				result = true;
  			} else {
  				result = false;
  			}
  		}
  	} 
  	return result;
  }
  
  /**
   * checks whether there is a need for Query cache feature based on the value of
   * user-defined SASREPORT-QUERY-CACHE-SASPUT-INFORMATIONMAP metadata property
   * 
   * @return
   *  returns false if there are SASPUT detail transfers and the property value is negative or
   *  not less than the number of non-bygroup children queries. Otherwise, the result
   *  of getShouldQueryCacheBeOn(0).
   *
   */
  public boolean getShouldQueryCacheBeOnWithSASPUTConsideration()  {
  	boolean result = true;
  	// A negative property value disables the cache whenever any SASPUT transfer exists.
  	if ((_userDefinedSASPUTInformationMapValue < 0) && 
  			(_numberOfSASPUTDetailTransfers > 0)) {
  		result = false;
  		
  	} else if ((_numberOfNonBygroupChildrenQueries <= _userDefinedSASPUTInformationMapValue) 
  			&& (_numberOfSASPUTDetailTransfers > 0)) {
  		result = false;
  	} else  {
  		// check all the other cases where query cache feature is to be considered regardless
  		// of the value of _userDefinedSASPUTInformationMapValue
  		result = this.getShouldQueryCacheBeOn(0);
  	}
  	return result;
  }

	/**
	 * Returns true if this query has met the optimization
	 * conditions.
	 *
	 * @return 
	 * 	true if this query is optimizable
	 */
	public boolean isOptimizable() {
		boolean result = true;
		
		if (isOptimizationSupported())
		{
			// get the JoinWeight
			int joinWeight = (hasJoins()) ? getJoinedWeight() : getNonJoinedWeight();
			
			// get the FilterWeight
			int filterWeight = (hasFilters()) ? getFilteredWeight() : getNonFilteredWeight();
			
			// check if the value of SASREPORT-QUERY-CACHE-SASPUT-INFORMATIONMAP
			// metadata property has been defined by user or not. If its defined, it overrides 
	  	// the default SASPUT consideration  
			if (_userDefinedSASPUTInformationMapValue != 0 && _numberOfSASPUTDetailTransfers > 0) {
				result = this.getShouldQueryCacheBeOnWithSASPUTConsideration();
			} else {
				result = getShouldQueryCacheBeOn(_numberOfSASPUTDetailTransfers);
			}
			
			// if all other considerations permit further evaluations, run further consideration based on
			// weightage.
			if (result) {
		  	// Weights combine additively; for example, joined 1 plus non-filtered 0 is 1, which
		  	// passes, while configured weights summing to 0 or less block optimization.
		  	result = (joinWeight + filterWeight) > 0;
			}
		}
		else
		{
			// optimization is not supported
			result = false;
		}
		return result;
	}

	public boolean isOptimizationSupported() {
		// optimization is supported by default
		boolean result = true;
		
		// without an Information Map, optimization is not supported
		if (!hasInfoMap()) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
}
