package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate.PromptContainerDecoratorInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This base class controlling the prompt overall model content, and 
 * routing pieces to be written
 *
 */
public abstract class WRSPromptContainer {

	private Form _form = null;

	private String _defaultActionPath = null;
	
	private String _formName = null;
	
	private String _javascriptHandle = null;

	private PromptContainerDecoratorInterface _decorator = null;

	//	register the container's script include
	static {
		// Runs once on class load, so the include is registered before any container writes its
		// script.
		JavaScriptIncludeHandler.addMapping(WRSPromptContainer.class, "citation_promptContainer.js");
	}

	/**
	 * Constructor for WRSPromptContainer.
	 */
	protected WRSPromptContainer() {
		super();
		// A time-based tag is appended so each container gets its own client-side variable name,
		// e.g. WRSPromptContainer_ followed by the tag.
		_javascriptHandle = new StringBuffer()
			.append(WRSPromptContainer.class.getSimpleName() 
						//	separator
						+ "_")
			.append(CommonUtils.newTimeBasedIdentificationTag())
			.toString();
	}
	
	public String getJavascriptHandle() {
		return _javascriptHandle;
	}
	/**
	 * @param handle
	 */
	public void setJavascriptHandle(String handle) {
		_javascriptHandle = handle;
	}
	/**
	 * @param decorator
	 */
	public void setDecorator(PromptContainerDecoratorInterface decorator) {
		_decorator = decorator;
	}
	public PromptContainerDecoratorInterface getDecorator() {
		return _decorator;
	}

	/**
	 * Writes nothing by default.
	 */
	public void writeStyle(Writer out, HttpServletRequest request)
			throws IOException {
		
		return;
	}

	/**
	 * @return Returns the defaultActionPath.
	 */
	public String getDefaultActionPath() {
		return _defaultActionPath;
	}
	/**
	 * @param defaultActionPath The defaultActionPath to set.
	 */
	public void setDefaultActionPath(String defaultActionPath) {
		_defaultActionPath = defaultActionPath;
	}
	/**
	 * @param name
	 */
	public void setFormName(String name) {
		_formName = name;
	}

	public String getFormName() {
		return _formName;
	}

	/**
	 * 
	 * @param out
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	public abstract void write(
			Writer out,
			HttpServletRequest request, 
			HttpServletResponse response) throws IOException;

	/**
	 * 
	 * @param request
	 * @return
	 */
	public abstract boolean isAJAXRequest(HttpServletRequest request);
	
	/**
	 * Handle any prompt request appropriately
	 * @param request
	 * @throws Exception
	 */
	public abstract void processActionRequest(HttpServletRequest request, HttpServletResponse response)
			throws Exception;

	/**
	 * Ensure necessary javascript is included.
	 * @param out
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	protected void writeJavascript(
			Writer out,
			HttpServletRequest request, 
			HttpServletResponse response) 
		throws IOException  {

		StringBuilder js = new StringBuilder();
		
		//	include the scripts mapped to this container class
		JavaScriptIncludeHandler.writeIncludes(
				out, 
				WRSPromptContainer.class, 
				request);

		String jsHandle = getJavascriptHandle();
		
		//	create the client-side container object
		js.append("\n")
			.append(JavaScriptIncludeHandler.getStartScript())
				.append("\n\t")
				.append("var ").append(jsHandle).append(" = new ")
					.append(WRSPromptContainer.class.getSimpleName())
					.append("();");
				
		js.append("\n")
			.append(JavaScriptIncludeHandler.getEndScript());

		out.write(js.toString());
	}

	protected Form getForm() {
		// Created on first use and kept for the life of the container.
		if (_form == null) {
			_form = new Form();
		}
		return _form;
	}
	public void close() {
		
	}

}
