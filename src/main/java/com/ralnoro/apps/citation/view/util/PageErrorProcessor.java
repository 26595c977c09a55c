package com.ralnoro.apps.citation.view.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.execution2.OLAPExecutionException;
import com.ralnoro.util.ExceptionCodeInterface;
import com.ralnoro.util.ExceptionUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

/**
 * PageErrorProcessor is a utility class which provides several static methods for gathering error information
 * with a page from exceptions and other error conditions. These methods are typically used from within a JSP,
 * because their primary function is to generate HTML output for inclusion in a dynamic web page.
 */
public final class PageErrorProcessor {
  /*
   * ==================== CONSTANTS ====================
   */  
  /** page error action **/
  public static final String ERROR_PAGE = "error.do";
  
  /** missing credential **/
  public static final String ERROR_IS_MISSING_CREDENTIAL = "requestKeyErrorIsMissingCredential";
  
  /*
   * ================ PUBLIC STATIC METHODS ================
   */
  /**
   * Show any errors that have occurred on the previous request. These errors are for the HTML safe
   * formatting of action errors.
   * 
   * @param pageContext
   * @return HTML-formatted string describing any errors
   */
  public static String showErrors(PageContext pageContext) {
    // The request is cast to HttpServletRequest, so this overload only works for HTTP page
    // contexts.
    return showErrors((HttpServletRequest)pageContext.getRequest(), pageContext.getServletContext());
  }
  
  public static String showErrors(HttpServletRequest request, ServletContext servletContext) {
    StringBuffer results = new StringBuffer();

    // determine locale
    Locale locale = ViewUtils.getLocale(request);
    
    // Check for model errors
    ActionErrors errors = new ActionErrors();
    // Globals.ERROR_KEY may hold a single message key, an array of keys, or a ready ActionErrors;
    // any other type is ignored and leaves the list empty.
    try {
      Object errorsObj = request.getAttribute(Globals.ERROR_KEY);
      if (errorsObj != null) {
        if (errorsObj instanceof String) {
          errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage((String)errorsObj));
        } else if (errorsObj instanceof String[]) {
          String[] errorsKeys = (String[])errorsObj;
          for (int i = 0; i < errorsKeys.length; i++) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(errorsKeys[i]));
          }
        } else if (errorsObj instanceof ActionErrors) {
          // The stored ActionErrors replaces the local one rather than being merged, so nothing
          // added earlier survives.
          errors = (ActionErrors)errorsObj;
        }
      }
    } catch (Exception e) {
      // A failure while reading the attribute is only printed; the method then continues with
      // whatever errors were gathered so far.
      System.out.println("showErrors: problem processing action errors!");
      e.printStackTrace();
    }
    
    // Return immediately if there are no model errors
    if (errors.isEmpty()) {
      // Returns an empty string, not null, when there is nothing to show, so callers can append
      // the result directly.
      return results.toString();
    }
    
    L10N resourceBundle = L10N.getL10N(locale);
    
    // Render the error messages
    results
        .append("<span class=\"errorHeader\">")
            .append(resourceBundle.getString("errors.header.txt"))
        .append("</span>");
    results
        .append("<table summary=\"\" border=\"0\">")
          .append("\r\n");
    // Each message key is resolved through the locale's bundle with its own values, so messages
    // appear in the order ActionErrors returns them.
    Iterator reports = errors.get();
    while (reports.hasNext()) {
      ActionMessage currError = (ActionMessage)reports.next();
      String message = resourceBundle.processFormat(currError.getKey(),
                                        currError.getValues());
      
      results
        .append("<tr><td><span class=\"errorMessages\">")
          .append(message)
        .append("</span></td></tr>")
        .append("\r\n");
    }
    results
      .append(resourceBundle.getString("errors.footer.txt"))
      .append("</table>")
      .append("\r\n");
    return results.toString();
  }
  
  /**
   * Checks whether any web error in the request has a key starting with "error.".
   * 
   * @param request
   * @param session
   */
  public static boolean isLogonError(ServletRequest request, HttpSession session) {
    boolean foundLogonError = false;
    // The cast assumes the attribute is ActionErrors; a lone ActionMessage or String stored under
    // this key, as showWebErrors accepts, would throw ClassCastException here.
    ActionErrors errors = (ActionErrors)request.getAttribute("sas_wrs_web_errors");
    if (errors != null && !errors.isEmpty()) {
      for (Iterator iterator = errors.get(); iterator.hasNext();) {
        // stop at the first web error with an "error." key
        ActionMessage err = (ActionMessage)iterator.next();
        // Only the key prefix is checked, so any key beginning with "error." counts, whatever its
        // group.
        if (err.getKey().startsWith("error.")) {
          foundLogonError = true;
          break;
        }
      }
    }
    
    return foundLogonError;
  }
  
  /**
   * Show any web client errors on a page, in HTML safe formatted string. If the web error is of
   * type ActionMessage, ActionErrors or String, does the associated resource bundle
   * interpolation.
   * 
   */
  public static String showWebErrors(PageContext pageContext, boolean escapeQuotes) {
    // get locale
    ServletRequest request = pageContext.getRequest();
    SessionScopeManager sessionScopeMgr = SessionScopeManager.getSessionScopeManager(request);
    L10N resourceBundle = sessionScopeMgr.getL10N();
    HttpSession session = pageContext.getSession();
    
    // process errors from request first
    StringBuffer errorMsgs = new StringBuffer();
    // Request errors take precedence; the session's logoff attribute is consulted only when the
    // request holds none.
    Object err = request.getAttribute("sas_wrs_web_errors");
    if (err == null) {
      err = session.getAttribute("sas_wrs_dialog_logoff");
    }

    // Three value types are handled; anything else yields no text and the method returns null.
    if (err instanceof ActionMessage) {
      ActionMessage error = (ActionMessage)err;
      String message = resourceBundle.processFormat(error.getKey(), error.getValues());
      if (message != null) {
        // format the message
        if (escapeQuotes) {
          errorMsgs.append(PagePropertyBean.escapeQuotesOnly(message));
        } else {
          errorMsgs.append(message);
        }
      }
    } else if (err instanceof ActionErrors) {
      ActionErrors errors = (ActionErrors)err;
      if (!errors.isEmpty()) {
        for (Iterator iterator = errors.get(); iterator.hasNext();) {
          ActionMessage error = (ActionMessage)iterator.next();
          String message = resourceBundle.processFormat(error.getKey(), error.getValues());

          // format the message
          if (escapeQuotes) {
            // Unlike the single-message branches, a null message is passed on here without a
            // check.
            errorMsgs.append(PagePropertyBean.escapeQuotesOnly(message));
          } else {
            errorMsgs.append(message);
          }
          // The separator is a backslash followed by n, not a real newline, so the text can sit
          // inside a script string literal and still break lines when evaluated there.
          if (iterator.hasNext()) {
            errorMsgs.append("\\n");
          }

        }
      }
    } else if (err instanceof String) {
      // A plain String is treated as a bundle key, not as literal message text.
      String message = resourceBundle.getString((String)err);
      if (message != null) {
        // format the message
        if (escapeQuotes) {
          errorMsgs.append(PagePropertyBean.escapeQuotesOnly(message));
        } else {
          errorMsgs.append(message);
        }
      }
    }
    
    // return error messages, if any
    if (errorMsgs.length() > 0) {
      return errorMsgs.toString();
    }
    
    // Null, not an empty string, signals that no web error was found.
    return null;
  }
  
  public static void clearReportErrors(HttpSession session, ServletRequest request) {
    clearReportErrors(session);
    // Setting the attribute to null removes it, per the servlet API.
    request.setAttribute("sas_wrs_web_errors", null);
  }
  
  /**
   * Clears every session attribute that storeErrorPageInfo and setReportCredentialError write, so
   * an old error is not shown on the next error page.
   */
  public static void clearReportErrors(HttpSession session) {
    session.setAttribute("sas_wrs_report_error_summary", null);
    session.setAttribute("sas_wrs_report_error_details", null);
    session.setAttribute("sas_wrs_report_error_path", null);
    session.setAttribute(ERROR_IS_MISSING_CREDENTIAL, null);
  }
  
  public static String getReportErrorSummary(HttpSession session) {
    return (String)session.getAttribute("sas_wrs_report_error_summary");
  }
  
  public static String getReportErrorDetail(HttpSession session) {
    return (String)session.getAttribute("sas_wrs_report_error_details");
  }
  
  public static String getReportErrorPath(HttpSession session) {
    return (String)session.getAttribute("sas_wrs_report_error_path");
  }
  
  public static void setJspError(Throwable e, PageContext pageContext, JspWriter out) {
    // store the report errors
    setReportErrors(e, pageContext, "error.page.problem.txt");

    // send the browser to the error page
    StringBuffer errorPage = new StringBuffer("<script type=\"text/javascript\">")
            .append("  location.href='")
              .append(ERROR_PAGE)
            .append("';")
          .append("</script>");
    // The redirect is done by script in the already-started response, since a server-side redirect
    // may no longer be possible once output was written.
    try {
      out.println(errorPage.toString());
    } catch (IOException ioe) {
      System.out.println("setReportErrors: problem in error.do");
      ioe.printStackTrace();
    }
  }
  
  public static void setReportErrors(Throwable ex, PageContext pageContext, String reportErrorKey) {
    setReportErrorsNew(ex, pageContext.getSession(), pageContext.getRequest(), pageContext, reportErrorKey);
  }
  
  /**
   * 
   * @param ex
   *         the most severe Exception or the Exception that should be shown to the customer
   * @param pageContext
   */
  public static void setReportCredentialError(RendererException ex, PageContext pageContext) {

    // The trace is wrapped in pre tags so its line breaks survive in the HTML error page.
    StringBuffer trace = new StringBuffer(500);
    addHtmlStyleStackTrace(ex, trace);
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    // This flag is removed again by clearReportErrors; its value is only a marker.
    request.getSession().setAttribute(ERROR_IS_MISSING_CREDENTIAL, "Missing Credential");

    SessionScopeManager session = SessionScopeManager.getSessionScopeManager(request);
    String errSummary = session.getL10N().getString("error.render.view.element.missing.credential.error.page.txt");

    storeErrorPageInfo(request, errSummary, trace.toString());
    ActionErrors errors = new ActionErrors();
    // Stored under the "reportError" group; isLogonError will treat it as a logon error because
    // its key starts with "error.".
    errors.add("reportError", new ActionMessage("error.report.choose.txt"));

    request.setAttribute("sas_wrs_web_errors", errors);
  }
  
  /** Report level failure to render a particular view element.
   * 
   * @param ex
   *         the most severe Exception or the Exception that should be shown to the customer
   * @param pageContext
   * @param reportErrorKey
   * @param adapterId
   *         the view element where the failure occurred
   */
  public static void setReportViewElementRenderErrors(Throwable ex, HttpSession session, ServletRequest request, PageContext pageContext, String reportErrorKey, String adapterId) {
    boolean isError = ex instanceof Error;
    // Details begin with the adapter id in brackets, e.g. adapter "v1" gives "[v1] " followed by
    // the message.
    StringBuffer details = new StringBuffer(new StringBuffer().append("[").append(adapterId).append("] ").toString());

    SessionScopeManager sessionMgr = SessionScopeManager.getSessionScopeManager(session);
    Locale locale = sessionMgr.getLocale();
    
    String localMsg = ex.getLocalizedMessage();
    if (localMsg != null) {
      details.append(escapeHtml(localMsg));
    }

    // try to get a root cause Throwable
    Throwable root = ExceptionUtil.locateAuthoritativeOrLastException(ex);
    // The root cause is shown only when it differs from the top exception, so the same message is
    // not printed twice.
    if (root != null && root != ex) {
      // An Error anywhere in the chain, top or root, raises the log level.
      isError |= root instanceof Error;
      String moreDetails;
      // Exceptions with codes are localized with the session locale rather than the server
      // default.
      if (root instanceof ExceptionCodeInterface) {
        moreDetails = ((ExceptionCodeInterface) root).getLocalizedMessage(locale);
      } else {
        moreDetails = root.getLocalizedMessage();
      }
      if (moreDetails != null) {
        details.append("<br/>").append(escapeHtml(moreDetails));
      }
    }

    String errSummary =  showErrorMsg(pageContext, reportErrorKey, details.toString());
    
    String mainText = null;
    if (root != null) {
      // Only OLAP execution failures get a separate main text; for all others it stays null.
      if(root instanceof OLAPExecutionException) {
        mainText = root.getLocalizedMessage();
      }
    }
    
    StringBuffer trace = new StringBuffer(500);
    addHtmlStyleStackTrace(ex, trace);
    
    ViewElementRenderFailure viewElementRenderFailureInfo = new ViewElementRenderFailure();
    viewElementRenderFailureInfo.setAdapterId(adapterId);
    viewElementRenderFailureInfo.setErrorDetails(trace.toString());
    viewElementRenderFailureInfo.setErrorSummary(errSummary);
    viewElementRenderFailureInfo.setMainText(mainText);
    // The failure is stored under the adapter id itself, so each view element on the page can look
    // up its own failure; a second failure for the same id replaces the first.
    request.setAttribute(adapterId, viewElementRenderFailureInfo);
    
   
    Log log = SessionScopeManager.getSessionScopeManager(request).getLog(PageErrorProcessor.class);
    // Error-type throwables are logged at 40000 with a banner, everything else at 30000.
    log.log(isError ? Log.ERROR : Log.WARN,
              "\n\n",
              isError ? "\n**\n**\n**  UNUSUAL ERROR\n**\n**\n" : "",
              "This exception is being sent to the USER's BROWSER...",
              ex,
              "\n\n");
    
  }
  /**
   * @param ex the most severe Exception or the Exception that should be shown to the customer
   * @param pageContext
   * @param reportErrorKey
   */
  public static void setReportErrors(Throwable ex, HttpSession session, ServletRequest request, PageContext pageContext, String reportErrorKey) {
    setReportErrorsNew(ex, session, request, pageContext, reportErrorKey);
  }

  /**
   * @param ex the most severe Exception or the Exception that should be shown to the customer
   * @param pageContext
   */
  private static void setReportErrorsNew(Throwable ex, HttpSession session, ServletRequest request, PageContext pageContext, String reportErrorKey) {
    boolean isError = ex instanceof Error;
    // Unlike the view element variant, no adapter prefix is added here.
    StringBuffer details = new StringBuffer();

    SessionScopeManager sessionMgr = SessionScopeManager.getSessionScopeManager(session);
    Locale locale = sessionMgr.getLocale();
    
    String localMsg = ex.getLocalizedMessage();
    if (localMsg != null) {
      // Exception text is escaped because it is placed inside HTML and can contain markup
      // characters.
      details.append(escapeHtml(localMsg));
    }

    // try to get a root cause Throwable
    Throwable root = ExceptionUtil.locateAuthoritativeOrLastException(ex);
    if (root != null && root != ex) {
      isError |= root instanceof Error;
      String moreDetails;
      if (root instanceof ExceptionCodeInterface) {
        moreDetails = ((ExceptionCodeInterface) root).getLocalizedMessage(locale);
      } else {
        moreDetails = root.getLocalizedMessage();
      }
      if (moreDetails != null) {
        details.append("<br/>").append(escapeHtml(moreDetails));
      }
    }

    String errSummary =  showErrorMsg(pageContext, reportErrorKey, details.toString());
    StringBuffer trace = new StringBuffer(500);

    addHtmlStyleStackTrace(ex, trace);
    // The summary and trace go to the session so a following error page request can still read
    // them after this request ends.
    storeErrorPageInfo((HttpServletRequest)request, errSummary, trace.toString());

    ActionErrors errors = new ActionErrors();
    errors.add("reportError", new ActionMessage("error.report.choose.txt"));

    // Replaces any web errors already in the request rather than adding to them.
    request.setAttribute("sas_wrs_web_errors", errors);
 
    Log log = SessionScopeManager.getSessionScopeManager(request).getLog(PageErrorProcessor.class);
    log.log(isError ? Log.ERROR : Log.WARN,
              "\n\n",
              isError ? "\n**\n**\n**  UNUSUAL ERROR\n**\n**\n" : "",
              "This exception is being sent to the USER's BROWSER...",
              ex,
              "\n\n");
    
  }

  /**
   * Text must not be null; a null argument throws on length().
   */
  private static String escapeHtml(String text) {
    // Capacity is the input length; escaping may grow the buffer, e.g. "a<b" becomes "a&lt;b", 6
    // characters from 3.
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        // The ampersand must be encoded, otherwise existing entities in the text would be rendered
        // instead of shown literally.
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static void addHtmlStyleStackTrace(Throwable ex, StringBuffer trace) {
    trace.append("<pre>");
    ExceptionUtil.generateStackTrace(trace, ex, ExceptionUtil.DEFAULT_EXCLUDED_PACKAGES, true);
    trace.append("</pre>");
  }

  /**
   * 
   * @param error
   *        an action error
   * @param request
   * @param servletContext
   *        the servlet context to retrieve an L10N instance
   */
  public static void storeErrorPageInfo(ActionMessage error, HttpServletRequest request, ServletContext servletContext) {
    
    Locale locale = ViewUtils.getLocale(request);
    // errDetails stays empty, so the details row is still written by showErrorMsg but holds
    // nothing.
    String errDetails = "";
    String errSummary = "";
    if (error != null) {
      errSummary = showErrorMsg(servletContext, locale, error.getKey(), error.getValues(), errDetails);
    } else {
      errSummary = "";
      errDetails = "";
    }
    // The summary is stored as both summary and details.
    storeErrorPageInfo(request, errSummary, errSummary);
    
  }
  public static void storeErrorPageInfo(HttpServletRequest request, String errSummary, String errDetails) {
    HttpSession session = request.getSession();
    session.setAttribute("sas_wrs_report_error_summary", errSummary);
    session.setAttribute("sas_wrs_report_error_details", errDetails);
    // Keeps the servlet path of the failing request so the error page can tell where the failure
    // happened.
    session.setAttribute("sas_wrs_report_error_path", request.getServletPath());
  }
  
  /**
   * Show any requested confirmation put into the request for the last page rendered.
   * 
   * These messages are for the HTML safe formatting of action messages.
   * 
   * @param pageContext
   * @return formatted confirmation message, or null if there is none
   */
  public static String showConfirmation(PageContext pageContext) {
    
    // get locale
    ServletRequest request = pageContext.getRequest();
   
    StringBuffer confirmMsg = new StringBuffer();
    
    ActionMessage confirm= (ActionMessage)request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY");
    // A confirmation without a key is ignored and the method returns null.
    if(confirm != null && confirm.getKey() != null) {
 
      SessionScopeManager sessionScopeMgr = SessionScopeManager.getSessionScopeManager(request);
      L10N resourceBundle = sessionScopeMgr.getL10N();
      String message = resourceBundle.processFormat(confirm.getKey(), confirm.getValues());
      
      if (message != null) {
        // Quotes are always escaped here, since the confirmation is used inside quoted page
        // content.
        confirmMsg.append(PagePropertyBean.escapeQuotesOnly(message));
      }
    }
    
    // return confirmation messages, if any
    if (confirmMsg.length() > 0) {
      return confirmMsg.toString();
    }
    
    return null;
  }
  
  /**
   * Handle any known errors. Errors might be from the request or from a JSP exception. Store any errors in the
   * session
   * 
   * @param pageContext
   */
  public static boolean handleErrors(PageContext pageContext) {
    
    boolean foundError = false;
    
    // determine if the request contains a struts 1 exception
    ServletRequest request = pageContext.getRequest();
    
    SessionScopeManager sessionScopeMgr = SessionScopeManager.getSessionScopeManager(request);
    L10N resourceBundle = sessionScopeMgr.getL10N();
    
    Object requestErrorObj = request.getAttribute(Globals.EXCEPTION_KEY);
    String requestError =  requestErrorObj == null ? null : requestErrorObj.toString();
    
    // Looks first for the Struts exception key, then for the container's error request URI; the
    // URI attribute is removed once read so it is not reported again.
    if (requestError == null) {
      // maybe we came here from an action servlet error
      requestError = (String)request.getAttribute("javax.servlet.error.request_uri");
      if (requestError == null) {
        // no error information in the request
        requestError = "";
      } else {
        request.removeAttribute("javax.servlet.error.request_uri");
        foundError = true;
      }
    } else {
      foundError = true;
    }
 
    StringBuffer summary = new StringBuffer("<span class=\"header\">");
    summary
        .append(resourceBundle.getString("request.error.followingError.txt"))
        .append("</span><span class=\"label\">")
        .append(escapeHtml(requestError))
        .append("</span>");
    
    StringBuffer details = new StringBuffer("<p>");
    Throwable curException = getExceptionToReport(pageContext);
    String message = null;
    String styleStart = null;
    String styleEnd = null;
    int whichCause = 1;
    
    // Walks the cause chain, numbering each level from 1, e.g. a JspException wrapping an
    // IOException gives causes 1 and 2.
    while(curException != null) {
      
      message = curException.getLocalizedMessage();
      // Falls back from the localized message to the plain message and finally to a bundle text,
      // so every cause shows some text.
      if (message == null) {
        message = curException.getMessage();
      }
      if (message == null) {
        message = resourceBundle.getString("request.error.noDetails.txt");
      } else {
        message = escapeHtml(message);
      }

      // cause display
      String[] args = {Integer.toString(whichCause)};
      String whichStr = resourceBundle.processFormat("request.error.cause.fmt.txt", args);
      details.append("<b>")
            .append(whichStr)
            .append("<i><pre>")
              .append(escapeHtml(curException.toString()))
              .append("</pre></i></b>")
            .append(" <pre>")
              .append(message)
            .append("</pre>");
      
      // show the stack trace from the Java exception
      StackTraceElement[] elements = curException.getStackTrace();
      for (int i=0; i<elements.length; i++) {
        
        // add styling for different types of exceptions
        styleStart = "";
        styleEnd = "";
        // Frames from com.ralnoro and generated JSP classes get distinct style classes so they stand
        // out from library frames.
        if (elements[i].getClassName().startsWith("com.ralnoro")) {
          styleStart = "<span class=\"sasExceptionError\">";
          styleEnd = "</span>";
        } else if (elements[i].getClassName().startsWith("org.apache.jsp")) {
          styleStart = "<span class=\"genericExceptionError\">";
          styleEnd = "</span>";
        } 
        details.append("<br/>&nbsp;&nbsp;&nbsp;&nbsp;at ")
              .append(styleStart)
                .append(elements[i].getClassName())
              .append(styleEnd)
            .append(".").append(elements[i].getMethodName())
            .append("(").append(elements[i].getFileName())
            .append(":").append(elements[i].getLineNumber()).append(")");
      }
      
      // loop gets the cause of the exception if there is one
      if (curException instanceof JspException) {
        // getRootCause is preferred for JSP and servlet exceptions, and getCause used when it is
        // null.
        Throwable nextException = ((JspException)curException).getRootCause();
        if (nextException == null) {
          curException = curException.getCause();
        } else {
          curException = nextException;
        }
      } else if (curException instanceof ServletException){
        Throwable nextException = ((ServletException)curException).getRootCause();
        if (nextException == null) {
          curException = curException.getCause();
        } else {
          curException = nextException;
        }
      } else {
        curException = curException.getCause();
      }
      // The root cause heading is written only when another level follows.
      if (curException != null) {
        details.append("<br/><br/><b><i>")
                  .append(resourceBundle.getString("request.error.rootCause.txt"))
                .append("</i></b><br/>");
      }
      
      whichCause++;
      // Any exception in the chain marks the page as having an error, even without request
      // attributes.
      foundError = true;
    }
    details.append("</p>");
    
    // clean up EXCEPTION_KEY
    if (request.getAttribute(Globals.EXCEPTION_KEY) == null) {
      request.removeAttribute(Globals.EXCEPTION_KEY);
    }
  
    storeErrorPageInfo((HttpServletRequest)request, summary.toString(), details.toString());

    return foundError;
  }
  
  private static String showErrorMsg(PageContext pageContext, String msgKey, String details) {
    return showErrorMsg(pageContext, msgKey, null, details);
  }
   
  private static String showErrorMsg(PageContext pageContext, String msgKey, Object msgArgs[], String details) {
    ServletContext servletContext = null;
    // Without a page context the server default locale and a null servlet context are used.
    Locale locale = Locale.getDefault();
    
    if (pageContext != null) {
      servletContext = pageContext.getServletContext();
      locale = ViewUtils.getLocale((HttpServletRequest)pageContext.getRequest());
    } 

    // The msgArgs parameter is not passed on; the message is always formatted without arguments
    // here.
    return showErrorMsg(servletContext, locale, msgKey, details);
  }
  
  private static String showErrorMsg(ServletContext servletContext, Locale locale, String msgKey, String details) {
    return showErrorMsg(servletContext, locale, msgKey, null, details);
  }
  private static String showErrorMsg(ServletContext servletContext, Locale locale, String msgKey, Object msgArgs[], String details) {

    StringBuffer results = new StringBuffer();

    // A null key produces an empty string, with no header or table.
    if (msgKey != null) {

      L10N resourceBundle = L10N.getL10N(locale);

      // Render the error messages
      results.append("<span class=\"errorHeader\">").append(resourceBundle.getString("errors.header.txt")).append("</span>");
      results.append("<table summary=\"\" border=\"0\">").append("\r\n");
      results.append("<tr><td><span class=\"errorMessages\">").append(resourceBundle.processFormat(msgKey, msgArgs)).append("</span></td></tr>").append("\r\n");
      // A null details value omits the second row, while an empty string still writes an empty
      // row.
      if (details != null) {
        results.append("<tr><td><span class=\"errorMessages\">").append(details).append("</span></td></tr>").append("\r\n");
      }
      results.append(resourceBundle.getString("errors.footer.txt")).append("</table>").append("\r\n");
    }
    return results.toString();
  }
  
  private static Throwable getExceptionToReport(PageContext pageContext) {
    // get the exception from the JSP error attribute, falling back to the struts exception
    Object retvalCandidate = pageContext.getAttribute(PageContext.EXCEPTION, PageContext.REQUEST_SCOPE);
    // The JSP exception attribute wins; the Struts key is read only when the first value is not a
    // Throwable.
    if (!(retvalCandidate instanceof Throwable)) {
      retvalCandidate = pageContext.getAttribute(Globals.EXCEPTION_KEY, PageContext.REQUEST_SCOPE);    
    }

    return retvalCandidate instanceof Throwable ? (Throwable)retvalCandidate : null;
  }
}
