/*
 * Sends e-mail notifications for BackupService methods annotated with Notifiable. This happens
 * when they throw, and when they return a BackupServiceResult whose exceptions or OperationDetails
 * status point to a problem. Mail goes through the injected BackupMailServiceImpl and is gated by
 * OMRDeploymentBackupConfiguration. isNotificationsEnabled switches mail off, and the configured
 * notification level decides whether WARN results are mailed. The throwing path builds a
 * BackupErrorDetails the same way ErrorLoggingAspect does, while the returning path passes the
 * whole result to the mail service. On the returning path, notification failures are written back
 * into the returned result as exceptions, with regenerated error details.
 */
package com.ralnoro.svcs.backup.aop;

import com.ralnoro.svcs.backup.client.BackupServiceResult;
import com.ralnoro.svcs.backup.client.Notifiable;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorEntry;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorLogger;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.common.impl.BackupErrorXmlLogger;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.svcs.backup.spi.BackupMailServiceImpl;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Aspect to intercept |{@link BackupService}| APIs and send email notification
 *  if an exception is thrown or if there are warnings <br> 
 *  with actual result being of type |{@link OperationDetails}| 
 * 
 */
@Aspect
@Component
@Order(2)
public class NotificationAspect
{
	Logger logger = Logger.getLogger(NotificationAspect.class);

	// Configuration providing the notification settings
	@Autowired
	private OMRDeploymentBackupConfiguration omrDeploymentConf;


	/**
	 * The mail service bean is chosen by the qualifier "BackupMailService".
	 */
	@Autowired
	@Qualifier("BackupMailService")
	BackupMailServiceImpl backupMailServiceImpl;

	@Order(3)
	@AfterThrowing(pointcut="execution(* com.ralnoro.svcs.backup.client.BackupService.*(..)) && @annotation(notify)", throwing="error")
	public void afterThrowingAdvice(JoinPoint joinPoint,Notifiable notify, Throwable error){
		logger.debug("NotificationAspect.afterThrowingAdvice():" +joinPoint.getSignature().toLongString());

		OperationDetails operationDetails=null;

		String errorMessage=null;
		BackupException backupException=null;
		BackupErrorLogger errorLogger=null;
		try{
			if(error instanceof BackupException){
				backupException=(BackupException)error;
			}else{
				backupException=new BackupException("Backup service API "+joinPoint.getSignature().toLongString()+" failed due to unknown reasons.", 
						error, 
						BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN.getErrorCode());
			}

			BackupServiceUtils.addLogDetailsToException(backupException);

			//Encapsulate all exceptions in 1 BackupErrorDetails
			BackupErrorDetails backupError=new BackupErrorDetails();
			errorLogger = new BackupErrorXmlLogger();	
			//create the error entry for the exception
			BackupErrorEntry errorEntry=errorLogger.getErrorEntry(backupException);
			backupError.addBackupErrorEntry(errorEntry);

			//generate the error message
			errorMessage=errorLogger.generateCompleteErrorMessage(backupError);

			if(errorMessage==null){
				//use the exception details 
				errorMessage="Backup service API "+joinPoint.getSignature().toLongString()+" failed due to unknown reasons.";
			}

			//send email
			if(omrDeploymentConf.isNotificationsEnabled()){
				// Mail is attempted only when notifications are enabled; the error entry assembled
				// above is passed along as the BackupErrorDetails.
				backupMailServiceImpl.sendEmailNotification(operationDetails, backupError);
			}

		}catch(BackupException e){
			// Notification failures on this path are only logged, and nothing is added to any
			// result.
			logger.error("Error encountered while trying to send notification.",e);
		}catch(Throwable t){
			logger.error("Error encountered while trying to send notification.",t);
		}
	}

	/**
	 * Fires only for Notifiable methods that return a BackupServiceResult; mutations below affect
	 * the very object the caller receives.
	 */
	@Order(2)
	@AfterReturning(pointcut="execution(* com.ralnoro.svcs.backup.client.BackupService.*(..)) && @annotation(notify)", 
			returning="backupServiceResult")
	public void afterReturningAdvice(JoinPoint joinPoint, Notifiable notify, BackupServiceResult<?> backupServiceResult){
		logger.info("NotificationAspect.afterReturningAdvice()"+joinPoint.getSignature().toLongString());		
		OperationDetails operationDetails=null;
		BackupErrorDetails error=null;

		try{
			// The whole check is skipped when the result is null or notifications are disabled.
			if(backupServiceResult!=null && omrDeploymentConf.isNotificationsEnabled()){
				boolean errorsEncountered=!BackupServiceUtils.isEmpty(backupServiceResult.getExceptions());
				//retrieve operation details
				Object actualResult=backupServiceResult.getActualResult();
				BackupErrorLogger errorLogger=null;
				// Only results whose actual result is an OperationDetails can trigger mail on this
				// path.
				if(actualResult!=null && actualResult instanceof OperationDetails){
					operationDetails=(OperationDetails)actualResult;
					// && binds tighter than ||, so this holds when there are exceptions, or when
					// the status is neither SUCCESS nor INPROGRESS. A WARN status with no
					// exceptions passes, and so does an INPROGRESS status that has an exception.
					if(errorsEncountered||
							operationDetails.getStatus()!=OperationDetails.OperationStatus.SUCCESS &&
							operationDetails.getStatus()!=OperationDetails.OperationStatus.INPROGRESS){
						//add log details to exceptions in the result
						if(backupServiceResult.getExceptions()!=null){
							for(BackupException backupException : backupServiceResult.getExceptions()){
								BackupServiceUtils.addLogDetailsToException(backupException);
							}	
						}
						//send email notification
						if(shouldSendEmail(operationDetails)){
							backupMailServiceImpl.sendEmailNotification(backupServiceResult);
						}											

					} 
				}
			}
		}catch(BackupException e){
			logger.error("Error encountered while trying to send notification.",e);
			if(backupServiceResult == null){
				backupServiceResult = new BackupServiceResult<Object>();
			}
			// The notification failure is added to the returned result and its error details are
			// regenerated. If regeneration itself throws, that exception is added too.
			backupServiceResult.addException(e);
			try {
				backupServiceResult.generateErrorDetails();
			} catch (BackupException e1) {
				backupServiceResult.addException(e1);
			}
		}catch(Throwable t){
			logger.error("Error encountered while trying to send notification.",t);
			if(backupServiceResult == null){
				backupServiceResult = new BackupServiceResult<Object>();
			}
			// Non-BackupException failures are wrapped with ERROR_CODE_EMAIL_NOTIFICATION_FAILED
			// before being recorded on the result.
			BackupException be = new BackupException("Error encountered while trying to send notification.", t, BackupErrorConstants.ErrorCodes.ERROR_CODE_EMAIL_NOTIFICATION_FAILED.getErrorCode());
			backupServiceResult.addException(be);
			try {
				backupServiceResult.generateErrorDetails();
			} catch (BackupException e1) {
				backupServiceResult.addException(e1);
			}
		}
	}

	/*
	 * Check if email should be sent based on operationDetails and the configured notification level
	 */
	private boolean shouldSendEmail(OperationDetails operationDetails) throws BackupException {

		// Defaults to true: with no level configured, or one that cannot be parsed, every result
		// that reached this check is mailed.
		boolean shouldSendEmail =true;
		String emailNotificationLevel = this.omrDeploymentConf.getEmailNotificationLevel();
		OperationDetails.OperationStatus customStatusLevel= null;

		if(emailNotificationLevel != null){
			try{
				// valueOf matches constant names exactly and throws IllegalArgumentException for
				// any other text; that case is treated as no level configured.
				customStatusLevel = OperationDetails.OperationStatus.valueOf(emailNotificationLevel);
			}catch(IllegalArgumentException e){
				customStatusLevel = null;
			}
			if(customStatusLevel == null){
				logger.warn("Invalid value specified for svrbakupevm.email.notification.level property." +
						" Valid values are FAIL or WARN.");
			}
		}

		if(customStatusLevel == null){
			return shouldSendEmail;
		}else{
			// Only WARN results are ever suppressed, and only when the level is some other
			// constant. With level FAIL a WARN result returns false, with level WARN it returns
			// true, and any non-WARN status returns true.
			if(OperationDetails.OperationStatus.WARN.equals(operationDetails.getStatus()) &&
					!OperationDetails.OperationStatus.WARN.equals(customStatusLevel)){
				shouldSendEmail = false;
			}
		}
		return shouldSendEmail;
	}

}
