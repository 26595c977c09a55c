/*
 * Struts form that holds the domain, username, password and password confirmation picked on a
 * password-management screen. Each field starts as an empty string. reset puts all four back to
 * empty strings, and Struts calls it before filling the form from a request, so a getter returns
 * "" rather than null unless a setter was handed null. The form does no validation of its own.
 */
package com.ralnoro.apps.citation.view.beans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ManagePasswordsFormBean extends ActionForm {
  private String _selectedDomain = "";
  private String _selectedUsername = "";
  private String _selectedPassword = "";
  private String _selectedPasswordConfirm = "";

  /**
   * Clearing every field keeps values from an earlier request from surviving into a submission
   * that omits them.
   */
  public void reset(ActionMapping mapping, HttpServletRequest request) {
    this._selectedDomain = "";
    this._selectedUsername = "";
    this._selectedPassword = "";
    this._selectedPasswordConfirm = "";
  }

  public String getSelectedDomain() {
    return this._selectedDomain;
  }

  public void setSelectedDomain(String domain) {
    this._selectedDomain = domain;
  }

  public String getSelectedPassword() {
    return this._selectedPassword;
  }

  public void setSelectedPassword(String password) {
    this._selectedPassword = password;
  }

  public String getSelectedUsername() {
    return this._selectedUsername;
  }

  public void setSelectedUsername(String username) {
    this._selectedUsername = username;
  }

  public String getSelectedPasswordConfirm() {
    return this._selectedPasswordConfirm;
  }

  public void setSelectedPasswordConfirm(String passwordConfirm) {
    this._selectedPasswordConfirm = passwordConfirm;
  }
}
