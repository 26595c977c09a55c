/*
 * Carries the per-report Results of a folder batch run in which some reports failed. getMessage
 * builds its text from those results on each call, not from the message given to the constructor.
 */
package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;

/**
 * Thrown from within the in-process WRS Scheduler when some subset of processed reports
 * (when folder is specified) succeed and others fail.
 */
public class WRSSchedulerPartialException extends WRSSchedulerException
{
    private WRSBatchFolderExecutionHelper.Result[] _results;
    
    public WRSSchedulerPartialException(String message, WRSBatchFolderExecutionHelper.Result[] results) {
        
        super(message);
        // Null is rejected here because getMessage walks the array without checking it.
        if (results == null) {
            throw new IllegalArgumentException("results must be non-null");
        }
        setExceptionCode(5);
        _results = results;
    }
   
    public String getMessage() {
        
        StringBuilder buf = new StringBuilder(100);
        int failures = 0;
        int successes = 0;
        
        // Null entries are skipped both in the counts and in the listing, but the numbering
        // follows the array index. For example, [failed, completed, null] gives "1 successes and 1
        // failures" followed by items 1 and 2.
        for (int i = 0; i < _results.length; i++) {
            
            WRSBatchFolderExecutionHelper.Result result = _results[i];
            if (result != null) {
                if (result.isFailure()) { 
                    failures++;
                } else {
                    successes++;
                }
            }
        }
        buf.append("There were ").append(successes).append(" successes and ")
            .append(failures).append(" failures.");
        
        for (int i = 0; i < _results.length; i++) {
            
            WRSBatchFolderExecutionHelper.Result result = _results[i];
            if (result != null) {
                buf.append("\n\t").append(i + 1).append(". ").append(result);
            }
        }        
        return buf.toString();
    }
    
}
