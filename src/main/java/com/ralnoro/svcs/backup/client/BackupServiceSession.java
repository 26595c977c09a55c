package com.ralnoro.svcs.backup.client;

import java.util.Set;

/**
 * A session of the backup service: one operation run against the backup servers of the active
 * source nodes, with the result it builds.
 */
public class BackupServiceSession<T> {

	public enum State {
		NOT_STARTED, RUNNING, FAILED_TO_START, ENDED, FAILED_TO_END
	}

	private final String sessionId;
	private final String operationName;
	/**
	 * A new session starts NOT_STARTED. No transition order is enforced here.
	 */
	private State state = State.NOT_STARTED;
	/**
	 * Null until set. The set relies on BackupSourceNode's equals and hashCode, which compare host
	 * names ignoring case.
	 */
	private Set<BackupSourceNode> activeNodes;
	/**
	 * Created up front, so getResult is non-null unless setResult(null) is called.
	 */
	private BackupServiceResult<T> result = new BackupServiceResult<T>();

	public BackupServiceSession(String sessionId, String operationName) {
		this.sessionId = sessionId;
		this.operationName = operationName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getOperationName() {
		return operationName;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public Set<BackupSourceNode> getActiveNodes() {
		return activeNodes;
	}

	public void setActiveNodes(Set<BackupSourceNode> activeNodes) {
		this.activeNodes = activeNodes;
	}

	public BackupServiceResult<T> getResult() {
		return result;
	}

	public void setResult(BackupServiceResult<T> result) {
		this.result = result;
	}
}
