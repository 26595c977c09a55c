/*
 * RepositoryException subtype with no added behaviour; its three constructors forward an optional
 * message and root cause to the parent.
 */
package com.ralnoro.report.repository;

public class RepositoryNotFoundException extends RepositoryException {
    static final long serialVersionUID = -9034420244439471866L;
    public RepositoryNotFoundException() {
    };
    
    public RepositoryNotFoundException(String msg) {
        super(msg);
    };
    
    public RepositoryNotFoundException(Throwable rootException, String msg) {
        super(rootException, msg);
    };
}
