// Stand-in for the platform's prompts part: prompt value helpers.
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

public class ValueUtil {
	/** The value in a form that can be written to XML: itself if it can write itself, else a persisted value. */
	public static PersistenceInterface getPersistableValue(Object value) {
		if (value instanceof PersistenceInterface) return (PersistenceInterface) value;
		if (value instanceof DatePeriod) value = ((DatePeriod) value).getDate();
		return new BasePersistedValue(value);
	}
}
