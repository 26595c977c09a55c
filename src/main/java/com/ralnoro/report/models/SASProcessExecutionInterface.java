package com.ralnoro.report.models;

import com.ralnoro.services.TransportException;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.InputStream;
import java.rmi.RemoteException;

/**
 * <p>
 * Provides the properties and methods necessary to execute a SAS program on a
 * SAS server.
 */
public interface SASProcessExecutionInterface {

	/**
	 * Indicates that all the log lines are to be returned in the log stream.
	 */
    public final static int LOG_ALL_LINES = -1;

	/**
	 * Indicates that the format of the log stream is Text.
	 */
    public final static int LOG_FORMAT_TEXT = 1;

	/**
	 * Indicates that the format of the log stream is HTML.
	 */
    public final static int LOG_FORMAT_HTML = 2;

    /**
     * The other members' docs say the log and run results are only available after a run;
     * hasBeenRun reports whether one has happened.
     */
    public abstract boolean run();

    /**
     * Renders the result as PDF at the given page width and height.
     */
    public abstract InputStream toPDF(float width, float height);

    public abstract ResultPackageInterface getResultPackage();

    public abstract void setResultPackage(ResultPackageInterface resultpkg);

	/**
	 * Deletes streaming output.
	 */
    public abstract void removeOutput();

	/**
	 * Removes the SASProcessExecution object and its properties and attributes
	 * from memory.
	 */
    public abstract void destroy();

	/**
	 * Returns an array containing the exceptions generated during the execution
	 * of the SAS program.
	 * 
	 * @return An array containing the exceptions generated during the execution
	 *         of the SAS program or null if there were no exceptions.
	 * @throws java.rmi.RemoteException
	 */
    public abstract String[] getExceptions() throws java.rmi.RemoteException;

	/**
	 * Return the log stream if this object has successfully run, otherwise,
	 * throws IllegalStateException.
	 * 
	 * @param lastNLines
	 *            number of lines to read, -1 for all lines
	 * @param format
	 *            the format of the stream (text or html)
	 * @exception java.rmi.RemoteException
	 * @exception java.lang.IllegalStateException
	 *                if hasBeenRun() returns false
	 * @exception com.ralnoro.services.TransportException
	 */
    public abstract String readSASLog(int lastNLines, int format)
            throws RemoteException, IllegalStateException,
            TransportException;

	/**
	 * Retrieve the condition code of the run of this object's SAS code.
	 * 
	 * @return the condition code of the run of code on SAS server
	 * @exception RemoteException
	 *                if there was a problem accessing the server
	 */
    public abstract int getSASConditionCode() throws java.rmi.RemoteException;

	/**
	 * Retrieve the status of the run of this object's SAS code.
	 * 
	 * @return status the status of the run of SAS code on server
	 * @throws java.rmi.RemoteException
	 */
    public abstract int getStatus() throws java.rmi.RemoteException;

	/**
	 * <p>
	 * Tells you whether the SAS code has been run on server.
	 * </p>
	 * 
	 * @return returns true if SAS code is already run, else returns false
	 */
    public abstract boolean hasBeenRun();

}
