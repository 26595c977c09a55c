/*
 * Carries the choices for one backup run as plain properties. Without setters, the comment is
 * null, the slug is empty, nothing is excluded, and the run is synchronous, unscheduled and does
 * not reorganize repositories. getInstance fills in only the comment.
 */
package com.ralnoro.svcs.backup.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of a backup: its comment, its name in URLs (slug), the source types to leave out and
 * how it runs.
 */
public class BackupOptions {
	private String comment;
	/**
	 * Starts as an empty string, not null.
	 */
	private String backupSlugName = "";
	/**
	 * The getter returns this list itself, so source types can be added to it directly. The setter
	 * may replace it with null.
	 */
	private List<BackupSourceConfig.BackupSource> excludeFilter = new ArrayList<BackupSourceConfig.BackupSource>();
	private boolean asynchronous;
	private boolean reorganizeRepositories;
	private boolean scheduled;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getBackupSlugName() {
		return backupSlugName;
	}

	public void setBackupSlugName(String backupSlugName) {
		this.backupSlugName = backupSlugName;
	}

	public List<BackupSourceConfig.BackupSource> getExcludeFilter() {
		return excludeFilter;
	}

	public void setExcludeFilter(List<BackupSourceConfig.BackupSource> excludeFilter) {
		this.excludeFilter = excludeFilter;
	}

	public boolean isAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	public boolean isReorganizeRepositories() {
		return reorganizeRepositories;
	}

	public void setReorganizeRepositories(boolean reorganizeRepositories) {
		this.reorganizeRepositories = reorganizeRepositories;
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	/** New options with the given comment, otherwise the defaults. */
	public static BackupOptions getInstance(String comment) {
		// A null comment gives options equal to those from the plain constructor.
		BackupOptions options = new BackupOptions();
		options.setComment(comment);
		return options;
	}
}
