/*
 * Tracks one operation through its life. The constructor stamps the start time, setStatus stamps
 * the end time the first time an ending status arrives, and each source adds a BackupSourceDetails
 * to the list. RecoveryDetails extends this class for recoveries.
 */
package com.ralnoro.svcs.backup.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A backup or recovery operation as kept in the history: its name, status, times and the
 * details of each source.
 */
public class OperationDetails {
	/** Status of an operation or of one of its sources. */
	public enum OperationStatus {
		NOT_STARTED, INPROGRESS, SUCCESS, WARN, FAIL, FATAL, CANCELLED, UNKNOWN
	}

	private String name;
	private String slug;
	private String type;
	private OperationStatus status;
	private String runBy;
	private String comment;
	private boolean scheduled;
	private Date startTime;
	private Date endTime;
	/**
	 * Starts at 0, and setSize takes a primitive long, so it can never be set to null.
	 */
	private Long size = 0L;
	private BackupConfiguration config;
	/**
	 * Starts as an empty list, so callers can add source details without a null check;
	 * setSourceDetails may replace it.
	 */
	private List<BackupSourceDetails> sourceDetails = new ArrayList<BackupSourceDetails>();
	private String errorMessage;
	/**
	 * Nullable and unset by default, so null means no progress was recorded.
	 */
	private Float percentComplete;

	/** An operation on the configuration, started now. */
	public OperationDetails(BackupConfiguration config) {
		this.config = config;
		// The start time is the moment of construction; setStartTime can overwrite it.
		this.startTime = new Date();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public OperationStatus getStatus() {
		return status;
	}

	/** A status other than NOT_STARTED and INPROGRESS ends the operation: its end time is then set, unless it has one. */
	public void setStatus(OperationStatus status) {
		this.status = status;
		// Only the first ending status stamps the time, so SUCCESS followed by FAIL keeps the time
		// of SUCCESS. Null, NOT_STARTED and INPROGRESS never stamp it.
		if (endTime == null && status != null && status != OperationStatus.NOT_STARTED && status != OperationStatus.INPROGRESS) {
			endTime = new Date();
		}
	}

	public String getRunBy() {
		return runBy;
	}

	public void setRunBy(String runBy) {
		this.runBy = runBy;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	/**
	 * Setting null here lets the next ending status passed to setStatus stamp a fresh end time.
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public BackupConfiguration getConfig() {
		return config;
	}

	public void setConfig(BackupConfiguration config) {
		this.config = config;
	}

	public List<BackupSourceDetails> getSourceDetails() {
		return sourceDetails;
	}

	public void setSourceDetails(List<BackupSourceDetails> sourceDetails) {
		this.sourceDetails = sourceDetails;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Float getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(Float percentComplete) {
		this.percentComplete = percentComplete;
	}
}
