package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.util.Bootstrap;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.services.session.SessionContextInterface;

import javax.servlet.http.HttpSession;
import com.ralnoro.apps.citation.util.Log;

public class WebLogonManager extends LogonManagerBase
{
	/**
	 * Session attribute key derived from the class's toString, that is "class " followed by the
	 * fully qualified name.
	 */
	public static final String SESSION_KEY = WebLogonManager.class.toString();

	/**
	 * Separate from the flag in LogonManager; this one guards the web bootstrap.
	 */
	private static boolean _initted = false;

	public WebLogonManager(SessionContextInterface sessionContext, HttpSession httpSession)
		throws IllegalArgumentException
	{
		super(sessionContext, httpSession);

		// Checked after the superclass constructor has already run with the session.
		if (httpSession == null)
			throw new IllegalArgumentException("Null HttpSession is not permitted");

		// Stub sessions are skipped because they are not stored anywhere by the container.
		if (!(httpSession instanceof StubHttpSession))
			addToHttpSessionTrackingDirectly(httpSession);
	}

	public WebLogonManager(SessionContextInterface sessionContext) throws IllegalArgumentException
	{
		// Builds a stub session so callers without a real HttpSession still get the null check
		// satisfied.
		this(sessionContext, new StubHttpSession());
	}
	
	/**
	 * Override the default application component name for Web Report Studio, the production component. This is 
	 * unlikely to ever be sensible to do unless Web Report Studio  is changed to show 
	 * "Your Company's Programmer Studio" as the name of the application component. <b>This must be called 
	 * immediately after starting the application.</b>
	 * <p>
	 * Invoke this as a public static method (call it on the class instead of an object -- 
	 * <code>WebLogonManager.setSoftwareComponentName</code>).</p>
	 * <p>
	 * Note that software component names are usually of the form
	 * <code>MyCo/Product/Component@MyCo/Product/Component&amp;ProductMajor.Minor++Maintenance or MyCo/Product/Component/BuildVersion</code>
	 * or the same with a ProductReleaseEntity (most commonly &quot;MAC&quot;, &quot;HF&quot;, or &quot;ES&quot;) 
	 * appended to <code>Maintenance</code>.</p>
	 * @param softwareComponentName The software component name.
	 * @return the value returned by <code>PropertyManager.presetProperty</code>.
	 * <p>&nbsp;</p>
	 */
	public static String setSoftwareComponentName(String softwareComponentName)
	{
		String propertyName = "wrs.softwareComponentName";

		String propertyValue = softwareComponentName;

		boolean override = true;

		// Presets the property with override true, so it replaces any existing value.
		return PropertyManager.presetProperty(propertyName, propertyValue, override);
	}

	/**
	 * Get web session the same as calling <code>getSessionScopeManager()</code>,
	 * returned as an <code>Object</code>.
	 */
	public Object getWebSession() throws CitationLogonException
	{
		return getSessionScopeManager();
	}

	/**
	 * Dispose of the resources held by this logon manager.
	 */
	public synchronized void dispose()
	{
		super.dispose();
	}

	/**
	 * This performs essential citation initialization. It is safe to call
	 * this method multiple times in a row or in different threads -- it does
	 * nothing after the first call in the first thread.
	 */
	static synchronized void initCitationFromFacade()
	{
		// Synchronized, so only one thread runs the web bootstrap; if it throws, the flag stays
		// false and the next call retries.
		if (!_initted)
			Bootstrap.initFromWebFacade();
		_initted = true;
	}

	void ensureInitCitationFromFacade()
	{
		initCitationFromFacade();
	}

	/**
	 * Track this session's temp-dir memento in the given <code>HttpSession</code>.
	 * <p>
	 * Calls <code>addToHttpSessionTrackingIndirectly(Object)</code> with the
	 * value currently stored under <code>SESSION_KEY</code>, and stores the
	 * result if it differs from that value.
	 * @param httpSession the session in which the memento is tracked.
	 */
	public synchronized void addToHttpSessionTrackingDirectly(HttpSession httpSession)
	{
		Object current = httpSession.getAttribute(SESSION_KEY);
		Object updated = addToHttpSessionTrackingIndirectly(current);
		// Reference comparison: the attribute is only rewritten when a new memento replaced the
		// stored value, including storing null after a failure.
		if (current != updated)
		{
			httpSession.setAttribute(SESSION_KEY, updated);
		}
	}

	/**
	 * Use this method if the servlet does NOT have direct access to the
	 * <code>HttpSession</code> used in constructing this object.
	 * <p>
	 * This method takes in the value that would be stored in <code>HttpSession</code> and 
	 * returns the value that must be stored in <code>HttpSession</code>: the passed value
	 * if it already is a <code>TempUserPath</code>, otherwise the memento returned by
	 * <code>TempFileManager.getTempDirMemento</code>, or <code>null</code> if that fails.
	 * @param memento The value currently stored in HttpSession (may be <code>null</code>).
	 * @return the value which must be stored in HttpSession. 
	 * <p>&nbsp;
	 */
	public synchronized Object addToHttpSessionTrackingIndirectly(Object memento)
	{
		Object rval;
		
		// keep an existing temp-dir memento; otherwise create one for this session
		if (memento instanceof TempFileManager.TempUserPath)
		{
			rval = memento;
		}
		else
		{
			try
			{
				// Any failure, including a logon problem, is logged as a configuration error and
				// yields null instead of throwing.
				rval = TempFileManager.getTempDirMemento(getSessionScopeManager());
			}
			catch (Exception e)
			{
				this.getLog().log(Log.ERROR, "CONFIGURATION ERROR: WRS temp file storage is misconfigured", e);
				rval = null;
			}
		}

		return rval;
	}


}
