package com.ralnoro.apps.citation.util;

/**
 * Indices passed to the methods must be below the number of descriptions, or array access fails.
 */
public 
class Timings {
    
    private int _numTimings;		// number of timings we're tracking
    private String _descriptions[];	// descriptions of the timings
    private int _numCompletions[];	// number of completed timings of each type
    private long _startTimes[];		// starting timestamps
    private long _elapsedTimes[];	// accumulating elapsed timestamps
    
    /**
     * Constructs a new Timings object.
     */
    public 
    Timings(String descriptions[]) 
    {
	_numTimings = descriptions.length;
	_descriptions = descriptions;
	_numCompletions = new int[_numTimings];
	_startTimes = new long[_numTimings];
	_elapsedTimes = new long[_numTimings];
    }
    
    /**
     * Returns the current time.
     */
    public static long 
    now() {
        return System.currentTimeMillis();
    }
    
    /**
     * Record the start of a new timing.
     */
    public void 
    begin(int timing) 
    {
	// Calling begin again before end discards the earlier start.
	_startTimes[timing] = now();
    }
    
    /**
     * Record the completion of a timing.
     */
    public long
    end(int timing) 
    {
	// If begin was never called the start is zero, so the elapsed time is the full epoch time.
	long elapsed = now() - _startTimes[timing];
	_elapsedTimes[timing] += elapsed;
	_numCompletions[timing]++;
	return elapsed;
    }
    
    /**
     * Return the accumulated elapsed time of a particular event.
     */
    public long
    getElapsed(int timing)
    { 
	return _elapsedTimes[timing]; 
    }
    
    /**
     * Add in the current elapsed times from one Timings object to this one.
     */
    public void 
    add(Timings t)
    {
	// The other object must track at least as many timings as this one; only accumulated totals
	// are merged, not start times.
	for (int i=0; i<_numTimings; i++) {
	    _numCompletions[i] += t._numCompletions[i];
	    _elapsedTimes[i] += t._elapsedTimes[i];
	}
    }
    
    /**
     * Returns a string summarizing the accumulated timings.
     */
    public String
    toString()
    {
	StringBuffer rval = new StringBuffer();
	for (int i=0; i<_numTimings; i++)
	{
		rval.append(_descriptions[i]).append('\t')
                    .append(_numCompletions[i]).append(" completion(s), ");
		if (_numCompletions[i] > 0) {
                    // The average uses integer division, so fractions of a millisecond are
                    // dropped.
                    rval.append(CommonUtils.msecToStr(_elapsedTimes[i]/_numCompletions[i])).append(" average.");
		} else {
                    rval.append(" -none-");
		}
		rval.append("\n");
	}
	return rval.toString();
    }
}
