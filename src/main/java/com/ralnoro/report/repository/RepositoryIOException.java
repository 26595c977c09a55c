/*
 * RepositoryException subtype, caught by any RepositoryException handler; its constructors forward
 * an optional message and root cause unchanged.
 */
package com.ralnoro.report.repository;

public class RepositoryIOException extends RepositoryException {
    static final long serialVersionUID = 1369531233087835505L;
    public RepositoryIOException() {
    };
    public RepositoryIOException(String msg) {
        super(msg);
    };
    
    public RepositoryIOException(Throwable rootException, String msg) {
        super(rootException, msg);
    };
    
}
