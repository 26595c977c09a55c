package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.ProgressMonitorInterface;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.html.Button;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.PageContext;

public class ProgressIndicator
extends BaseTransformation 
implements PropertyChangeListener {


	private ProgressMonitorInterface _progressMonitor = null;

	private static final String PROGRESSBAR_BORDERCOLOR_PROPERTY = "PROGRESSBAR_BORDERCOLOR";
	private String _strProgressBarBorderColor;

	private static final String PROGRESSBAR_COLOR_PROPERTY = "PROGRESSBAR_COLOR";
	private String _strProgressBarColor;

	private String _strProgressMsg;

	private static final String PROGRESS_MESSAGE_COLOR_PROPERTY = "PROGRESS_MESSAGE_COLOR";
	private String _strProgressMsgColor;

	private List _triggerElements = null;
	private List _cancelElements = null;

	private String _width;
	private String _height;

	// PageContext
	private PageContext _pageContext = null;

	// PropertySupport to support the propertyChange event and all listeners to
	// get notified.
	private PropertyChangeSupport _propertySupport = 
		new PropertyChangeSupport(this);

	public ProgressIndicator(ProgressMonitorInterface pm){
		this();
		setProgressMonitor(pm);
		// This indicator registers itself with the monitor, but propertyChange does nothing with
		// the events it receives.
		pm.addPropertyChangeListener(this);
	}
	public ProgressIndicator(){
		this("progIndicator");
	}

	/**
	 * Constructor
	 * 
	 */
	public ProgressIndicator(String name){
		super();

		setProgressMonitor(null);
		// The message is looked up in the current thread's localization, so constructing the
		// indicator needs that to be set up.
		setProgressMessage(L10N.getThreadL10N().getString("progress.inProgress.txt"));

		// The id doubles as the JavaScript variable name in the generated script, so it must be a
		// valid identifier.
		setId(name);
		setColor("#6891b4");
		setBorderColor("#6891b4");
		setProgressMessageColor("black");
		setWidth("175px");

		_triggerElements = new ArrayList();
		_cancelElements = new ArrayList();
	}

	/**
	 * Sets the pageContext
	 */
	public void setPageContext(PageContext pc){
		_pageContext = pc;
	}
	/**
	 * Gets the pageContext
	 */
	protected PageContext getPageContext(){
		return _pageContext;
	}	

	/**
	 * Are we monitoring a background task.
	 * 
	 * @return true if a progress monitor is attached.
	 */
	public boolean isMonitorAttached() {
		return _progressMonitor != null;
	}

	/**
	 * Sets the ProgressMonitor
	 */
	private void setProgressMonitor(ProgressMonitorInterface pm){
		_progressMonitor = pm;
	}
	/**
	 * Gets the ProgressMonitor
	 */
	public ProgressMonitorInterface getProgressMonitor(){
		return _progressMonitor;
	}

	/**
	 * Sets the width
	 */
	public void setWidth(String width){

		String oldValue = _width;
		_width = width;

		// Listeners are added after construction, so the defaults set in the constructor reach no
		// one.
		_propertySupport.firePropertyChange("width", oldValue, _width);


	}
	/**
	 * Gets the width
	 */
	public String getWidth(){

		return _width;
	}
	/**
	 * Sets the height
	 */
	public void setHeight(String height){

		String oldValue = _height;
		_height = height;

		_propertySupport.firePropertyChange("height", oldValue, _height);
	}
	/**
	 * Gets the height
	 */
	public String getHeight(){

		return _height;
	}


	/**
	 * Sets the ProgressBarBorderColor
	 */
	public void setBorderColor(String color){

		String oldValue = _strProgressBarBorderColor;
		_strProgressBarBorderColor = color;

		_propertySupport.firePropertyChange(PROGRESSBAR_BORDERCOLOR_PROPERTY, oldValue, _strProgressBarBorderColor);
	}
	/**
	 * Gets the ProgressBarBorderColor of Indicator
	 */
	public String getBorderColor(){

		return _strProgressBarBorderColor;
	}

	/**
	 * Sets the color
	 */
	public void setColor(String color){

		String oldValue = _strProgressBarColor ;
		_strProgressBarColor = color;

		_propertySupport.firePropertyChange(PROGRESSBAR_COLOR_PROPERTY, oldValue, _strProgressBarColor);
	}
	/**
	 * Gets the color
	 */
	public String getColor(){

		return _strProgressBarColor;
	}

	/**
	 * Sets the progress message color
	 */
	public void setProgressMessageColor(String color){

		String oldValue = _strProgressMsgColor ;
		_strProgressMsgColor = color;

		_propertySupport.firePropertyChange(PROGRESS_MESSAGE_COLOR_PROPERTY, oldValue, _strProgressMsgColor);
	}
	/**
	 * Gets the progress message color
	 */
	public String getProgressMessageColor(){

		return _strProgressMsgColor;
	}	

	/**
	 * Sets the static progress message.
	 * @param msg
	 */
	public void setProgressMessage(String msg){

		String oldValue = _strProgressMsg;
		_strProgressMsg = msg;

		_propertySupport.firePropertyChange("PROGRESS_MESSAGE", oldValue, _strProgressMsg);	
	}

	/**
	 * Gets the progress message.
	 * @return progress message
	 */
	public String getProgressMessage(){
		ProgressMonitorInterface pm = getProgressMonitor();
		// While a monitor is attached, its message takes the place of the static one set here.
		return pm != null ? pm.getProgressMessage() : _strProgressMsg;
	}

	/**
	 * Add a trigger element.
	 * @param trigger
	 */
	public void addTriggerElement(Button trigger){
		if (trigger != null) {
			_triggerElements.add(trigger);
			// This replaces any onclick handler the button already had. The id is read now, so a
			// later setId leaves the button calling the old name.
			trigger.setOnClick(getId() + ".start();");
		}
	}

	/**
	 * Gets the trigger elements that act as progress calling triggers.
	 * @return trigger Buttons
	 */
	public List getTriggerElements(){
		return _triggerElements;
	}	

	/**
	 * Add a cancel element.
	 * @param cancelEl
	 */
	public void addCancelElement(Button cancelEl){
		if (cancelEl != null) {
			_cancelElements.add(cancelEl);
			cancelEl.setOnClick(getId() + ".stop();");
		}
	}

	/**
	 * Gets the cancel elements that stop the progress indicator.
	 * @return cancel Buttons
	 */
	public List getCancelElements(){

		return _cancelElements;
	}

	/**
	 * This method generates the HTML for the Progress Indicator.
	 * 
	 * @return HTML/Javascript that will render a progress indicator.
	 */
	public String getHTML (){

		// Initialize the strings
		String iframeMsg = L10N.getThreadL10N().getString("sec508.iframe.title.txt");

		StringBuilder sb = new StringBuilder();

		sb.append("<!-- START PROGRESS INDICATOR -->");
		sb.append("\n<script type=\"text/javascript\">");
		// The message and iframe title are escaped for double-quoted JavaScript strings.
		sb.append("\nvar " + getId() + " = new ProgressIndicator( \"" + getId() + "\", " +
				"\n                                                  \"" + ViewUtils.escapeForJavaScript(getProgressMessage()) + "\", " +
				"\n                                                  " + isMonitorAttached() + ", " +
				"\n                                                  \"" + ViewUtils.escapeForJavaScript(iframeMsg) + "\" " +
		"\n                                                  );");
		sb.append("\n" + getId() + ".m_color = \"" + getColor() +"\";");
		sb.append("\n" + getId() + ".m_borderColor = \"" + getBorderColor() +"\";");
		sb.append("\n" + getId() + ".m_progressMessageColor = \"" + getProgressMessageColor() +"\";");
		// The height is not written out, so the browser side never receives it.
		sb.append("\n" + getId() + ".m_width = \"" + getWidth() +"\";");
		sb.append("\n" + getId() + ".paint(document);");
		sb.append("\n</script>");
		sb.append("\n<!-- END PROGRESS INDICATOR -->");

		return sb.toString();
	}


	/**
	 * This method writes out the finalized HTML representing the progress indicator. 
	 * 
	 * @param out the PrintWriter to write to.
	 * @throws IOException
	 */
	public void write (PrintWriter out) throws IOException{
		out.print(getHTML());
	}	

	/**
	 * Gets the JavaScript that updates the progress indicator from the progress monitor.
	 * @return progress message js update
	 */
	public String getProgressMonitorUpdateJS(){

		StringBuilder sb = new StringBuilder();
		ProgressMonitorInterface pm = getProgressMonitor();
		// With no monitor attached this returns an empty string, not a script.
		if (pm != null) {
			sb.append("<!-- START PROGRESS INDICATOR UPDATE-->");	
			sb.append("\n<script type=\"text/javascript\">");
			String prgMsg = pm.getProgressMessage();
			if (prgMsg != null) {
				// A null message is sent as the JavaScript value null, not the text "null".
				sb.append("\n" + getId() + ".m_msg = \"" + ViewUtils.escapeForJavaScript(prgMsg) + "\";");
			}
			else {
				sb.append("\n" + getId()+ ".m_msg = null;");
			}				
			sb.append("\n" + getId()+ ".m_progressAmt = " + pm.getPercentComplete() +";");
			sb.append("\n" + getId()+ ".m_isOpComplete = " + pm.isComplete() +";");
			sb.append("\n</script>");	
			sb.append("<!-- END PROGRESS INDICATOR UPDATE-->");
		}
		return sb.toString();
	}	

	/**
	 * Adds a propertyChange listener to this BaseTransformation. 
	 * 
	 * @param listener the listener to be added.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		_propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the given propertyChange listener.
	 * 
	 * @param listener the listener to be removed.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		_propertySupport.removePropertyChangeListener(listener);
	}
	public void propertyChange(PropertyChangeEvent e){

		// Both message and percent events are matched, but neither one leads to any action.
		if (e.getPropertyName().equals("PROGRESS_MESSAGE") || e.getPropertyName().equals("PERCENT_COMPLETE")){

		}

	}



}
