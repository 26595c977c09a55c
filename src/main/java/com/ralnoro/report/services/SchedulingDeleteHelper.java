package com.ralnoro.report.services;

import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.report.repository.SchedulingDeleteHelperInterface;

import java.rmi.RemoteException;

/**
*   This class is a simple wrapper for the com.ralnoro.report.repository.SchedulingDeleteHelper class.
*   This delegate class was needed so as to seperate the API from the implementation. 
*/

public class SchedulingDeleteHelper implements SchedulingDeleteHelperInterface
{

   /**
   *    Constructor
   */
   public SchedulingDeleteHelper()
   {
   }

   /**
    * Every call is forwarded to this single implementation instance, created together with the
    * wrapper.
    */
   com.ralnoro.report.repository.SchedulingDeleteHelper sdh=
      new  com.ralnoro.report.repository.SchedulingDeleteHelper();

   /**
   *  This method is used by a client to mark a JOMA object for deletion.
   * @param jomaObject the metadata object, generally a Job Object
   * @exception SchedulerException
   * @exception RemoteException
   */
     public void markForDeletion(Object jomaObject)
     throws RemoteException, SchedulerException 
     {
        // Passed straight through, so any null handling or exception comes from the repository
        // helper.
        sdh.markForDeletion(jomaObject);
     }
}
