/*
 * Turns a prompt value into display text: the prompt reference is resolved to an entity and its
 * prompt, the entity attribute named after that prompt is read, and the value is converted with a
 * locale-aware transform whose dates print as ddMMMyyyy in GMT. A list value yields each element
 * converted and joined by single spaces.
 */
package com.ralnoro.report.render.util;

import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.PromptIdReference;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PromptUtil {
	
	//returns the prompt value in its localized format
	//dates are formatted in the GMT time zone
	public static String getPromptValue(PromptValue pv, Locale loc)
			throws AttributeSetException, RemoteException {

		ObjectToStringTransform transform;
		if (loc != null) {
			transform = new ObjectToStringTransform(loc);
		} else {
			transform = new ObjectToStringTransform();
		}
		// The US locale fixes the month abbreviations whatever loc is, and GMT keeps the printed
		// day from shifting with the server's time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMMyyyy",
				Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		transform.setDateFormatter(formatter);

		PromptIdReference promptRef = ReportUtils.resolvePromptIdReference(pv
				.getValue());
		ReportUtils.EntityPrompt entityPrompt = ReportUtils
				.resolvePromptRefToEntityPrompt(pv.getSASReport(),
						promptRef);
		EntityInterface entity = entityPrompt.getEntity();

		StringBuffer sb = new StringBuffer();
		Object val = entity.getAttribute(entityPrompt.getPrompt().getName());
		// For a list of "A " and "B" the result is "A B": each element is trimmed, and a space
		// goes only between elements, never after the last.
		if (val instanceof List) {
			for (Iterator iter = ((List) val).iterator(); iter.hasNext();) {
				sb.append(((String) transform.transform(iter.next())).trim());
				if (iter.hasNext()) {
					sb.append(" ");
				}
			}
		} else {
			sb.append(((String) transform.transform(val)).trim());
		}

		return sb.toString();
	}

}
