/*
 * Exposes report repository operations as web service calls, each delegating to the
 * WebServiceReposInterface returned by Factory. publishReport and downloadReportSynchronously are
 * self-contained: they log on, do their work and log off within one call. The other calls work
 * through a session. getLogonSession returns an id, and every later call passes it to
 * SessionManager to reach a WebServiceUser. That user carries the credential, the current report
 * URL, association name, description, keywords, read-only flag, pending downloads, the open packet
 * stream and the last exception between calls. Embedded downloads follow a fixed order:
 * startDownloadEmbeddedReport, checkEmbeddedReportStatus until it returns true,
 * getNumberOfPacketsForEmbeddedReportPackage, then getEmbeddedReportPackage for each packet in
 * order.
 */
package com.ralnoro.apps.citation.facade.webservices.server;

import com.ralnoro.apps.citation.facade.webservices.Attachment;
import com.ralnoro.apps.citation.facade.webservices.Download;
import com.ralnoro.apps.citation.facade.webservices.Factory;
import com.ralnoro.apps.citation.facade.webservices.FileMetadata;
import com.ralnoro.apps.citation.facade.webservices.HolderAttachmentStatus;
import com.ralnoro.apps.citation.facade.webservices.HolderDownloadStatus;
import com.ralnoro.apps.citation.facade.webservices.HolderMetadataStatus;
import com.ralnoro.apps.citation.facade.webservices.HolderUrlStatus;
import com.ralnoro.apps.citation.facade.webservices.HolderUrlsStatus;
import com.ralnoro.apps.citation.facade.webservices.Status;
import com.ralnoro.apps.citation.facade.webservices.UserCredential;
import com.ralnoro.apps.citation.facade.webservices.WebServiceReposInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.render.offline.EmbeddedDataReportOverSizeException;
import com.ralnoro.report.render.offline.FlattenedByGroupNotSupportedException;
import com.ralnoro.report.render.offline.view.EmbeddedViewTransformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportRepositoryWebService
{
    /**
     * Returned unchanged by getVersion so clients can check which service version they are talking
     * to.
     */
    private static float VERSION = (float) 4.2;

    /**
     * Packet size of 1,048,576 bytes used both to count and to cut embedded report packets.
     */
    private static int PACKET_SIZE = 1024 * 1024;

    /**
     * This value and the one below are static and filled lazily from the repository on first use.
     * After that, every instance shares the cached value.
     */
    private static String WRS_AUTHDOMAIN;
    private static String DEFAULT_ASSOCIATION_NAME;
    private static java.util.regex.Pattern sbipFilename = Pattern.compile("SBIP://\\./.*/(.*)");


    public ReportRepositoryWebService() throws Exception
    {

    }

    public String getStandardAssociationPrefix()
    {
        if (DEFAULT_ASSOCIATION_NAME == null)
        {
            DEFAULT_ASSOCIATION_NAME = Factory.getWebServiceRepos().getStandardAssociationPrefix();
        }

        return DEFAULT_ASSOCIATION_NAME;
    }

    private static String getWRSAuthDomain()
    {
        if (WRS_AUTHDOMAIN == null)
        {
            WRS_AUTHDOMAIN = Factory.getWebServiceRepos().getAuthenticationDomain();
        }

        return WRS_AUTHDOMAIN;
    }

    public float getVersion()
    {
        return VERSION;
    }

    /**
     * Builds the credential from the given values and logs it on at wrsUrl. A failed logon throws
     * the status exception, so callers never receive a credential that is not logged on.
     */
    private UserCredential getCredentialAndLogon(String userid, String passwd, String authDomain, String wrsUrl) throws Exception
    {
        UserCredential user = new UserCredential();
        user.setUserAuthenticationDomain(authDomain);
        user.setUserName(userid);
        user.setUserPw(passwd);

        Status s = Factory.getWebServiceRepos().logon(user, wrsUrl);
        if (!s.isOk())
        {
            throw s.getException();
        }

        return user;
    }

    /**
     * Asks the repository for its key URLs and returns the one under "shared". On failure the
     * exception is printed to standard error and rethrown.
     */
    public String getPublicReportSBIP() throws Exception
    {
        String retval = "";
        WebServiceReposInterface wsr = Factory.getWebServiceRepos();
        HolderUrlsStatus holder = wsr.getKeyUrls("");
        if (holder.getStatus().isOk())
        {
            retval = holder.getUrls().getUrl("shared");
        }
        else
        {
            System.err.println("Exception = " + holder.getStatus().getException().getMessage());
            throw holder.getStatus().getException();
        }

        return retval;
    }

    /**
     * Logs the user on and registers a new session. The returned id is what every session-based
     * method below expects as sessionId.
     */
    public String getLogonSession(String userid, String passwd, String authDomain, String wrsUrl) throws Exception
    {
        // if the user did not supply an authentication domain, retrieve it
        if (authDomain == null || authDomain.equals(""))
        {
            authDomain = getWRSAuthDomain();
        }

        // Trims a trailing service path so the repository gets a base URL. For example,
        // "base/services/ReportRepositoryWebService" becomes "base/", and the "?wsdl" form is
        // handled by the second check. wrsUrl must be non-null here.
        if( wrsUrl.endsWith("services/" + ReportRepositoryWebService.class.getSimpleName()) )
            wrsUrl = wrsUrl.substring( 0, wrsUrl.length() - ("services/" + ReportRepositoryWebService.class.getSimpleName()).length() );
        if( wrsUrl.endsWith("services/" + ReportRepositoryWebService.class.getSimpleName() + "?wsdl") )
            wrsUrl = wrsUrl.substring( 0, wrsUrl.length() - ("services/" + ReportRepositoryWebService.class.getSimpleName() + "?wsdl").length() );
        
        return SessionManager.instance().addWebServiceUser(new WebServiceUser(getCredentialAndLogon(userid, passwd, authDomain, wrsUrl)));
    }

    /**
     * A failed create records the exception on the session before throwing it. getErrorCode and
     * getErrorMessage later read that recorded exception, and every session method below follows
     * the same pattern.
     */
    public void createFolder(String sessionId, String SBIPPath) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        WebServiceReposInterface wsr = Factory.getWebServiceRepos();
        HolderUrlStatus s = wsr.createFolder(user.getUserCredential(), SBIPPath);

        if (!s.getStatus().isOk())
        {
            user.setException(s.getStatus().getException());
            throw s.getStatus().getException();
        }
    }

    /**
     * On success the new file's URL and the association name are stored on the session. uploadFile
     * and commitSave use them afterwards, so this must run before either.
     */
    public void uploadReport(String sessionId, String associationName, String folderSBIP, String filename, byte[] report) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        WebServiceReposInterface wsr = Factory.getWebServiceRepos();
        HolderUrlStatus status = wsr.createFile(user.getUserCredential(), folderSBIP, filename, 1,
                new Attachment(report));

        if (!status.getStatus().isOk())
        {
            user.setException(status.getStatus().getException());
            throw status.getStatus().getException();
        }

        user.setUrl(status.getUrl());
        user.setAssociationName(associationName);
    }

    /**
     * Logs on, creates the report file, adds each companion file, commits the associations and
     * sets description, keywords and read-only metadata. Only a failed logon throws. Any later
     * repository failure is returned inside a PublishReportInfo built from its exception, and the
     * remaining steps are skipped.
     */
    public PublishReportInfo publishReport(String username, String password, String authDomain, String folderSBIP, String filename,
            String reportDescription, String reportKeywords, boolean readOnlyReport, byte[] report, CompanionFile[] attachments ,String wrsUrl) throws Exception
    {
        if (authDomain == null || authDomain.equals(""))
        {
            authDomain = Factory.getWebServiceRepos().getAuthenticationDomain();
        }

        // Applies the same suffix trimming as getLogonSession. A null URL is turned into an empty
        // string instead.
        if( wrsUrl != null )
        {
            if( wrsUrl.endsWith("services/" + ReportRepositoryWebService.class.getSimpleName()) )
                wrsUrl = wrsUrl.substring( 0, wrsUrl.length() - ("services/" + ReportRepositoryWebService.class.getSimpleName()).length() );
            if( wrsUrl.endsWith("services/" + ReportRepositoryWebService.class.getSimpleName() + "?wsdl") )
                wrsUrl = wrsUrl.substring( 0, wrsUrl.length() - ("services/" + ReportRepositoryWebService.class.getSimpleName() + "?wsdl").length() );
        }
        else
            wrsUrl = "";
        
        UserCredential user = getCredentialAndLogon(username, password, authDomain, wrsUrl);
                
        WebServiceReposInterface wsr = Factory.getWebServiceRepos();
        HolderUrlStatus holderUrlStatus = wsr.createFile(user, folderSBIP, filename, 1, new Attachment(report));
        
        if (!holderUrlStatus.getStatus().isOk())
        {
            return new PublishReportInfo(holderUrlStatus.getStatus().getException());
        }

        CitationUrl citationUrl = holderUrlStatus.getUrl();
                
        Status status = null;
        // A null attachments array runs no iterations. An entry is skipped only when its filename
        // is empty and its data is null or zero length. An entry with a name and no data is still
        // added.
        for (int i = 0; (attachments != null && i < attachments.length); i++)
        {
            String attachmentFilename = attachments[i].getFilename();
            byte[] attachmentData = attachments[i].getData();
            
            if (!CommonUtils.isEmpty(attachmentFilename)
                    || ((attachmentData != null) && (attachmentData.length != 0)))
            {
                status = Factory.getWebServiceRepos().addAssociatedFile(user, citationUrl.toUrlStr(), getStandardAssociationPrefix(), attachmentFilename,
                        new Attachment(attachmentData));

                if (!status.isOk())
                {
                    // If there was a problem with any of the attached files,
                    // abort the publish
                    return new PublishReportInfo(status.getException());
                }
            }
        }
        
        // Commit runs even when no attachment was added.
        status = Factory.getWebServiceRepos().commitAssociatedFiles(user, citationUrl.toUrlStr(),
                getStandardAssociationPrefix());

        // If there was a problem saving the file changes, return
        if (!status.isOk())
        {
            return new PublishReportInfo(status.getException());
        }

        // Set the description and keywords. If there is an error, abort the
        // publish
        status = Factory.getWebServiceRepos().setFileMetadata(user, citationUrl.toUrlStr(),
                new FileMetadata(reportDescription, reportKeywords, readOnlyReport));

        if (!status.isOk())
        {
            return new PublishReportInfo(status.getException());
        }
        
        Factory.getWebServiceRepos().logoff(user);
            
        // Built with false only when every step above succeeded.
        return new PublishReportInfo(false);
    }

    /**
     * Returns the report bytes, the prompt XML or the error info. The logon made here is logged
     * off before returning.
     */
    public DownloadReportInfo downloadReportSynchronously(String username, String password, String authDomain, String sbip, String wrsUrl,
            String promptDefAndValues) throws Exception
    {
        if (authDomain == null || authDomain.equals(""))
        {
            authDomain = Factory.getWebServiceRepos().getAuthenticationDomain();
        }

        if( wrsUrl.endsWith("services/" + ReportRepositoryWebService.class.getSimpleName()) )
            wrsUrl = wrsUrl.substring( 0, wrsUrl.length() - ("services/" + ReportRepositoryWebService.class.getSimpleName()).length() );
        
        if( wrsUrl.endsWith("services/" + ReportRepositoryWebService.class.getSimpleName() + "?wsdl") )
            wrsUrl = wrsUrl.substring( 0, wrsUrl.length() - ("services/" + ReportRepositoryWebService.class.getSimpleName() + "?wsdl").length() );
        
        // Logon sits outside the try, so a failed logon throws before any logoff. Once logged on,
        // the finally block logs off on every return or exception.
        UserCredential user = getCredentialAndLogon(username, password, authDomain, wrsUrl);
                
        try
        {
        WebServiceReposInterface wsr = Factory.getWebServiceRepos();
        HolderDownloadStatus hds = wsr.downloadWithDataSynchronous(user, sbip, promptDefAndValues);

        // The cases are checked in order: first the prompts-needed status returns the prompt XML,
        // then a recorded failure with a root cause returns the status exception as an error, and
        // anything else is treated as a finished report whose stream is read fully into memory.
        if (hds.getStatus().getStatusCode() == Status.STATUS_WARN_NEED_PROMPT_ANSWERS)
        {
            // If there are prompts to be answered
            return new DownloadReportInfo(hds.getDownload().getPromptDataToEGXml());
        }
        else if (hds.getDownload().getFailure() != null && hds.getDownload().getFailure().getRootException() != null)
        {
            // If there was an error
            return new DownloadReportInfo(hds.getStatus().getException());
        }
        else
        {
            // No Prompts, no errors. Return the report.
            return new DownloadReportInfo(convertStreamToBytes(hds.getDownload().getStream()));
        }
        }
        finally
        {
            Factory.getWebServiceRepos().logoff(user);
        }
        
    }

    /**
     * Fetches the file and then its metadata, recording the URL, description, keywords and
     * read-only flag on the session. A later commitSave writes those values back, so the session
     * must have loaded or uploaded a report first.
     */
    public byte[] downloadReport(String sessionId, String sbipPath) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        WebServiceReposInterface wsr = Factory.getWebServiceRepos();
        HolderAttachmentStatus has = wsr.getFile(user.getUserCredential(), sbipPath);

        if (!has.getStatus().isOk())
        {
            user.setException(has.getStatus().getException());
            throw has.getStatus().getException();
        }

        user.setUrl(new CitationUrl(sbipPath));

        HolderMetadataStatus hms = Factory.getWebServiceRepos()
                .getFileMetadata(user.getUserCredential(), user.getUrl().toUrlStr());

        if (!hms.getStatus().isOk())
        {
            user.setException(hms.getStatus().getException());
            throw hms.getStatus().getException();
        }

        user.setDescription(hms.getMetadata().getDescription());
        user.setKeywords(hms.getMetadata().getKeywordsCSV());
        user.setReadOnly(hms.getMetadata().isReadOnly());

        return convertStreamToBytes(has.getAttachment().getIn());
    }

    /**
     * Starts an asynchronous embedded download and returns its task id. A not-complete status is
     * expected at this point and is not treated as an error.
     */
    public String startDownloadEmbeddedReport(String sessionId, String sbipPath, String promptStuff) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        WebServiceReposInterface wsr = Factory.getWebServiceRepos();

        HolderDownloadStatus hds = wsr.downloadWithDataBegin(user.getUserCredential(), sbipPath, promptStuff);

        // status code 100 means the download is still running
        if (!hds.getStatus().isOk() && hds.getStatus().getStatusCode() != Status.STATUS_WARN_TASK_NOT_COMPLETE)
        {
            user.setException(hds.getStatus().getException());
            throw hds.getStatus().getException();
        }

        return hds.getTaskId();
    }

    /**
     * Polls the task once. It returns false while the task is still running. It returns true when
     * the task needs prompt answers or has finished, storing the download on the session under
     * taskId so the prompt and packet methods can find it.
     */
    public boolean checkEmbeddedReportStatus(String sessionId, String taskId) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        WebServiceReposInterface wsr = Factory.getWebServiceRepos();

        HolderDownloadStatus hds = wsr.downloadWithDataPickup(user.getUserCredential(), taskId, 10);

        if (hds.getStatus().getStatusCode() == Status.STATUS_WARN_TASK_NOT_COMPLETE)
        {
            return false;
        }
        else if (hds.getStatus().getStatusCode() == Status.STATUS_WARN_NEED_PROMPT_ANSWERS)
        {
            user.addDownload(taskId, hds.getDownload());

            return true;
        }

        if (hds.getStatus().isOk())
        {
            user.addDownload(taskId, hds.getDownload());

            return true;
        }
        else
        {
            // Error cases: with neither a status exception nor a download failure, a generic
            // exception is created, recorded and thrown. With a failure root cause, that root
            // cause is what gets recorded (so getErrorCode classifies it), while the status
            // exception is what is thrown.
            if (hds.getStatus().getException() == null && hds.getDownload().getFailure() == null)
            {
                Exception e = new Exception("An error occurred, but the real exception is unknown.");
                user.setException(e);
                throw e;
            }
            else if (hds.getDownload().getFailure() != null && hds.getDownload().getFailure().getRootException() != null)
            {
                user.setException(hds.getDownload().getFailure().getRootException());

                throw hds.getStatus().getException();
            }
            else
            {
                user.setException(hds.getStatus().getException());

                throw hds.getStatus().getException();
            }
        }
    }

    /**
     * Requires checkEmbeddedReportStatus to have stored the download for taskId. Returns true only
     * when the prompt XML is non-null and non-empty.
     */
    public boolean doesReportContainPrompts(String sessionId, String taskId)
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        return (user.getDownload(taskId).getPromptDataToEGXml() != null && user.getDownload(taskId).getPromptDataToEGXml().length() > 0);
    }

    public String getPromptXml(String sessionId, String taskId)
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        return user.getDownload(taskId).getPromptDataToEGXml();
    }

    /**
     * Stores the download's stream on the session, which getEmbeddedReportPackage then reads from,
     * so this must be called before fetching packets. The count is the size divided by
     * PACKET_SIZE, rounded up: 2,500,000 bytes gives 2.38, which rounds up to 3. A download
     * without a result gives 0 and stores no stream.
     */
    public int getNumberOfPacketsForEmbeddedReportPackage(String sessionId, String taskId) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        Download d = user.getDownload(taskId);

        if (d == null)
        {
            throw new Exception("unable to find download");
        }

        if (!d.containsResult())
        {
            return 0;
        }

        user.setStream(d.getStream());

        return (int) Math.ceil((d.getSize() * 1.0) / PACKET_SIZE);
    }

    /**
     * Each call reads the next bytes from the session stream, so packets must be requested in
     * order from 0. packetIndex only decides the buffer size and whether this packet is the last
     * one. With 2,500,000 bytes, packets 0 and 1 hold 1,048,576 bytes each and packet 2 holds the
     * rest.
     */
    public byte[] getEmbeddedReportPackage(String sessionId, String taskId, int packetIndex) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        Download d = user.getDownload(taskId);

        if (d == null)
        {
            throw new Exception("unable to find download");
        }

        if (!d.containsResult())
        {
            return new byte[0];
        }

        int totalPackets = (int) Math.ceil((d.getSize() * 1.0) / PACKET_SIZE);

        byte[] retval;

        if ((packetIndex + 1) < totalPackets)
        {
            retval = new byte[PACKET_SIZE];
        }
        else
        {
            // For 2,500,000 bytes the remainder is 402,848. For exactly 2,097,152 bytes it is 0,
            // and the check below turns that into a full packet.
            int lastPacketSize = (int) (d.getSize() % PACKET_SIZE);
            // a size that is an exact multiple of the packet size ends with a full packet
            if (lastPacketSize == 0 && d.getSize() > 0)
            {
                lastPacketSize = PACKET_SIZE;
            }
            retval = new byte[lastPacketSize];
        }

        // Reads are repeated until the buffer is full; hitting end of stream first is an error.
        int bytesRead = 0;
        int n;
        // A read returning 0 or -1 ends the loop early, which leaves the buffer short and raises
        // the error below.
        while (bytesRead < retval.length
                && (n = user.getStream().read(retval, bytesRead, retval.length - bytesRead)) > 0)
        {
            bytesRead += n;
        }

        if (bytesRead != retval.length)
        {
            throw new Exception("Read package problem");
        }

        // Reaching the last packet triggers cleanup of the task's stored download on the session.
        if ((packetIndex + 1) == totalPackets)
        {
            user.cleanupDownloads(taskId);
        }

        return retval;
    }

    /**
     * Sends a pickup for the task with -1 as the last argument. A non-ok status is recorded on the
     * session and thrown.
     */
    public void cancelEmbeddedReportDownload(String sessionId, String taskId) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        WebServiceReposInterface wsr = Factory.getWebServiceRepos();

        HolderDownloadStatus hds = wsr.downloadWithDataPickup(user.getUserCredential(), taskId, -1);

        if (!hds.getStatus().isOk())
        {
            user.setException(hds.getStatus().getException());
            throw hds.getStatus().getException();
        }
    }

    /**
     * Adds the file under the report URL and association name stored by uploadReport. commitSave
     * performs the commit.
     */
    public void uploadFile(String sessionId, String attachmentFilename, byte[] attachment) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        Status status = Factory.getWebServiceRepos().addAssociatedFile(user.getUserCredential(), user.getUrl().toUrlStr(), user.getAssociationName(),
                attachmentFilename, new Attachment(attachment));

        if (!status.isOk())
        {
            user.setException(status.getException());
            throw status.getException();
        }
    }

    public byte[] getFile(String sessionId, String reportSBIP, String associatedSBIP) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        InputStream retval = null;

        if (associatedSBIP.startsWith("SBIP://./"))
        {
            Matcher matcher = sbipFilename.matcher(associatedSBIP);
            String filename = "";
            if (matcher.find())
            {
                filename = matcher.group(1);
            }

            HolderAttachmentStatus has = Factory.getWebServiceRepos().getAssociatedFile(user.getUserCredential(), reportSBIP,
                    Factory.getWebServiceRepos().getStandardAssociationPrefix(), filename);

            if (!has.getStatus().isOk())
            {
                user.setException(has.getStatus().getException());
                throw has.getStatus().getException();
            }

            retval = has.getAttachment().getIn();
        }
        else
        {
            HolderAttachmentStatus has = Factory.getWebServiceRepos().getFile(user.getUserCredential(), associatedSBIP);

            if (!has.getStatus().isOk())
            {
                user.setException(has.getStatus().getException());
                throw has.getStatus().getException();
            }

            retval = has.getAttachment().getIn();
        }

        return convertStreamToBytes(retval);
    }

    /**
     * This setter and the getters and setters below only change values held on the session.
     * Nothing reaches the repository until commitSave.
     */
    public void setDescription(String sessionId, String value) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        user.setDescription(value);
    }

    public String getDescription(String sessionId) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        return user.getDescription();
    }

    public void setKeywords(String sessionId, String value) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        user.setKeywords(value);
    }

    public String getKeywords(String sessionId) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        return user.getKeywords();
    }

    public void setReadOnly(String sessionId, boolean value) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        user.setReadOnly(value);
    }

    public boolean isReadOnly(String sessionId) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        return user.isReadOnly();
    }

    /**
     * Commits the session's associated files, then writes the session's description, keywords and
     * read-only flag as file metadata. A failed commit stops before the metadata is written.
     */
    public void commitSave(String sessionId) throws Exception
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        Status status = Factory.getWebServiceRepos().commitAssociatedFiles(user.getUserCredential(), user.getUrl().toUrlStr(),
                user.getAssociationName());

        if (!status.isOk())
        {
            user.setException(status.getException());
            throw status.getException();
        }

        status = Factory.getWebServiceRepos().setFileMetadata(user.getUserCredential(), user.getUrl().toUrlStr(),
                new FileMetadata(user.getDescription(), user.getKeywords(), user.isReadOnly()));

        if (!status.isOk())
        {
            user.setException(status.getException());
            throw status.getException();
        }
    }

    /**
     * Logs the credential off in the repository and removes the session, so the id cannot be used
     * afterwards.
     */
    public void logoff(String sessionId)
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        Factory.getWebServiceRepos().logoff(user.getUserCredential());
        SessionManager.instance().removeWebServiceUser(user.getSessionId());
    }

    /**
     * Classifies the last exception recorded on the session with the same codes DownloadReportInfo
     * uses: 0 when none, 1 to 3 for the three known rendering exceptions, and -1 otherwise.
     */
    public int getErrorCode(String sessionId)
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        if (user.getException() == null)
        {
            return 0;
        }
        else if (user.getException() instanceof EmbeddedDataReportOverSizeException)
        {
            return 1;
        }
        else if (user.getException() instanceof FlattenedByGroupNotSupportedException)
        {
            return 2;
        }
        else if (user.getException() instanceof EmbeddedViewTransformer.UnsupportedHybridBygroup)
        {
            return 3;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Expects an exception to have been recorded for the session and returns its message.
     */
    public String getErrorMessage(String sessionId)
    {
        WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);

        return user.getException().getMessage();
    }

    /**
     * A null stream yields an empty array. Otherwise the whole stream is copied into memory
     * through CommonUtils and returned as one array.
     */
    private static byte[] convertStreamToBytes(InputStream in) throws IOException
    {
        if (in == null)
        {
            return new byte[0];
        }
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        CommonUtils.copyAndCloseOutput(in, out);

        return out.toByteArray();

    }
}
