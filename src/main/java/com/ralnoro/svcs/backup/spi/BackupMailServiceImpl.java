/*
 * Builds and sends a plain-text notification mail about a backup, recovery or other operation and
 * its errors. The public entry point takes a BackupServiceResult, generates its error details and
 * pulls out any OperationDetails, then passes both to the two-argument overload. That overload
 * reads the sender address from the globalroot component's public properties and the recipients
 * from the backup configuration. It then builds the subject and body from resource strings,
 * records the subject and recipients on the error details, and sends through the injected mail
 * service. The message being built is kept in the instance field email, which send reads, and the
 * anyMailSent flag it returns decides the error details' notified flag.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.util.ConfigurablePropertiesUtil;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.svcs.backup.client.BackupDetails;
import com.ralnoro.svcs.backup.client.BackupServiceResult;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.client.RecoveryDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.common.impl.BackupErrorXmlLogger;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailAddress;
import com.ralnoro.svcs.mail.client.MailServiceInterface;
import com.ralnoro.text.Message;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class BackupMailServiceImpl {

    private MailServiceInterface mailService;

    /**
     * Mail Service Interface
     * 
     * @return MailServiceInterface
     */
    public MailServiceInterface getMailService() {
        return mailService;
    }

    /**
     * Set mail service interface
     * 
     * @param msi MailServiceInterface defining the mail service
     */
    public void setMailService(MailServiceInterface msi) {
        this.mailService = msi;
    }

    /**
     * Supplies both the globalroot software components, which hold the sender address, and the
     * email-to list, which holds the receivers.
     */
    @Autowired
    @Qualifier("DeploymentBackupConfiguration")
    private OMRDeploymentBackupConfiguration backupConfigComponent;

    // constants
    private static final String SENDER = "sender";
    private static final String RECEIVER = "receiver";
    /**
     * Class identifier passed to getSoftwareComponents; only the first component returned for it
     * is read.
     */
    private static final String GLOBALROOT_COMPONENT_CLASSIDENTIFIER = "globalroot";

    // state variables
    private boolean anyMailSent = false;

    private final Logger logger = Logger.getLogger(BackupMailServiceImpl.class);

    /**
     * Assigned a fresh Mail inside sendEmailNotification just before send() reads it, so it is
     * shared by every call on this instance.
     */
    Mail email;

    /**
     * Returns true once any mail has been sent by this instance, because anyMailSent is never reset
     * to false; a later call with no mail service still returns true after an earlier success.
     */
    private boolean send() {
        if (mailService != null) {
            mailService.send(email);
            anyMailSent = true;
        } else {
            logger.info("Mail service not initialized hence can't send notification.");
        }
        return anyMailSent;
    }

    /**
     * This is a private method to collect the additional properties of the global root. e.g. the sender mail address
     * specified in the properties of globalroot
     * 
     * @return Map of global root properties
     */
    private Map<String, String> getGlobalRootProperties() {
        Map<String, String> globalProps = new HashMap<String, String>();
        String sender = null;

        // Fetch the properties defined in the globalroot object.
        try {
            // A null or empty list leaves the map empty, and sendEmailNotification then logs that
            // no sender is set instead of mailing.
            List softwareComponents = backupConfigComponent.getSoftwareComponents(GLOBALROOT_COMPONENT_CLASSIDENTIFIER);
            if (softwareComponents != null && softwareComponents.size() > 0) {
                try {
                    SoftwareComponentInterface globalrootInstance;
                    globalrootInstance = (SoftwareComponentInterface) softwareComponents.get(0);
                    Map<String, String> publicProperties = new HashMap<String, String>();
                    Map<String, String> privateProperties = new HashMap<String, String>();
                    // Splits the component's configurable properties into public and private maps;
                    // only the public map is read afterwards.
                    ConfigurablePropertiesUtil.getObjectProperties((SoftwareComponent) globalrootInstance.getRepositoryEntity(), publicProperties, privateProperties);
                    // Only this one public property is copied, stored under the SENDER key; if it
                    // is absent the returned map stays empty.
                    sender = publicProperties.get("server.mailsrv.email.sender.address");

                    if (sender != null) {
                        globalProps.put(SENDER, sender);
                    }

                } catch (RemoteException e) {
                    logger.error(e.getMessage());
                    // The BackupException thrown here is caught by the outer handler below, so
                    // metadata failures end in a printed stack trace and an empty map rather than
                    // reaching the caller.
                    throw new BackupException("Error encountered while trying to get metdata properties of globalroot", e, BackupErrorConstants.ErrorCodes.ERROR_CODE_EMAIL_NOTIFICATION_FAILED.getErrorCode());
                } catch (MdException e) {
                    logger.error(e.getMessage());
                    throw new BackupException("Error encountered while trying to get metdata properties of globalroot", e, BackupErrorConstants.ErrorCodes.ERROR_CODE_EMAIL_NOTIFICATION_FAILED.getErrorCode());
                }
            }
        } catch (BackupException e1) {
            e1.printStackTrace();
        }
        // Never null; contains at most the SENDER entry.
        return globalProps;
    }

    /**
     * Sends the notification mail for the given result. The sender is taken from the global root objects metadata
     * properties and the receivers from the backup configuration. If either is missing it will log that "Not able to
     * send notification as receiver or sender is not provided".
     * 
     * @param backupServiceResult result of the backup service operation
     * @throws BackupException
     */

    public void sendEmailNotification(BackupServiceResult<?> backupServiceResult) throws BackupException {
        OperationDetails operationDetails = null;
        BackupErrorDetails errorDetails = null;
        try {
            Object actualResult = backupServiceResult.getActualResult();
            backupServiceResult.generateErrorDetails(); // you have to call
                                                        // this
                                                        // method before
                                                        // fetching the
                                                        // error details
            errorDetails = backupServiceResult.getErrorDetails();
            // Any other result type, or a null result, leaves operationDetails null, so the mail
            // body uses the no-operation text.
            if (actualResult != null && actualResult instanceof OperationDetails) {
                operationDetails = (OperationDetails) actualResult;
            }
            // Any BackupException from the overload is rethrown unchanged.
            sendEmailNotification(operationDetails, errorDetails);
            return;
        } catch (BackupException e) {
            throw e;
        }
    }

    /**
     * Sends the notification mail for the given operation and error details. Nullable operation details and error
     * details are allowed.
     * 
     * @param operationDetails
     * @param errorDetails
     * @throws BackupException
     */
    public void sendEmailNotification(OperationDetails operationDetails, BackupErrorDetails errorDetails) throws BackupException {

        // Read before the try block, so it runs even when no receivers are configured.
        Map<String, String> prop = getGlobalRootProperties();
        String subject = null;
        String adminUser = null;
        StringBuffer htmlText = new StringBuffer();
        String[] runBy = null;
        String errorLog = null;
        try {
            if (prop != null) {
                adminUser = prop.get(SENDER);
            }

            runBy = backupConfigComponent.getEmailToList();

            // Mail is built only when both a receiver list and a sender exist; otherwise the else
            // branch at the end only logs.
            if (runBy != null && adminUser != null) {
                logger.info("Got User to send notification mail");
                List<String> list = new ArrayList<String>();
                // Drops null and empty entries, so {"a@x", "", null} becomes {"a@x"}. If every
                // entry is blank the array ends up empty and the mail is still built with no To
                // addresses.
                for (String s : runBy) {
                    if (s != null && s.length() > 0) {
                        list.add(s);
                    }
                }
                runBy = list.toArray(new String[list.size()]);
                // The same subject is used for every case; only the body varies.
                subject = RB.getStringResource("BackupMailServicesImpl.backup.email.subject.txt");
                // Three body variants: a named operation gets the full description, an unnamed one
                // gets the no-operation text plus its status, and a null one gets the no-operation
                // text only.
                if (operationDetails != null && operationDetails.getName() != null) {

                    // The runtime type picks the template: BackupDetails uses the backup text,
                    // RecoveryDetails the recovery text, and any other subtype the generic
                    // operation text.
                    if (operationDetails instanceof BackupDetails) {
                        htmlText.append(Message.format(RB.getStringResource("BackupMailServicesImpl.backup.email.htmlText.fmt"), operationDetails.getName()));
                    } else if (operationDetails instanceof RecoveryDetails) {
                        htmlText.append(Message.format(RB.getStringResource("BackupMailServicesImpl.recovery.email.htmlText.fmt"), operationDetails.getName()));
                    } else {
                        htmlText.append(Message.format(RB.getStringResource("BackupMailServicesImpl.operation.email.htmlText.fmt"), operationDetails.getName()));
                    }

                    if (operationDetails.getStatus() != null) {
                        htmlText.append("\n\n").append(Message.format(RB.getStringResource("BackupMailServicesImpl.operation.status.fmt"), operationDetails.getStatus()));
                    }

                    if (operationDetails.getStartTime() != null) {
                        htmlText.append("\n\n").append(Message.format(RB.getStringResource("BackupMailServicesImpl.operation.starttime.fmt"), operationDetails.getStartTime()));
                    }

                    // Each unique source node of the operation's configuration becomes its own
                    // numbered line. With two nodes the body gets "... 1 :  nodeA" and "... 2 :
                    // nodeB", in the set's iteration order.
                    Set<BackupSourceNode> sourceNodes = BackupServiceUtils.getUniqueSourceNodes(operationDetails.getConfig());
                    int j = 1;

                    for (BackupSourceNode node : sourceNodes) {
                        htmlText.append("\n\n").append(RB.getStringResource("BackupMailServicesImpl.environment.detail.txt")).append(" ").append(j).append(" :  ").append(node.toString());
                        j++;
                    }

                } else if (operationDetails != null && operationDetails.getName() == null) {
                    htmlText.append(RB.getStringResource("BackupMailServicesImpl.nooperation.email.htmlText.txt"));
                    if (operationDetails.getStatus() != null) {
                        htmlText.append("\n\n").append(Message.format(RB.getStringResource("BackupMailServicesImpl.operation.status.fmt"), operationDetails.getStatus()));
                    }
                } else {
                    htmlText.append(RB.getStringResource("BackupMailServicesImpl.nooperation.email.htmlText.txt"));
                }

                if (operationDetails != null) {
                    // The scheduled note is added only for backups, not for recoveries or other
                    // operations.
                    if (operationDetails instanceof BackupDetails && operationDetails.isScheduled()) {
                        htmlText.append("\n").append(RB.getStringResource("BackupMailServicesImpl.scheduled.backup.note.txt"));
                    }

                    String user = operationDetails.getRunBy();

                    if (user != null) {
                        // Appended with no separator of its own, so the run-by text follows the
                        // previous text directly.
                        htmlText.append(Message.format(RB.getStringResource("BackupMailServicesImpl.runby.fmt"), user));
                    }
                }

                // Now we will try to set all components required for the
                // email
                // sending

                email = new Mail();
                email.setFromAddress(new MailAddress(adminUser, null));
                // One address per filtered receiver, each with a null second argument.
                MailAddress[] mailAddress = new MailAddress[runBy.length];
                for (int i = 0; i < runBy.length; i++) {
                    mailAddress[i] = new MailAddress(runBy[i], null);
                }
                if (mailAddress.equals("")) {
                    logger.error("Not able to send notification as receiver email id is not specified");
                }
                email.setToAddresses(mailAddress);
                email.setSubject(subject);

                // The subject and recipients are set on errorDetails before the XML logger
                // generates the complete message, and the display string is read only after that.
                if (errorDetails != null) { // record the mail details in the
                                            // error log
                    errorDetails.setMailSubject(subject);
                    // Stores the filtered list in List.toString form, e.g. "[a@x, b@y]".
                    errorDetails.setMailToAddress(list.toString());
                    BackupErrorXmlLogger log = new BackupErrorXmlLogger();
                    log.generateCompleteErrorMessage(errorDetails);
                    errorLog = errorDetails.getDisplayString();
                }
                // errorLog is still null here when errorDetails was null, so the generic text is
                // then used.
                if (BackupServiceUtils.isEmpty(errorLog)) { // if no error
                                                            // is found
                                                            // then use a
                                                            // generic message
                    errorLog = "Backup service failed due to unknown reasons.";
                }
                // Because errorLog always has text at this point, every mail body ends with the
                // exception section, even for a successful operation.
                htmlText.append("\n\n").append(RB.getStringResource("BackupMailServicesImpl.exception.txt")).append(" ").append(errorLog);
                email.setTextMessage(htmlText.toString());
                logger.info("Got email object");
                boolean mailSent = send();
                // notified becomes true whenever send() reports a mail sent by this instance,
                // including one sent on an earlier call.
                if (mailSent && errorDetails != null) {
                    errorDetails.setNotified(true);
                }

            } else {
                logger.info("Not able to send notification as receiver or sender is not provided");
            }

        } catch (BackupException e) {
            if (errorDetails != null) {
                // Marked as not notified before the exception leaves, on both failure paths.
                errorDetails.setNotified(false);
            }
            throw e;
        } catch (Throwable t) {
            if (errorDetails != null) {
                errorDetails.setNotified(false);
            }
            // Any non-BackupException failure, including runtime errors, is wrapped with the
            // email-notification-failed error code.
            throw new BackupException("Error encountered while trying to send notification.", t, BackupErrorConstants.ErrorCodes.ERROR_CODE_EMAIL_NOTIFICATION_FAILED.getErrorCode());
        }
    }
}
