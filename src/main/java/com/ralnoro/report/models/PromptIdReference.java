package com.ralnoro.report.models;

import java.util.ArrayList;

/**
 * An immutable element reference object used with the prompt system.
 * <p>
 * This object contains the section name, element name, and entity attribute ID
 * necessary to uniquely identify a single object within a report. For
 * "global" elements (prompts, links, groups), as well as for reports that do
 * not contain any sections, the section name is null. For elements in sections
 * that are not part of groups the element name is null.
 */
public final class PromptIdReference
{
	private String _reportName;
	private String _sectionName;
	private String _visualElement;
	private String _entityAttributeId;

	/**
	 * Create a prompt ID reference using the specified input values. The
	 * report name is not stored.
	 * <p>
	 * Parameter values which are null or blank are normalized to null.
	 * 
	 * @param sectionName The name of the aggregate section or wrap section
	 * which contains the referenced element, or null.
	 * @param visualElement The name of the visual element (section, sub-block,
	 * aggregate, grouped hierarchy, etc.) which contains the referenced
	 * element, or null.
	 * @param entityAttributeId The repeated entity attribute ID relevant to the
	 * prompt value in the specified section and element, or null.
	 */
	public PromptIdReference(String reportName, String sectionName, String visualElement, String entityAttributeId)
	{
		// The report name is always null, so equals never distinguishes by report.
		_reportName = null;
		_sectionName = emptyStringToNull(sectionName);
		_visualElement = emptyStringToNull(visualElement);
		_entityAttributeId = emptyStringToNull(entityAttributeId);
	}

	/**
	 * Create a prompt ID reference using the specified prompt ID reference
	 * string. This string is the same value that is used in the UI to attach a
	 * prompt value to an element. Typically the application of a prompt value
	 * requires the creation of two instances of this class, reflecting the same
	 * information in different string formats.
	 * 
	 * @param idRefString A string value containing the segments of a prompt ID
	 * reference.
	 * @throws IllegalArgumentException if the reference string is null,
	 * contains no delimiters, or contains extra delimiters.
	 */
	public PromptIdReference(String idRefString) throws IllegalArgumentException
	{
		if (idRefString == null)
		{
			throw new IllegalArgumentException("Reference string is null"); //$NON-NLS-1$
		}
		if (idRefString.length() == 0)
		{
			throw new IllegalArgumentException("Reference string has zero length"); //$NON-NLS-1$
		}
		// A string without any dot is rejected before splitting.
		if (idRefString.indexOf('.') == -1)
		{
			throw new IllegalArgumentException("Reference string contains no delimiters"); //$NON-NLS-1$
		}
		final String[] segments = getSegments(idRefString);
		// A valid string starts with a dot, so split yields an empty first segment plus three data
		// segments.
		if (segments.length != 4)
		{
			throw new IllegalArgumentException("Reference string must contain 3 delimiters"); //$NON-NLS-1$
		}
		// Segment 0 is the empty text before the leading dot and is ignored.
		_reportName = null;
		_sectionName = decodeSegment(segments[1]);
		_visualElement = decodeSegment(segments[2]);
		_entityAttributeId = decodeSegment(segments[3]);
	}

	/**
	 * Create a prompt ID reference using the specified prompt ID reference
	 * string and prompt value name. This string is the same value that is used
	 * in the UI to attach a prompt value to an element. Typically the
	 * application of a prompt value requires the creation of two instances of
	 * this class, reflecting the same information in different string formats.
	 * 
	 * @param idRefString A string value containing the segments of a prompt ID
	 * reference.
	 * @param promptName The name of the prompt value which the element comes
	 * from.
	 * @throws IllegalArgumentException if the reference string is null,
	 * contains no delimiters, or contains extra delimiters.
	 */
	public PromptIdReference(String idRefString, String promptName) throws IllegalArgumentException
	{
		if (idRefString == null)
		{
			throw new IllegalArgumentException("Reference string is null"); //$NON-NLS-1$
		}
		if (idRefString.length() == 0)
		{
			throw new IllegalArgumentException("Reference string has zero length"); //$NON-NLS-1$
		}
		if (idRefString.indexOf('.') == -1)
		{
			throw new IllegalArgumentException("Reference string contains no delimiters"); //$NON-NLS-1$
		}
		// allow empty prompt names
		idRefString += encodeSegment(promptName);
		final String[] segments = getSegments(idRefString);
		if (segments.length != 4)
		{
			throw new IllegalArgumentException("Reference string must contain 3 delimiters"); //$NON-NLS-1$
		}
		_reportName = null;
		_sectionName = decodeSegment(segments[1]);
		_visualElement = decodeSegment(segments[2]);
		_entityAttributeId = decodeSegment(segments[3]);
	}

	private String emptyStringToNull(String str)
	{
		if (str == null || str.length() == 0)
			return null;
		else
			return str;
	}

	/**
	 * Splits on unescaped dots and returns the segments, re-adding empty tails split() drops.
	 */
	private String[] getSegments(final String refStr)
	{
		// Split on dots, then rejoin segments that were separated by an
		// escaped dot, and restore trailing empty segments that split()
		// drops.
		final String[] rawSegments = refStr.split("\\.");
		final ArrayList realSegments = new ArrayList();
		for (int i = 0; i < rawSegments.length; i++)
		{
			String currentSegment = rawSegments[i];
			// A backslash before the dot means the dot was escaped, e.g. "a\\" and "b" join back
			// into "a\\.b".
			if (currentSegment.endsWith("\\"))
			{
				// There is an escaped period here (note that escaped
				// backslashes at the end of the segment will not break this
				// logic).  This segment should be joined with the next segment.
				final int nextSegmentNdx = i + 1;
				if (nextSegmentNdx < rawSegments.length)
				{
					// There are still more segments.  Prepend this one to the
					// next one.
					rawSegments[nextSegmentNdx] = currentSegment + "." + rawSegments[nextSegmentNdx]; //$NON-NLS-1$
				}
				else
				{
					// There are no more to prepend to.  Keep the period on
					// this segment.
					realSegments.add(currentSegment + "."); //$NON-NLS-1$
				}
			}
			else
			{
				// No escaped period, so this segment is added as-is.
				realSegments.add(currentSegment);
			}
		}
		// Handles strings like ".a.." where split returns only two segments; one empty segment is
		// added here and the next check adds another.
		if (realSegments.size() == 2 && refStr.charAt(refStr.length() - 2) == '.')
		{
			// The incoming string ends in an empty segment, which split()
			// will not return.
			realSegments.add(""); //$NON-NLS-1$
		}
		// Handles ".a.b." where the final empty segment is missing.
		if (realSegments.size() == 3 && refStr.charAt(refStr.length() - 1) == '.')
		{
			// This incoming string is only 3 segments, with a dot at the end,
			// and split() will not return these.
			realSegments.add(""); //$NON-NLS-1$
		}
		return (String[]) realSegments.toArray(new String[realSegments.size()]);
	}

	/**
	 * Return the entity attribute ID associated with this prompt ID reference.
	 */
	public String getEntityAttributeId()
	{
		return _entityAttributeId;
	}

	public String getReportName()
	{
		return _reportName;
	}

	/**
	 * Return the name of the section associated with this prompt ID reference.
	 */
	public String getSectionName()
	{
		return _sectionName;
	}

	/**
	 * Return the name of the visual element associated with this prompt ID
	 * reference.
	 */
	public String getVisualElement()
	{
		return _visualElement;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof PromptIdReference))
			return false;
		PromptIdReference otherRef = (PromptIdReference) obj;
		// Fields are compared null-safely; blank values were already turned into null so they
		// compare equal.
		return (isEqual(_reportName, otherRef._reportName) && isEqual(_sectionName, otherRef._sectionName) && isEqual(_visualElement, otherRef._visualElement) && isEqual(_entityAttributeId, otherRef._entityAttributeId));
	}

	private boolean isEqual(Object myField, Object otherField)
	{
		return myField == otherField || (myField != null && myField.equals(otherField));
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		int result = 17;
		result = 31 * result + (_reportName == null ? 0 : _reportName.hashCode());
		result = 31 * result + (_sectionName == null ? 0 : _sectionName.hashCode());
		result = 31 * result + (_visualElement == null ? 0 : _visualElement.hashCode());
		result = 31 * result + (_entityAttributeId == null ? 0 : _entityAttributeId.hashCode());
		return result;
	}

	/**
	 * Returns the prompt ID reference as a string in the form accepted by the
	 * constructor for strings. This version of the reference does not contain
	 * the prompt name.
	 */
	public String toString()
	{
		return getIdRefString();
	}

	/**
	 * Returns the prompt ID reference as a string in the form accepted by the
	 * constructor for strings. This version of the reference does not contain
	 * the prompt name.
	 */
	public String getIdRefString()
	{
		final StringBuffer buf = new StringBuffer();
		// The leading dot is required by the string constructor, which ignores the first segment.
		buf.append(".");
		buf.append(encodeSegment(_sectionName));
		buf.append(".");
		buf.append(encodeSegment(_visualElement));
		buf.append(".");
		buf.append(encodeSegment(_entityAttributeId));
		return buf.toString();
	}

	/**
	 * Null encodes to an empty segment, which decodes back to null.
	 */
	private String encodeSegment(final String segment)
	{
	    if (segment == null)
	    {
	        return "";
	    }
		// Backslashes are doubled before dots are escaped, so an original backslash cannot be read
		// as a dot escape.
		String backSlashesEscaped = segment.replaceAll("\\\\", "\\\\\\\\");
		return backSlashesEscaped.replaceAll("\\.", "\\\\.");
	}
	
	private String decodeSegment(final String encodedSegment)
	{
		// Dots are restored before backslashes are halved, the reverse of encoding order.
		String dotsRestored = encodedSegment.replaceAll("\\\\\\.", ".");
		String decodedSegment = dotsRestored.replaceAll("\\\\\\\\", "\\\\");
		// An empty decoded segment becomes null, matching the other constructor's normalisation.
		return decodedSegment.length() > 0 ? decodedSegment : null;
	}
}
