package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.strategies.sas.oma.relational.join.JoinGeneration;
import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.configuration.ConfigurationOption;

/**
 * The QueryAnalyzer class defines an analyzer for queries to determine if they
 * can be optimized, such as if they have joins within the query itself.
 */
public class QueryAnalyzer {
    // Used to declare the query configuration values to the ConfigurationInterface
    private static final String PROPERTY_PREFIX = Optimizer.class.getName().substring(0,
            Optimizer.class.getName().lastIndexOf('.')) + ".queryanalyzer";

    public static final String PROPERTY_JOINED_WEIGHT = PROPERTY_PREFIX + ".weights.joined";
    public static final String PROPERTY_NON_JOINED_WEIGHT = PROPERTY_PREFIX + ".weights.nonJoined";
    public static final String PROPERTY_FILTERED_WEIGHT = PROPERTY_PREFIX + ".weights.filtered";
    public static final String PROPERTY_NON_FILTERED_WEIGHT = PROPERTY_PREFIX + ".weights.nonFiltered";

    // Basic configuration options for the query analyzer object
    private static final ConfigurationOption[] _configurationOptions = {
            new ConfigurationOption(PROPERTY_JOINED_WEIGHT, false, ConfigurationOption.TYPE_INTEGER, "1"),
            new ConfigurationOption(PROPERTY_NON_JOINED_WEIGHT, false, ConfigurationOption.TYPE_INTEGER, "0"),
            new ConfigurationOption(PROPERTY_FILTERED_WEIGHT, false, ConfigurationOption.TYPE_INTEGER, "1"),
            new ConfigurationOption(PROPERTY_NON_FILTERED_WEIGHT, false, ConfigurationOption.TYPE_INTEGER, "0") };

    private static ConfigurationInterface _configuration = null;

    /**
     * Return the instance of the query analyzer configuration.
     * 
     * @return the query analyzer configuration instance
     */
    public static synchronized ConfigurationInterface getConfiguration() {
        // Created lazily once and then shared; synchronized so concurrent first calls create only
        // one configuration.
        if (_configuration == null) {
            _configuration = new Configuration(_configurationOptions);
        } 

        return _configuration;
    }

    /**
     * Analyze the passed in query, and determine whether it should be
     * optimized.
     * 
     * @param query
     *            The query to analyze.
     *            
     * @return the query analysis result
     * @throws AnalyzingException 
     *            Thrown when errors occur in the analysis.
     */
    public QueryAnalysisResult analyzeQuery(DataSelection query) throws AnalyzingException {
        // A fresh result per call picks up the configured weights before joins and filters are
        // recorded.
        QueryAnalysisResult analysisResult = new QueryAnalysisResult();

        analyzeJoins(analysisResult, query);
        analyzeFilters(analysisResult, query);

        return analysisResult;
    }

    /**
     * Analyze the passed in query, and determine whether it has joins.
     * 
     * @param analysisResult
     *            The analysis result to update according to analyzing.
     * @param query
     *            The query to analyze.
     * @throws AnalyzingException
     *            Thrown when errors occur in the analysis.
     */
    private void analyzeJoins(QueryAnalysisResult analysisResult, DataSelection query) throws AnalyzingException {
        JoinGeneration joinQuery = new JoinGeneration();
        joinQuery.setDataSelection(query);

        try {
            // The first item in the list is a data source,
            // if the query was simple, i.e. only one data source
            // and no normalized filters
            analysisResult.setHasJoins(!(joinQuery.generateJoinPath().get(0) instanceof DataSource));
        } catch (MetadataException me) {
            // Both metadata and generation failures surface as one AnalyzingException with the
            // original as cause.
            throw new AnalyzingException(me, "Unable to analzyze for joins");
        } catch (GenerationException ge) {
            throw new AnalyzingException(ge, "Unable to analzyze for joins");
        }
    }

    /**
     * Analyze the passed in query, and determine whether it has filters.
     * 
     * @param analysisResult
     *            The analysis result to update according to analyzing.
     * @param query
     *            The query to analyze.
     */
    private void analyzeFilters(QueryAnalysisResult analysisResult, DataSelection query) {
        // Uses the query's effective filters, so any filter left after that resolution counts.
        analysisResult.setHasFilters(!(query.getEffectiveFilters().isEmpty()));
    }
}
