// Stand-in for the platform's scheduler.api.servers: the recurrence a time event follows.
package com.ralnoro.scheduler.api.servers;

import com.ralnoro.scheduler.model.IRecurrenceInfo;

public class Calendar {
	private final String _id, _name, _description, _owner;
	private final IRecurrenceInfo _days;
	private final boolean _userDefined;

	public Calendar(String id, String name, String description, String owner, IRecurrenceInfo days, boolean userDefined) {
		_id = id; _name = name; _description = description; _owner = owner; _days = days; _userDefined = userDefined;
	}
	public String getID() { return _id; }
	public String getName() { return _name; }
	public String getDescription() { return _description; }
	public String getOwner() { return _owner; }
	public IRecurrenceInfo getDays() { return _days; }
	public boolean isUserDefined() { return _userDefined; }
}
