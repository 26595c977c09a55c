/*
 * Models an action as three nullable strings: an application name, a directive name and a
 * directive type, and passes AbstractAction's child list through unchanged. The two-argument
 * constructor sets only the first two names.
 */
package com.ralnoro.report.models.actions;

import java.util.List;

public class DirectiveAction extends AbstractAction
{

	public DirectiveAction()
	{

	}

	/**
	 * Leaves the directive type null, so callers needing it must also call setDirectiveType.
	 */
	public DirectiveAction(String applicationName, String directiveName)
	{
		setApplicationName(applicationName);
		setDirectiveName(directiveName);
	}

	public String getApplicationName()
	{
		return _applicationName;
	}

	public void setApplicationName(String applicationName)
	{
		_applicationName = applicationName;
	}

	public String getDirectiveName()
	{
		return _directiveName;
	}

	public void setDirectiveName(String directiveName)
	{
		_directiveName = directiveName;
	}

	/**
	 * Only delegates to the inherited lookup.
	 */
	public List getChildren()
	{
		return super.getChildren();
	}

	private String _applicationName = null;

	private String _directiveName = null;

	/**
	 * Neither constructor sets this, so it stays null until its setter runs.
	 */
	private String _directiveType = null;
	/**
	 * @return Returns the directiveType.
	 */
	public String getDirectiveType()
	{
		return _directiveType;
	}
	/**
	 * @param directiveType The directiveType to set.
	 */
	public void setDirectiveType(String directiveType)
	{
		this._directiveType = directiveType;
	}
}
