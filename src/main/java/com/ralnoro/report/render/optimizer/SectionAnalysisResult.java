package com.ralnoro.report.render.optimizer;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.render.configuration.ConfigurationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the details of the section analysis. It contains the results for
 * examining all the queries in this section of the report.
 * 
 */
public class SectionAnalysisResult implements OptimizationAnalysisResultInterface {

	// information from the section model
	private boolean _hasAnyData = false;
	private boolean _is2D = false;

	// There is exception highlighting in the report section that is being analyzed.
	private boolean _hasExceptionHighlighting = false;
	
	// details from the analyzed queries in the section model
	private boolean _hasByGroups = false;
	private List _byGroupSectionList = new ArrayList();

	// linked containers
	private List _linkedContainerList = new ArrayList();
	
	// true if this section has filters in its children
	private boolean _hasChildFilters = false;
	
	// each boolean will determine the specific condition for the optimization of the section
	private boolean _optimizeFilters = false;
	private boolean _optimizeByGroups = false;
	private boolean _optimizeExceptionHighlighting = false;

	
	/**
	 * The three optimize-switches come only from configuration and cannot be changed afterwards.
	 */
	public SectionAnalysisResult() {
  	// load the optimization switches from configuration
  	ConfigurationInterface configuration = SectionAnalyzer.getConfiguration();
  	setOptimizeFilters(configuration.getBooleanProperty(SectionAnalyzer.PROPERTY_OPTIMIZE_CHILDFILTERS));
  	setOptimizeByGroups(configuration.getBooleanProperty(SectionAnalyzer.PROPERTY_OPTIMIZE_BYGROUPS));
  	setOptimizeExceptionHighlighting(configuration.getBooleanProperty(SectionAnalyzer.PROPERTY_OPTIMIZE_EXCEPTIONHIGHLIGHTING));
	}
	
	/**
	 * Returns if there is any data being analyzed
	 * 
	 * @return 
	 * 			if there is data
	 *
	 */
	public boolean hasAnyData() {
		return _hasAnyData;
	}

	/**
	 * Indicates if this section of the report contains data
	 * 
	 * @param hasAnyData
	 * 							true if this section contains data
	 *
	 */
	public void setHasAnyData(boolean hasAnyData) {
		_hasAnyData = hasAnyData;
	}

	/**
	 * Indicates if this section has data on the primary and 
	 * secondary axis.
	 * 
	 * @return
	 * 			true if the section has data on the primary
	 * 			and secondary axis.
	 */
	public boolean is2D() {
		return _is2D;
	}

	/**
	 * Indicate that this report is 2D - i.e. has data on the primary and 
	 * secondary axis.
	 * 
	 * @param is2D
	 * 							true if we are examining a 2D table
	 */
	public void setIs2D(boolean is2D) {
		_is2D = is2D;
	}

	/**
	 * Return if this section has exception highlighting attached.
	 * 
	 * @return 
	 * 			true if it has exception highlighting
	 * 
	 */
	public boolean hasExceptionHighlighting() {
		return _hasExceptionHighlighting;
	}

	/** 
	 * Indicate if this section has exception highlighting attached.
	 * 
	 * @param hasExceptionHighlighting 
	 * 									true if it has exception highlighting
	 */
	public void setHasExceptionHighlighting(boolean hasExceptionHighlighting) {
		_hasExceptionHighlighting = hasExceptionHighlighting;
	}

	/**
	 * Return if this section has by groups attached.
	 * 
	 * @return 
	 * 			true if it has by groups
	 * 
	 */
	public boolean hasByGroups() {
		return _hasByGroups;
	}

	/** 
	 * Indicate if this section has by groups attached.
	 * 
	 * @param hasByGroups 
	 * 									true if it has by group items.
	 */
	public void setHasByGroups(boolean hasByGroups) {
		_hasByGroups = hasByGroups;
	}

	/**
	 * Return the boolean that signifies if this section has
	 * filters in its children
	 * 
	 * @return 
	 * 			true if this section has filters in its children
	 *
	 */
	public boolean hasFilters() {
		return _hasChildFilters;
	}
	
	/**
	 * Set the boolean that signifies if this section has
	 * filters in its children
	 * 
	 * @param hasFilters 
	 * 						if this section has any filters in its children
	 *
	 */
	public void setHasChildFilters(boolean hasFilters) {
		_hasChildFilters = hasFilters;
	}
	
	/**
	 * Set the boolean that indicates if the filters should be optimized
	 * 
	 * @param optimizeFilters
	 * 									true if filters should be optimized
	 */
	private void setOptimizeFilters(boolean optimizeFilters) {
		_optimizeFilters = optimizeFilters;
	}
	
	/**
	 * Return a boolean that indicates if filters should be optimized
	 *   
	 * @return
	 * 			if filters should be optimized
	 */
	private boolean optimizeFilters() {
		return _optimizeFilters;
	}
	
	/**
	 * Set the boolean that indicates if the by groups should be optimized			
	 * 
	 * @param optimizeByGroups
	 * 									true if by groups should be optimized
	 */
	private void setOptimizeByGroups(boolean optimizeByGroups) {
		_optimizeByGroups = optimizeByGroups;
	}
	
	/**
	 * Return a boolean that indicates if by groups should be optimized
	 * 
	 * @return
	 * 			if by groups should be optimized
	 */
	private boolean optimizeByGroups() {
		return _optimizeByGroups;
	}
	
	private void setOptimizeExceptionHighlighting(boolean optimizeExceptionHighlighting) {
		_optimizeExceptionHighlighting = optimizeExceptionHighlighting;
	}
	
	private boolean optimizeExceptionHighlighting() {
		return _optimizeExceptionHighlighting;
	}
	
	/**
	 * Returns true if this section has met the optimization
	 * conditions.
	 * 
	 * @return 
	 * 			true if there is an reportSection to be optimized
	 */
	public boolean isOptimizable() {
		// default to not optimizable. If there is a 1D
		// or no data, then this table cannot be optimized.
		boolean result = false;

		// the report will optimize under different circumstances,
		// depending on internal metrics.
		if (isQueryCacheActivated()) {
			// Forced activation overrides the configuration switches but still requires data on
			// both axes.
			result = this.hasAnyData() && this.is2D();
		} else if (!isQueryCacheDeactivated()) {
		  // the report will optimize under different circumstances,
			// depending on internal metrics.
			result = this.hasAnyData() && this.is2D() &&
							 (optimizeExceptionHighlighting() || !hasExceptionHighlighting()) &&
							 (optimizeByGroups() || !hasByGroups()) &&
							 (optimizeFilters() || !hasFilters());			
		}
		return result;
	}

	/**
	 * Add a by group section to this analysis result.
	 * 
	 * @param byGroupSection
	 * 											a by group section
	 */
	public void addByGroupSection(ByGroupSection byGroupSection) {
		// Nulls and duplicates are accepted; the live list is returned by the getter, so callers
		// share it.
		_byGroupSectionList.add(byGroupSection);
	}
	
	/**
	 * Get the list of by group sections for this result object.
	 * 
	 * @return list of by group sections
	 */
	public List getByGroupSections() {
		return _byGroupSectionList;
	}

	/**
	 * Add a linked container to this analysis result. 
	 * 
	 * @param linkedContainer
	 * 											a linked container
	 */
	public void addLinkedContainer(LinkedContainer linkedContainer) {
		_linkedContainerList.add(linkedContainer);
	}
	
	/**
	 * Get the list of linked containers for this result object.
	 * 
	 * @return list of linked containers
	 */
	public List getLinkedContainers() {
		return _linkedContainerList;
	}
	
	/**
	 * Convert this object representing a report analysis to a string
	 * 
	 * @return string representation of the section analysis
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(64);
		buffer.append("ReportAnalysis:");
		buffer.append(" hasAnyData(").append(hasAnyData()).append(")");
		buffer.append(", is2D(").append(is2D()).append(")");
		buffer.append(", hasExceptionHighlighting(").append(hasExceptionHighlighting()).append(")");
		buffer.append(", hasByGroups(").append(hasByGroups()).append(")");
		buffer.append(", hasFilters(").append(hasFilters()).append(")");
		return buffer.toString();	
	}

/**
 * Both flags default to false, meaning the configuration-switch rule in isOptimizable() applies.
 */
private boolean _isQueryCacheDeactivated;
public void setIsQueryCacheDeactivated(boolean isQueryCacheDeactivated) {
	_isQueryCacheDeactivated = isQueryCacheDeactivated; 
}

private boolean _isQueryCacheActivated;
public void setIsQueryCacheActivated(boolean isQueryCacheActivated) {
	_isQueryCacheActivated = isQueryCacheActivated;
}

public boolean isQueryCacheActivated() {
	return _isQueryCacheActivated;
}

private boolean isQueryCacheDeactivated() {
	return _isQueryCacheDeactivated;
}

/**
 * Indicates whether optimization is supported for this section
 */
public boolean isOptimizationSupported() {
	// Sections always claim support; support checks happen per query in QueryAnalysisResult.
	return true;
}
}
