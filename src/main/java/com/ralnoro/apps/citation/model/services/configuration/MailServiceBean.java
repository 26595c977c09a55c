/*
 * Holds an injected mail service in a static field, set through an instance setter and read
 * through a synchronized static getter; a null service is ignored, and the getter returns null
 * until one is set.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.svcs.mail.client.MailServiceInterface;

public class MailServiceBean
{
	private static MailServiceInterface _mailService;

	public MailServiceBean()  
	{
  }

	public void setMailService(MailServiceInterface mailService)
	{
		if (null == mailService)
      return;

    synchronized(MailServiceBean.class) 
    {
      System.out.println("WRS: MailService initialized");
      _mailService = mailService;
    }
	}

	public static MailServiceInterface getMailService()
	{
    synchronized(MailServiceBean.class) 
    { return _mailService; }
	}
}
