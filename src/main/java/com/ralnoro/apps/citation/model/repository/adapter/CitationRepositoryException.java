package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * Class to hold checked exceptions from most methods in this package.
 * 
 */
public class CitationRepositoryException extends CitationException {
	/**
	 * Constant indicating class implementing interface needs an implementation
	 * of a routine.
	 */
	public static final int NEED_IMPL = 0;

	/**
	 * reason code indicating reason not determinate. Also used for reason code
	 * when wrapping an exception
	 */
	public static final int UNKNOWN_REASON = 1;

	/** Reason code on operation failed */
	public static final int OPERATION_FAILED = 2;
    
	/** Reason code on object not found */
	public static final int NOT_FOUND = 3;
    
    /** Reason code on object already exists */
    public static final int ALREADY_EXISTS = 4;

    /** Reason code on null parameter for required param */
    public static final int BAD_PARAMETER = 5;

    /** Reason code on folder/nonfolder mismatch */
    public static final int ENTRY_WRONG_TYPE = 6;

    /**
     * Reason code for an operation the repository type does not support;
     * MetadataBasedReposOperation uses it for its list-based copy, move and delete.
     */
    public static final int REPOSITORY_WRONG_TYPE = 7;
    
    /**
     * Reason code used when no user is logged on.
     */
    public static final int NOT_LOGGED_ON = 8;

    /**
     * Reason code for a cancelled operation; the three-argument constructor also switches to it
     * when the root cause reports isCancelled().
     */
    public static final int CANCELLED = 9;

    /**
     * Reason code for a permission failure on an entry; MetadataBasedReposOperation uses it when
     * read or write metadata authorization is denied.
     */
    public static final int NO_PERMISSION = 10;

    /**
     * Reason code for a permission failure on a directory.
     */
    public static final int NO_PERMISSION_DIR = 11;
    
    
    /**
     * Each reason code is also an index into _reasons, so codes must stay contiguous from 0 and in
     * the same order as the array entries in the static block.
     */
    public static final int FOLDER_DELETE_FAIL = 12;
    
    /**
     * Reason code for an internal error.
     */
    public static final int INTERNAL_ERROR = 13;
    
    /**
     * Reason code for a name the repository will not accept.
     */
    public static final int BAD_NAME = 14;
    
    /**
     * Reason code used by CitationRepositoryMultiException when several operations failed.
     */
    public static final int MULTIPLE_ERRORS = 15;

    /**
     * Reason code for an operation blocked because the file is currently open.
     */
    public static final int FILE_CURRENTLY_OPEN = 16;
    
    /**
     * Reason code for missing write permission on the root folder.
     */
    public static final int NO_PERMISSION_ROOT_DIR = 17;
    
    /**
     * Highest code; a new code needs a matching message appended after the last _reasons entry, or
     * getReasonStr falls back to its internal-error text.
     */
    public static final int KEYWORD_TOO_LONG = 18;
    
    /**
	 * Array of error messages corresponding to int codes defined above.
	 * Initialized in static block below.
	 */
	final static String[] _reasons;

	/**
	 * Additional details concerning the repository exception. Currently used
	 * to tell what report was open when an open/save conflict occurred.
	 */
	private CitationUrl _openReport = null;
	
	/**
	 * Additional details concerning the repository exception. Currently used
	 * to tell what folder contains the open report when an open/save 
	 * conflict occurred.
	 */
	private CitationUrl _containingFolder = null;

    /**
     * Code indicating reason for exception. Set by the constructors that take
     * a reason code.
     */
    private int _reasonCode = UNKNOWN_REASON;

    /**
     * More common consturctor, used with no root exception.
     * @param reasonCode
     * @param message
     */
    public CitationRepositoryException(int reasonCode, String message) {
    	// The reason code is stored as given and never range-checked here; an out-of-range value
    	// only shows up later in getReasonStr.
    	super(message);
    	_reasonCode = reasonCode;
    }

    /**
     * Constructor with a root exception; leaves the reason code unknown.
     * @param rootCause
     * @param message
     */
    private CitationRepositoryException(Throwable rootCause, String message) {
        // Private, so every public path that wraps a root cause also supplies a reason code.
        super(rootCause, message);
    }

    /**
     * Most common constructor, used with a root exception.
     * @param reasonCode
     * @param rootCause
     * @param message
     */
    public CitationRepositoryException(int reasonCode, Throwable rootCause, String message) {
        // The delegated constructor leaves the code at UNKNOWN_REASON, so the assignment below
        // must come after it.
        this(rootCause, message);
        _reasonCode = reasonCode;
        // A cancellation in the root cause wins over the requested code, e.g. OPERATION_FAILED
        // wrapping a cancelled CitationException becomes CANCELLED, so isCancelled() stays true up
        // the chain.
        if (_reasonCode != CANCELLED && (rootCause instanceof CitationException) && 
        		        ((CitationException) rootCause).isCancelled()) {
        	_reasonCode = CANCELLED;
        }
    }
    
	/**
	 * Returns one of the constants above, or UNKNOWN_REASON when no code was set.
	 */
	public int getReasonCode() {
		return _reasonCode;
	}
    
	/**
	 * Turns the reason code into its localized message by indexing _reasons.
	 */
	public String getReasonStr() {
		try {
    		// A code outside 0..18 throws ArrayIndexOutOfBoundsException; the catch turns it into
    		// a fixed text so getMessage itself never fails.
    		return _reasons[_reasonCode];
    	} catch (RuntimeException e) {
    		return "INTERNAL ERROR IN " + getClass() + ".getReasonStr()";
    	}
	}

	/**
	 * The message is composed of the base text, the reason, and the optional open-report and
	 * folder details, each of which adds nothing when unset.
	 */
	public String getMessage() {
		return super.getMessage() + 
	       "(Reason : " + getReasonStr() + ")" +
	       getOpenReportPortionOfMessage() + getContainingFolderPortionOfMessage();
	}
	
	/**
	 * @return empty string if no value set; else right
	 * format for message.
	 */
	private String getOpenReportPortionOfMessage() {
		// The detail is optional, so an unset value adds nothing to the message.
		if (null == _openReport) {
			return "";
		}
		return " open report is " + _openReport.toString();
	}
	
	/**
	 * @return empty string if no value set; else right
	 * format for message.
	 */
	private String getContainingFolderPortionOfMessage() {
		// The detail is optional, so an unset value adds nothing to the message.
		if (null == _containingFolder) {
			return "";
		}
		return " containing folder is " + _containingFolder.toString();
	}

	/**
	 * True if this exception carries CANCELLED or the base class reports a cancellation.
	 */
	public boolean isCancelled() {
		return getReasonCode() == CANCELLED || super.isCancelled();
	}

	public CitationUrl getOpenReport() {
		return _openReport;
	}

	/**
	 * Records the report that was open when an open/save conflict occurred; it then appears in
	 * getMessage.
	 */
	public void setOpenReport(CitationUrl containedReport) {
		_openReport = containedReport;
	}
	
	public CitationUrl getContainingFolder() {
		return _containingFolder;
	}
	
	/**
	 * Records the folder holding the open report; it then appears in getMessage.
	 */
	public void setContainingFolder(CitationUrl url) {
		_containingFolder = url;
	}
	
	/**
	 * Static block to load the reasons array from the resource bundle.
	 */
	static {
		// Messages are loaded once at class load with a null locale, so the text does not follow
		// each user's locale.
		L10N l10n = L10N.getL10N((Locale) null); 
		
		// Array order must match the numeric reason codes exactly: entry i is the message for code
		// i.
		_reasons = new String[] {
				l10n.getString("wrs.model.repository.adapter.excNeedImpl.txt"),
				l10n.getString("wrs.model.repository.adapter.excUnknown.txt"),
				l10n.getString("wrs.model.repository.adapter.excOpFailed.txt"),
				l10n.getString("wrs.model.repository.adapter.excNotFound.txt"),
				l10n.getString("wrs.model.repository.adapter.excAlreadyExists.txt"),
				l10n.getString("wrs.model.repository.adapter.excBadParam.txt"),
                
                l10n.getString("wrs.model.repository.adapter.excEntryWrongType.txt"),
                l10n.getString("wrs.model.repository.adapter.excReposWrongType.txt"),
                l10n.getString("wrs.model.repository.adapter.excNotLoggedOn.txt"),
                l10n.getString("wrs.model.repository.adapter.excCancelled.txt"),
                l10n.getString("wrs.model.repository.adapter.excNoPermission.fmt.txt"),
                l10n.getString("wrs.model.repository.adapter.excNoPermissionDir.fmt.txt"),

                l10n.getString("wrs.model.repository.adapter.excFolderDeleteFail.txt"),
                l10n.getString("wrs.model.repository.adapter.excInternalError.txt"),
                l10n.getString("wrs.model.repository.adapter.excBadName.txt"),
                l10n.getString("wrs.model.repository.adapter.excMultiple.txt"),
                
                l10n.getString("wrs.model.repository.adapter.currentlyOpen.txt"),
                l10n.getString("wrs.model.repository.adapter.noWritePermissionRootFolder.txt"),
                l10n.getString("wrs.model.repository.adapter.keywordTooLong.txt")
                
		};
	}


}
