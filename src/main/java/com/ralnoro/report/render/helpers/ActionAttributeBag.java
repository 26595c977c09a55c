package com.ralnoro.report.render.helpers;

/**
 * Simple bag of attributes related to a Action creation
 *
 */
public class ActionAttributeBag {

  /* 
   * Command target of the action.
   */
  private Object  _commandTarget;
  /**
   * Stays null until set; createAction passes it straight to the HttpAction URL base.
   */
  private String  _baseURL;
  /**
   * Null means the action opens in the current window, matching what resolveTarget returns for
   * "replace".
   */
  private String  _targetWindow = null;
  private String  _label = null;
  /**
   * Not read by createAction, so setting it has no effect on actions built there.
   */
  private boolean _flushable = false;

  /**
   * Default Constructor.
   */
  public ActionAttributeBag() {
  }
  
  /**
   * Sets the command target.
   * 
   * @param commandTarget the command target to set
   */
  public void setCommandTarget(Object commandTarget) {
    // Stored as given, with no copy or null check.
    _commandTarget = commandTarget;
  }

  /**
   * Returns the command target.
   * 
   * @return the command target
   */
  public Object getCommandTarget() {
    return _commandTarget;
  }

  /**
   * Sets the base URL.
   * 
   * @param baseURL the base URL
   */
  public void setBaseURL(String baseURL) {
    _baseURL = baseURL;
  }

  /**
   * Returns the base URL.
   * 
   * @return the baseURL
   */
  public String getBaseURL() {
    return _baseURL;
  }

  /**
   * Sets the target window.
   * 
   * @param targetWindow the target window
   */
  public void setTargetWindow(String targetWindow) {
    _targetWindow = targetWindow;
  }

  /**
   * Returns the target window.
   * 
   * @return the targetWindow
   */
  public String getTargetWindow() {
    return _targetWindow;
  }

  /**
   * Returns the label.
   * 
   * @return the label
   */
  public String getLabel() {
    return _label;
  }

  /**
   * Sets the label.
   * 
   * @param label the label to set
   */
  public void setLabel(String label) {
    _label = label;
  }

  /**
   * Returns if the action is flushable or not
   * 
   * @return the flushable
   */
  public boolean isFlushable() {
    return _flushable;
  }

  /**
   * Sets if the action is flushable or not
   * 
   * @param flushable the flushable to set
   */
  public void setFlushable(boolean flushable) {
    _flushable = flushable;
  }

}
