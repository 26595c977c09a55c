/*
 * Keeps a cancellation flag: setIsCancelled stores it, and isCancelled or throwIfCancelled let
 * running work poll it and stop.
 */
package com.ralnoro.report.render;

public class CancellationImpl implements CancellationInterface
{
	private boolean _isCancelled = false;

    public boolean isCancelled()
    {
    	return _isCancelled;    	
    }

    public void throwIfCancelled() throws ReportCancelledException
    {
    	if( _isCancelled )
    	{
    		// The exception message text is looked up through RB by key.
    		throw new ReportCancelledException( RB.getStringResource("CancellationImpl.throwIfCancelled.ReportCancelledException.txt") );
    	}
    }
    
    public void setIsCancelled( boolean isCancelled )
    {
    	_isCancelled = isCancelled;
    }
}
