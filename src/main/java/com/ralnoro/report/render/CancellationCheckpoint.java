/*
 * Defines a fixed set of checkpoint constants, each tagged with a distinct integer code, and a
 * shared volatile CURRENT field naming the checkpoint at which the running request should stop.
 * Equality and hashing depend only on that code, and the private constructor means no checkpoints
 * beyond these constants are created.
 */
package com.ralnoro.report.render;

/**
 * This class enumerates rendering checkpoints at which a request may cancel itself.
 */
public class CancellationCheckpoint
{
	/**
	 * Being null, this value cannot be the receiver of equals(), so test CURRENT against it with
	 * == or a null check.
	 */
	public static final CancellationCheckpoint NOT_CANCELLED = null;
	/**
	 * Codes run from 1 to 9 and must stay distinct, because equals and hashCode compare nothing
	 * else.
	 */
	public static final CancellationCheckpoint CANCEL_TABLE_PREPDATA_RENDER = new CancellationCheckpoint(1);
	public static final CancellationCheckpoint CANCEL_TABLE_WRITE_RENDER = new CancellationCheckpoint(2);
	public static final CancellationCheckpoint CANCEL_GRAPH_PREPDATA_RENDER = new CancellationCheckpoint(3);
	public static final CancellationCheckpoint CANCEL_GRAPH_WRITE_RENDER = new CancellationCheckpoint(4);
	public static final CancellationCheckpoint CANCEL_HTMLVIEW_INIT_RENDER = new CancellationCheckpoint(5);
	public static final CancellationCheckpoint CANCEL_HTMLVIEW_WRITEREPORTSTART_RENDER = new CancellationCheckpoint(6);
	public static final CancellationCheckpoint CANCEL_HTMLVIEW_WRITEREPORTEND_RENDER = new CancellationCheckpoint(7);
	public static final CancellationCheckpoint CANCEL_HTMLVIEW_WRITESTYLES_RENDER = new CancellationCheckpoint(8);
	public static final CancellationCheckpoint CANCEL_HTMLVIEW_ENSUREPREP_RENDER = new CancellationCheckpoint(9);
	
	// The checkpoint at which the current request should cancel itself
	public static volatile CancellationCheckpoint CURRENT = NOT_CANCELLED;
	
	private int _cancellationPoint;
	
	private CancellationCheckpoint(int cancellationPoint)
	{
		_cancellationPoint = cancellationPoint;
	}
	
	private int getCancellationPoint()
	{
		return _cancellationPoint;
	}
	
	public String toString()
	{
		return new StringBuffer().append("Cancellation point: ").append(_cancellationPoint).toString();
	}
	
	public boolean equals(Object rhs)
	{
		// instanceof is false for null, so equals(null) returns false; a checkpoint with code 3
		// equals any instance holding 3.
		if (rhs instanceof CancellationCheckpoint &&
				_cancellationPoint == ((CancellationCheckpoint)rhs).getCancellationPoint())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public int hashCode()
	{
		// Returning the code keeps hashCode consistent with equals.
		return _cancellationPoint;
	}
	
}
