// Stand-in for the platform's models part: the name of an OLAP member, held as given.
package com.ralnoro.models;

import java.util.Objects;

public class OLAPMemberName implements OLAPMemberNameInterface, java.io.Serializable {
	private String uniqueName;
	private String label;
	private Object dataSource;

	public OLAPMemberName() {
	}

	public String getUniqueName() { return uniqueName; }

	public void setUniqueName(String uniqueName) { this.uniqueName = uniqueName; }

	public String getLabel() { return label; }

	public void setLabel(String label) { this.label = label; }

	public Object getDataSource() { return dataSource; }

	public void setDataSource(Object dataSource) { this.dataSource = dataSource; }

	public boolean equals(Object o) {
		return o instanceof OLAPMemberName && Objects.equals(uniqueName, ((OLAPMemberName) o).uniqueName);
	}

	public int hashCode() {
		return Objects.hashCode(uniqueName);
	}

	public String toString() {
		return label != null ? label : uniqueName;
	}
}
