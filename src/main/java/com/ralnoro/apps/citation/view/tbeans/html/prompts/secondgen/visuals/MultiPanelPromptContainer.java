/*
 * Extends the prompt container to hold an ordered list of distinct prompt panels and render them
 * stacked in a one-column HTML table. On each write, the container's decorator is pushed to every
 * panel and the composite layout is rebuilt with one component slot per panel, keyed PANEL_0,
 * PANEL_1 and so on. The layout is then written with the request and response attached, followed
 * by script that registers each panel with the client-side container object. Afterwards the
 * request, response and decorator references are cleared. Action requests go to the single panel a
 * subclass picks from the request, and close closes the panels, releases the layout and always
 * runs the superclass close.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate.PromptContainerDecoratorInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.ListFactory;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This base class controls pieces specific to prompt setups with more than a 
 * single prompt panel
 */
public abstract class MultiPanelPromptContainer
	extends WRSPromptContainer {

	/**
	 * Prefix of the layout template key for each panel.
	 */
	private static final String PANEL_TEMPLATE_KEY_PREFIX = "PANEL_";

	/**
	 * Layout content, created upon write.
	 */
	private BaseCompositeLayout _layout = null;
	
	/**
	 * Prompt panels.
	 */
	private List _promptPanels = ListFactory.newList();
	
	/**
	 * Creates the layout lazily; because close sets it back to null, a later write builds a fresh
	 * one.
	 */
	private BaseCompositeLayout _getLayout() {
		if (_layout == null) {
			_layout = new BaseCompositeLayout();
		}
		return _layout;
	}
	private List _getPromptPanels() {
		return _promptPanels;
	}
	/**
	 * List order fixes the panel index, the layout key and the order in which the script registers
	 * panels.
	 */
	protected int getPromptPanelCount() {
		return _getPromptPanels().size();
	}
	protected WRSPromptPropertiesPanel getPromptPanel(int index) {
		// The list is untyped, so this cast is where an entry of the wrong type would surface.
		return (WRSPromptPropertiesPanel) _getPromptPanels().get(index);
	}
	protected void clearPromptPanels() {
		_promptPanels.clear();
	}
	protected void addPromptPanels(Collection panels) {
		// Delegates to CommonUtils.addNonDuplicates, with the given panels as the source and this
		// container's list as the target.
		CommonUtils.addNonDuplicates(panels, _promptPanels);
	}
	/**
	 * Returns false and adds nothing when an equal panel is already listed; otherwise returns the
	 * list's add result.
	 */
	protected boolean addPromptPanel(WRSPromptPropertiesPanel promptPanel) {
		if (_promptPanels.contains(promptPanel)) {
			return false;
		}
		return _promptPanels.add(promptPanel);
	}
	/**
	 * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer#write(java.io.Writer, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public synchronized void write(
			Writer out,
			HttpServletRequest request, 
			HttpServletResponse response) 
		throws IOException {

		//	panels should know their decorator while being written.
		_propagateDecorator(getDecorator());

		// Rebuilds the layout from the current panel list on every write, so panels added or
		// cleared since the last write take effect.
		_prepareLayout();
		
		BaseCompositeLayout layout = _getLayout();
		if (layout == null) {
			return;
		}
		
		// Request and response are attached only while the layout writes, and are detached again
		// once the script has been written.
		layout.setRequest(request);
		layout.setResponse(response);
		layout.write(out);
		
		// The registration script comes after the layout markup in the output.
		writeJavascript(out, request, response);

		layout.setRequest(null);
		layout.setResponse(null);
		
		// Clears the decorator on every panel, so a panel holds it only while write runs.
		_propagateDecorator(null);
	}

	/**
	 * @param decorator
	 */
	private void _propagateDecorator(PromptContainerDecoratorInterface decorator) {
		List panels = _getPromptPanels();
		if (! CommonUtils.isEmpty(panels)) {
			Iterator pItor = panels.iterator();
			while (pItor.hasNext()) {
				WRSPromptPropertiesPanel panel = (WRSPromptPropertiesPanel) pItor.next();
				panel.setDecorator(decorator);
			}
		}
	}

	/**
	 * Writes the base container javascript, then registers each panel
	 * with the container.
	 * @param out
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	protected void writeJavascript(Writer out,
			HttpServletRequest request, 
			HttpServletResponse response) 
		throws IOException  {

		//	First let's make sure our superclass has done its thing
		//	and written its set of elements, then we can add to it.  
		super.writeJavascript(out, request, response);
		
		// Uses the same handle the superclass declared as the container variable; handle X and
		// panel handle Y produce X.addPromptPanel(Y);.
		String jsHandle = getJavascriptHandle();
		
		StringBuilder js = new StringBuilder();
		js.append("\n")
				.append(JavaScriptIncludeHandler.getStartScript());
		// With no panels, an empty script block is still written.
		int panelCount = getPromptPanelCount();
		for (int p = 0; p < panelCount; p ++) {
			WRSPromptPropertiesPanel panel = getPromptPanel(p);
			String panelJSHandle = panel.getJavascriptHandle();
			
			js.append("\n\t")
					.append(jsHandle)
					.append(".")
					.append("addPromptPanel(")
					.append(panelJSHandle)
					.append(");");
		}
		js.append("\n")
			.append(JavaScriptIncludeHandler.getEndScript());
		
		out.write(js.toString());
	}
	
	/**
	 * @param request
	 * @throws Exception
	 */
	public synchronized void processActionRequest(
			HttpServletRequest request, 
			HttpServletResponse response)
			throws Exception {
		
		// The subclass decides which panel the request targets; a null result means no panel acts
		// and the request is ignored.
		WRSPromptPropertiesPanel actionedPanel = getActionedPanel(request);
		if (actionedPanel == null) {
			return;
		}

		// Locks the panel as well as the container, since this method is already synchronized on
		// the container.
		synchronized(actionedPanel) {
			actionedPanel.processAllActions(request, response);
		}
	}
	/**
	 * @param request
	 * @return
	 */
	protected abstract WRSPromptPropertiesPanel getActionedPanel(HttpServletRequest request);

	/**
	 * @param menuIndex
	 * @return
	 */
	protected String getPanelLayoutKey(int menuIndex) {
		// Index 2 gives PANEL_2; the template must use the same keys the components are registered
		// under.
		return new StringBuffer().append(PANEL_TEMPLATE_KEY_PREFIX).append(menuIndex).toString();
	}
	
	private void _prepareLayout() {
		BaseCompositeLayout layout = _getLayout();
		// Drops the components from the previous write before the current panels are registered.
		layout.removeAllComponents();
		
		_prepareLayoutTemplate(layout);
	}
	
	/**
	 * @param layout
	 */
	private void _prepareLayoutTemplate(BaseCompositeLayout layout) {
		// i counts panels in iteration order, matching the indices prepareLayoutTemplate passes to
		// getPanelLayoutKey.
		int i = 0;
		for (Iterator panelItor = _getPromptPanels().iterator(); panelItor.hasNext();) {
			TransformationInterface panel = (TransformationInterface) panelItor.next();
			String panelLayoutKey = getPanelLayoutKey(i);
			layout.setComponent(panelLayoutKey, panel);
			i ++;
		}
		// The template is built after the components are registered, and an override of
		// prepareLayoutTemplate should refer to the same PANEL_ keys.
		String layoutTemplate = prepareLayoutTemplate();
		layout.setTemplate(layoutTemplate.toString());
	}

	protected String prepareLayoutTemplate() {
		// For two panels this yields a table with two rows, whose cells hold %PANEL_0 and
		// %PANEL_1.
		int panelCount = getPromptPanelCount();
		StringBuffer layoutTemplate = new StringBuffer(400);
		
		layoutTemplate.append("\n<table style=\"width:100%;\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" summary=\"\">");
		
		for (int i = 0; i < panelCount; i ++) {
			String panelLayoutKey = getPanelLayoutKey(i);
			layoutTemplate.append("\n\t<tr>");
				layoutTemplate
					.append("\n\t\t<td>")
						.append("\n\t\t\n%").append(panelLayoutKey)
					.append("\n\t\t</td>");
			layoutTemplate.append("\n\t</tr>");
		}
		
		layoutTemplate.append("\n</table>");

		return layoutTemplate.toString();
	}
	/**
	 * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer#close()
	 */
	public void close() {
		try {
			int panelCount = getPromptPanelCount();
			for (int i = 0; i < panelCount; i ++) {
				// All panels are closed before the layout's resources are cleaned up.
				WRSPromptPropertiesPanel panel = getPromptPanel(i);
				panel.close();
			}
			
			if (_layout != null) {
				_layout.cleanUpResources();
				_layout.removeAllComponents();
			}
			// Nulling the field makes the next call to _getLayout create a new layout.
			_layout = null;
		} finally {
			//	DO always.
			super.close();
		}
	}
}
