package com.ralnoro.report.render.batch.core;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.batch.GenerationException;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.AttributeTypeUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * <code>ParameterProvider</code> supplies parameter values, keyed by prompt
 * name, converted to the type of an attribute descriptor.
 * 
 */
public class ParameterProvider implements ParameterProviderInterface {
	private Properties _parameters = null;
	private Locale _locale = null;

	public void setLocale(Locale locale) {
		_locale = locale;
	}

	/**
	 * key is the prompt name, value is the parameter value
	 * 
	 * @param stream
	 * @throws IOException
	 */
	public ParameterProvider(InputStream stream) throws IOException {
		_parameters = new Properties();
		_parameters.load(stream);
	}

	/**
	 * key is the prompt name, value is the parameter value
	 * 
	 * @param file
	 * @throws IOException
	 */
	public ParameterProvider(File file) throws IOException {
		_parameters = new Properties();
		FileInputStream stream = new FileInputStream(file);
		try {
			_parameters.load(stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * key is the prompt name, value is the parameter value
	 * 
	 * @param parameters
	 */
	public ParameterProvider(Properties parameters) {
		_parameters = parameters;
	}

	public ParameterProvider() {
		_parameters = new Properties();
	}

	public Properties getParameters() {
		return _parameters;
	}

	public void addParameter(String parameterName, Object value) {
		_parameters.put(parameterName, value);
	}

	public Object getObjectValue(String parameterName,
			AttributeDescriptorInterface descriptor) throws ParseException {
		Object value = null;
		// A missing parameter yields null, which the numeric branches pass to format.parse.
		Object raw = _parameters.get(parameterName);
		if (raw != null && !(raw instanceof String)) {
			// A value added as an object is already typed by the caller.
			return raw;
		}
		String toParse = (String) raw;

		AttributeTypeInterface type = descriptor.getType();

		NumberFormat format = null;
		
		// Numbers are parsed in the set locale, so "1.234" is 1234 under a German locale but 1.234
		// under English.
		if (_locale != null) {
			format = NumberFormat.getInstance(_locale);
		} else {
			format = NumberFormat.getInstance();
		}

		// A null type returns null for any value.
		if (type != null) {
			switch (type.getSQLType()) {
			case Types.BIGINT:
			case Types.SMALLINT: {
				// Returns the parsed Number as it is, Long or Double, without narrowing.
				value = format.parse(toParse);
				break;
			}
			case Types.INTEGER: {
				Number num = format.parse(toParse);
				// Narrowed with intValue, so fractions are truncated and overflow wraps.
				value = new Integer(num.intValue());
				break;
			}
			case Types.FLOAT: {
				Number num = format.parse(toParse);
				value = new Float(num.floatValue());
				break;
			}
			case Types.DOUBLE: {
				Number num = format.parse(toParse);
				value = new Double(num.doubleValue());
				break;
			}

			case Types.DATE: {
				value = AttributeTypeUtility.convertValueToDate(toParse);
				break;
			}

			case Types.BOOLEAN: {
				// Only "true", in any case, gives TRUE; anything else, including null, gives
				// FALSE.
				value = new Boolean(toParse);
				break;
			}
			default: {
				value = toParse; // defaulting to string
			}
			}
		}
		return value;
	}

  /**
   * Sets the parameters on the attributes of the report's aggregate entity that they name; other
   * parameters are ignored. A value that cannot be parsed for the attribute's type stops
   * generation, and the message reports the key, the raw value and the type.
   */
  public void provideParameters(SASReport sasReport) throws GenerationException
  {
    try {
      Properties params = getParameters();
      EntityInterface physicalEntity = sasReport.getAggregateEntity().getEntityInterface();
      for (Enumeration p = params.keys(); p.hasMoreElements(); ) {
        String key = (String)p.nextElement();
        if (physicalEntity.containsAttributeNamed(key)) {
          AttributeDescriptorInterface attr = physicalEntity.getAttributeDescriptor(key);
          try {
            physicalEntity.setAttribute(key, getObjectValue(key, attr));
          } catch (ParseException e) {
            String[] messageArgs = { key, params.getProperty(key), attr.getType().getType() };
            throw new GenerationException(e, RenderTextResourceBundle.getMessageString("BatchDriver.provideParameters.Parse.fmt.txt", messageArgs));
          }
        }
      }
    } catch (AttributeSetException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.provideParameters.Attribute.txt"));
    } catch (RemoteException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.provideParameters.Remote.txt"));
    }
  }
}
