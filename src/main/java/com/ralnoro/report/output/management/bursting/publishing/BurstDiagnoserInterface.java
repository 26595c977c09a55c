package com.ralnoro.report.output.management.bursting.publishing;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.ByGroupSelection;
import com.ralnoro.report.output.management.bursting.metadata.RecipientsInterface;

import java.io.Writer;

/**
 * Collects what a burst run did for each by-group selection and mails the diagnosis.
 */
public interface BurstDiagnoserInterface {

	/**
	 * Records the recipients found for one by-group selection of the run.
	 */
	public void register(ByGroupSelection bgSelection, RecipientsInterface recipientHolder);

	public void publishEmailDiagnose() throws OutputManagementException;

	/**
	 * Writes the diagnosis collected so far to the writer.
	 */
	public void writeDiagnose(Writer writer) throws OutputManagementException;
}
