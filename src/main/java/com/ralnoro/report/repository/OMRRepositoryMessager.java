/*
 * Forwards each logging call by the same level, text and any exception to the OMRID given at
 * construction. That routes repository messages through the OMRID's own logging, and it adds no
 * filtering or formatting of its own.
 */
package com.ralnoro.report.repository;

class OMRRepositoryMessager extends RepositoryMessager
{
	OMRID repositoryId = null;

	public OMRRepositoryMessager(OMRID repositoryId)
	{
		this.repositoryId = repositoryId;
	}
	@Override
	public void debug(String textIn)
	{
		repositoryId.debug(textIn);
	}
	@Override
	public void debug(String textIn, Throwable exception)
	{
		repositoryId.debug(textIn, exception);
	}
	@Override
	public void warn(String textIn)
	{
		repositoryId.warn(textIn);
	}
	@Override
	public void warn(String textIn, Throwable exception)
	{
		repositoryId.warn(textIn, exception);
	}
	@Override
	public void error(String textIn)
	{
		repositoryId.error(textIn);
	}
	@Override
	public void error(String textIn, Throwable exception)
	{
		repositoryId.error(textIn, exception);
	}
	@Override
	public void info(String textIn)
	{
		repositoryId.info(textIn);
	}
	@Override
	public void fatal(String textIn)
	{
		repositoryId.fatal(textIn);
	}
	@Override
	public void fatal(String textIn, Throwable exception)
	{
		repositoryId.fatal(textIn, exception);
	}
}
