/*
 * Holds one shared agent that configures and switches the report query optimizer.
 * initializeOptimizer reads the enable flag, library name and workspace server name from the BI
 * report services component settings. It copies the library and server names into the JVM system
 * properties that the optimizer's TableManager reads, and appends a summary to the caller's
 * buffer. Only when enabling is requested does it hand over to setOptimizerState. That method
 * checks both system properties before turning the optimizer on, and binds the optimizer to a
 * metadata session the first time it does so.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.services.configuration.ForeignSoftwareComponentProperties;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.management.TableManager;

public final class ReportOptimizerAgent
{
	/**
	 * Created eagerly when the class loads; the constructor is private, so every caller shares
	 * this one instance and its initialization flag.
	 */
	private static final ReportOptimizerAgent _instance = new ReportOptimizerAgent();
	
	/**
	 * Set only after a session context has been handed to the Optimizer. If getting the session
	 * fails, the flag stays false and the next turn-on attempt tries again.
	 */
	private boolean _optimizerHasBeenInitialized = false;

	private static final String PROP_WRS_OVERRIDE_ACTIVATE_OPTIMIZER = "wrs.optimizer.override.enable";
	private static final String PROP_WRS_OVERRIDE_LIBRARY_NAME = "wrs.optimizer.override.sasLibraryName";
	private static final String PROP_WRS_OVERRIDE_WORKSPACE_SERVER_NAME = "wrs.optimizer.override.sasWorkspaceServerName";
	
	public static final ReportOptimizerAgent instance()
	{
		return _instance;
	}

	private ReportOptimizerAgent()
	{
	}

	public static final boolean getOptimizerState()
	{
		return Optimizer.isOn();
	}

	private static final String PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME = TableManager.PROPERTY_SAS_LIBRARY_NAME;
	/**
	 * Receives the same library value as the current key, so optimizer code that still reads the
	 * older name sees the same setting.
	 */
	private static final String DEPRECATED_PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME = "com.ralnoro.report.render.optimizer.management.sasLibname";

	private static final String PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME = TableManager.PROPERTY_SASWORKSPACESERVERNAME;

	public final boolean initializeOptimizer(final Log log, final StringBuffer resultsFromProcessing)
	{
		final ForeignSoftwareComponentProperties foreign = ForeignSoftwareComponentProperties.instance();

		final boolean activateOptimizer = CommonUtils.asBool(foreign.getProperty(ForeignSoftwareComponentProperties.SW_COMP_NAME_BI_REP_SERVICES, "queryCacheEnabled", PROP_WRS_OVERRIDE_ACTIVATE_OPTIMIZER, true), true);
		resultsFromProcessing.append("( activateOptimizer(").append(activateOptimizer).append("), ");

		final String optimizerLibrary = foreign.getProperty(ForeignSoftwareComponentProperties.SW_COMP_NAME_BI_REP_SERVICES, "queryCacheLibrary", PROP_WRS_OVERRIDE_LIBRARY_NAME, true);
		// The returned value is what the system property really holds afterwards, which may be a
		// pre-existing value or an error text. That is what goes into the summary, not necessarily
		// the configured value.
		final String libraryPropValue = setSystemProp(PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME, optimizerLibrary);
		// Set the deprecated property too
		setSystemProp(DEPRECATED_PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME, optimizerLibrary);
		resultsFromProcessing.append(PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME).append(" (").append(libraryPropValue).append("), ");

		final String optimizerServer = foreign.getProperty(ForeignSoftwareComponentProperties.SW_COMP_NAME_BI_REP_SERVICES, "queryCacheServer", PROP_WRS_OVERRIDE_WORKSPACE_SERVER_NAME, true);
		final String serverPropValue = setSystemProp(PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME, optimizerServer);
		resultsFromProcessing.append(PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME).append(" (").append(serverPropValue).append(") ).\n");

		final boolean rval;
		// A false flag skips setOptimizerState entirely, so it neither turns an already running
		// optimizer off nor changes its session.
		if (activateOptimizer)
		{
			rval = setOptimizerState(log, resultsFromProcessing, activateOptimizer);
		}
		else
		{
			rval = false;
		}
		return rval;
	}

	/**
	 * Returns the optimizer's actual state afterwards, not the requested one. For example, a
	 * request to turn on with the server property missing leaves the state unchanged, so this
	 * returns true if the optimizer was already on.
	 */
	public final boolean setOptimizerState(final Log log, final StringBuffer resultsFromProcessing, final boolean desireOptimizerOn)
	{
		resultsFromProcessing.append("Attempting to set OPTIMIZER to ").append(desireOptimizerOn);
		if (desireOptimizerOn)
		{
			final String sasLibraryNameProp = PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME;
			final String sasWorkspaceServerNameProp = PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME;

			boolean optimizerPropertiesProperlyConfigured = true;

			// Values are read back from the system properties rather than taken from
			// initializeOptimizer. This lets the method also be called on its own after the
			// properties were set some other way.
			final String currentLib = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(sasLibraryNameProp);
			final String currentWorkspace = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(sasWorkspaceServerNameProp);

			if (CommonUtils.isEmpty(currentLib))
			{
				resultsFromProcessing.append("\n** WARNING **\n").append("Property (").append(sasLibraryNameProp).append(") is expected in WebReportStudioProperties.xml");
				optimizerPropertiesProperlyConfigured = false;
			}
			else
			{
				resultsFromProcessing.append("\n    using temp lib (").append(currentLib).append(")");
			}

			if (CommonUtils.isEmpty(currentWorkspace))
			{
				resultsFromProcessing.append("\n** WARNING **\n").append("Property (").append(sasWorkspaceServerNameProp).append(") is expected in WebReportStudioProperties.xml");
				optimizerPropertiesProperlyConfigured = false;
			}
			else
			{
				resultsFromProcessing.append("\n    using workspace server (").append(currentWorkspace).append(")");
			}

			// Both properties must be present. A warning is appended for each missing one, so a
			// report can carry two warnings before the final state line.
			if (optimizerPropertiesProperlyConfigured)
			{
				turnOptimizerOn(log, resultsFromProcessing);
			}
			else
			{
				log.log(Log.WARN, "Optimizer NOT Activiated due to config errors (", resultsFromProcessing, ")");
			}
		}
		else
		{
			Optimizer.turnOff();
			log.log(Log.WARN, "Optimizer turned OFF");
		}
		final boolean rval = getOptimizerState();
		resultsFromProcessing.append("\nQuery Optimization set to: ").append(rval);
		return rval;
	}

	private void turnOptimizerOn(final Log log, final StringBuffer errorMsgs)
	{
		if (!_optimizerHasBeenInitialized)
		{
			final SessionScopeManager specialMetadataSession;
			try
			{
				specialMetadataSession = MultiSessionManager.instance().getSessionForMetadataWrite();
			}
			catch (CitationLogonException e)
			{
				final String msg = "** CANNOT access special metadata session to activate optimizer.  OPTIMIZER OFF **";
				errorMsgs.append("\n").append('\t').append(msg).append("\n");
				log.log(Log.ERROR, msg);
				return;
			}
			Optimizer.setSessionContext(specialMetadataSession.getSessionContext());
			_optimizerHasBeenInitialized = true;
		}
		// Runs on every successful call, including repeat calls after the session context was
		// bound once.
		Optimizer.turnOn();
		log.log(Log.INFO, "Optimizer turned ON");
	}

	/**
	 * An empty existing property is filled in, and a matching value is left alone. A different
	 * existing value wins and is returned after a warning, so values set outside this class take
	 * priority. A RuntimeException, such as a SecurityException from System.getProperty or
	 * setProperty, is logged and its text is returned, so it appears in the caller's summary.
	 */
	private String setSystemProp(final String propName, final String value)
	{
		String rval = value;
		try
		{
			final String existing = System.getProperty(propName);
			if (CommonUtils.isEmpty(existing))
			{
				// When value is null and nothing is set yet, no property is written and null is
				// returned; StringBuffer.append then shows it as "null".
				if (null != propName && null != value)
				{
					System.setProperty(propName, value);
				}
			}
			else if (!existing.equals(value))
			{
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, "Wanted to set property (", propName, ") to value (", value, ") but it was already (", existing, ")");
				rval = existing;
			}
		}
		catch (RuntimeException e)
		{
			SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
			rval = e.toString();
		}
		return rval;
	}
}
