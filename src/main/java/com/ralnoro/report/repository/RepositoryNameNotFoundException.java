/*
 * RepositoryException subtype with no added behaviour; its constructors pass message and root
 * cause straight to the parent.
 */
package com.ralnoro.report.repository;

public class RepositoryNameNotFoundException extends RepositoryException {
    public RepositoryNameNotFoundException() {
    };
    
    public RepositoryNameNotFoundException(String msg) {
        super(msg);
    };
    
    public RepositoryNameNotFoundException(Throwable rootException, String msg) {
        super(rootException, msg);
    };
}
