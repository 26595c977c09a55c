package com.ralnoro.report.output.management.bursting;

import com.ralnoro.report.output.management.AbstractDirective;
import com.ralnoro.report.output.management.OutputDirectiveInterface;
import com.ralnoro.report.render.CancellationInterface;

import java.io.Writer;

/**
 * Specifies how to run the Burst.
 * 
 */
public class BurstDirective extends AbstractDirective implements OutputDirectiveInterface {

	/**
	 * Flag whether this run is a test run.
	 */
	private boolean _testRun;
	
	/**
	 * Destination for a test run's result; a null writer means the result is not written.
	 */
	private Writer _writer;
	
	/**
	 * Whether a test run also sends its result by e-mail.
	 */
	private boolean _isTestRunEmailEnabled;

	/** Name of the prompt set to be used for the report m-object.*/
	private String _promptSet;
	
	/**
	 * File to be used to set prompts.
	 */
	private String _promptsFile;
	
	/**
	 * Stored as given; no range is checked here.
	 */
	private int _channelAge;

	/**
	 * Constructor.
	 * @param cancellationAgent cancellation agent
	 * @param lock lock object
	 */
	public BurstDirective(
		  CancellationInterface cancellationAgent
		, Object lock
	){
        // The cancellation agent and lock are held by the superclass; this class adds only run
        // options.
        super(cancellationAgent, lock);
	}
	
	
	/**
	 * Returns the flag that identifies whether this run is to test the batch job.
	 * 
	 * @return
	 */
	public boolean isTestRun() {
		return _testRun;
	}

	/**
	 * Sets the flag that identifies whether this run is to test the batch job.
	 * 
	 * @param testRun
	 */
	public void setTestRun(boolean testRun) {
		_testRun = testRun;
	}

	public Writer getWriter() {
		return _writer;
	}

	public void setWriter(Writer writer) {
		_writer = writer;
	}

	public boolean isTestRunEmailEnabled() {
		return _isTestRunEmailEnabled;
	}

	public void setTestRunEmailEnabled(boolean isEmailEnabled) {
		_isTestRunEmailEnabled = isEmailEnabled;
	}

    /**
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Only the test-run flag is included; the prompt options, writer and channel age are not
        // shown.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Test run: [").append(isTestRun()).append("]");
        return buffer.toString();
    }

	public void setPromptSet(String promptSetName){
		_promptSet = promptSetName;
	}
	
	public String getPromptSet(){
		return _promptSet;
	}


	public String getPromptsFile(){
		return _promptsFile;
	}

	public void setPromptsFile(String promptsFile){
		_promptsFile = promptsFile;
	}


	public void setChannelAge(int age) {
		_channelAge = age;
	}


	public int getChannelAge() {
		return _channelAge;
	}
}
