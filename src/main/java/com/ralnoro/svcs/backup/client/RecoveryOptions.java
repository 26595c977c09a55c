/*
 * Carries the caller's choices for one recovery as plain fields, with no checks between them. The
 * flags default to false, the strings to null and the exclusion list to an empty list.
 */
package com.ralnoro.svcs.backup.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of a recovery: its comments, its name in URLs (slug), the source types to leave out or
 * the one instance to restore, and how the metadata server is restored.
 */
public class RecoveryOptions {
	/**
	 * The comment and the pause comment are separate strings, and neither is trimmed or
	 * length-checked here.
	 */
	private String comment;
	private String pauseComment;
	private String recvoerySlugName;
	/**
	 * Starts empty and non-null, so an unset filter excludes no source type.
	 */
	private List<BackupSourceConfig.BackupSource> excludeFilter = new ArrayList<BackupSourceConfig.BackupSource>();
	private String instanceName;
	/**
	 * Held as a string and passed on unchanged; no value is checked here.
	 */
	private String rollForward;
	/**
	 * All five flags are primitives, so any option left unset reads false.
	 */
	private boolean asynchronous;
	private boolean forced;
	private boolean includeConfig;
	private boolean reorganizeRepositories;
	private boolean verify;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPauseComment() {
		return pauseComment;
	}

	public void setPauseComment(String pauseComment) {
		this.pauseComment = pauseComment;
	}

	public String getRecvoerySlugName() {
		return recvoerySlugName;
	}

	public void setRecvoerySlugName(String recvoerySlugName) {
		this.recvoerySlugName = recvoerySlugName;
	}

	public List<BackupSourceConfig.BackupSource> getExcludeFilter() {
		return excludeFilter;
	}

	/**
	 * Stores the given list itself, including null, so later changes the caller makes to that list
	 * show here.
	 */
	public void setExcludeFilter(List<BackupSourceConfig.BackupSource> excludeFilter) {
		this.excludeFilter = excludeFilter;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getRollForward() {
		return rollForward;
	}

	public void setRollForward(String rollForward) {
		this.rollForward = rollForward;
	}

	public boolean isAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	public boolean isForced() {
		return forced;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public boolean isIncludeConfig() {
		return includeConfig;
	}

	public void setIncludeConfig(boolean includeConfig) {
		this.includeConfig = includeConfig;
	}

	public boolean isReorganizeRepositories() {
		return reorganizeRepositories;
	}

	public void setReorganizeRepositories(boolean reorganizeRepositories) {
		this.reorganizeRepositories = reorganizeRepositories;
	}

	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}
}
