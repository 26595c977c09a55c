package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.util.ChainedException;

import org.xml.sax.Locator;

/**
 * An approximation of the data within a SAXParseException,
 * with a slightly more useful message.
 * <p>An {@link SGMLException} may optionally contain a 
 * parse locator.
 *  
 */
public final class SGMLException extends ChainedException {
    private static final String _GENERIC_ERROR_MESSAGE = "wrs.util.sgmlparsing.generic.error.message.fmt.txt";
    private static final String _LOCATION = "wrs.util.sgmlparsing.location.fmt.txt";
    private static final String _UNKNOWN_LOCATION = "wrs.util.sgmlparsing.unknown.location.txt";

    private String _messageKey;
    private transient Locator _locator;
    private transient ElementInterface _topElement;
    /** Extra data, object so that a variable number of args may be used, supporting both 0- and 1-arg format strings */
    private Object _extraData;

    // construction
    /** Base reusable constructor. */
    SGMLException(
        Throwable t, String cause, String messageKey,
        Locator locator, ElementInterface topElement)
    {
        super(t, cause);
        // A null key falls back to the generic message, so getLocalizedMessage always has a key to
        // format.
        _messageKey =
            (null == messageKey ? _GENERIC_ERROR_MESSAGE : messageKey);
        _locator = locator;
        _topElement = topElement;
        _extraData = null;
    }

    /** Constructor that allows for extra data. Use case: not detected by a parser error!
     *  @param messageKey The key for the message to localize, or null for the generic message
     *  @param extraData The ONE-arg extra data, or null if no extra data. Can alternatively be
     *                    {@link Object[]} of extra data to allow for any number of args.
     *  @see #getLocalizedMessage(L10N) */
    SGMLException(String messageKey, Object extraData) {
        // This constructor passes no cause to the superclass and has no locator, so getMessage
        // reports "unknown location".
        _messageKey = null == messageKey ? _GENERIC_ERROR_MESSAGE : messageKey;
        _locator = null;
        _topElement = null;
        _extraData = extraData;
    }

    /** {@inheritDoc} */
    public String getMessage() {
        int estimatedBufferSize = 200;
        StringBuffer buffer = new StringBuffer(estimatedBufferSize);

        buffer.append("Exception parsing at ");
        if( null == _locator ) {
            buffer.append("unknown location");
        } else {
            buffer.append("line ").append(_locator.getLineNumber())
                .append(" column ").append(_locator.getColumnNumber());
        }

        buffer.append(" cause: ").append(super.getMessage());

        return buffer.toString();
    }

    /** @return The message localized with the given L10N, or the plain message if none is given. */
    public String getLocalizedMessage(L10N l10n) {
        if( null == l10n ) {
            return getMessage();
        }
        // Without extra data, the format gets two arguments: the location and the message. With
        // extra data, that object alone is passed, either one value or an Object[] for several.
        if( _extraData == null ) {
            return l10n.processFormat(
                _messageKey, 
                getLocation(l10n), getLocalizedMessage());
        } else {
            return l10n.processFormat(
                _messageKey,
                _extraData);
        }
    }

    // helpers
    /** @return The SGMLException location. */
    private String getLocation(L10N l10n) {
        if( null == _locator ) {
            return l10n.getString(_UNKNOWN_LOCATION);
        } else {
            return l10n.processFormat(
                _LOCATION,
                Integer.valueOf(_locator.getLineNumber()),
                Integer.valueOf(_locator.getColumnNumber()));
        }
    }

    /** @return The partial results, if any, of the failed parse. */
    public ElementInterface getPartialResults() {
        return _topElement;
    }
}
