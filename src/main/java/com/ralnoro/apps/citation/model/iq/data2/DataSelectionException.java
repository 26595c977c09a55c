package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * A data selection could not be built or changed. The reason code tells why; the context object
 * (often the label of the item concerned) says about what.
 */
public class DataSelectionException extends CitationException {

    private final int _reasonCode;
    private final Object _contextOrOtherInfo;

    public DataSelectionException(int reasonCode) {
        this(reasonCode, null, null);
    }

    public DataSelectionException(int reasonCode, Throwable cause) {
        this(reasonCode, cause, null);
    }

    public DataSelectionException(int reasonCode, Throwable cause, Object contextOrOtherInfo) {
        // The message ends with the context only when there is one, e.g. reason 1 with context
        // "Sales" gives "Data selection error (reason 1): Sales". The code is also passed on as
        // text.
        super(cause, "Data selection error (reason " + reasonCode + ")"
                + (contextOrOtherInfo == null ? "" : ": " + contextOrOtherInfo), String.valueOf(reasonCode));
        _reasonCode = reasonCode;
        _contextOrOtherInfo = contextOrOtherInfo;
    }

    public int getReasonCode() {
        return _reasonCode;
    }

    public Object getContextOrOtherInfo() {
        return _contextOrOtherInfo;
    }
}
