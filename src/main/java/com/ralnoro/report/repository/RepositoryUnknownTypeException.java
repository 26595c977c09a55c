/*
 * RepositoryException subtype with no added behaviour; its constructors forward message and root
 * cause to the parent.
 */
package com.ralnoro.report.repository;

public class RepositoryUnknownTypeException extends RepositoryException {
    public RepositoryUnknownTypeException() {
    };
    
    public RepositoryUnknownTypeException(String msg) {
        super(msg);
    };
    
    public RepositoryUnknownTypeException(Throwable rootException, String msg) {
        super(rootException, msg);
    };
}
