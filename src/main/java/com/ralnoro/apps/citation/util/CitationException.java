package com.ralnoro.apps.citation.util;

import com.ralnoro.util.ChainedException;
import com.ralnoro.util.Classes;
import com.ralnoro.util.ExceptionCodeInterface;
import com.ralnoro.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * User Exception class that should be thrown by dialog controllers and other
 * customer facing code inside the Citation. All "exceptions" should be caught (and logged) 
 * inside the controller code and Configuration code so that this type of exception (along with errorMessage) 
 * can be displayed to the user in a consistent fashion.
 * 
 * This Exception can wrap another root exception.
 *
 */
public class CitationException extends ChainedException
                               implements ExceptionCodeInterface{
    // Application exception, a wrapper exception object
    
    private static final String _ls = System.getProperty("line.separator");

    /**
     * Exception trimming constants 
     */
    private static final String[] _excludedPackages = {"org.apache.", "javax.servlet.", "java.", "junit."};
    /**
     * Trimming is on unless the property turns it off. The value is read once, when the class
     * loads.
     */
    private static final boolean _trim = PropertyHelper.getPropertyAsBool("com.ralnoro.apps.citation.trimexceptions",true);
    /**
     * Defaults to 3, which prints the root, the authoritative (or last) exception, and the given
     * exception. This value is also read once, at class load.
     */
    private static final int _generateStackTraceLevel = PropertyHelper.getPropertyAsInt("wrs.exception.stacktrace.code",3);

    /**
     * Null means "not yet decided". isCancelled then derives the value from the root cause on
     * first use.
     */
    private Boolean _isCancelled = null;

    private String _code;

    private boolean _authoritative;
    
    public CitationException(String message) {
        // hide pass 2nd parm -- plz use that ctor..
        this(message, "", false);
    }

    public CitationException(String message, String errorCode) {
        this(message, errorCode, false);
    }

    public CitationException(String message, boolean authoritative) {
        // hide pass 2nd parm -- plz use that ctor..
        this(message, "", authoritative);
    }

    public CitationException(String message, String errorCode, boolean authoritative) {
        super(message);
        setAuthoritative(authoritative);
        setGenericExceptionCode(errorCode);
    }

    public CitationException(Throwable rootException, String message) {
        // hide pass 3rd parm -- plz use that ctor..
        this(rootException, message, "", false);
    }

    public CitationException(Throwable rootException, String message, String errorCode) {
        this(rootException, message, errorCode, false);
    }

    public CitationException(Throwable rootException, String message, boolean authoritative) {
        // hide pass 3rd parm -- plz use that ctor..
        this(rootException, message, "", authoritative);
    }

    public CitationException(Throwable rootException, String message, String errorCode, boolean authoritative) {
        super (rootException, message);
        // initCause throws IllegalStateException if the cause was already set. So this call only
        // succeeds when the super constructor leaves the cause unset.
        initCause(rootException);
        setAuthoritative(authoritative);
        setGenericExceptionCode(errorCode);
    }


    public boolean isCancelled() {
        if (_isCancelled == null) {
            // Check my root cause to see if it was cancelled
            Throwable root = getRootExceptionOrNull();
            // The result is worked out once from the root cause and then cached. After that the
            // chain is no longer consulted, unless setCancelled replaces the cached value.
            _isCancelled = (root != null && root instanceof CitationException && ((CitationException)root).isCancelled()) ? Boolean.TRUE : Boolean.FALSE;
        }
        return _isCancelled.booleanValue();
    }

    public void setCancelled(boolean cancelled) {
        _isCancelled = (cancelled) ? Boolean.TRUE : Boolean.FALSE;
    }

    /** The innermost throwable of the chain; this exception itself when nothing is chained. */
    public Throwable getRootException() {
        return getRootException((Throwable) this);
    }
    
    public Throwable getRootExceptionOrNull() {
        Throwable rval = getRootException();
        // getRootException returns this exception itself when nothing is chained. That case
        // becomes null here, so callers can tell "no cause" apart from "self".
        if (rval == this) {
            // that is -- if I have no parents, my parent is myself,
            // so return null to indicate I have no parents to consider...
            rval = null;
        }
        return rval;
    }

    /**
     * For the given throwable, look for an exception of the type requested.
     * @param throwable THe throwable to look into
     * @param throwableClass object instanceof type to look for
     * @return An object of type throwableClass, or null if none found.
     */
    public static Throwable searchForExceptionType(Throwable throwable, Class throwableClass)
    {
        Throwable candidate = throwable;
        Set soFar = new HashSet();
        // Classes.extendsClass is checked before anything is recorded, so a throwable that already
        // matches is returned without walking its chain. A null throwable throws
        // NullPointerException here.
        while ( !Classes.extendsClass(candidate.getClass(), throwableClass) ) {
            // The set stops the walk on a cycle. When a throwable shows up a second time, the
            // search gives up and returns null instead of looping forever.
            boolean addedOk = soFar.add(candidate);
            // Give up searching!
            if ( !addedOk ) {
                return null;
            }
            // This steps to the next exception in the chain. A throwable with no target ends the
            // search with null.
            candidate = ChainedException.getTargetException(candidate);
            // Some exception types, don't yield anything!
            if ( candidate == null ) {
                return null;
            }
        }
        return candidate;
    }

    /**
     * Simple pretty-print of the given exception
     * @return The stack to string buffer
     */
    public StringBuffer getDump(StringBuffer buffer) {
        buffer = printStackTrace(this, buffer, true);
        return buffer;
    }

    /**
     * Return true/false indicating whether we trim out library lines in the stack traces
     */
    public static boolean isTrimming() {
        return _trim;
    }

    /**
     * Standardized getting of stack traces for this class. 
     * 
     * Default is to print out:
     * <ul>
     *  <li>root cause
     *  <li>which caused...
     *  <li>authoritative (or last, if none found) with details
     *  <li>which caused...
     *  <li>original exception with details
     * 
     * </ul>
     * 
     * To change, modify the wrs.exception.stacktrace.code property value.
     * 
     * @param t Exception to dump out to the buffer...
     * @param buffer If activated, just dump to this buffer, else create a new buffer. Will also be what is returned.
     * @return Filled in buffer (same same as buffer'.
     */
    public static StringBuffer generateStackTrace(Throwable t, StringBuffer buffer) {
        // Stack depth code can be modified in the properties file.
        //   1 => also print authoritative -- or last, when no auth
        //   2 => also print root
        //   3 => also print root, and auth/last
        //   other values => print only the given exception
        int stackTraceLevel = _generateStackTraceLevel;
        // A null buffer gets a fresh one. Otherwise output is appended to the caller's buffer, and
        // that same buffer is returned.
        StringBuffer buf = (buffer == null) ? new StringBuffer(1000) : buffer;
        Throwable rootCause = null, authoritativeCause = null;
        // Levels 1 and 3 look up the authoritative exception, or the last one when none is
        // authoritative. Levels 2 and 3 look up the root. Any other level prints only t.
        if ( stackTraceLevel==1 || stackTraceLevel==3) {
            // Always useful to print out original exception and the authoritative...
            authoritativeCause = ExceptionUtil.locateAuthoritativeOrLastException(t);
        }
        if ( stackTraceLevel==2 || stackTraceLevel==3) {
            rootCause = getRootException(t);
        }
        // The root section is skipped when the root is t itself, so a lone exception is printed
        // only once.
        if ( rootCause != null && rootCause != t ) {
            buf.append("Root Cause:   ");
            generateStackTrace(buf, rootCause);
            buf.append("Which Caused: ");
        }
        // The authoritative section is skipped when it equals t or the root, so no frame block
        // appears twice. The output order is root, then authoritative, then t.
        if ( authoritativeCause != null && authoritativeCause != t && authoritativeCause != rootCause ) {
            generateStackTrace(buf, authoritativeCause);
            buf.append("Which Caused: ");
        }
        generateStackTrace(buf,t);
        return buf;
    }

    /**
     * Generate stack trace for every exception in the tree, regardless of the
     * the value of wrs.exception.stacktrace.code property value.
     */
    public static StringBuffer generateStackTraceEveryException(Throwable t, StringBuffer buffer) {
        // Allow caller to keep same buffer...
        StringBuffer buf = (buffer == null) ? new StringBuffer(1000) : buffer;

        // Collect all the throwables, from topmost to bottom
        List allThrowables = new ArrayList();
        Throwable current = t;
        // This loop has no cycle guard, unlike searchForExceptionType. It ends only when
        // getTargetException returns null.
        while (current != null) {
            allThrowables.add(current);
            current = getTargetException(current);
        }
        
        // Put out some standard header text.
        buf.append("There are a total of ").append(allThrowables.size()).append(" exception(s), Listing them from outermost toward root cause:");
        
        for ( int i=0; i<allThrowables.size(); i++ ) {
            // Sections are numbered from 1, starting with the outermost throwable.
            buf.append("\n").append("------- ").append(i+1).append("-------").append("\n");
            generateStackTrace(buf, (Throwable) allThrowables.get(i));
        }
        buf.append("\n").append("------------------------");
        return buf;
    }

    /**
     * For internal use only.
     * @param buffer
     * @param t
     */
    private static void generateStackTrace(StringBuffer buffer, Throwable t) {
        if ( t instanceof Error ) {
            // An Error is also printed in full to System.out as a side effect, as well as being
            // added to the buffer.
            noteErrorGoingBy(t);
        }
        buffer.append(t).append(_ls);
        appendStackOnly(buffer, t);
    }
    
    /**
     * Pass in the buffer of same, to print out the newline terminated 
     * string representation of all the entries in the supplied Throwable. 
     * 
     * Especially noteworthy is some type of filter which will filter out any common 
     * java. javax.servlet. junit. apache. stuff to keep junk irrelevant to our app from 
     * filling up the stack trace. 
     */
    public static void appendStackOnly(StringBuffer buffer, Throwable t) {

        StackTraceElement[] elements = t.getStackTrace();
        int elementCount = elements.length;
        // With no frames there is nothing to print and nothing to trim, so no suppression note is
        // added either.
        if ( elementCount == 0 ) { return; } // nothing if no element
        int lastElementIndex = elementCount - 1;
        
        // Work out how many library lines at the bottom of the stack to filter out.
        int trimmedLines = calculateLinesToTrim(elements, lastElementIndex);
        // Trimming only ever removes frames from the bottom of the stack. The top frames are
        // always kept.
        lastElementIndex = lastElementIndex - trimmedLines;
        
        // Step through the elements, appending
        for ( int j=0; j<=lastElementIndex; j++ ) {
            StackTraceElement currentStackTraceElement = elements[j];
            buffer.append("\tat ").append(currentStackTraceElement).append(_ls);
        }
        // A note records how many frames were hidden. "line" is made plural for any count other
        // than 1.
        if ( trimmedLines != 0 ) {
            buffer.append("\t[ ").append(trimmedLines);
            buffer.append(" line");
            if ( trimmedLines != 1 ) {
                buffer.append("s");
            }
            buffer.append(" suppressed ]").append(_ls);
        }
    }
    
    /**
     * Abstracted out of appendStackOnly Method. Scan from the bottom of the stack upward
     * to filter/eliminate stack steps from libraries.
     *
     * @param elements
     * @return Number of lines at the bottom of the stack to leave out.
     */
    private static int calculateLinesToTrim(StackTraceElement[] elements, int lastElementIndex) {

        // Triming done?
        if ( ! isTrimming() ) { return 0; }
        
        // If we can see our main applicationRequestProcessor, trim it
        // and everything below it on the stack.
        for ( int i=0; i<elements.length; i++ ) {
            if ( elements[i].getClassName().startsWith("com.ralnoro.apps.citation.controller.ApplicationRequestProcessor") ) {
                // Returning 1 + lastElementIndex - i drops the matched frame and every frame below
                // it. With 10 elements (last index 9) and a match at i = 6, 4 lines are trimmed:
                // indexes 6 through 9.
                return 1+lastElementIndex - i;
            }
        }
        
        // Let's trimThe Lib stuff
        int trimmedLines = 0;
        StackTraceElement currentStackTraceElement;
        // The index only moves down when an excluded package matches. Every other path breaks, so
        // the loop ends after at most lastElementIndex + 1 steps.
        for ( int index=lastElementIndex; index>=0; ) {
            currentStackTraceElement = elements[index];
            String classname = currentStackTraceElement.getClassName();
            // A frame whose class name contains ".jsp." stops the trim even when it also starts
            // with an excluded package prefix.
            if ( classname.indexOf(".jsp.") != -1 ) {
                break;
            }
            boolean foundExcludedPackage = false;
            for ( int k=0; !foundExcludedPackage && k<_excludedPackages.length; k++ ) {
                if ( classname.startsWith(_excludedPackages[k]) ) {
                    // excluded packages, let's trim them out
                    trimmedLines++;
                    index--;
                    foundExcludedPackage = true;
                }
            }
            if ( ! foundExcludedPackage ) {
                // not an excluded package? bye-bye..
                break;
            }
        }

        // Keep one library line visible
        if ( trimmedLines > 0 ) { trimmedLines--; }

        return trimmedLines;
    }
    
    public static void generateShortStackTraceWOLookingForRootException(StringBuffer buffer, Throwable t, int depth)
    {
        buffer.append(t).append(_ls);

        StackTraceElement[] elements = t.getStackTrace();
        // The depth is capped at the number of frames. A depth of zero or below prints only the
        // exception line.
        int workingDepth = Math.min(depth, elements.length);
        for(int j=0; j<workingDepth; j++){
            buffer.append("\tat ").append(elements[j]).append(_ls);
        }

    }
    
    private static void noteErrorGoingBy(Throwable t) {

        t.printStackTrace(System.out);
    }

    //--- ExceptionCodeInterface implementation to provide a standard id value ---
    // Getters must be public, so that L10N key or toString() can be used as an 
    // exception message.
    public String getGenericExceptionCode() {
        return _code;
    }

    public boolean isAuthoritative() {
        return _authoritative;
    }
    
    public void setGenericExceptionCode(String code) {
        _code = code;
    }

    public void setAuthoritative(boolean authoritative) {
        _authoritative = authoritative;
    }

    /** {@inheritDoc} */
    public String getLocalizedMessage(Locale locale) {
        String rval = null;
        L10N l10n = L10N.getL10N(locale);
        String key = getGenericExceptionCode();
        // The code is used as a localization key only when it is non-empty. The constructors
        // without a code pass "", which skips the lookup.
        if ( CommonUtils.isNotEmpty(key) ) {
            rval = l10n.getString(key);
        }
        // When no key was given or the lookup yields an empty string, this falls back to
        // toString().
        if ( CommonUtils.isEmpty(rval) ) {
            rval = toString();
        }
        return rval;
    }
    private static class testClass {
        testClass() throws CitationException {
            // The NullPointerException carries its own cause, so the root found from the thrown
            // CitationException lies two levels down.
            NullPointerException npe = new NullPointerException("npe.2");
            npe.initCause(new IllegalStateException("foo.2"));
            throw new CitationException(npe, "ce.3");
        }
    }
    public static void main(String[] args) {

        System.out.println(CitationException.generateStackTrace(new CitationException(new NullPointerException("npe"), "ce1"), null));
        System.out.println(CitationException.generateStackTrace(new CitationException("ce2"), null));
        try {
            new testClass();
        } catch (CitationException e) {
            System.out.println(CitationException.generateStackTrace(e, null));
        }
        NullPointerException npe = new NullPointerException("npe3");
        // Here the CitationException sits in the middle of a plain JDK chain. This exercises the
        // root and authoritative lookup through throwables that are not ChainedException.
        npe.initCause(new CitationException(new IllegalStateException("foo2"), "bar"));
        System.out.println(CitationException.generateStackTrace(npe,null));
    }
}
