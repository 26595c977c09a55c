/*
 * Runs batch generation for every report file of a repository folder in turn, recording a Result
 * for each report and throwing a partial-failure exception after the whole folder has been
 * attempted if any report failed. The report being processed is kept in _currentReport, and the
 * inherited hooks getCitationUrl and getReportMetadataEntity read that field, so processFolder
 * must set it before each call to startBatchGenerationForReport.
 */
package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity;
import com.ralnoro.report.services.WRSCommandOptions;

class WRSBatchFolderExecutionHelper extends WRSBatchExecutionHelper
{
    /**
     * Report of the current loop pass; null until processFolder runs, and it still points at the
     * last report afterwards.
     */
    CitationFileInterface _currentReport;

    WRSBatchFolderExecutionHelper(SessionScopeManager session, WRSCommandOptions options) {
        super(session, options);
    }

    /**
     * Process all reports in this folder
     * @param folder reports in this folder will be processed in the order returned
     * from folder's iteration facilities
     * @param iqService query metadata service used for each report
     * @throws WRSSchedulerException when any report of the folder fails
     * @throws CitationRepositoryException on failure listing the folder
     */
    void processFolder(CitationDirectoryInterface folder,
        IntelligentQueryMetadataServiceInterface iqService)
        throws WRSSchedulerException, CitationRepositoryException {
        
        Log log = getLog();
        int failures = 0;
        
        CitationFileInterface[] reports = folder.getFiles();
        
        Result[] results = new Result[reports.length];
        
        log.log(Log.INFO, "Batch execution for folder begins, preparing to generate for reports:\n", reports);
        
        for (int i = 0; i < reports.length; i++) {

            // Must be set before getReportMetadataEntity below, which builds its entity from this
            // report's URL.
            _currentReport = reports[i];
            // Constructing the Result starts its clock, so the elapsed time covers both metadata
            // lookup and generation.
            results[i] = new Result(_currentReport);
            
            try {
                startBatchGenerationForReport(getReportMetadataEntity(), iqService);
                results[i].noteCompletion();
            } catch (Exception e) {
                failures++;
                results[i].noteFailure(e);
                log.log(Log.WARN, "failure batch processing folder, report (",
                    _currentReport, "), continuing.", e);
            }
        }
        
        // The outcome is decided only after every report has been tried, and the thrown exception
        // carries all results, so successes are listed too.
        if (failures == 0) {
            log.log(Log.INFO, "Success\n", results);
        } else {
            throw new WRSSchedulerPartialException(folder.getUrl(), results);
        }
    }

	@Override
	protected CitationUrl getCitationUrl() {
		// Depends on _currentReport being set; calling this before processFolder assigns it throws
		// a NullPointerException.
		return _currentReport.getCitationUrl();
	}

	@Override
	protected MetadataEntityInterface getReportMetadataEntity() throws IllegalStateException {
		OmrMetadataEntity rval =
			new OmrMetadataEntity(getSessionContext(), getCitationUrl().
				toPathUrl());
		return rval;
	}

    /**
     * Status and timing of the generation of one report of the folder
     */    
	
    static class Result 
    {
        private CitationUrl _url;
        private long _startMsec;
        private long _elapsed;
        private Exception _failure;
        
        Result(CitationFileInterface report) {
            _url = report.getCitationUrl();
            _startMsec = System.currentTimeMillis();
        }
        
        void noteCompletion() { 
            _elapsed = System.currentTimeMillis() - _startMsec;
        }
        
        void noteFailure(Exception failure) { 
            _failure = failure;
            _elapsed = System.currentTimeMillis() - _startMsec;
        }
        
        Exception getFailure() {
            return _failure;
        }
        
        /**
         * Elapsed time is printed in whole seconds by integer division, so 2750 ms shows as 2
         * seconds; a failure's text follows directly.
         */
        public String toString() {
            StringBuilder buf = new StringBuilder();
            buf.append(getStatus()).append(": ").append(_url)
                .append(" (").append(_elapsed / 1000).append(" seconds)");
            if (_failure != null) {
                buf.append(_failure);
            }
            return buf.toString();
        }
        
        /**
         * A failure wins; otherwise any non-zero elapsed time means Complete, and zero elapsed
         * means Running.
         */
        private String getStatus() {
            if (_failure != null) {
                return "FAILED";
            }
            if (_elapsed != 0) {
                return "Complete";
            }
            return "Running";
        }

        public boolean isFailure() {
            return _failure != null;
        }
    }
}
