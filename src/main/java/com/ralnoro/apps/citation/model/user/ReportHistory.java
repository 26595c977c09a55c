package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ReportHistory implements RepositoryChangeInterface, Serializable {
	private static final long serialVersionUID = 6L;
	public static final int READ = 100;
	public static final int WRITE = 101;
	public static final int REPORT_HISTORY_DISPLAY_SIZE = PropertyHelper.getPropertyAsInt("wrs.reportHistoryDisplaySize", 6);
	/**
	 * The bound is never below 8, even if the configured display size is smaller, so entries
	 * beyond what is displayed survive to be shown if the display size is raised later.
	 */
	private static final int MAX_SIZE_DEFAULT = Math.max(8, REPORT_HISTORY_DISPLAY_SIZE);
	public static final String MY_XML_ELEMENT_NAME = "ReportHistory";
	private static final String REPORT_HIST_LIST = "reportHistoryList";
	private static final String NON_REPORT_HIST_LIST = "nonReportHistoryList";
	private static final String MOST_RECENT_URL = "mostRecentUrl";
	private static final String MAX_SIZE = "maxSize";
	private static final String URLS = "urls";
	private static final String URL = "url";
	private transient SessionScopeManager _session;
	private History _reportHistory;
	private History _nonReportAsReportHistory;
	private CitationUrl _mostRecent;
	private boolean _dirty;

	/**
	 * Creates a new, empty ReportHistory.
	 * 
	 * @param session
	 *            the SessionScopeManager that manages this instance.
	 */
	public static ReportHistory createDefault(SessionScopeManager session) {
		return new ReportHistory(session);
	}

	/**
	 * Creates a new, empty ReportHistory.
	 * 
	 * @param session
	 *            the SessionScopeManager that manages this instance.
	 */
	public ReportHistory(SessionScopeManager session) {
		this(session, MAX_SIZE_DEFAULT);
	}

	ReportHistory(SessionScopeManager session, int maxSize) {
		_session = session;
		_reportHistory = new History(maxSize);
		_nonReportAsReportHistory = new History(maxSize);
	}

	/**
	 * Creates a ReportHistory based on the history recorded in the
	 * ElementInterface parameter.
	 */
	public ReportHistory(SessionScopeManager session, ElementInterface reportHistoryTop) {
		_session = session;
		_dirty = false;
		// A missing or unparsable mostRecentUrl element leaves _mostRecent null; the helpers log
		// and return null rather than throwing, so a damaged stored history still yields an
		// instance.
		_mostRecent = xmlToSingleUrl(reportHistoryTop, MOST_RECENT_URL);
		ElementInterface reportHistElements = xmlToSingleElement(reportHistoryTop, REPORT_HIST_LIST);
		// A null element from a missing list falls back to an empty History of the default size.
		_reportHistory = new History(reportHistElements);
		ElementInterface nonReportHistElements = xmlToSingleElement(reportHistoryTop, NON_REPORT_HIST_LIST);
		_nonReportAsReportHistory = new History(nonReportHistElements);
	}

	/**
	 * Updates my transient data (the session).
	 */
	public void updateTransients(SessionScopeManager session) {
		_session = session;
	}

	/**
	 * Returns the most recently selected report, or null if there is none.
	 */
	public synchronized CitationUrl getMostRecent() {
		getLog().log(Log.DEBUG, "getMostRecent() -> ", _mostRecent);
		return _mostRecent;
	}

	/**
	 * Clears the most recently selected report (only if it matches the url
	 * parameter).
	 */
	public synchronized void clearMostRecent(CitationUrl url) {
		if ((url != null) && url.equals(_mostRecent)) {
			_mostRecent = null;
			_dirty = true;
		}
	}

	/*
	 * Returns the most recent reports, up to the display size
	 */
	public CitationUrl[] getReportHistory() {
		return getReportHistory(REPORT_HISTORY_DISPLAY_SIZE);
	}

	/*
	 * Returns the most recent reports, up to maxLength (display size if maxLength <= 0)
	 */
	public synchronized CitationUrl[] getReportHistory(int maxLength) throws IllegalArgumentException {
		if (maxLength <= 0) {
			maxLength = REPORT_HISTORY_DISPLAY_SIZE;
		}

		return _reportHistory.getHistory(maxLength);
	}

	/*
	 * Returns the most recent non-report items opened as reports
	 */
	public synchronized CitationUrl[] getReportHistoryOtherTypes(int maxLength) {
		if (maxLength <= 0) {
			maxLength = REPORT_HISTORY_DISPLAY_SIZE;
		}

		return _nonReportAsReportHistory.getHistory(maxLength);
	}

	/*
	 * Records a read of an information map in the history
	 */
	public synchronized boolean updateInfoMapHistory(CitationUrl urlOfMap) {
		return updateHistory(READ, urlOfMap);
	}

	/**
	 * If the user interacts with a report (with a read or write operation)
	 * we'll update the history.
	 */
	public synchronized boolean updateHistory(int readOrWrite, CitationUrl urlOfReport) throws IllegalArgumentException {
		if ((readOrWrite != READ) && (readOrWrite != WRITE)) {
			IllegalArgumentException e = new IllegalArgumentException("BUG: parameter 'readOrWrite' has illegal value (" + readOrWrite + ").");
			getLog().log(Log.WARN, e);
			throw e;
		}

		boolean rval;

		// Items that are not .srx files go into a separate history, and only when the user may
		// open that kind of item as a report; _mostRecent only ever holds report entries.
		if (isNonReportType(urlOfReport)) {
			// Check permissions to see if opening it as a report is allowed
			
			if ((urlOfReport.isInformationMap() && !_session.getCapabilities().isOpenAsReportInfoMapAllowed()) || (urlOfReport.isStoredProcess() && !_session.getCapabilities().isOpenAsReportStoredProcessAllowed())) {
				// A refused item records nothing here, but the user history below is still told
				// about the action.
				rval = false;
			} else {
				rval = _nonReportAsReportHistory.updateHistory(urlOfReport);
			}
		} else {
			rval = _reportHistory.updateHistory(urlOfReport);
			if (readOrWrite == READ) {
				// Only reads move the most recent report; a write updates the list order but
				// leaves _mostRecent alone.
				_mostRecent = urlOfReport;
			}
		}

		// update the more permanent user history
		getUserHistory().noteUserReportAction(readOrWrite, urlOfReport);

		getLog().log(Log.DEBUG, "updateHistory(", (readOrWrite == READ ? "read" : "write"), ", ", urlOfReport, ") -> ", (rval ? "true" : "false"));

		// Dirty is only set when the list order changed, so re-opening the current top entry does
		// not force a save.
		if (rval) {
			setDirty(true);
			getLog().log(Log.DEBUG, this);
		}

		return rval;
	}

	private boolean isNonReportType(CitationUrl urlOfReport) {
		boolean rval;
		try {
			String fname = urlOfReport.getFileName();
			rval = !ReportDescription.isSRX(fname);
		} catch (Exception e) {
			// When the file name cannot be read, the url's own type flags decide instead of the
			// file extension.
			rval = urlOfReport.isInformationMap() || urlOfReport.isStoredProcess();
		}
		return rval;
	}

	/**
	 * Remove an entry from all history.
	 */
	public synchronized void removeFromHistory(CitationUrl urlOfReport) throws IllegalArgumentException {
		removeFromHistory(urlOfReport, true);
	}

	/**
	 * Remove an entry from all history.
	 */
	private void removeFromHistory(CitationUrl urlOfReport, boolean isFile) throws IllegalArgumentException {
		// If urlOfReport is a folder, its descendants in history are removed instead.
		if (isFile) {
			// Only the report list is searched; entries in the non-report list are left in place.
			boolean removed = (null != _reportHistory.remove(urlOfReport));
			getLog().log(Log.DEBUG, "removeFromHistory(", urlOfReport, ") was in history -> ", (removed ? "true" : "false"));
			if (removed) {
				setDirty(true);
				clearMostRecent(urlOfReport);
			}
		} else {
			removeChildrenFromHistory(urlOfReport);
		}
	}

	private void removeChildrenFromHistory(CitationUrl folderUrl) {
		boolean changed = _reportHistory.removeChildrenFromHistory(folderUrl);
		if (changed) {
			setDirty(true);
		}
	}

	private void renameInHistory(RepositoryChangeData change) {
		CitationUrl dest = change.getMoveDestUrl();
		// An in-place rename keeps the entry's position in the list, so moving a report does not
		// change its recency.
		if (change.isFile() && (dest != null)) {
			CitationUrl src = change.getUrl();
			if (_reportHistory.contains(src)) {
				setDirty(true);
				_reportHistory.renameInHistory(src, dest);
			}
		} else {
			// without a file destination, the entry is dropped from history
			removeFromHistory(change.getUrl(), change.isFile());
		}
	}

	public synchronized void updateCache(RepositoryChangeData change) {
		// Codes 2 and 3 carry a move destination; 0 and 4 leave history alone;
		// every other change removes the entry.
		switch (change.getChangeCode()) {
			case 2:
			case 3:
				renameInHistory(change);
				break;
			case 0:
			case 4:
				break;
			default:
				removeFromHistory(change.getUrl(), change.isFile());
				break;
		}
	}

	public final void noticeTimeEvent(RepositoryChangeData event) {
		// time events don't affect the report history
	}

	public String toString() {
		StringBuilder rval = new StringBuilder(500);

		rval.append("ReportHistory:\n").append(_reportHistory).append("\n");
		rval.append("  'non'reports as reports:\n").append(_nonReportAsReportHistory).append("\n");
		return rval.toString();
	}

	/**
	 * Returns an XMLElement instance representing the information in me, serializable to an XML stream.
	 */
	public WritableXMLElement getXmlWritableElement() {
		WritableXMLElement top = new WritableXMLElement(MY_XML_ELEMENT_NAME);

		if (_mostRecent != null) {
			WritableXMLElement url = new WritableXMLElement(MOST_RECENT_URL);
			url.setValue(_mostRecent.toUrlStr());
			top.addChildElement(url);
		}

		WritableXMLElement reportHistListElem = _reportHistory.getXmlWritableElement(REPORT_HIST_LIST);
		top.addChildElement(reportHistListElem);
		WritableXMLElement nonReportHistListElem = _nonReportAsReportHistory.getXmlWritableElement(NON_REPORT_HIST_LIST);
		top.addChildElement(nonReportHistListElem);
		return top;
	}

	private static int xmlToInt(ElementInterface top, String elemName) {
		int rval;

		try {
			List elements = top.getChildElements(elemName);
			if (elements.isEmpty()) {
				// A missing element gives 0, which History treats as "use the default size".
				rval = 0;
			} else {
				ElementInterface element = (ElementInterface) elements.get(0);
				rval = Integer.parseInt(element.getValue());
			}
		} catch (RuntimeException e) {
			SessionScopeManager.getLogWOSession(ReportHistory.class).log(Log.WARN, elemName, e);
			rval = 0;
		}

		return rval;
	}

	private static CitationUrl xmlToSingleUrl(ElementInterface top, String elemName) {
		CitationUrl rval;

		try {
			List elements = top.getChildElements(elemName);
			if (elements.isEmpty()) {
				rval = null;
			} else {
				ElementInterface element = (ElementInterface) elements.get(0);
				rval = new CitationUrl(element.getValue());
			}
		} catch (Exception e) {
			SessionScopeManager.getLogWOSession(ReportHistory.class).log(Log.WARN, elemName, e);
			rval = null;
		}

		return rval;
	}

	private static ElementInterface xmlToSingleElement(ElementInterface top, String elemName) {
		ElementInterface rval;

		try {
			List elements = top.getChildElements(elemName);
			if (elements.isEmpty()) {
				rval = null;
			} else {
				ElementInterface element = (ElementInterface) elements.get(0);
				rval = element;
			}
		} catch (Exception e) {
			SessionScopeManager.getLogWOSession(ReportHistory.class).log(Log.WARN, elemName, e);
			rval = null;
		}

		return rval;
	}

	private static List xmlToURLs(ElementInterface top, String elemName) {
		List rval = null;

		try {
			List urlsElements = top.getChildElements(elemName);
			if (urlsElements.isEmpty()) {
				// A missing urls element yields an empty list; a single bad url is skipped rather
				// than discarding the whole list.
				rval = Collections.EMPTY_LIST;
			} else {
				ElementInterface urlsElement = (ElementInterface) urlsElements.get(0);
				List urls = urlsElement.getChildElements(URL);
				rval = new ArrayList(urls.size());
				Iterator iter = urls.iterator();

				while (iter.hasNext()) {
					ElementInterface urlElement = (ElementInterface) iter.next();
					try {
						CitationUrl url = new CitationUrl(urlElement.getValue());
						rval.add(url);
					} catch (Exception e) {
						// bad element... skip it!
					}
				}
			}
		} catch (RuntimeException e) {
			SessionScopeManager.getLogWOSession(ReportHistory.class).log(Log.WARN, e);
		}

		if (rval == null) {
			rval = Collections.EMPTY_LIST;
		}

		return rval;
	}

	// The storage behind ReportHistory -- a most-recent-first list bounded by _maxSize.
	private class History implements Serializable {
		private static final long serialVersionUID = 2L;
		private int _maxSize;
		private LinkedList _data2 = new LinkedList();

		History(int maxSize) {
			_maxSize = maxSize;
		}

		History(ElementInterface top) {
			if (top == null) {
				// Null here means the element was absent, so the history starts empty at the
				// default bound.
				_maxSize = MAX_SIZE_DEFAULT;
			} else {
				_maxSize = xmlToInt(top, MAX_SIZE);
				if (_maxSize <= 0) {
					_maxSize = MAX_SIZE_DEFAULT;
				}

				List urls = xmlToURLs(top, URLS);
				Iterator iter = urls.iterator();

				while (iter.hasNext()) {
					CitationUrl url = (CitationUrl) iter.next();
					// Stored order is kept as read, so the first stored url stays the most recent;
					// the list is not trimmed to _maxSize until the next update.
					_data2.add(new Holder(url));
				}
			}
		}

		public WritableXMLElement getXmlWritableElement(String elementName) {
			WritableXMLElement element = new WritableXMLElement(elementName);

			WritableXMLElement max = new WritableXMLElement(MAX_SIZE);
			max.setValue(String.valueOf(_maxSize));
			element.addChildElement(max);

			WritableXMLElement urlList = getXmlWritableElement(URLS, _data2);
			element.addChildElement(urlList);

			return element;
		}

		private WritableXMLElement getXmlWritableElement(String elemName, LinkedList urls) {
			WritableXMLElement element = new WritableXMLElement(elemName);
			Iterator iter = urls.iterator();

			while (iter.hasNext()) {
				Holder holder = (Holder) iter.next();
				CitationUrl url = holder.getUrl();
				WritableXMLElement urlElem = new WritableXMLElement(URL);
				urlElem.setValue(url.toUrlStr());
				element.addChildElement(urlElem);
			}

			return element;
		}

		void clear() {
			_data2.clear();
		}

		/**
		 * Updates history, returning true if history was updated. (Note: Not updating the history happens if the new report is the
		 * same as the most recently selected report.)
		 */
		boolean updateHistory(CitationUrl urlOfReport) {
			boolean rval;
			// Repeating the current top entry changes nothing and returns false, which keeps the
			// caller from marking the history dirty.
			if (!_data2.isEmpty() && ((Holder) (_data2.getFirst())).matches(urlOfReport)) {
				rval = false;
			} else {
				rval = true;
				// An existing entry is moved to the front rather than duplicated; e.g. [C, B, A]
				// touched with A becomes [A, C, B].
				Holder holder = remove(urlOfReport);

				if (holder == null) {
					holder = new Holder(urlOfReport);
				}
				_data2.addFirst(holder);

				// With _maxSize 8, a ninth distinct entry drops the oldest one from the tail.
				while (_data2.size() > _maxSize) {
					_data2.removeLast();
				}
			}
			return rval;
		}

		Holder remove(CitationUrl urlOfReport) {
			Iterator iter = _data2.iterator();

			while (iter.hasNext()) {
				Holder holder = (Holder) iter.next();
				if (holder.matches(urlOfReport)) {
					iter.remove();
					return holder;
				}
			}
			return null;
		}

		boolean removeChildrenFromHistory(CitationUrl folderUrl) {
			boolean rval = false;

			try {
				Iterator iter = _data2.iterator();

				while (iter.hasNext()) {
					CitationUrl hist = ((Holder) iter.next()).getUrl();

					if (hist.isDescendentOf(folderUrl)) {
						iter.remove();
						rval = true;
					}
				}
			} catch (RuntimeException e) {
				// A failure part way through keeps the entries removed so far and reports whether
				// any were removed.
				getLog().log(Log.WARN, "CODE BUG: Ignoring unexpected runtime exception: ", e);
			}

			return rval;
		}

		boolean contains(CitationUrl urlOfReport) {
			boolean rval = false;
			Iterator iter = _data2.iterator();

			while (iter.hasNext() && !rval) {
				Holder holder = (Holder) iter.next();

				if (holder.matches(urlOfReport)) {
					rval = true;
				}
			}
			return rval;
		}

		/**
		 * If there is an element in the history list matching the src parameter, its url is replaced with dest.
		 */
		boolean renameInHistory(CitationUrl src, CitationUrl dest) {
			boolean rval = false;
			Iterator iter = _data2.iterator();

			while (iter.hasNext() && !rval) {
				Holder nextHolder = (Holder) iter.next();

				if (nextHolder.matches(src)) {
					nextHolder.setUrl(dest);
					rval = true;
				}
			}

			return rval;
		}

		// return most recent
		// n reports
		CitationUrl[] getHistory(int maxSize) {
			// A request larger than the list returns only the entries there are, so the array is
			// never padded with nulls.
			int size = Math.min(maxSize, _data2.size());
			CitationUrl[] rval = new CitationUrl[size];
			Iterator iter = _data2.iterator();

			for (int i = 0; (i < size) && iter.hasNext(); i++) {
				Holder h = (Holder) iter.next();
				rval[i] = h.getUrl();
			}

			return rval;
		}

		List getRawHistory() {
			return _data2;
		}

		public String toString() {
			// Printing is limited to the default bound, so a larger stored list is cut short in
			// the log.
			return Formatter.toString(getHistory(MAX_SIZE_DEFAULT), "    ");
		}
	}

	private static class Holder implements Serializable {
		private static final long serialVersionUID = 2L;
		// mutable wrapper so an entry's url can be replaced in place
		CitationUrl _url;

		Holder(CitationUrl url) {
			_url = url;
		}

		void setUrl(CitationUrl url) {
			_url = url;
		}

		CitationUrl getUrl() {
			return _url;
		}

		boolean matches(CitationUrl candidate) {
			return _url.equals(candidate);
		}

		@Override
		public String toString() {
			return _url.toString();
		}
	}
	/**
	 * Returns true if this state has been marked as changed.
	 */
	public synchronized boolean isDirty() {
		return _dirty;
	}

	/**
	 * Sets whether or not this state is 'dirty', which could for example indicate that this state needs to be written to
	 * persistent storage.
	 */
	public void setDirty(boolean dirty) {
		_dirty = dirty;
	}

	/**
	 * Removes the history completely.
	 */
	public synchronized void clear() {
		_reportHistory.clear();
		_nonReportAsReportHistory.clear();
		_mostRecent = null;
		setDirty(true);
	}

	private Log getLog() {
		return _session.getLog(this);
	}

	private UserHistory getUserHistory() {
		return _session.getUserHistory();
	}

	/**
	 * Looks up each report history entry in the repository.
	 */
	public void validateAllHistory()  {
		// Only the report list is looked up; items opened as reports are not.
		CitationUrl[] combined = getReportHistory( MAX_SIZE_DEFAULT );
		List urlsToCheck = new ArrayList(combined.length);
		urlsToCheck.addAll( Arrays.asList( combined ) );

		Iterator iter = urlsToCheck.iterator();
		while ( iter.hasNext() ) {
			try{
			    CitationUrl url = (CitationUrl) iter.next();
				// The result is discarded; each lookup only checks that the file can still be
				// fetched, and a missing one is skipped.
				AdapterFactory.getRepository(_session).getFile(url);
			}
			catch(CitationRepositoryException e){
				//if we can't get the file, move on to the next one.
			}
		}
	}

}
