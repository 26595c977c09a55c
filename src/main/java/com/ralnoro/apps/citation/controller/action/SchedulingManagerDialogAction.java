package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.SchedulingManagerFormBean;
import com.ralnoro.scheduler.model.SchedulerException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This action is used to open/close, and process apply commands for
 * the Report Scheduling dialog.
 */
public class SchedulingManagerDialogAction extends CitationDialogAction
{
   /** Key for storing the report ID of the report to schedule. */ 
   public static final String REPORT_ID = "REPORT_ID";


   /**
    * This is called by perform() to open the dialog.
    *
    * @param mapping  The ActionMapping used to select this instance.
    * @param form     Instance of the JavaBean defined for this action in struts-config.xml.
    * @param errors   Errors collected for this request.
    * @param request  The HTTP request we are processing.
    * @param response The HTTP response we are creating.
    * @param index    The offset of the form in the view.
    * @return         ActionForward instance describing where and how control should be forwarded, or null if the response has already been completed.
    * @throws IOException
    * @throws ServletException
    */
   public ActionForward openDialog(
         ActionMapping mapping,
         ActionForm form,
         ActionErrors errors,
         Log logger,
         HttpServletRequest request,
         HttpServletResponse response,
         int index)
   throws IOException, ServletException
   {
      // The new form bean is stored in the session under the mapping's form name, replacing any
      // bean left from an earlier open.
      HttpSession session = request.getSession();
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);


      SchedulingManagerFormBean schedulingManagerForm = new SchedulingManagerFormBean();
      // The bean needs the session manager before refresh or any schedule lookup can use it.
      schedulingManagerForm.setSessionScopeManager(smgr);
      session.setAttribute(mapping.getName(), schedulingManagerForm); 
      
      return mapping.getInputForward();
   }

   
   /**
    * This is called by perform() to perform apply command done on the dialog. 
    *
    * @param mapping  The ActionMapping used to select this instance.
    * @param form     Instance of the JavaBean defined for this action in struts-config.xml.
    * @param errors   Errors collected for this request.
    * @param request  The HTTP request we are processing.
    * @param response The HTTP response we are creating.
    * @return         ActionForward instance describing where and how control should be forwarded, or null if the response has already been completed.
    * @throws IOException
    * @throws ServletException
    */
   public ActionForward applyDialog(
         ActionMapping mapping,
         ActionForm form,
         ActionErrors errors,
         Log logger,
         HttpServletRequest request,
         HttpServletResponse response)
   throws IOException, ServletException
   {
	  ActionForward actionForward = mapping.getInputForward();
	  SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
	  SchedulingManagerFormBean schedulingManagerForm = (SchedulingManagerFormBean)form;

      // A missing form gets a fresh bean so the apply command can still be read, though a fresh
      // bean may carry no command.
      if (schedulingManagerForm == null)
      {
    	  schedulingManagerForm = new SchedulingManagerFormBean();
    	  schedulingManagerForm.setSessionScopeManager(smgr);
      }

      // The command is compared with equals on this value, so a null command throws
      // NullPointerException and no catch below handles it.
      String applyCommand = schedulingManagerForm.getApplyCommand();
     
      // Process apply command.
      try
      {
         if (applyCommand.equals("APPLY_COMMAND_REFRESH"))
         {
	    	 schedulingManagerForm.refresh();
	     }
         else if (applyCommand.equals("APPLY_COMMAND_DELETE"))
         {
            String schedulePath = schedulingManagerForm.getUrlToDelete();
            // With no URL to delete the request just redisplays the input page without refreshing.
            if (schedulePath != null)
            {
               ScheduleManager scheduleManager = smgr.getScheduleManager();
               CitationUrl scheduleUrl = new CitationUrl(schedulePath);
	     	   scheduleManager.deleteSchedule(scheduleUrl);
	     	   // The pending URL is cleared and the list refreshed only after the delete returns,
	     	   // so a failed delete keeps the URL and the old list.
	     	   schedulingManagerForm.setUrlToDelete(null);
	     	   schedulingManagerForm.refresh();
            }
         }
      }
      catch (WRSSchedulerException wrsEx)
      {
         logger.log(Log.ERROR, wrsEx);
         // Passing false makes Struts treat the exception text as literal message text rather than
         // a resource key.
         errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(wrsEx.getLocalizedMessage(), false));
      }
      catch (SchedulerException schEx)
      {
         logger.log(Log.ERROR, schEx);
         // Scheduler exceptions are localized with the session's locale rather than the server
         // default.
         errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(schEx.getLocalizedMessage(smgr.getLocale()), false));
      }
      catch (CitationRepositoryException repEx)
      {
         // Reason code 3 is shown as a fixed resource message and is not logged; every other code
         // is logged and shown as literal text.
         if (repEx.getReasonCode() == CitationRepositoryException.NOT_FOUND)
        	 errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("schedule.manager.any.delete.badReportUrl.txt"));
         else
         {
        	 logger.log(Log.ERROR, repEx);
        	 errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(repEx.getLocalizedMessage(), false));
         }
      }
          
      // Errors are reported on the same input page; the dialog is never closed from here.
      return actionForward;
   }


   /**
    * This is called by perform() to close the dialog.
    *
    * @param mapping  The ActionMapping used to select this instance.
    * @param form     Instance of the JavaBean defined for this action in struts-config.xml.
    * @param errors   Errors collected for this request.
    * @param request  The HTTP request we are processing.
    * @param response The HTTP response we are creating.
    * @param index    The offset of the form that needs to be closed.
    * @return         ActionForward instance describing where and how control should be forwarded, or null if the response has already been completed.
    * @throws IOException
    * @throws ServletException
    */
   public ActionForward closeDialog(
         ActionMapping mapping,
         ActionForm form,
         ActionErrors errors,
         Log logger,
         HttpServletRequest request,
         HttpServletResponse response,
         int index)
   throws IOException, ServletException
   {
	   // Closing leaves the form bean stored by openDialog in the session.
	   return mapping.getInputForward();
   }
}
