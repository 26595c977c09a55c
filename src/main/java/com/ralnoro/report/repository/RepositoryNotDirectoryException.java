/*
 * RepositoryException subtype with no added behaviour; its constructors forward an optional
 * message and root cause to the parent class.
 */
package com.ralnoro.report.repository;

public class RepositoryNotDirectoryException extends RepositoryException {
    static final long serialVersionUID = 3558431991463706336L;
    public RepositoryNotDirectoryException() {
    };
    
    public RepositoryNotDirectoryException(String msg) {
        super(msg);
    };
    
    public RepositoryNotDirectoryException(Throwable rootException, String msg) {
        super(rootException, msg);
    };
}
