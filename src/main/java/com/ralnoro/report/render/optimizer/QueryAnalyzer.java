package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.strategies.sas.oma.relational.join.JoinGeneration;
import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.configuration.ConfigurationOption;
import com.ralnoro.report.render.optimizer.models.OptimizationDataModel;

import java.util.List;

/**
 * Class to examine report queries to determine if they are potential candidates for query optimization.
 * 
 */
public class QueryAnalyzer {

    /**
     * This is the optimizer's package name plus ".queryanalyzer", so every property key below
     * starts with it.
     */
    private static final String PROPERTY_PREFIX =
        new StringBuffer().append(
            Optimizer.class.getName()
                .substring(
                    0,
                    Optimizer.class.getName()
                        .lastIndexOf('.')) + ".queryanalyzer").toString();

    public final static String PROPERTY_JOINED_WEIGHT = new StringBuffer().append(PROPERTY_PREFIX).append(
        ".weights.joined").toString();
    public final static String PROPERTY_NON_JOINED_WEIGHT = new StringBuffer().append(PROPERTY_PREFIX)
        .append(".weights.nonJoined").toString();
    public final static String PROPERTY_FILTERED_WEIGHT = new StringBuffer().append(PROPERTY_PREFIX).append(
        ".weights.filtered").toString();
    public final static String PROPERTY_NON_FILTERED_WEIGHT = new StringBuffer().append(PROPERTY_PREFIX)
        .append(".weights.nonFiltered").toString();
    public final static String ALLOW_PARENT_AGGREGATION = new StringBuffer().append(PROPERTY_PREFIX).append(
        ".allow.parent.aggregation").toString();

    /**
     * All options are integers with default "1", except the parent aggregation option, which is a
     * boolean defaulting to "true".
     */
    private static final ConfigurationOption[] _configurationOptions =
        { new ConfigurationOption(PROPERTY_JOINED_WEIGHT, false, ConfigurationOption.TYPE_INTEGER, "1"),
                new ConfigurationOption(PROPERTY_NON_JOINED_WEIGHT, false, ConfigurationOption.TYPE_INTEGER,
                        "1"),
                new ConfigurationOption(PROPERTY_FILTERED_WEIGHT, false, ConfigurationOption.TYPE_INTEGER, "1"),
                new ConfigurationOption(PROPERTY_NON_FILTERED_WEIGHT, false, ConfigurationOption.TYPE_INTEGER,
                        "1"),
                new ConfigurationOption(ALLOW_PARENT_AGGREGATION, false, ConfigurationOption.TYPE_BOOLEAN, "true") }; 

    private static ConfigurationInterface _configuration = null;

    /**
     * Returns all available configuration options.
     * 
     * @return ConfigurationOption[]
     */
    public static final ConfigurationOption[] getConfigurationOptions() {
        return _configurationOptions;
    }

    /**
     * Returns the shared configuration object. If the configuration has not yet been created, the
     * configuration will be created based on the default implementation and using the default
     * configuration options. A user can set the shared configuration first through
     * setConfiguration(ConfigurationInterface).
     * 
     * @return ConfigurationInterface
     */
    public static synchronized ConfigurationInterface getConfiguration() {
        // The configuration is created lazily, so a configuration set earlier through
        // setConfiguration takes precedence over the defaults.
        if (_configuration == null) {
            _configuration = new Configuration(_configurationOptions);
        }
        return _configuration;
    }

    /**
     * Allows a client to configure the configuration with a specialized configuration Object. This will
     * allow a clients with specialized needs to configure their own configuration objects to work with a
     * particular implementation of the Optimizer. Has no effect if a configuration is already set.
     * 
     * @param configuration
     *            to set on the optimizer.
     */
    public static synchronized void setConfiguration(ConfigurationInterface configuration) {
        // Once a configuration is set, it can be replaced only after calling unconfigure.
        if (_configuration == null) {
            _configuration = configuration;
        }
    }

    /**
     * Reset's the configuration object to null to allows us to reconfigure.
     */
    public static synchronized void unconfigure() {
        // The next call to getConfiguration rebuilds the configuration from the default options.
        _configuration = null;
    }

    /**
     * Analyzes a query and reports statistics on the join/filtered criteria of that query.
     * 
     * @param query
     * @return QueryAnalysisResult contianing statistics on the criteria types.
     * @throws AnalyzingException
     */
    public QueryAnalysisResult analyzeQuery(DataSelection query, OptimizationDataModel dataModel)
            throws AnalyzingException {
        // Joins are analyzed before filters; a failure in join analysis throws before any filter
        // is checked.
        QueryAnalysisResult action = new QueryAnalysisResult(dataModel);
        analyzeJoins(action, query);
        analyzeFilters(action, query);
        return action;
    }

    private void analyzeJoins(QueryAnalysisResult action, DataSelection query) throws AnalyzingException {
        String msg;
        // Generate the join path; if its first element is a DataSource
        // there are no joins.
        JoinGeneration joinGen = new JoinGeneration();
        joinGen.setDataSelection(query);

        try {
            List joins = joinGen.generateJoinPath();

            // The join path is expected to have at least one element, because an empty list would
            // throw IndexOutOfBoundsException here.
            if (joins.get(0) instanceof DataSource) {
                action.setHasJoins(false);
            } else {
                action.setHasJoins(true);
            }
        } catch (MetadataException e) {
            msg = RB.getStringResource("QueryAnalyzer.analyzeJoins.MetadataException.txt");
            throw new AnalyzingException(e, msg);
        } catch (GenerationException e) {
            msg = RB.getStringResource("QueryAnalyzer.analyzeJoins.GenerationException.txt");
            throw new AnalyzingException(e, msg);
        }
    }

    private void analyzeFilters(QueryAnalysisResult action, DataSelection query) {
        // Only effective filters count, so any non-empty set marks the section as filtered.
        action.setHasFilters(query.getEffectiveFilters().isEmpty() ? false : true);
    }
}
