// Stand-in for the platform's scheduler.model: runs on the dates listed.
package com.ralnoro.scheduler.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateList implements IRecurrenceInfo {
	private final List _dates = new ArrayList();

	public DateList() { }
	public void addDate(Calendar c) { _dates.add(c); }
	public List getDatesToRun() { return _dates; }
	public List getNextDates(Calendar from, Calendar to, int max) {
		List l = new ArrayList();
		for (Object o : _dates) {
			Calendar c = (Calendar) o;
			if ((from == null || !c.before(from)) && (to == null || !c.after(to)) && l.size() < max) l.add(c);
		}
		return l;
	}
	public String toString(java.util.Locale locale) {
		java.text.DateFormat f = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale);
		StringBuilder b = new StringBuilder();
		for (Object o : _dates) b.append(b.length() == 0 ? "" : ", ").append(f.format(((Calendar) o).getTime()));
		return (_dates.size() == 1 ? "Once on " : "On ") + b;
	}
	public String toShortUniqueString() { return toXML(); }
	public String toXML() {
		StringBuilder b = new StringBuilder("<DateList>");
		for (Object o : _dates) b.append("<Date>").append(((Calendar) o).getTimeInMillis()).append("</Date>");
		return b.append("</DateList>").toString();
	}
}
