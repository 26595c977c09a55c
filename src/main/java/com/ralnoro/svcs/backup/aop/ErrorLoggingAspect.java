/*
 * Logs one framed error line whenever a BackupService method throws, or returns a
 * BackupServiceResult that carries exceptions. Both advices turn the failure into BackupException
 * objects and enrich them through BackupServiceUtils.addLogDetailsToException. They then wrap
 * those objects as entries of a BackupErrorDetails and have a BackupErrorXmlLogger render the
 * complete message. Problems while building the message are caught and logged instead of
 * propagating out of the advice. A generic "failed due to unknown reasons" text is used when no
 * message comes back. @Order(1) gives this aspect higher precedence than NotificationAspect's
 * @Order(2).
 */
package com.ralnoro.svcs.backup.aop;

import com.ralnoro.svcs.backup.client.BackupServiceResult;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorEntry;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorLogger;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.common.impl.BackupErrorXmlLogger;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Aspect to intercept |{@link BackupService}| APIs and log the error
 * if an exception is thrown. Whether during ececution or when an exception is returned back 
 * as part of |{@link BackupServiceResult}| 
 */

@Aspect
@Component
@Order(1)
public class ErrorLoggingAspect
{
	Logger logger = Logger.getLogger(ErrorLoggingAspect.class);



	/**
	 * Runs after any BackupService method throws and does not consume the Throwable, so it still
	 * reaches the caller after being logged.
	 */
	@Order(3)
	@AfterThrowing(pointcut="execution(* com.ralnoro.svcs.backup.client.BackupService.*(..))", throwing="error")
	public void afterThrowingAdvice(JoinPoint joinPoint,Throwable error){
		logger.debug("ErrorLoggingAspect.afterThrowingAdvice():" +joinPoint.getSignature().toString());
		String errorMessage=null;
		BackupException backupException=null;
		BackupErrorLogger errorLogger=null;
		try{
			if(error instanceof BackupException){
				backupException=(BackupException)error;
			}else{
				// A foreign Throwable is wrapped with ERROR_CODE_UNKNOWN and kept as the cause, so
				// every failure goes through the same entry and message path below.
				backupException=new BackupException("Backup service API "+joinPoint.getSignature().toString()+" failed due to unknown reasons.", 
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

			// generateCompleteErrorMessage can yield null, in which case the long form of the
			// method signature goes into the fallback text.
			if(errorMessage==null){
				//use the exception details 
				errorMessage="Backup service API "+joinPoint.getSignature().toLongString()+" failed due to unknown reasons.";
			}

		}catch(BackupException e){
			logger.error("Error encountered while trying to send notification.",e);
		}catch(Throwable t){
			logger.error("Error encountered while trying to send notification.",t);
		}

		// The logged line has the shape "\tError Start|||  <message>\t\t|||  Error End". If the
		// try block failed before a message was set, StringBuffer.append writes the four
		// characters "null" in its place.
		StringBuffer lErrorMsg = new StringBuffer("\tError Start|||  ");
		lErrorMsg.append(errorMessage);
		lErrorMsg.append("\t\t|||  Error End");
		logger.error(lErrorMsg);
	}



	/**
	 * Binding the returned value as BackupServiceResult<?> limits this advice to BackupService
	 * methods whose return value is a BackupServiceResult.
	 */
	@Order(2)
	@AfterReturning(pointcut="execution(* com.ralnoro.svcs.backup.client.BackupService.*(..))", returning="backupServiceResult")
	public void afterReturningAdvice(JoinPoint joinPoint,BackupServiceResult<?> backupServiceResult){
		logger.debug("ErrorLoggingAspect.afterReturningAdvice()"+joinPoint.getSignature().toLongString());
		String errorMessage=null;
		BackupErrorDetails error=null;
		boolean errorsEncountered=false;

		try{
			if(backupServiceResult!=null){
				// This flag alone decides whether anything is logged at the end. A result whose
				// exception set is empty is never logged, even if its error details hold a
				// message.
				errorsEncountered=!BackupServiceUtils.isEmpty(backupServiceResult.getExceptions());
				error=backupServiceResult.getErrorDetails();
				if(error!=null){
					//get the formatted message
					errorMessage=error.getFormattedErrorMessage();
				}
				// With no formatted message present, error details are built from the result's
				// exceptions. They are stored on the returned object through setErrorDetails, so
				// the caller receives them as well.
				if(errorMessage==null){
					//nothing in error details
					backupServiceResult.getActualResult();
					BackupErrorLogger errorLogger=null;
					if(errorsEncountered && errorsEncountered){
						errorLogger = new BackupErrorXmlLogger();	
						error=new BackupErrorDetails();

						//add log details to exceptions in the result
						List<BackupException> exceptions = new LinkedList<BackupException>();
						Set<BackupException> setExeceptions = backupServiceResult.getExceptions();
						if(setExeceptions != null){
							for(BackupException backupException : setExeceptions){
								BackupServiceUtils.addLogDetailsToException(backupException);
							}
						}
						exceptions.addAll(setExeceptions);
						List<BackupErrorEntry> errorEntries=errorLogger.getErrorEntries(exceptions);
						error.setBackupErrorEntries(errorEntries);

						backupServiceResult.setErrorDetails(error);
						//generate the error message
						errorMessage=errorLogger.generateCompleteErrorMessage(error);
					}
				}
			} 
		}catch(BackupException e){
			logger.error("Error encountered while trying to create error message.",e);
		}catch(Throwable t){
			logger.error("Error encountered while trying to create error message.",t);
		}

		// The fallback text is used when the result had exceptions but no message could be
		// produced, including when building it threw.
		if(errorsEncountered){
			if(errorMessage==null){
				//use the exception details 
				errorMessage="Backup service API "+joinPoint.getSignature().toString()+" failed due to unknown reasons";
			}
			StringBuffer lErrorMsg = new StringBuffer("\tError Start|||  ");
			lErrorMsg.append(errorMessage);
			lErrorMsg.append("\t\t|||  Error End");
			logger.error(lErrorMsg);

		}

	}



}
