/*
 * RepositoryException subtype whose constructors forward an optional message and root cause to the
 * parent; it declares a private exception field.
 */
package com.ralnoro.report.repository;

public class RepositoryLockedException extends RepositoryException {
    static final long serialVersionUID = 8175764312460087848L;
    private Exception _exception;
    public RepositoryLockedException() {
    };
    
    public RepositoryLockedException(String msg) {
        super(msg);
    };
    
    public RepositoryLockedException(Throwable rootException, String msg) {
        super(rootException, msg);
    };
}
