/*
 * Holds a verification service, injected through an instance setter, in a static field so any code
 * can read it through the static getter without a bean reference.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.svcs.verification.client.CapabilityVerificationInterface;

public class CapabilityVerificationBean
{
	private static CapabilityVerificationInterface _capabilityVerificationService;

	public CapabilityVerificationBean()  
	{
  }

	public void setCapabilityVerificationService(CapabilityVerificationInterface capabilityVerficationService)
	{
		// A null argument is ignored and any service already stored is kept; the getter returns
		// null until a non-null one is set.
		if (null == capabilityVerficationService)
      return;

    synchronized(CapabilityVerificationBean.class) 
    {
      System.out.println("WRS: CapabilityVerificationService initialized");
      _capabilityVerificationService = capabilityVerficationService;
    }
	}

	public static CapabilityVerificationInterface getCapabilityVerificationService()
	{
    synchronized(CapabilityVerificationBean.class) 
    { return _capabilityVerificationService; }
	}
}
