/*
 * Keeps one record per property set, holding its name, value, whether it is VM-wide and its
 * provider, and renders them as a text report grouped by provider. addProperty appends records in
 * call order; getReport sorts the stored list in place by provider and then by property name. It
 * writes each provider's string form as a heading whenever it changes, then indents each record
 * under it. clear empties the list.
 */
package com.ralnoro.apps.citation.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class PropertySourceTracker {
  private static final String _NL = System.getProperty("line.separator");

  private List _propertySourceRecords = new ArrayList();

  PropertySourceTracker() {
  }

  void clear() {
	_propertySourceRecords.clear();
  }

  void addProperty(String propertyName, String propertyValue,
				   boolean vmWide, PropertySourceInterface provider) {
	_propertySourceRecords.add(
		new PropertySourceRecord(propertyName, propertyValue, vmWide, provider));
  }

  String getReport() {
	// Sorting reorders the stored list itself, so records added afterwards sit unsorted at the end
	// until the next report sorts again.
	Collections.sort(_propertySourceRecords,
					 (Comparator) PropertySourceRecord.getComparator());
	final StringBuilder builder = new StringBuilder();
	// An empty starting value makes the first record's provider print as a heading, unless that
	// provider's string form is itself empty.
	String lastProvider = "";

	for (Iterator iterator = _propertySourceRecords.iterator();
		 iterator.hasNext();) {
	  final PropertySourceRecord record = (PropertySourceRecord) iterator.next();
	  final String currentProvider = record.getProvider();
	  if (!currentProvider.equals(lastProvider)) {
		lastProvider = currentProvider;
		builder.append(currentProvider).append(_NL);
	  }
	  builder.append("  ").append(record).append(_NL);
	}
	return builder.toString();
  }

  private static class PropertySourceRecord {
	private String _propertyName;
	private String _provider;
	private String _stringRepresentation;

	PropertySourceRecord(final String propertyName, final String propertyValue,
						 final boolean vmWide,
						 final PropertySourceInterface provider) {
	  _propertyName = propertyName;
	  // A null provider is grouped under a fixed label, so getReport can call equals on the value
	  // without a null check.
	  _provider = (provider == null)
		  ? "no provider"
		  : provider.toString();
	  final StringBuilder builder = new StringBuilder();
	  if (vmWide) {
		builder.append("[VM] ");
	  } else {
		// Five spaces match the width of "[VM] ", so property names line up in the report.
		builder.append("     ");
	  }
	  builder.append(propertyName)
		  .append(" = \"").append(propertyValue).append("\"");
	  _stringRepresentation = builder.toString();
	}

	String getProvider() {
	  return _provider;
	}

	public String toString() {
	  return _stringRepresentation;
	}

	private static final com.ralnoro.util.Comparator _comparator = new com.ralnoro.util.Comparator() {

		public int compare(Object first, Object second) {
		  // Any argument that is not a record compares as greater (Integer.MAX_VALUE) whichever
		  // side it is on.
		  if (!(first instanceof PropertySourceRecord)) {
			return Integer.MAX_VALUE;
		  } else if (!(second instanceof PropertySourceRecord)) {
			return Integer.MAX_VALUE;
		  }

		  PropertySourceRecord firstRecord = (PropertySourceRecord) first;
		  String firstProvider = firstRecord._provider;
		  PropertySourceRecord secondRecord = (PropertySourceRecord) second;
		  String secondProvider = secondRecord._provider;

		  final int rval;
		  // Within one provider, names sort by String.compareTo, so "alpha" comes before "beta".
		  if (firstProvider.equals(secondProvider)) {
			String firstPropertyName = firstRecord._propertyName;
			String secondPropertyName = secondRecord._propertyName;
			rval = firstPropertyName.compareTo(secondPropertyName);
		  } else {
			rval = firstProvider.compareTo(secondProvider);
		  }
		  return rval;
		}
	  };

	static com.ralnoro.util.Comparator getComparator() {
	  return _comparator;
	}
  }
}
