package com.ralnoro.report.render.models.navigation;

/**
 * Locates a single flattened BY group value. Flattened BY groups are
 * concatenated onto one line of text, and each of their values can be
 * used as a location on a given page.
 */
public class FlattenedByGroupPageLocator implements SimplePageLocator
{
	private final String _value;
	private final Object _valueObject;
	private final String[] _labels;
	private final String _byGroupId;
	
	
	/**
	 * Describes a location of a by group value on a given page. 
	 * @param byGroupId BY Group id value.
	 * @param value Unformatted BY Group value.
	 * @param valueAsString BY Group value as a String.
	 * @param labels String array.
	 */
	public FlattenedByGroupPageLocator(
		String byGroupId,
		Object value,
		String valueAsString,
		String[] labels)
	{
		_byGroupId = byGroupId;
		// _value is the formatted text used for matching and display; _valueObject keeps the raw
		// value.
		_value = valueAsString;
		_valueObject = value;
		_labels = labels;
	}
	
	
	/**
	 * @see com.ralnoro.report.render.models.navigation.SimplePageLocator#getByGroupLabel()
	 */
	public String getByGroupLabel() {
		// Example: {"Region","East"} gives "Region.East"; null gives an empty string.
		return concatenateLabels(_labels);
	}

	
	/**
	 * @see com.ralnoro.report.render.models.navigation.SimplePageLocator#getByGroupLabels()
	 */
	public String[] getByGroupLabels() {
		
		return _labels;
	}

	
	/**
	 * @see com.ralnoro.report.render.models.navigation.SimplePageLocator#getByGroupValue()
	 */
	public String getByGroupValue() {
		return _value;
	}

	
	/**
	 * @see com.ralnoro.report.render.models.navigation.SimplePageLocator#getUnformattedByGroupValue()
	 */
	public Object getUnformattedByGroupValue() {
		return _valueObject;
	}
	
	
	/**
	 * @see com.ralnoro.report.render.models.navigation.SimplePageLocator#getByGroupValueId()
	 */
	public String getByGroupValueId() {
		return _byGroupId;
	}
	
	/**
	 * Concatenates labels seperated by a period.
	 * 
	 * @param labels The labels to concatenate.
	 * @return String.
	 */
	private static String concatenateLabels(String[] labels) {

		StringBuffer label = new StringBuffer();

		if (labels != null && labels.length > 0) {

			label.append(labels[0]);
			for (int i = 1; i < labels.length; i++) {

				label.append(".").append(labels[i]);
			}
		}
		return label.toString();
	}
	
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString () {
		
		// Yields "id=value"; a null value prints as "null".
		return new StringBuffer(getByGroupValueId())
			.append("=")
			.append(getByGroupValue())
			.toString();
	}
	
	
}
