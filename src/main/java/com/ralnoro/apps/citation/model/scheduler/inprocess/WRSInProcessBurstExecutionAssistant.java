package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstExecutionHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.services.WRSCommandOptions;

/**
 * Runs one scheduled distribution in process: the burst definition named by the options' scheduled
 * item entity key is burst for real (not as a test), as the session's user.
 */
public class WRSInProcessBurstExecutionAssistant {
	private final SessionScopeManager _session;
	private final WRSCommandOptions _options;
	private WRSBurstDefInterface _burstDef;

	public WRSInProcessBurstExecutionAssistant(SessionScopeManager session, WRSCommandOptions options) {
		// Both are needed by every later call, so a null is rejected at construction.
		if (session == null || options == null) {
			throw new IllegalArgumentException("Session or options improperly null");
		}
		_session = session;
		_options = options;
	}

	private WRSBurstDefInterface getBurstDef() throws BurstException {
		// Looked up once on first use and reused by getReportUrl and doBurstNow. A lookup that
		// throws leaves the field null, so the next call tries again.
		if (_burstDef == null) {
			_burstDef = new WRSBurstHelper(_session).getBurst(_options.getScheduledItemEntityKey());
		}
		return _burstDef;
	}

	/** The URL of the report the burst definition distributes, or null when it names none. */
	public CitationUrl getReportUrl() throws BurstException {
		CitationFileInterface report = getBurstDef().getReport();
		return report == null ? null : report.getCitationUrl();
	}

	/** Bursts the report now and returns when the distribution is done. */
	public void doBurstNow() throws BurstException {
		WRSBurstExecutionHelper helper = new WRSBurstExecutionHelper(_session, getBurstDef());
		// false makes this a real distribution rather than a test run.
		helper.setTest(false);
		// The channel age is passed only when it is positive. Zero or negative leaves the helper's
		// own setting.
		if (_options.getChannelAgeInDays() > 0) {
			helper.setChannelAgeInDays(_options.getChannelAgeInDays());
		}
		// Synchronous: returns once the burst has run, and its BurstException reaches the caller.
		helper.startBurstSync();
	}
}
