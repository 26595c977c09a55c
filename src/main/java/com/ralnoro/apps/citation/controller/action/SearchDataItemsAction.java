package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.RequestScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.SearchDataItemsFormBean;
import com.ralnoro.apps.citation.view.beans.report.AbstractDataSelectionForm;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * SearchDataItemsAction will trigger the re-generation of searched output.
 *
 */
public final class SearchDataItemsAction extends CitationAction
{
   /**
    * Request attribute holding the Integer status from the search, read by the
    * "handleSearchResults" forward.
    */
   public static final String SEARCH_RESULT_CODE = "SEARCH_RESULT_CODE";


   /**
    * Opens the search dialog or performs the search.
    *
    * @param mapping  The ActionMapping used to select this instance.
    * @param form     Instance of the JavaBean defined for this action in struts-config.xml.
    * @param errors   Errors collected for this request.
    * @param logger   Destination for logging outputs.
    * @param request  The HTTP request we are processing.
    * @param response The HTTP response we are creating.
    * @return         ActionForward instance describing where and how control should be forwarded, or null if the response has already been completed.
    * @throws IOException
    * @throws ServletException
    */
   public ActionForward doPerform(
         ActionMapping mapping,
         ActionForm form,
         ActionErrors errors,
         Log logger,
         HttpServletRequest request,
         HttpServletResponse response)
   throws IOException, ServletException
   {
	  // The finally block ends the request transaction on every path, including the early
	  // dialog-open return and any exception.
	  try
	  {
     	  // Get session and SessionScopeManager.
		  HttpSession session = request.getSession();
          SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

          // Get the form bean.
          SearchDataItemsFormBean searchBean = (SearchDataItemsFormBean)form;
          // The mapping parameter names the session attribute holding the data selector; a missing
          // attribute throws NullPointerException here.
          DataSelectorInterface selectionInterface =
              (DataSelectorInterface) session.getAttribute(mapping.getParameter());
          AbstractDataSelectionForm dataSelectionForm = selectionInterface.getDataSelectionForm();
          boolean listenerRegistered;

          String openSearchDialog = request.getParameter("openDialog");
          // Is it open dialog request? 
          if ("TRUE".equalsIgnoreCase(openSearchDialog))
          {
              searchBean.setDataItemsTree(dataSelectionForm.getInfoMapTree());
             
              searchBean.setSessionScopeManager(sessionScopeManager);
              
              // At most one InfoMapTreeChangeListener is kept per selection form; an existing one
              // is pointed at the current bean instead of adding another, so repeated opens do not
              // pile up listeners.
              PropertyChangeListener[] listeners = dataSelectionForm.getPropertyChangeListeners();
              listenerRegistered = false;
              for (int i = 0; i < listeners.length; i++)
              {
                  if (!(listeners[i] instanceof InfoMapTreeChangeListener))
                      continue;

                    InfoMapTreeChangeListener tcl =
                        (InfoMapTreeChangeListener) listeners[i];
                    // A new form bean instance can arrive with each request, so the listener is
                    // retargeted to keep tree updates going to the live one.
                    if (tcl.getSearchDataItemsFormBean() != searchBean)
                        tcl.setSearchDataItemsFormBean(searchBean);
                    listenerRegistered = true;
                    break;
              }
              
              if (!listenerRegistered) 
              {
                  dataSelectionForm.addPropertyChangeListener(new InfoMapTreeChangeListener(searchBean)); 
              }
                 
              // Simply redisplay.
              return ServletUtils.makeActionForward(mapping);
          }

          // The status is passed on as a request attribute instead of choosing the forward here.
          int searchStatus =  searchBean.perform();
          request.setAttribute(SEARCH_RESULT_CODE, Integer.valueOf(searchStatus));
          
    	  // Go to the action to process the next step.
	      return mapping.findForward("handleSearchResults");
      
	  }
	  finally
	  {
		 RequestScopeManager.getRequestScopeManager(request).endTransaction();
	  }
	  
   }
   
   /**
    * This class is used to listen to changes of the information map tree on
    * an AbstractDataSelectionForm. If the tree changes, it passes the new
    * tree to the SearchDataItemsFormBean.
    *
    */
   protected class InfoMapTreeChangeListener  implements PropertyChangeListener
   {
       /**
	 * SearchDataItemsFormBean is the bean that needs to be
	 * notified if INFO_MAP_TREE_PROPERTY property (listened
	 * to by methods of this class) changes.
	 */
	private SearchDataItemsFormBean _searchBean = null;

	/**
	 * Constructor of this class.
	 *
	 * @param searchBean An instance of SearchDataItemsFormBean.
	 */
	public InfoMapTreeChangeListener(SearchDataItemsFormBean searchBean)
	{
		// The bean may be replaced later through the setter when the dialog reopens.
		setSearchDataItemsFormBean(searchBean);
	}
	
	/**
	 * This method is used to set the instance of SearchDataItemsFormBean
	 * which this object notifies if the property changes.
	 *
	 * @param searchBean An instance of SearchDataItemsFormBean.
	 */
	public void setSearchDataItemsFormBean(SearchDataItemsFormBean searchBean)
	{
		_searchBean = searchBean;
	}
	
	/**
	 * Returns the instance of SearchDataItemsFormBean which this object
	 * notifies if a form's property changes.
	 *
	 *@return An instance of SearchDataItemsFormBean.
	 */
	public SearchDataItemsFormBean getSearchDataItemsFormBean()
	{
		return _searchBean;
	}
		
	/**
	 * This method handles the event processing if and when a form's
	 * information map tree changes.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		// Only events from a data selection form naming INFO_MAP_TREE_PROPERTY are handled; all
		// others are ignored.
		if (e.getSource() instanceof AbstractDataSelectionForm)
		{
			// A null property name, which PropertyChangeEvent allows for bulk changes, throws
			// NullPointerException here.
			if (e.getPropertyName().equals("INFO_MAP_TREE_PROPERTY"))
			{
				// Set the searchBean's dataItemsTree property to the new value;
				_searchBean.setDataItemsTree(((AbstractDataSelectionForm)(e.getSource())).getInfoMapTree() );
			}
		}
	}    
   }
}
