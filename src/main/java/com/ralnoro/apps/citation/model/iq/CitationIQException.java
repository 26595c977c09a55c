package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * Indicates that an error occurred doing one of key IQ related steps
 */
public class CitationIQException extends CitationException
{
	/**
	 * The reason code indicating a remote object call failed
	 */
	public static final int REMOTE = 0;
	/**
	 * The reason code indicating an intelligentQuery internal service call failed 
	 */
	public static final int SERVICE = 1;
	/**
	 * The reason code indicating a requested object was not found (most likely in the metadata repository).
	 */
	public static final int FILE_NOT_FOUND = 2;
	/**
	 * The reason code indicating a metadata service error occured.
	 */
	public static final int METADATA = 3;
	/**
	 * The reason code indicating a repository error occured.
	 */
	public static final int REPOSITORY = 4;
	/**
	 * The reason code indicating an internal cache load process failed.
	 */
	public static final int LOADER = 5;
	/**
	 * The reason code indicating the operation was cancelled.
	 */
	public static final int CANCELLED = 6;
	/**
	 * The reason code indicating an unknown failure.
	 */
	public static final int UNKNOWN = 7;
	/**
	 * The reason code indicating a permissions problem.
	 */
	public static final int NO_PERMISSION = 8;
	/**
	 * The reason code indicating an object was unresolved after some additional retry.
	 */
	public static final int UNRESOLVED = 9;
	/**
	 * The L10N support
	 */
	private static L10N l10n = L10N.getL10N((Locale)null);

	/**
	 * An array of user readable strings associated with the fault codes
	 */
	static final String[] _reasons = {
		l10n.getString ("wrs.model.iq.excRemoteServiceFailed.txt"),
		l10n.getString ("wrs.model.iq.excRepositoryError.txt"),
		l10n.getString ("wrs.model.iq.excNotFound.txt"),
		l10n.getString ("wrs.model.iq.excMetadataError.txt"),
		l10n.getString ("wrs.model.iq.excRepositoryFailed.txt"),
		l10n.getString ("wrs.model.iq.excCacheLoaderFailed.txt"),
		l10n.getString ("wrs.model.iq.excCancelled.txt"),
		l10n.getString ("wrs.model.iq.excUnknown.txt"),
		l10n.getString ("wrs.model.iq.excNoPermission.txt"),
		l10n.getString ("wrs.model.iq.excMapUnresolved.txt")
	};
	
	/**
	 * The associated reason code 
	 */
	private int _reasonCode = UNKNOWN;
	
	/**
	 * Create a new exception instance with the specified reason code
	 * and message.
	 * @param reasonCode the reason code
	 * @param msg the message for this exception
	 */
	public CitationIQException (int reasonCode, String msg)
		{ super (msg); _reasonCode = reasonCode; }
	
	/**
	 * Create a new exception instance with the specified nested exception
	 * and reason code.
	 * @param ex the nested exception
	 * @param reasonCode the reason code
	 */
	public CitationIQException (Throwable ex, int reasonCode)
		{ 
		// The reason code indexes _reasons directly, so it must lie in 0..9; any other value
		// throws ArrayIndexOutOfBoundsException before this object is built. Index 1 (SERVICE)
		// reads the repository-error text.
		super (ex, _reasons[reasonCode]);
		_reasonCode = reasonCode;
		// A nested CitationException that reports itself cancelled turns this exception's reason
		// into CANCELLED, so isCancelled stays true however many times the failure is wrapped.
		if ((_reasonCode != CANCELLED) && (ex instanceof CitationException))
			{
			CitationException citEx = (CitationException)ex;
			if (citEx.isCancelled()) 
				_reasonCode = CANCELLED;
			}
		}
	/**
	 * Create a new exception instance with the specified nested exception
	 * and message.
	 * @param ex the nested exception
	 * @param msg the message for this exception
	 */
	public CitationIQException (Throwable ex, String msg)
		{super (ex, msg); }
	
	/**
	 * Create a new exception instance with the specified nested exception
	 * and reason code.
	 * @param reasonCode the reason code
	 * @param ex the nested exception
	 * @param msg the message for this exception
	 */
	public CitationIQException (int reasonCode, Throwable ex, String msg)
		{ this (ex, msg); _reasonCode = reasonCode;
		// The same cancellation check as above, applied after the caller's reason code has
		// replaced the UNKNOWN default left by this (ex, msg).
		if ((_reasonCode != CANCELLED) && (ex instanceof CitationException))
			{
			CitationException citEx = (CitationException)ex;
			if (citEx.isCancelled()) 
				_reasonCode = CANCELLED;
			}
		}
	
	/**
	 * Get the associated reason code.
	 * @return the reason code
	 */
	public int getReasonCode() { return _reasonCode; }
	/**
	 * Get the associated reason as a string
	 * @return the associated reason as a string
	 */
	public String getReasonStr() 
		{
		// Unlike the constructors, an out-of-range code set through the message constructors does
		// not fail here; the lookup error is caught and a fixed internal-error text is returned.
		try { return _reasons [_reasonCode]; }
		catch (RuntimeException ex) { return "INTERNAL ERROR IN " + this.getClass() + ".getReasonStr()"; }
		}
	/**
	 * Get the exceptions message as a string
	 * @return the exceptions message as a string
	 */
	public String getMessage() 
		{ 
		// The localized reason text is always appended to the message, so a nested message already
		// built from _reasons shows its reason text twice.
		return super.getMessage() + 
			l10n.processFormat ("wrs.exception.reasonString.fmt.txt", getReasonStr()); 
		}
	
	/**
	 * @see com.ralnoro.apps.citation.util.CitationException#isCancelled()
	 */
	public boolean isCancelled()
		{ return (getReasonCode() == CANCELLED) || super.isCancelled(); }
	}
