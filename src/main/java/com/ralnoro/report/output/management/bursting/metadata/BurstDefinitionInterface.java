/*
 * Declares a burst definition as a mutable bean tied to the metadata server. It carries what to
 * burst and how, and update, delete, exists and move act on its stored form.
 */
package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * A burst definition: the report, section and group break level to burst, the burst set that
 * names the recipients, the message and the output format.
 */
public interface BurstDefinitionInterface {

	public BurstSetInterface getBurstSet();

	public void setBurstSet(BurstSetInterface burstset);

	public MessageTemplateInterface getMessageTemplate();

	/**
	 * BurstDefinitionValidator rejects a section below zero.
	 */
	public int getSection();

	public void setSection(int section);

	public SessionContextInterface getSessionContext();

	public void setAllSections(boolean allSections);

	public boolean getAllSections();

	/**
	 * BurstDefinitionValidator accepts only 1 or 2 here.
	 */
	public int getFormat();

	public PathUrl getPathUrl();

	public void setPathUrl(PathUrl pathUrl);

	public String getName();

	public void setMedatadataEntityKey(String entityKey);

	public String getMedatadataEntityKey();

	public String getReportMetadataEntityKey();

	public void setReportMetadataEntityKey(String reportMetadataKey);

	/**
	 * The group break level; BurstDefinitionValidator requires at least 1, and
	 * BurstMetadataManager keeps only that many by-group data items when building a burst set
	 * table.
	 */
	public int getLevel();

	public void setLevel(int level);

	public void setFormat(int format);

	public void setMessageTemplate(MessageTemplateInterface message);

	public void update() throws OutputManagementException;

	public boolean delete() throws OutputManagementException;

	public boolean exists() throws OutputManagementException;

	public void move(PathUrl pathUrl) throws OutputManagementException;

	public boolean getSendDiagnosticEmail();

	public void setSendDiagnosticEmail(boolean sendDiagnosticEmail);

	/**
	 * BurstDriver overwrites this, the prompts file and the channel age from its directive before
	 * a run.
	 */
	public void setPromptSetName(String promptSetName);

	public String getPromptSetName();

	public SASReport getSasReport() throws OutputManagementException;

	public void setValidator(BurstDefinitionValidatorInterface validator);

	public String getPromptsFile();

	public void setPromptsFile(String filename);

	/**
	 * BurstDriver hands this to the PublishingManager of a real run.
	 */
	public int getChannelAge();

	public void setChannelAge(int days);
}
