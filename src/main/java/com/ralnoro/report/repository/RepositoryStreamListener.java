/*
 * RepositoryOutputStream calls this after closing, passing the stream's name and the underlying
 * stream.
 */
package com.ralnoro.report.repository;

interface RepositoryStreamListener {
    void streamClosing( String name, Object stream ) throws RepositoryException;
}
