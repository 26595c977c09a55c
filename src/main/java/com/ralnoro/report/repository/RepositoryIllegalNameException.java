/*
 * Adds no fields or behaviour; its constructors forward the message and cause to
 * RepositoryException, so handlers for the parent type also catch it.
 */
package com.ralnoro.report.repository;

/**
 * RepositoryException subclass indicating an illegal name.
 */

public class RepositoryIllegalNameException extends RepositoryException {
    static final long serialVersionUID = 8546802728997848689L;
    public RepositoryIllegalNameException() {
    };
    
    public RepositoryIllegalNameException(String msg) {
        super(msg);
    };
    
    public RepositoryIllegalNameException(Throwable rootException, String msg) {
        super(rootException, msg);
    };
    
}
