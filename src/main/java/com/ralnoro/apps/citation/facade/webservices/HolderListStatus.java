package com.ralnoro.apps.citation.facade.webservices;

import java.util.List;

/**
 * The result of a repository web service operation: its status and the names found (null on failure).
 */
public class HolderListStatus {

    private final Status _status;
    private final List _list;

    public HolderListStatus(Status status, List list) {
        _status = status;
        // The list is held as given, not copied. Changes made through it show in getList.
        _list = list;
    }

    public Status getStatus() {
        return _status;
    }

    public List getList() {
        return _list;
    }

    public String toString() {
        // Prints every element of the list, so long lists give long text.
        return "HolderListStatus: Status(" + _status + "), list(" + _list + ")";
    }
}
