/*
 * Declares lookups for sections: all their names, their count, and each one's label or name by
 * index.
 */
package com.ralnoro.report.render.models.navigation;

public interface SectionNavigationInterface{
	public abstract String[] getSectionNames();

	public abstract int getSectionCount();

	public abstract String getSectionLabel(int index);

	public abstract String getSectionName(int index);
}
