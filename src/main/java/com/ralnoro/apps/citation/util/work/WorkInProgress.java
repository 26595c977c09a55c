package com.ralnoro.apps.citation.util.work;

/**
 * Used to track long-running work.  Created
 * when work starts and marked as done after it's finished.
 *
 * Clients can specify a URL for the user to click on
 * to manually take a task to completion if that's
 * applicable, and a code that indicates the event
 * they'd like to receive if the user indicates 
 * that they have completed work themselves.
 */
public class WorkInProgress
{
	// unique.
	private String _key;

	// description of the work shown to the user
	private String _userDescriptionOfWork;

	// URL for completing the work manually
	private String _urlForUserToManuallyCompleteWork;
	
	// true once the work has finished
	private boolean _done;

	// indicates the event code raised if the user decides
	// to tell us that they completed this work themselves.
	private int _eventCodes;

	/**
	 * Every field except _done is fixed here; no argument is checked for null.
	 */
	public WorkInProgress (String key,
								  String userDescription,
								  String urlForUserToManuallyCompleteWork,
								  int eventCodes)
	{
		_key = key;
		_userDescriptionOfWork = userDescription;
		_urlForUserToManuallyCompleteWork = urlForUserToManuallyCompleteWork;
		_done = false;
		_eventCodes = eventCodes;
	}
	
	public String getKey ()
	{
		return _key;
	}

	public String getUserDescriptionOfWork ()
	{
		return _userDescriptionOfWork;
	}
	

	public boolean isDone ()
	{
		return _done;
	}

	/**
	 * Not synchronized or volatile, so another thread is not guaranteed to see the change.
	 */
	public void setDone (boolean done)
	{
		_done = done;
	}

	public String getUrlForUserToManuallyCompleteWork ()
	{
		return _urlForUserToManuallyCompleteWork;
	}

	public int getEventCodes ()
	{
		return _eventCodes;
	}

	public String toString ()
	{
		StringBuffer rval = new StringBuffer (200);
		rval.append ("WorkInProgress: ")
			.append ("Key (").append (getKey()).append ("), ")
			.append ("isDone (").append (isDone()).append ("), ")
			.append ("Description (").append (getUserDescriptionOfWork()).append ("), ")
			.append ("URL (").append (getUrlForUserToManuallyCompleteWork()).append ("), ")
			.append ("eventCodes (0x").append (Integer.toHexString (getEventCodes())).append (").");
		return rval.toString();
	}
	
}
