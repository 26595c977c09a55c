/*
 * JSP tag handler that checks, once the tag ends, whether the request's user is logged on. A
 * logged-on user sees the rest of the page; otherwise the request is forwarded to the configured
 * page and the rest of the page is skipped. The name attribute only appears in log output. Forward
 * failures are logged and rethrown as a JspException.
 */
package com.ralnoro.apps.citation.view.taglib;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public final class CheckLogonTag extends TagSupport {

  private String _name = null;
  private String _page = "/logonFailure.jsp";

  public String getName() {
    return _name;
  }

  public void setName(String theName) {
    _name = theName;
  }

  public String getPage() {
    return _page;
  }

  public void setPage(String thePage) {
    _page = thePage;
  }

  public int doStartTag() throws JspException {
    return SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    boolean isLoggedOn = SessionScopeManager.isLoggedOn(pageContext.getRequest());
    Log log = SessionScopeManager.getLogWOSession(this);
    if (log.willLog(Log.INFO)) {
      log.log(
        Log.INFO,
        "<-- doEndTag(), name(",
        _name,
        "), isLoggedOn(" + isLoggedOn + ")");
      // The request dump is nested inside the INFO check, so it is written only when INFO logging
      // is enabled as well.
      if (log.willLog(Log.DEBUG)) {
        log.log(
          Log.DEBUG,
          "END: Complete info about request:\n",
          Formatter.toString(pageContext.getRequest()));
      }
    }
    if (isLoggedOn) {
      return EVAL_PAGE;
    } else {
      try {
        pageContext.forward(_page);

        // After the forward, the rest of this page must not be rendered.
        return SKIP_PAGE;
      } catch (Exception exception) {
        L10N l10n = L10N.getL10N((SessionScopeManager)null);
        SessionScopeManager.getLogWOSession(this).log(
          Log.WARN,
          l10n.getString("wrs.view.taglib.unexpected.txt"),
          exception);
        if (exception instanceof JspException) {
          throw (JspException)exception;
        } else {
          // The original exception is kept as the cause.
          JspException exception2 = new JspException(exception.toString());
          exception2.initCause(exception);
          throw exception2;
        }
      }
    }
  }

  public void release() {
    super.release();

    _name = null;
    // Restores the field initializer's default, so a reused handler starts clean.
    _page = "/logonFailure.jsp";
  }
}
