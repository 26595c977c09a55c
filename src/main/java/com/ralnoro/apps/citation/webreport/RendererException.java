package com.ralnoro.apps.citation.webreport;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.util.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Distinct exception class for handling errors from report renderers.
 * Provides access to the particular cause via a reason code.
 *
 */ 
public class RendererException extends CitationException  {

    /**
     * If this is the reason code from {@link #getReasonCode()} this exception there is a configuration issue.
     */
    final public static int CONFIGURATION = 0;

    /**
     * If this is the reason code from {@link #getReasonCode()} this exception there was an exception during renderer initialization.
     */
    final public static int INITIALIZATION = 1;

    /**
     * If this is the reason code from {@link #getReasonCode()} this exception there was an exception when trying to access the report.
     */
    final public static int ACCESS = 2;

    /**
     * If this is the reason code from {@link #getReasonCode()} this exception there was an exception during renderering.
     */
    final public static int RENDERING = 3;

    /**
     * If this is the reason code from {@link #getReasonCode()} the user cancelled the report.
     */
    final public static int CANCELLED = 4;

    /**
     * If this is the reason code from {@link #getReasonCode()} a method was called on the renderer while it was closed. 
     */
    final public static int CLOSED = 5;

    /**
     * If this is the reason code from {@link #getReasonCode()} this exception there was an out of memory error.
     */
    final public static int OUT_OF_MEMORY = 6;

    /**
     * If this is the reason code from {@link #getReasonCode()} this a report request was made that could not be found.
     */
    final public static int REPORT_NOT_FOUND = 7;

    /**
     * If this is the reason code from {@link #getReasonCode()} this a report request was made that was in the midst of being saved.
     */
    final public static int REPORT_IN_MIDSAVE = 8;

    /**
     * If this is the reason code from {@link #getReasonCode()} there was an exception printing to file.
     */
    final public static int PRINT_RENDERER_FAILURE = 9;

    /**
     * If this is the reason code from {@link #getReasonCode()} there was an exception printing to file.
     */
    final public static int PRINT_DATA_CONNECTION_FAILURE = 10;

    /**
     * If this is the reason code from {@link #getReasonCode()} there was an exception printing to file.
     */
    final public static int PRINT_IO_FAILURE = 11;

    /**
     * If this is the reason code from {@link #getReasonCode()} there was an exception printing to file.
     */
    final public static int PRINT_UNKNOWN_FAILURE = 12;
    
    /**
     * If this is the reason code from {@link #getReasonCode()} there was a security exception attempting to render the report.
     */
    final public static int SECURITY = 13;
    
    /**
     * If this is the reason code from {@link #getReasonCode()} the report could not be found.
     */
    final public static int OBJECT_NOT_FOUND = 14;    

    /**
     * If this is the reason code from {@link #getReasonCode()} there is missing credential.
     */
    final public static int MISSING_CREDENTIAL = 15;
    
    /**
     * If this is the reason code from {@link #getReasonCode()} there is OLAP report error caused by maximum rows/colmns exceeded.
     */
    final public static int MAX_TUPLES_EXCEEDED = 16;

    /**
     * If this is the reason code from {@link #getReasonCode()} there is an OLAP execution error.
     */
    final public static int OLAP_EXECUTION_ERROR = 17;
    
    /**
     * If this is the reason code from {@link #getReasonCode()} the report could not be printed
     */        
    final public static int CAN_NOT_PRINT_REPORT = 100;
    
    
    
    private int _reasonCode;
    private boolean _unexpected;
    private Object _missingObject;
    
    /**
     * the reason code provided when this exception was created.
     * @return one of the static ints in this class
     */
    public int getReasonCode() {
        return _reasonCode;
    }
    
    
    /**
     * Return the associated missing object, if one exists
     * or null otherwise (exception with reason OBJECT_NOT_FOUND
     * will have an associated missing object, all other exceptions
     * will not)
     * @return The missing object.
     */
    public Object getMissingObject( ) {
        return (_reasonCode==OBJECT_NOT_FOUND)?_missingObject:null;
    }

    
    /**
     * Was this exception created from an Error or a RuntimeException?
     */
    public boolean isUnexpected() {
        return _unexpected;
    }

    public RendererException( boolean dbg, int dbgReason, String dbgMessage, RendererExceptionParams params ) {
        super( createCause(dbgReason, dbgMessage, params.getSSM(), params.getROM() ));
        initialize( dbg, dbgReason, params );
    }

    public RendererException( Throwable ex, int dbgReason, String dbgMessage, RendererExceptionParams params ) {
        super( ex, createCause( dbgReason, dbgMessage, params.getSSM(), params.getROM() ));
        boolean unexpected = (ex instanceof Error) || (ex instanceof RuntimeException);
        initialize(!unexpected, dbgReason, params );
    }

    /**
     * Builds the localized message for the given reason code, optionally
     * including the report XML.
     */
    private static String createCause( int dbgReason, String dbgMessage, SessionScopeManager ssm, SASReport rom ) {
        /* If there are no details, the simple message is used; otherwise the
         * details are passed to the formatted message.
         */
        StringBuffer sb = new StringBuffer();
        
        // For reason OBJECT_NOT_FOUND we don't want to tack on
        // a missing object automatically.
        
        if (dbgReason!=OBJECT_NOT_FOUND && dbgMessage!=null)
            sb.append(dbgMessage);
        
        // Off unless the system property read into _includeXML is true, so report XML is appended
        // only when explicitly enabled.
        if (_includeXML) {
            if (rom == null) {
                sb.append("(no XML available)");
            } else {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try {
                    XML.writeReport(rom, os);
                    sb.append("\nXML:\n<pre>");
                    byte[] arr = os.toByteArray();
                    // Each byte is widened to a char on its own, so only single-byte content comes
                    // through unchanged; a negative byte becomes a char above 0xFF.
                    char[] out = new char[arr.length];
                    for( int i=0; i<arr.length; i++ ) {
                        out[i] = (char)arr[i];
                    }
                    // The XML is escaped before it goes between the pre tags, so markup in the
                    // report shows as text rather than being parsed.
                    sb.append(Strings.quoteForXML(new String(out)));
                    sb.append("</pre>\n");
                } catch( IOException ioex ) {
                    sb.append("Error getting XML: ").append(ioex);
                }
            }
        }
        // Holds the debug message plus any XML; for OBJECT_NOT_FOUND only the XML part can be
        // present.
        String scanThis = sb.toString();
        String result;
        L10N l10n = L10N.getL10N(ssm);
        
        try {
            // reason codes without a message key end up in the catch below
        	if (!CommonUtils.isEmptyOrWhiteSpace(scanThis)) {
        		// Reason codes 16, 17 and 100 have no key in either array, so indexing throws and
        		// the catch below supplies the message.
        		result = l10n.processFormat(_COMPLEX_CAUSES[dbgReason], scanThis.trim());
        	}
        	else {
        		// Blank or whitespace-only details fall back to the plain message for the reason
        		// code.
        		result = l10n.getString(_SIMPLE_CAUSES[dbgReason]);
        	}
		} catch (IndexOutOfBoundsException e) {
			// Unmapped reason codes fall back to the general rendering error message.
			result = CommonUtils.isEmptyOrWhiteSpace(scanThis)
				? l10n.getString(_SIMPLE_CAUSES[RENDERING])
				: l10n.processFormat(_COMPLEX_CAUSES[RENDERING], scanThis.trim());
		}
        
        return result;
    }
    
    private final void initialize( boolean dbg, int dbgReason, RendererExceptionParams params ) {
        // The dbg flag is stored inverted; constructors pass true for expected failures.
        _unexpected = !dbg;
        _reasonCode = dbgReason;
        if( (null != params.getURL()) ) {
            // Clears this URL from the session's most-recent report history, so a failed report is
            // not kept as the latest one. Requires a non-null session scope manager whenever a URL
            // is given.
            params.getSSM().getReportHistory().clearMostRecent( params.getURL() );
        }
    }
    
    public void setMissingObject(Object missingObject) {
        // Only the first missing object is kept, and only for OBJECT_NOT_FOUND; later calls and
        // other reason codes leave the field unchanged.
        if (_reasonCode==OBJECT_NOT_FOUND && _missingObject==null)
            _missingObject = missingObject;
    }
    

    
    /**
     * Throws a RendererException denoting that the RenderingRequest has stopped.
     * 
     * @param ex The ReportCancelledException that was thrown, or null if
     *      no such exception can reasonably be created.
     */
    static public void throwCancelledRendererException(ReportCancelledException ex, String msg, RendererExceptionParams params) throws RendererException {
        // Without a ReportCancelledException the exception is marked expected, since dbg is passed
        // as false and stored inverted... it is flagged unexpected.
        if (null==ex)
            throw new RendererException(false, RendererException.CANCELLED, msg, params);
        throw new RendererException( ex, RendererException.CANCELLED, msg, params);
    }
    
    /**
     * @param reasonCode one of the reason codes of this class
     * @return the message key for the reason code, or an empty string if there is none
     */
    public static String getReasonCodeMessageKey(int reasonCode) {
        // Codes outside the key array, such as 16, 17 or 100, return an empty string instead of
        // throwing.
        if (reasonCode >= 0 && reasonCode < _SIMPLE_CAUSES.length) {
            return _SIMPLE_CAUSES[reasonCode];
        }
        return "";
    }
    
    // Don't arrange these alphabetically; the index into this array is the
    // reason code, so the order of the keys here must match the order
    // given by the constants above.
    private final static String [] _SIMPLE_CAUSES = new String [] {
        "wrs.model.report.errorconfiguration.txt",
        "wrs.model.report.errorinitialization.txt",
        "wrs.model.report.erroraccessingreport.txt",
        "wrs.model.report.errorrenderingreport.txt",
        "wrs.model.report.errorusercancelled.txt",
        "wrs.model.report.error.closed.txt",
        "wrs.model.report.error.out.of.memory.txt",
        "wrs.model.report.error.report.not.found.txt",
        "wrs.model.report.error.report.in.midsave.txt",
        "wrs.model.report.print.exception.print.renderer.failure.txt",
        "wrs.model.report.print.exception.data.connection.failure.txt",
        "wrs.model.report.print.exception.io.failure.txt",
        "wrs.model.report.print.exception.unknown.exception.txt",
        "wrs.model.report.error.security.txt",
        "wrs.model.report.error.object.not.found.txt",                
        "wrs.model.report.error.missing.credential.txt"
    };

    // Don't arrange these alphabetically; the index into this array is the
    // reason code, so the order of the keys here must match the order
    // given by the constants above.
    private final static String [] _COMPLEX_CAUSES = new String [] {
        "wrs.model.report.errorconfiguration.fmt.txt",
        "wrs.model.report.errorinitialization.fmt.txt",
        "wrs.model.report.erroraccessingreport.fmt.txt",
        "wrs.model.report.errorrenderingreport.fmt.txt",
        "wrs.model.report.errorusercancelled.fmt.txt",
        "wrs.model.report.error.closed.fmt.txt",
        "wrs.model.report.error.out.of.memory.fmt.txt",
        "wrs.model.report.error.report.not.found.fmt.txt",
        "wrs.model.report.error.report.in.midsave.fmt.txt",
        "wrs.model.report.print.exception.print.renderer.failure.fmt.txt",
        "wrs.model.report.print.exception.data.connection.failure.fmt.txt",
        "wrs.model.report.print.exception.io.failure.fmt.txt",
        "wrs.model.report.print.exception.unknown.exception.fmt.txt",
        "wrs.model.report.error.security.fmt.txt",
        "wrs.model.report.error.object.not.found.fmt.txt",                        
        "wrs.model.report.error.missing.credential.fmt.txt"
    };
    
    /**
     * Read once at class load, so changing the property later has no effect until the class is
     * reloaded.
     */
    private static final boolean _includeXML =
        PropertyHelper.getPropertyAsBool("sas.wrs.include.xml.in.renderer.exception", false);
    

    /**
     * Carries the session, report model and URL used to build the message and clear report
     * history; getters are private to the enclosing exception.
     */
    static public class RendererExceptionParams {
        
        private SessionScopeManager _ssm;
        private SASReport           _rom;
        private CitationUrl           _url;
        
        public RendererExceptionParams( SessionScopeManager ssm, SASReport rom, CitationUrl url ) {
            _ssm = ssm;
            _rom = rom;
            _url = url;
        }
        
        public RendererExceptionParams( SessionScopeManager ssm ) {
            // No report and no URL, so the message omits XML detail and no history entry is
            // cleared.
            this(ssm, null, null);
        }
        
        private SessionScopeManager getSSM() {
            return _ssm;
        }
        
        private SASReport getROM() {
            return _rom;
        }
        
        private CitationUrl getURL() {
            return _url;
        }
        
    }
    
}
