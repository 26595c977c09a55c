/*
 * Measures how long requests spend in a chain of timing filters and periodically logs the
 * averages. For HTTP requests, each TimeAnalysisFilter instance in the chain adds a
 * TimeAnalysisRecord to one TimeAnalysisRecorder. That recorder is kept as a request attribute, so
 * every filter sees the same one. Init parameters flag filters as first or last. After the
 * downstream chain returns, only a first-flagged filter stamps its record's completion and hands
 * the recorder to the shared TimeAnalyzer singleton. The analyzer collects recorders into a batch
 * and, once the batch is full, logs average filter and total times with per-request details.
 */
package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class TimeAnalysisFilter implements Filter 
{
    
    private static final String DESCRIPTION = "desc";
    private static final String IS_FIRST = "isFirst";
    private static final String IS_LAST = "isLast";
    private static final String DEBUG = "debug";
    private static final String REQUEST_ANALYSIS_SIZE = "requestAnalysisSize";

    private String _name;
    private String _desc;
    /**
     * _isFirst marks the filter that stamps completion and hands the recorder to the analyzer;
     * _isLast marks the filter whose start time ends the filter-processing span.
     */
    private boolean _isFirst;
    private boolean _isLast;
    private boolean _isDebug;
    
    public TimeAnalysisFilter() {
        super();
    }
    public void init(FilterConfig filterConfig) throws ServletException 
    {
        _name = filterConfig.getFilterName();
        _desc = filterConfig.getInitParameter(DESCRIPTION);
        _isFirst = CommonUtils.asBool(filterConfig.getInitParameter(IS_FIRST), false);
        _isLast =  CommonUtils.asBool(filterConfig.getInitParameter(IS_LAST), false);
        _isDebug = CommonUtils.asBool(filterConfig.getInitParameter(DEBUG), false);
        // Only a positive requestAnalysisSize changes the batch size; an absent or non-positive
        // value leaves the -1 fallback and the default stays. The size is static, so with several
        // filter instances the last one initialized wins.
        int moveToLogger = CommonUtils.asInt( filterConfig.getInitParameter(REQUEST_ANALYSIS_SIZE), -1);
        if (moveToLogger > 0)
            TimeAnalyzer.setMaxSize(moveToLogger);
        if (_isDebug)
            System.out.println("DEBUG: Initializing servlet filter: " + this);
    }
    public void destroy() {
    }
    /**
     * Records when this filter starts; the first filter in the chain
     * also records when the whole chain has completed.
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException 
    {
        TimeAnalysisRecorder r = null;
        TimeAnalysisRecord record = null;
        if (request instanceof HttpServletRequest) 
        {
            HttpServletRequest srequest = (HttpServletRequest) request;
            String   url = srequest.getRequestURL().toString();
            int idx = url.lastIndexOf('/');
            if ( idx >= 0 && idx+1 < url.length())
                url = url.substring(idx+1);
            // Filters handling the same request share the recorder stored as a request attribute,
            // so each adds its record to the same list in chain order.
            r = TimeAnalysisRecorder.getRecorder(srequest);
            record = r.doFilterStarts(_desc, url, _isFirst, _isLast);
        }
        // The chain runs for non-HTTP requests too; those leave record null and are not timed.
        chain.doFilter(request, response);
        // Only the first filter notes completion, after all downstream processing has returned, so
        // the total spans the whole chain and each request reaches the analyzer once.
        if (record != null && _isFirst)
        {
            if (_isDebug)
                getLog().log( Log.WARN, "DEBUG: -completion- ", r);
            r.noteCompletion(record);
        }
    }
    
    public String toString() 
    {
        String rval = "TimeAnalysisFilter: name(" + _name + "), desc(" + _desc 
              + "), isFirst (" + _isFirst 
              + "), isLast (" + _isLast 
              + "), analysis size (" + TimeAnalyzer._maxSize + ").";
        return rval;
    }
    
    /**
     * Millisecond wall-clock source for every start and completion stamp.
     */
    static long now()
    {
        return System.currentTimeMillis();
    }
    
    static Log getLog()
    {
        return SessionScopeManager.getLogWOSession(TimeAnalysisFilter.class);
    }

    /**
     * One filter's entry into a request: its start time and, for the first filter only, the time
     * the chain returned. _completionAt stays 0 until noteCompletion runs, and toString and
     * chainReturnedToUser treat 0 as not completed.
     */
    static class TimeAnalysisRecord 
    {
        private static int _nextRecord = 0;
        String  _desc;
        String _url;
        boolean _isFirst;
        boolean _isLast;
        long  _invokedAt;
        long  _completionAt;
        long  _deltaFromPrevious;
        /**
         * The field initializer runs before the constructor body and gives each record a
         * process-wide sequence number.
         */
        int   _instanceNum = nextNum();
        
        TimeAnalysisRecord(String desc, String url, boolean isFirst, boolean isLast)
        {
            _desc = desc;
            _url = url;
            _isFirst = isFirst;
            _isLast = isLast;
            _invokedAt = now();
        }
        
        /**
         * Synchronized because records are created on concurrent request threads; without it two
         * records could get the same number.
         */
        static synchronized private int nextNum() 
        {
            return _nextRecord++;
        }
        public void noteCompletion() 
        {
            _completionAt = now();
        }
        
        public String toString() 
        {
            StringBuilder rval = new StringBuilder(100);
            rval.append(_desc);
            rval.append(" record( ").append(_instanceNum).append("), ");
            rval.append("url(").append(_url).append("), ");
            if (_completionAt != 0) 
            {
                long startToEndMsec = (_completionAt - _invokedAt);
                rval.append("start-to-end msec (").append(startToEndMsec).append("), ");
            }
            if (_isFirst)
                rval.append(" -first-,");
            if (_isLast)
                rval.append(" -last-,");
            rval.append(")");
            return rval.toString();
        }
        
    }
    /**
     * Per-request collector holding one record per timing filter the request passed through, in
     * invocation order; getRecorder creates it lazily and the analyzer's summary reads it later.
     */
    static class TimeAnalysisRecorder 
    {
        static int _nextRecorderInstanceNum = 0;
        static final String RECORDER_KEY = "TimeAnalysisRecorder";
        int _instanceNum;
        /**
         * Overwritten on each doFilterStarts call, so it ends up holding the description of the
         * most recent filter.
         */
        String _desc;
        List _records = new ArrayList(3);
        
        static TimeAnalysisRecorder getRecorder( ServletRequest request)
        {
            TimeAnalysisRecorder rval = (TimeAnalysisRecorder)request.getAttribute(RECORDER_KEY);
            if (rval == null)
            {
                rval = new TimeAnalysisRecorder();
                request.setAttribute( RECORDER_KEY, rval);
            }
            return rval;
        }
        
        TimeAnalysisRecorder() {
          _instanceNum = nextRecorderInstanceNum();
        }
        
        synchronized static private int nextRecorderInstanceNum() {
            return _nextRecorderInstanceNum++;
        }
        
        /**
         * Creates and stores the record and logs it at WARN on every call, regardless of the
         * filter's debug flag.
         */
        public TimeAnalysisRecord doFilterStarts(String desc, String url, boolean isFirst, boolean isLast) 
        {
            _desc = desc;
            TimeAnalysisRecord record = new TimeAnalysisRecord( desc, url, isFirst, isLast);
            getLog().log( Log.WARN, "DEBUG: --> ", record);
            _records.add(record);
            return record;
        }
        /**
         * Stamps completion, logs the record, then queues this recorder; queuing may trigger the
         * batch summary on this same thread.
         */
        public void noteCompletion(TimeAnalysisRecord record) {
            record.noteCompletion();
            getLog().log( Log.WARN, "DEBUG: <-- ", record);
            TimeAnalyzer.instance().addCompletion(this);
        }
        TimeAnalysisRecord getFirst() 
        {
            if (_records.isEmpty())
                return null;
            return (TimeAnalysisRecord) _records.get(0);
        }
        TimeAnalysisRecord getLast() 
        {
            if (_records.isEmpty())
                return null;
            return (TimeAnalysisRecord) _records.get(_records.size()-1);
        }
        /**
         * True only when the final record came from a filter flagged last, meaning the request
         * reached the end of the timed filters.
         */
        boolean lastInvoked() 
        {
            boolean rval = false;
            TimeAnalysisRecord last = getLast();
            if (last != null)
               rval = last._isLast;
            return rval;
        }
        boolean chainReturnedToUser() 
        {
            TimeAnalysisRecord first = getFirst();
            return first != null  && first._completionAt != 0;
        }
        public String toString() 
        {
            StringBuilder rval = new StringBuilder(50);
            rval.append("Request #").append(_instanceNum).append(", ");
            TimeAnalysisRecord first = getFirst();
            if (first == null)
                rval.append("--no records--");
            else 
            {
                if (lastInvoked())
                    rval.append(" Filter processing msec(").append(calcFilterMsec()).append(")");
                if (chainReturnedToUser())
                    rval.append(" totalMsec(").append(calcTotalMsec()).append(")");
                rval.append(", url(").append(first._url).append(")"); 
            }
            return rval.toString();
        }
        /**
         * Time from the first filter's start to the last filter's start.
         */
        public long calcFilterMsec() 
        {
            long rval = 0;
            // Example: the first filter starts at 1000 and the last-flagged filter at 1012, giving
            // 12; if the final record is not flagged last, 0 is returned.
            if (lastInvoked())
                rval = getLast()._invokedAt - getFirst()._invokedAt;
            return rval;
        }

        /**
         * Span of the first record from start to completion, e.g. started at 1000 and completed at
         * 1250 gives 250; returns 0 when there are no records.
         */
        public long calcTotalMsec() 
        {
            TimeAnalysisRecord first = getFirst();
            if (first == null)  
                return 0;
            return first._completionAt - first._invokedAt;
        }
        
    }
    
    /**
     * Process-wide batcher of completed recorders, reached through instance().
     */
    static class TimeAnalyzer 
    {
        private static TimeAnalyzer _instance = new TimeAnalyzer();
        /**
         * Batch size; setMaxSize keeps it at least 2, so analyze never divides by zero. The list
         * capacity on the next line uses the value present at class initialization.
         */
        private static int _maxSize = 10;
        private List _recorders = new ArrayList(_maxSize+1);
        
        static public TimeAnalyzer instance() 
        {
            return _instance;
        }
        static public void setMaxSize(int max)
        {
            _maxSize = Math.max(2,max);
        }
        /**
         * Once enough recorders have been collected, hands them off for analysis
         * and starts a new collection.
         */
        public void addCompletion( TimeAnalysisRecorder recorder) 
        {
            List toAnalyze = null;
            synchronized(this)
            {
                _recorders.add(recorder);
                // With the default of 10, the tenth completion takes the full list and installs a
                // fresh one.
                if ( _recorders.size() >= _maxSize)
                {
                    toAnalyze = _recorders;
                    _recorders = new ArrayList(_maxSize+1);
                }
            }
            // Analysis runs outside the lock, so other requests can keep adding completions while
            // the summary is built and logged.
            if (toAnalyze != null)
                analyze(toAnalyze);
        }
        private void analyze(List toAnalyze) 
        {
            int size = toAnalyze.size();
            long filterMsec = 0;
            long totalMsec = 0;
            for (Iterator iter = toAnalyze.iterator(); iter.hasNext();) 
            {
                TimeAnalysisRecorder r = (TimeAnalysisRecorder) iter.next();
                filterMsec += r.calcFilterMsec();
                totalMsec += r.calcTotalMsec();
                
            }
            StringBuilder buf = new StringBuilder(500);
            buf.append("Summary of ").append(size).append(" requests.");
            // Integer division truncates, e.g. 125 msec over 10 requests logs 12; requests without
            // a last-flagged record add 0 to the filter total but still count in size.
            buf.append(" avg filter msec(").append( filterMsec / size).append(")");
            buf.append(", avg total msec(").append( totalMsec / size).append(")");
            buf.append("\nDetails:\n");
            String allTogether = CommonUtils.toString(toAnalyze);
            buf.append(allTogether);
            getLog().log(Log.WARN, "DEBUG:\n", buf);
        }
    }
    
}
