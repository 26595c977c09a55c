package com.ralnoro.report.render.batch.core;

import com.ralnoro.entities.AttributeDescriptorInterface;

import java.text.ParseException;
import java.util.Properties;

public interface ParameterProviderInterface {
	/**
	 * Returns the value of the named parameter converted to the descriptor's type.
	 * @param parameterName
	 * @param descriptor
	 * @return
	 * @throws ParseException 
	 */
	public Object getObjectValue(String parameterName, AttributeDescriptorInterface descriptor) throws ParseException;

	public Properties getParameters ();
}
