package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;

/**
 * A burst definition as the application sees it: the report it bursts, the burst set of the
 * recipients, the section and group break level, the output format and the message.
 */
public interface WRSBurstDefInterface {
	/** The underlying burst definition. */
	public BurstDefinitionInterface getImpl();

	/**
	 * Null when the definition has no path url.
	 */
	public CitationUrl getUrl() throws BurstException;
	public void setUrl(CitationUrl url) throws BurstException;

	/** The entity key of the burst definition's metadata object. */
	public String getEntityKey();
	/**
	 * The entity key of the report the definition bursts; null or empty when there is none.
	 */
	public String getReportEntityKey();

	/**
	 * The report of getReportEntityKey, null when that key is null or empty.
	 */
	public CitationFileInterface getReport() throws BurstException;
	/**
	 * Null clears the definition's report key.
	 */
	public void setReport(CitationFileInterface report) throws BurstException;

	public WRSBurstSetInterface getBurstSet() throws BurstException;
	/**
	 * Null clears the definition's burst set.
	 */
	public void setBurstSet(WRSBurstSetInterface burstSet);

	/** The message sent with the burst; a new empty one when the definition has none yet. */
	public MessageTemplateInterface getMessageTemplate();

	/**
	 * Format, level, section and the flags below are read from and written to the definition
	 * unchanged.
	 */
	public int getFormat();
	public void setFormat(int format);
	public int getLevel();
	public void setLevel(int level);
	public int getSection();
	public void setSection(int section);
	public boolean getAllSections();
	public void setAllSections(boolean allSections);
	public boolean getSendDiagnosticEmail();
	public void setSendDiagnosticEmail(boolean sendDiagnosticEmail);
	public void setPromptSetName(String promptSetName);

	/** Saves the definition. */
	public void update() throws BurstException;
	/** Deletes the definition; true when it was deleted. */
	public boolean delete() throws BurstException;
}
