package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.IQData;

import java.util.List;

/**
 * These methods catch and log exceptions and return null on error,
 * so callers need not handle the details.
 */
public class SASReportHelper 
{
   /**
    * Extracts the DataSelection from the first IQData of the report.
    * 
    * The parameter cannot be null.
    * 
    * @return the DataSelection, or null on error
    */
   public static DataSelection toDataSelection(SASReport report, SessionScopeManager mgr)
   {
      // The session is set before the try block, so a null report throws here instead of being
      // logged and returning null.
      report.setSession( mgr.getSessionContext() );
      
      DataSelection rval = null;

      try
      {
         List iqList = report.getData().getIQDataList();
         // Only the first IQData is used. An empty list throws, which is caught and returns null.
         IQData iqData = (IQData)iqList.get(0);
         // set the metadata service.
        iqData.setMetadataService(Factory.getIQHelper(mgr).getNewIQService());
        
        rval = (DataSelection)iqData.getBusinessQuery(0);
      }
      catch( Exception e )
      {
         getLog().log(Log.WARN,"InternalError: Could not extract DataSelection from SASReport",e );
         rval = null;
      }

      return rval;
   }

   /**
    * Extracts the DataSelection from the given IQData. Returns null on error.
    */
   public static DataSelection toDataSelection(IQData iqData, SessionScopeManager mgr)
   {
      DataSelection rval = null;

      try
      {
         
         // set the metadata service.
        iqData.setMetadataService(Factory.getIQHelper(mgr).getNewIQService());
        // This overload passes the session context to the query directly instead of setting it on
        // a report.
        rval =  (DataSelection)iqData.getBusinessQuery(0,mgr.getSessionContext());
      }
      catch( Exception e )
      {
         getLog().log(Log.WARN,"InternalError: Could not extract DataSelection from SASReport",e );
         rval = null;
      }

      return rval;
   }

   //********************** end main block ***************************

   private static Log getLog()
   {
     return SessionScopeManager.getLogWOSession(SASReportHelper.class);
   }
}
