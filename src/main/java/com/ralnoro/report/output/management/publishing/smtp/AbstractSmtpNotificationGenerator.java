package com.ralnoro.report.output.management.publishing.smtp;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.util.XmlUtil;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.templating.TemplateManager;
import com.ralnoro.report.render.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract smtp notification generator.  Handles common smtp properties
 * for generated notifications. 
 */

public abstract class AbstractSmtpNotificationGenerator implements SmtpNotificationGeneratorInterface {

	public AbstractSmtpNotificationGenerator(MessageTemplateInterface messageTemplate) {	
		_messageTemplate = messageTemplate;	
	}	
	
	protected TemplateManager getTemplateManager() {
		return _templateManager;
	}
	
	protected MessageTemplateInterface getMessageTemplate() {
		return _messageTemplate;
	}
	
	/**
	 * Get the report content for the notification.	
	 * @return The report content.
	 */
	protected abstract String getReport() throws OutputManagementException;
	
	/**
	 * Get the message body for the notification.	
	 * @return The message body.
	 */
	protected abstract String getMessage() throws OutputManagementException;
	
	/**
	 * Get the styles for the notification.
	 * @return The styles.
	 */
	protected abstract String getStyles() throws OutputManagementException;

	/**
	 * Get the email addresses the notification is sent to.	
	 * @return The email addresses.
	 */
	protected abstract String [] getEmailAddresses() throws OutputManagementException;

	/**
	 * Get the attachments for the notification.	
	 * @return The attachments.
	 */
	protected abstract String getAttachments() throws OutputManagementException;

	/**
	 * The mime type.
	 * @return The mime type.
	 */
	protected abstract String getMimeType();
	
	/**
	 * Builds one Notification.xml block per address and wraps them all in
	 * NotificationsDocument.xml. If there are no addresses, the wrapper holds empty content.
	 */
	public String generateNotifications()  throws OutputManagementException {
		
		// The same map is reused on every pass: only emailAddresses changes, and the other values
		// set on the first pass carry over.
		StringBuffer notifications = new StringBuffer(4096);			
		Map values  = new HashMap();
		
		// getEmailAddresses is called on every pass, so subclasses should return a stable array.
		for( int i = 0; i < getEmailAddresses().length; i++ ) {		
			values.put("emailAddresses", createEmailAddresses(getEmailAddresses()[i]));
			// The shared values, including the temp HTML file, are made only once, so every
			// notification points at the same body file.
			if (i == 0 ) {
				values.put("mimeType", getMimeType());
				values.put("mailHost", OutputManagementConfiguration.getInstance().getString("MailServer.Name"));
				values.put("port", OutputManagementConfiguration.getInstance().getString("MailServer.Port"));	
				values.put("subject", XmlUtil.tagAsCData(getMessageTemplate().getSubject()));				
				values.put("fromName", getMessageTemplate().getFromName());
				values.put("from", getMessageTemplate().getFromEmail());
				values.put("attachments", getAttachments());				
				/*
				 * Create the file for the html to be inserted into the xml document.
				 * The file is registered for deletion.
				 */	
				URL htmlFileReference = createUrl(); 
				String fileName = "";
				String filePath = htmlFileReference.toExternalForm();
				// The URL is split at its last '/'; for file:/tmp/template1.html the name becomes
				// template1.html and the path becomes file:/tmp/.
				int lastSlash = filePath.lastIndexOf('/');
				if ( lastSlash > -1) {
					fileName = filePath.substring(lastSlash+1);
					filePath =  filePath.substring(0,lastSlash+1);	
				}
				values.put("name",fileName);
				values.put("path", filePath);																
				values.put("message", getMessage());				
				values.put("report", getReport());		
				values.put("styles", getStyles());		
							
			}	
			try {
				// One failure aborts the whole batch; notifications already built are discarded.
				notifications.append(getTemplateManager().substitute(AbstractSmtpNotificationGenerator.class.getResource("Notification.xml"), values));
			}
			catch (ReportRenderException e) {
				OutputManagementException e2 = new OutputManagementException();
				e2.initCause(e);
				throw e2;
			}										
		}				
		
		try {
			return getTemplateManager().substitute(AbstractSmtpNotificationGenerator.class.getResource("NotificationsDocument.xml"), "notifications", notifications.toString());
		}
		catch (ReportRenderException e) {
			OutputManagementException e2 = new OutputManagementException();
			e2.initCause(e);
			throw e2;
		}
					
	}
	
	/**
	 * Encapsulates retrieving an HTML template to insert into the
	 * mail body.  Retrieves the template and creates it has a physical
	 * temp file.  Once the file is created it is registered for cleanup
	 * and then the URL to the file is returned.
	 * @return The URL to the file containing the HTML template for the
	 * mail body.
	 */
	private URL createUrl() throws OutputManagementException  {
		/*
		 * Create the file for the html to be inserted into the xml document.
		 * The file is registered for deletion.
		 */				
		URL htmlFileUrl = null;
		try {
			File htmlFile = File.createTempFile("template", ".html");			
			// The template's "mailstyle" placeholder is filled with the literal "mailStyle", the
			// same style name passed to formatAsHtml in the diagnostic generator.
			FileUtil.writeFile(htmlFile, getTemplateManager().substitute(AbstractSmtpNotificationGenerator.class.getResource("MailBodyTemplate.html"), "mailstyle", "mailStyle"));
			// The file is registered for deletion only after it is written; if writing fails, it
			// is not registered.
			FileCleanup.getInstance().registerFileForDeletion(htmlFile);		
			htmlFileUrl = htmlFile.toURL();
		}
		catch( IOException e ) {
			// IO failures carry a resource message, while render failures below are wrapped
			// without one.
			throw new OutputManagementException(e, RB.getStringResource("AbstractSmtpNotificationGenerator.createUrl.notemplate.txt"));
		}
		catch (ReportRenderException e) {
			OutputManagementException e2 = new OutputManagementException();
			e2.initCause(e);
			throw e2;
		}
		return htmlFileUrl;		
	}
	
	private String createEmailAddresses(String emailAddress) throws OutputManagementException {
		StringBuffer emailAddresses = new StringBuffer();		
		Map emailValues = new HashMap();
		emailValues.put("address", emailAddress);		
		try {
			// Each address is rendered on its own through EmailAddress.xml.
			emailAddresses.append(getTemplateManager().substitute(AbstractSmtpNotificationGenerator.class.getResource("EmailAddress.xml"), emailValues));			
		}
		catch (ReportRenderException e) {
			OutputManagementException e2 = new OutputManagementException();
			e2.initCause(e);
			throw e2;
		}
		return emailAddresses.toString();		
	}	
	
	private final TemplateManager _templateManager = new TemplateManager();
	private final MessageTemplateInterface _messageTemplate;
	
}
