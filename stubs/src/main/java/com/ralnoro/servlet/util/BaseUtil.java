// Stand-in for the platform's servlet.util (web component library): request helpers of the beans.
package com.ralnoro.servlet.util;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;

import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.dataselectors.sort.SortRequestProperties;
import com.ralnoro.entities.AttributeSetException;

public class BaseUtil {
	/** The character encoding of the request's parameters (UTF-8 when the request names none). */
	public static String getInputCharacterEncoding(HttpServletRequest request) {
		String e = request == null ? null : request.getCharacterEncoding();
		return e != null ? e : "UTF-8";
	}

	/**
	 * Gives the target the request parameters whose names start with the prefix: the rest of the name is the
	 * attribute (for a command), the property (for sort request properties, which are held by name) or bean property
	 * set (all the parameter's values, so that an array property takes each); parameters the target has no property for
	 * are skipped.
	 */
	public static void applySingleCommandAttributes(HttpServletRequest request, Object target, String prefix) {
		String p = prefix == null ? "" : prefix;
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			if (!name.startsWith(p) || name.length() == p.length()) continue;
			String property = name.substring(p.length());
			String value = request.getParameter(name);
			if (target instanceof DynamicAttributeCommandInterface) {
				try {
					((DynamicAttributeCommandInterface) target).setAttribute(property, value);
				} catch (AttributeSetException e) {
					throw new IllegalStateException(e);
				}
				continue;
			}
			if (target instanceof SortRequestProperties) {
				((SortRequestProperties) target).setProperty(property, value);
				continue;
			}
			try {
				BeanUtils.setProperty(target, property, request.getParameterValues(name));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			}
		}
	}
}
