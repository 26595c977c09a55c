// Stand-in for the platform's svcs.metadata.mgmt.client: the options of a metadata recovery.
package com.ralnoro.svcs.metadata.mgmt.client;

public class RecoveryOptions implements java.io.Serializable {
	private String _comment, _pauseComment, _rollForward;
	private boolean _includeConfig, _reorganize, _verify;

	public RecoveryOptions() { }
	public void setComment(String c) { _comment = c; }
	public void setPauseComment(String c) { _pauseComment = c; }
	public void setIncludeConfig(boolean b) { _includeConfig = b; }
	public void setReorganizeRepositories(boolean b) { _reorganize = b; }
	public void setVerify(boolean b) { _verify = b; }
	/** Roll forward (replaying changes after the backup) is not available here; a request for it is refused. */
	public void setRollForward(String r) { if (r != null) throw new UnsupportedOperationException("roll forward is not available in this stand-in"); }
}
