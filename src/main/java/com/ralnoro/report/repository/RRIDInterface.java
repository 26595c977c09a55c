package com.ralnoro.report.repository;

/**
 * This interface must be supported by classes that have an associated
 * repository reference and return an instance of the RRLog class
 *
 */
interface RRIDInterface
{
	/**
	 * 
	 * @param  reference    the object for which the RRLog interface must
	 *                      be returned.
	 * @return RRLogInterface the selected logger instance.
	 * @throws RepositoryException if the logger cannot be created.
	 */
	public RRLogInterface getRRLogInterface(Object reference) throws RepositoryException;		
}
