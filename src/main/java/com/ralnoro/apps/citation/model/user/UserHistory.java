package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;

import java.io.Serializable;
import java.util.List;

public class UserHistory implements Serializable
{
	public static final String MY_XML_ELEMENT_NAME = "UserHistory";
	private static final String OP_HISTORY_ELEMENT_NAME = "OpHistory";
	private static final String HIST_NAME_ELEMENT_NAME = "name";
	private static final String HIST_CURRENT_FOLDER_URL_ELEMENT_NAME = "currentFolderUrl";
	private static final String HIST_PREF_DIR_URL_ELEMENT_NAME = "prefDirUrl";
	private static final String HIST_PREF_DIR_CODE_ELEMENT_NAME = "prefDirCode";
	public static final int OPERATION_CHOOSE_REPORT = 100;
	public static final int OPERATION_SAVE_REPORT = 101;
	public static final String PREF_PERSONAL = "personal";
	public static final String PREF_SHARED = "shared";
	public static final String PREF_LAST_DIR = "lastDir";

	private static final String READ_DIR_PREF = PropertyHelper.getProperty(
		"com.ralnoro.apps.citation.util.userhistory.readDir", // $NON-NLS-1$
		PREF_LAST_DIR);
	private static final String READ_DIR_PREF_URL_OVERRIDE = PropertyHelper
			.getProperty("com.ralnoro.apps.citation.util.userhistory.readDir.overrideUrl", // $NON-NLS-1$
					null);

	private static final String WRITE_DIR_PREF = PropertyHelper.getProperty(
		"com.ralnoro.apps.citation.util.userhistory.writeDir", // $NON-NLS-1$
		PREF_LAST_DIR);
	private static final String WRITE_DIR_PREF_URL_OVERRIDE = PropertyHelper
			.getProperty("com.ralnoro.apps.citation.util.userhistory.writeDir.overrideUrl", // $NON-NLS-1$
					null);

	/**
	 * Changing the serialized fields needs this value bumped, or older serialized sessions will
	 * fail to load.
	 */
	static private final long serialVersionUID = 3L;

	/**
	 * Transient, so after deserialization it is null until updateTransients is called; getLog
	 * copes with that but getPathHelper does not.
	 */
	private transient SessionScopeManager _session;
	private OperationHistory[] _operationHistories;
	private boolean _dirty;

	// Allows a one-time override of the report folder.
	private transient CitationUrl _overrideFolderUrl;

	public static UserHistory createDefault(final SessionScopeManager session)
	{
		return new UserHistory(session);
	}

	UserHistory(final SessionScopeManager session)
	{
		_session = session;
		establishDefaults();
		_dirty = false;

		getLog().log(Log.INFO, "Defaults established: ", this); //$NON-NLS-1$
	}

	public UserHistory(final SessionScopeManager session, final ElementInterface userHistoryTop)
	{
		_session = session;
		_dirty = false;
		_overrideFolderUrl = null;

		// EXTRACT elements, in order
		final List opHistories = userHistoryTop.getChildElements(OP_HISTORY_ELEMENT_NAME);

		OperationHistory opHist1 = null;
		OperationHistory opHist2 = null;

		// Missing OpHistory elements leave null slots, which later calls on that operation will
		// hit as a NullPointerException; extra elements beyond two are ignored.
		if ( opHistories.size() > 0 )
		{
			// Position decides the role: the first element is the choose history and the second
			// the save history, matching the order getXmlWritableElement writes them.
			opHist1 = new OperationHistory((ElementInterface) opHistories.get(0));
		}
		if ( opHistories.size() > 1 )
		{
			opHist2 = new OperationHistory((ElementInterface) opHistories.get(1));
		}

		// EXTRACT define histories
		_operationHistories = new OperationHistory[2];
		_operationHistories[0] = opHist1;
		_operationHistories[1] = opHist2;
	}

	public void updateTransients(final SessionScopeManager session)
	{
		_session = session;
	}

	public boolean isDirty()
	{
		return _dirty;
	}

	public void setDirty(final boolean dirty)
	{
		_dirty = dirty;
	}

	private void establishDefaults()
	{
		_operationHistories = new OperationHistory[2];
		_operationHistories[0] = new OperationHistory("'choose report'"); //$NON-NLS-1$
		_operationHistories[1] = new OperationHistory("'save report'"); //$NON-NLS-1$

		// SET: Read and write defaults
		CitationUrl subDirRpt = calcSubDirRpt(READ_DIR_PREF, READ_DIR_PREF_URL_OVERRIDE);
		_operationHistories[0].setPreferredDirCodeAndDir(READ_DIR_PREF, subDirRpt);
		subDirRpt = calcSubDirRpt(WRITE_DIR_PREF, WRITE_DIR_PREF_URL_OVERRIDE);
		_operationHistories[1].setPreferredDirCodeAndDir(WRITE_DIR_PREF, subDirRpt);

		// SET: current dir for the write to the shared dir (the read looks to the
		// preferred dir instead)
		try
		{
			// Only the parent folder of this URL is kept, so the leaf name is irrelevant; the save
			// history therefore starts in the shared folder.
			_operationHistories[1].noteUserReportAction(new CitationUrl(getPathHelper()
					.getWRSLegacySharedDir(true), "placeholder")); // <- DUMMY: anything will do... //$NON-NLS-1$
		}
		catch (Exception e)
		{
			// A failure here is logged and defaults are still marked dirty, so the history is
			// saved even without a current folder.
			getLog().log(
					Log.WARN,
					_session.getL10N().processFormat("wrs.util.unexpectedExcSettingDefaults.fmt.txt", e)); //$NON-NLS-1$
		}

		// Marked dirty so the defaults are persisted, though the constructor clears the flag
		// straight after this returns.
		setDirty(true);
	}

	// Helper to calc subdir root for report folder, accounting for preference, override
	// Urls.
	private CitationUrl calcSubDirRpt(final String rootPref, final String dirOverrideUrl)
	{
		CitationUrl result = null;
		try
		{
			final CitationUrl rootDir;
			// A non-empty override URL wins over the preference; lastDir or any unknown code gives
			// null, leaving the folder to be resolved later.
			if ( CommonUtils.isNotEmpty(dirOverrideUrl) )
			{
				rootDir = new CitationUrl(dirOverrideUrl);
			}
			else
			{
				if ( rootPref.equals(PREF_PERSONAL) )
				{
					rootDir = getPathHelper().getMyFolder();
				}
				else if ( rootPref.equals(PREF_SHARED) )
				{
					rootDir = getPathHelper().getWRSLegacySharedDir(true);
				}
				else
				{
					rootDir = null;
				}
			}
			result = rootDir;
		}
		catch (Exception e)
		{
			// Any failure yields a null root rather than aborting default setup.
			getLog().log(Log.INFO, "Exception establishing defaults, continuing: ", e); //$NON-NLS-1$
		}
		return result;

	}

	// Notes: dirPreference must be one of "lastDir", "personal" or "shared";
	// actualDirOrNull is the actual dir for the preference (not used for "lastDir").
	public void setPreferredDirCodeAndDir(final int chooseOrSaveOperation,
			final Object dirPreference, final CitationUrl actualDirOrNull)
			throws IllegalArgumentException
	{
		getOpHistory(chooseOrSaveOperation).setPreferredDirCodeAndDir(dirPreference,
			actualDirOrNull);
		setDirty(true);
	}

	public Object getPreferredDirCode(final int chooseOrSaveOperation)
			throws IllegalArgumentException
	{
		return getOpHistory(chooseOrSaveOperation).getPreferredDirCode();
	}

	public CitationUrl getPreferredDir(final int chooseOrSaveOperation)
			throws IllegalArgumentException
	{
		return getOpHistory(chooseOrSaveOperation).getPreferredDir();
	}

	/**
	 * Key method: Calculates report folder. A pending override is returned once and
	 * then cleared.
	 * 
	 * @param chooseOrSaveOperation
	 *            - either constant: OPERATION_CHOOSE_REPORT or OPERATION_SAVE_REPORT
	 * 
	 * @return report folder
	 * @throws IllegalArgumentException
	 */
	public CitationUrl getReportFolder(final int chooseOrSaveOperation)
			throws IllegalArgumentException
	{
		CitationUrl result;
		if ( _overrideFolderUrl != null )
		{
			result = _overrideFolderUrl;
			// The override is cleared on first read, so only the next call sees it whichever
			// operation is asked for.
			_overrideFolderUrl = null; // AUTO-INCREMENT
		}
		else
		{
			result = getOpHistory(chooseOrSaveOperation).getReportFolder();
		}
		return result;
	}

	/**
	 * SPECIAL CASE: override report folder with specific folder of type CitationUrl.
	 * 
	 * NOTE: Effect is 100% transient, prefs still in force for all effective purpose.
	 * NOTE: call synchronously prior to calling method: getReportFolder(operation)
	 * 
	 * @param overrideFolderUrl
	 *            - overrideFolderUrl : as long as not null, will affect the next and
	 *            only the next invocation. CAUTIONS: neither prefs nor "last folder
	 *            chosen" settings are affected.
	 */
	public void setReportFolderOverride(final CitationUrl overrideFolderUrl)
	{
		// A null argument cancels any pending override.
		_overrideFolderUrl = overrideFolderUrl;
	}

	protected void noteUserReportAction(final int chooseOrSaveOperation,
			final CitationUrl reportUrl) throws IllegalArgumentException
	{
		getOpHistory(chooseOrSaveOperation).noteUserReportAction(reportUrl);
		setDirty(true);
	}

	public String toString()
	{
		return new StringBuffer().append("UserHistory:\n\t") //$NON-NLS-1$
				.append(getOpHistory(OPERATION_CHOOSE_REPORT)).append("\n\t") //$NON-NLS-1$
				.append(getOpHistory(OPERATION_SAVE_REPORT)).toString();
	}

	public WritableXMLElement getXmlWritableElement()
	{
		final WritableXMLElement top = new WritableXMLElement(MY_XML_ELEMENT_NAME);

		// WRITE : Histories
		WritableXMLElement histElem;
		for ( int i = 0; i < _operationHistories.length; i++ )
		{
			histElem = _operationHistories[i].getXmlWritableElement();
			top.addChildElement(histElem);
		}

		return top;
	}

	private SessionScopeManager getSessionScopeManager()
	{
		return _session;
	}

	private PathHelper getPathHelper()
	{
		return getSessionScopeManager().getPathHelper();
	}

	private Log getLog()
	{
		// Falls back to a session-less log so logging still works before updateTransients restores
		// the session.
		return getSessionScopeManager() == null ? SessionScopeManager.getLogWOSession(this)
				: getSessionScopeManager().getLog(this);
	}

	private OperationHistory getOpHistory(final int chooseOrSaveOperation)
			throws IllegalArgumentException
	{
		// Operation codes map to fixed slots: 100 to index 0 and 101 to index 1.
		switch ( chooseOrSaveOperation )
		{
			case OPERATION_CHOOSE_REPORT:
				return _operationHistories[0];
			case OPERATION_SAVE_REPORT:
				return _operationHistories[1];
			default:
				throw new IllegalArgumentException(
						new StringBuffer().append("Illegal parameter (") //$NON-NLS-1$
								.append(chooseOrSaveOperation).append(") ") //$NON-NLS-1$
								.append("expected one of (") //$NON-NLS-1$
								.append(OPERATION_CHOOSE_REPORT).append(", or ") //$NON-NLS-1$
								.append(OPERATION_SAVE_REPORT).append(")").toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Manages folder history for a specific purpose (i.e. a "choose report" operation
	 * or a "save report" operation).
	 */
	private class OperationHistory implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private String _name; // <- identifies operation: e.g. "choose" "save"
		private CitationUrl _currentFolder = null; // <- current folder as of last op...
		private CitationUrl _prefDirUrl = null; // <- starting preferred dir for dialog
												// (used when code is not lastDir)
		private String _prefDirCode = PREF_LAST_DIR; // <- starting preferred dir code
														// (shared
														// | personal | lastDir)

		OperationHistory(final String name)
		{
			_name = name;
		}

		OperationHistory(final ElementInterface top)
		{
			final ElementInterface name = getOne(top.getChildElements(HIST_NAME_ELEMENT_NAME));
			final ElementInterface currentFolderUrl = getOne(top
					.getChildElements(HIST_CURRENT_FOLDER_URL_ELEMENT_NAME));
			final ElementInterface prefDirUrl = getOne(top.getChildElements(HIST_PREF_DIR_URL_ELEMENT_NAME));
			final ElementInterface prefDirCode = getOne(top
					.getChildElements(HIST_PREF_DIR_CODE_ELEMENT_NAME));

			// ASSIGN
			if ( name != null )
			{
				_name = name.getValue();
			}

			if ( currentFolderUrl != null )
			{
				// An unparsable URL becomes null rather than failing the load, so the folder falls
				// back to a default later.
				_currentFolder = toUrl(currentFolderUrl);
			}

			if ( prefDirUrl != null )
			{
				_prefDirUrl = toUrl(prefDirUrl);
			}

			if ( prefDirCode != null )
			{
				_prefDirCode = prefDirCode.getValue();
			}
		}

		WritableXMLElement getXmlWritableElement()
		{
			final WritableXMLElement top = new WritableXMLElement(OP_HISTORY_ELEMENT_NAME);

			// ADD: name
			final WritableXMLElement name = new WritableXMLElement(HIST_NAME_ELEMENT_NAME);
			name.setValue(_name);
			top.addChildElement(name);

			// ADD: current folder url
			// !!NOTE!! : OMIT IF NULL
			if ( _currentFolder != null )
			{
				final WritableXMLElement currentFolderUrl = new WritableXMLElement(
						HIST_CURRENT_FOLDER_URL_ELEMENT_NAME);
				currentFolderUrl.setValue(_currentFolder.toUrlStr());
				top.addChildElement(currentFolderUrl);
			}

			// ADD: preferred dir Url
			// !!NOTE!! : OMIT IF NULL
			if ( _prefDirUrl != null )
			{
				final WritableXMLElement prefDirUrl = new WritableXMLElement(
						HIST_PREF_DIR_URL_ELEMENT_NAME);
				prefDirUrl.setValue(_prefDirUrl.toUrlStr());
				top.addChildElement(prefDirUrl);
			}

			// ADD: preferred dir code
			final WritableXMLElement prefDirCode = new WritableXMLElement(
					HIST_PREF_DIR_CODE_ELEMENT_NAME);
			prefDirCode.setValue(_prefDirCode);
			top.addChildElement(prefDirCode);

			return top;
		}

		private ElementInterface getOne(final List elements)
		{
			ElementInterface result = null;
			if ( elements.size() > 0 )
			{
				result = (ElementInterface) elements.get(0);
			}
			return result;
		}

		private CitationUrl toUrl(final ElementInterface elem)
		{
			CitationUrl result;
			try
			{
				result = new CitationUrl(elem.getValue());
			}
			catch (CitationRepositoryException e)
			{
				// IGNORE: no impact
				result = null;
			}
			return result;
		}

		// INNER WORKINGS:
		// Returns "lastDir", "personal", or "shared"
		String getPreferredDirCode() // public in outer class
		{
			return _prefDirCode;
		}

		// INNER WORKINGS: Returns the preferred dir url, may be null
		CitationUrl getPreferredDir() // public in outer class
		{
			return _prefDirUrl;
		}

		// REPLACEMENT for last dir: either last dir, preferred dir, personal or shared
		CitationUrl getReportFolder() // public in outer class
		{
			// With lastDir the last used folder is returned; otherwise the stored preferred URL
			// is, even if a current folder exists.
			CitationUrl result = getPreferredDirCode().equals(PREF_LAST_DIR) ? _currentFolder
					: getPreferredDir();

			// DEFAULT - if first time choose, or if outright error
			if ( result == null )
			{
				if ( getPreferredDirCode().equals(PREF_PERSONAL) )
				{

					result = getPathHelper().getMyFolder();
				}
				else
				{
					result = getPathHelper().getWRSLegacySharedDir(true);
				}
			}

			return result;
		}

		// Take note of operation
		// Effect : updates current folder to the parent of the passed in url
		void noteUserReportAction(final CitationUrl reportUrl) // public in outer class
		{
			try
			{
				// Stores the parent, e.g. a report at .../Reports/Sales/q1 makes .../Reports/Sales
				// current; a failure keeps the previous folder.
				_currentFolder = reportUrl.getParent();
			}
			catch (Exception e)
			{
				getLog().log(
						Log.WARN,
						_session.getL10N().processFormat(
								"wrs.util.unexpectedCouldNotUpdateHistory.fmt.txt", e)); //$NON-NLS-1$
			}
		}

		// Take note of the preferred dir for this case
		// Notes: prefDirCode can be "lastDir", "personal", or "shared"
		// Notes: actual preferred dir is relevant only if prefDirCode is not "lastDir"
		void setPreferredDirCodeAndDir(final Object prefDirCode,
				final CitationUrl actualDirOrNull) // public in
																		// outer class
		{
			// The value must equal one of the three code strings, so a non-String argument is
			// rejected before the cast; a null argument throws NullPointerException here.
			if ( (!prefDirCode.equals(PREF_LAST_DIR))
					&& (!prefDirCode.equals(PREF_PERSONAL))
					&& (!prefDirCode.equals(PREF_SHARED)) )
			{
				throw new IllegalArgumentException(
						"user preference must be one of: 'lastDir', 'personal', or 'shared'."); //$NON-NLS-1$
			}

			_prefDirCode = (String) prefDirCode;
			// The URL is stored even for lastDir, where getReportFolder ignores it.
			_prefDirUrl = actualDirOrNull;
		}

		public String toString()
		{
			try
			{
				// A failure in resolving the folder, such as a missing session, is turned into the
				// returned text so toString never throws a RuntimeException.
				final String reportFolder = getReportFolder().toString();
				return new StringBuffer().append("OperationHistory for ") //$NON-NLS-1$
						.append(_name).append(" ") //$NON-NLS-1$
						.append("dir preference (") //$NON-NLS-1$
						.append(getPreferredDirCode()).append("), ") //$NON-NLS-1$
						.append("reportFolder (") //$NON-NLS-1$
						.append(reportFolder).append(").").toString(); //$NON-NLS-1$
			}
			catch (RuntimeException e)
			{
				return e.toString();
			}
		}
	}
}
