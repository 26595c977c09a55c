package com.ralnoro.report.render.util;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Assists in the processing of SASProcess sections.
 */
public class SASProcessUtil {

	/**
	 * Runs all the stored processes in the given report if they aren't already run,
	 * optionally removing their previous output first.
	 */
	public static void processStoredProcesses(SASReport report, boolean deleteOldOutputFiles) throws ReportModelException {

		// Every section is visited even when its output is not deleted, and a section is run only
		// when it has not been run yet.
		List sasProcessSections = report.getView().getSASProcessSections();
		for (Iterator iter = sasProcessSections.iterator(); iter.hasNext();) {
			SASProcessSection sps = (SASProcessSection) iter.next();
			if (deleteOldOutputFiles)
				sps.removeOutput();
			
			// The first failing run throws, so later sections are not run.
			if (!sps._hasBeenRun)
				runSASProcess(sps);
		}
	}

	/**
	 * Deletes the SAS Process output (files/folders) produced by a previous run, then invokes run on the StoredProcess.
	 */
	public static void processStoredProcess(SASProcessSection sps) throws ReportModelException {
		
		sps.removeOutput();
		runSASProcess(sps);
	}

	/**
	 * Runs the section and, when the run fails, throws a ReportModelException whose message holds
	 * the SAS log text followed by the section's exceptions.
	 */
	public static void runSASProcess(SASProcessSection sps) throws ReportModelException {

		boolean processRanOK = sps.run();
		if (!processRanOK) {
			String sasLog = null;
			try {
				sasLog = sps.readSASLog(SASProcessSection.LOG_FORMAT_TEXT, SASProcessSection.LOG_ALL_LINES);
		    } catch (Exception remexc) {
		    	//the log is optional
		    }
		    
		    String[] exceptions = null;
		    try {
				exceptions = sps.getExceptions();
			} catch (Exception e) {
				if (sasLog==null)
					throw new ReportModelException(e, RenderTextResourceBundle.getStringResource("SASProcessUtil.processStoredProcesses.RanOK.txt"));
				else {
					String[] params = { sasLog };
					throw new ReportModelException (RenderTextResourceBundle.getMessageString("SASProcessUtil.processStoredProcesses.RanOK.fmt.txt",params));
				}
			} finally {
				// The section is destroyed once the exceptions have been read, whether or not
				// getExceptions succeeded, and before the message is built.
				sps.destroy();
			}
		    
		    StringBuffer buf = new StringBuffer();
		    if (sasLog != null) {
			    buf.append(sasLog);
		    }
			// A null array from getExceptions throws a NullPointerException here.
			for (int i=0;i<exceptions.length;i++){
		    	if (i>0)
		    		buf.append(" ,");
				buf.append (exceptions[i]);
			}
		    
		    //a failed run always fails the process
		    if (true){
		    	String[] params = { buf.toString()};
				throw new ReportModelException (RenderTextResourceBundle.getMessageString("SASProcessUtil.processStoredProcesses.RanOK.fmt.txt",params));
		    }
		}
	}

	/**
	 * find the appropriate result package, given a starting point.
	 * First checks the current element, then traverses up the tree until a
	 * sas report or a stored process instance is found. If a match is found and no package
	 * exists for that name, returns null.
	 */
	public static ResultPackageInterface findResultPackageInMap (ReportElement startingElement, Map promptResultsMap)
	{
		ResultPackageInterface resultPackage = null;
        
        ReportElement object = startingElement;
        // The walk stops at the first SASProcessSection or SASReport, so a nested stored process
        // is looked up by its own name before the report's.
        while (object!=null && !(object instanceof SASProcessSection) && !(object instanceof SASReport)) {
            object = object.getParent();
        }
        if (object != null) {
            resultPackage = (ResultPackageInterface)promptResultsMap.get(object.getName());
        }
        return resultPackage;
	}
}
