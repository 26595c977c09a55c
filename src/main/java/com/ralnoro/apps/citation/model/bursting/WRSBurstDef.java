/*
 * Adapts a BurstDefinitionInterface for the application. Simple properties pass straight through
 * to it. The url, report and burst set become application objects the first time they are asked
 * for, and are then cached. Setters write to both the cache and the wrapped definition; a cached
 * value is not read again if the definition is changed directly. Failures of the wrapped calls
 * come back as BurstException through BurstUtils.processException.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;
import com.ralnoro.report.output.management.metadata.MessageTemplate;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;

/**
 * Wraps a burst definition for a user's session: the report and the burst set are looked up
 * from the definition when first asked for, and kept.
 */
class WRSBurstDef implements WRSBurstDefInterface {
	private final BurstDefinitionInterface _impl;
	private final SessionScopeManager _session;
	private CitationFileInterface _report;
	private WRSBurstSetInterface _burstSet;
	private CitationUrl _url;

	WRSBurstDef(BurstDefinitionInterface impl, SessionScopeManager session) {
		_impl = impl;
		_session = session;
	}

	public BurstDefinitionInterface getImpl() {
		return _impl;
	}

	public CitationUrl getUrl() throws BurstException {
		// Parsed once; when the definition has no path url, null is returned and the next call
		// tries again.
		if (_url == null && _impl.getPathUrl() != null) {
			try {
				_url = new CitationUrl(_impl.getPathUrl());
			} catch (Exception e) {
				throw BurstUtils.processException(e, "getUrl()");
			}
		}
		return _url;
	}

	public void setUrl(CitationUrl url) throws BurstException {
		_url = url;
		// Stores the url's path form in the definition; null clears it there.
		_impl.setPathUrl(url == null ? null : url.toPathUrl());
	}

	public String getEntityKey() {
		return _impl.getMedatadataEntityKey();
	}

	public String getReportEntityKey() {
		return _impl.getReportMetadataEntityKey();
	}

	public CitationFileInterface getReport() throws BurstException {
		String key = getReportEntityKey();
		// With an empty key nothing is looked up, and null is returned unless a report was set
		// earlier.
		if (_report == null && CommonUtils.isNotEmpty(key)) {
			try {
				_report = BurstUtils.getFileFromKey(_session, key);
			} catch (Exception e) {
				throw BurstUtils.processException(e, "getReport()");
			}
		}
		return _report;
	}

	public void setReport(CitationFileInterface report) throws BurstException {
		try {
			// The definition is changed first, so if reading the report's key fails, the cached
			// report stays as it was.
			_impl.setReportMetadataEntityKey(report == null ? null : report.getMetadataEntityKey());
		} catch (Exception e) {
			throw BurstUtils.processException(e, "setReport()");
		}
		_report = report;
	}

	public WRSBurstSetInterface getBurstSet() throws BurstException {
		if (_burstSet == null && _impl.getBurstSet() != null) {
			// Wrapped once with the session; later calls return the same wrapper.
			_burstSet = WRSBurstSet.createWRSBurstSet(_session, _impl.getBurstSet());
		}
		return _burstSet;
	}

	public void setBurstSet(WRSBurstSetInterface burstSet) {
		_burstSet = burstSet;
		// Null clears the definition's burst set as well as the cached wrapper.
		_impl.setBurstSet(burstSet == null ? (BurstSetInterface) null : burstSet.getImpl());
	}

	public MessageTemplateInterface getMessageTemplate() {
		// Stores an empty template in the definition, so the template returned is the one the
		// definition holds and edits to it change the definition.
		if (_impl.getMessageTemplate() == null) {
			_impl.setMessageTemplate(new MessageTemplate());
		}
		return _impl.getMessageTemplate();
	}

	public int getFormat() {
		return _impl.getFormat();
	}

	public void setFormat(int format) {
		_impl.setFormat(format);
	}

	public int getLevel() {
		return _impl.getLevel();
	}

	public void setLevel(int level) {
		_impl.setLevel(level);
	}

	public int getSection() {
		return _impl.getSection();
	}

	public void setSection(int section) {
		_impl.setSection(section);
	}

	public boolean getAllSections() {
		return _impl.getAllSections();
	}

	public void setAllSections(boolean allSections) {
		_impl.setAllSections(allSections);
	}

	public boolean getSendDiagnosticEmail() {
		return _impl.getSendDiagnosticEmail();
	}

	public void setSendDiagnosticEmail(boolean sendDiagnosticEmail) {
		_impl.setSendDiagnosticEmail(sendDiagnosticEmail);
	}

	public void setPromptSetName(String promptSetName) {
		_impl.setPromptSetName(promptSetName);
	}

	public void update() throws BurstException {
		try {
			_impl.update();
		} catch (Exception e) {
			// Any exception from the definition, checked or not, is rewrapped with the method's
			// name.
			throw BurstUtils.processException(e, "update()");
		}
	}

	public boolean delete() throws BurstException {
		try {
			return _impl.delete();
		} catch (Exception e) {
			throw BurstUtils.processException(e, "delete()");
		}
	}

	public String toString() {
		// Reads the cached url field rather than calling getUrl(), so it shows null until the url
		// has been read or set, and building the string never throws BurstException.
		return "WRSBurstDef(" + _url + ", " + getEntityKey() + ")";
	}
}
