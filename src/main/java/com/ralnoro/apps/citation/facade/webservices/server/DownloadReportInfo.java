/*
 * Carries the result of a synchronous report download back to a web service caller in one of three
 * shapes: report bytes, prompt XML the caller must answer before the report can run, or an error
 * code with a message. Each public constructor picks one shape and delegates to one of the private
 * constructors, which set the shared fields. The exception constructor maps known rendering
 * exceptions to the same integer codes that ReportRepositoryWebService.getErrorCode uses for
 * session errors.
 */
package com.ralnoro.apps.citation.facade.webservices.server;

import com.ralnoro.report.render.offline.EmbeddedDataReportOverSizeException;
import com.ralnoro.report.render.offline.FlattenedByGroupNotSupportedException;
import com.ralnoro.report.render.offline.view.EmbeddedViewTransformer;

public class DownloadReportInfo
{
    private byte[] zipFile = null;
    private boolean promptsRequired = false;
    private String promptXML = "";
    private int errorCode;
    private String message;
    /**
     * Starts as true, so any constructor that does not reset it reports a failed download. Only
     * the byte-array constructor and the boolean constructor given false leave it false.
     */
    private boolean downloadFailed = true;

    public DownloadReportInfo(byte[] zipFile)
    {
        this(zipFile, "", false);
        // The delegated constructor does not touch downloadFailed, so it is cleared here to mark
        // the bytes as a successful result.
        downloadFailed = false;
    }

    public DownloadReportInfo(String promptXML)
    {
        this(null, promptXML, true);
        // Unanswered prompts count as a failed download, so the caller must resend with answers.
        // zipFile stays null.
        downloadFailed = true;
    }

    private DownloadReportInfo(byte[] zipFile, String promptXML, boolean promptsRequired)
    {
        this.zipFile = zipFile;
        this.promptsRequired = promptsRequired;
        this.promptXML = promptXML;
    }

    public DownloadReportInfo(Exception e)
    {
        this(true, e);
    }

    /**
     * Passing no exception leaves errorCode at 0 and message null. Only the failure flag carries
     * information.
     */
    public DownloadReportInfo(boolean publishFailed)
    {
        this(publishFailed, null);
    }

    private DownloadReportInfo(boolean downloadFailed, Exception e)
    {
        this(null, "", false);

        this.downloadFailed = downloadFailed;

        // Examples of the mapping: null gives 0, an oversize embedded report gives 1, an
        // unsupported flattened by-group gives 2, an unsupported hybrid by-group gives 3, and any
        // other exception gives -1.
        if (e == null)
        {
            this.errorCode = 0;
        }
        else if (e instanceof EmbeddedDataReportOverSizeException)
        {
            this.errorCode = 1;
        }
        else if (e instanceof FlattenedByGroupNotSupportedException)
        {
            this.errorCode = 2;
        }
        else if (e instanceof EmbeddedViewTransformer.UnsupportedHybridBygroup)
        {
            this.errorCode = 3;
        }
        else
        {
            this.errorCode = -1;
        }

        // When there is no exception, message stays null rather than empty.
        if (e != null)
        {
            this.message = e.getMessage();
        }
    }

    /**
     * @return Returns the zipFile.
     */
    public byte[] getZipFile()
    {
        return zipFile;
    }

    /**
     * @param zipFile The zipFile to set.
     */
    public void setZipFile(byte[] zipFile)
    {
        this.zipFile = zipFile;
    }

    /**
     * @return Returns the promptsRequired.
     */
    public boolean isPromptsRequired()
    {
        return promptsRequired;
    }

    /**
     * @param promptsRequired The promptsRequired to set.
     */
    public void setPromptsRequired(boolean promptsRequired)
    {
        this.promptsRequired = promptsRequired;
    }

    /**
     * @return Returns the promptXML.
     */
    public String getPromptXML()
    {
        return promptXML;
    }

    /**
     * @param promptXML The promptXML to set.
     */
    public void setPromptXML(String promptXML)
    {
        this.promptXML = promptXML;
    }

    /**
     * @return Returns the errorCode.
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * @param errorCode The errorCode to set.
     */
    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * @return Returns the message.
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @param message The message to set.
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @return Returns the downloadFailed.
     */
    public boolean isDownloadFailed()
    {
        return downloadFailed;
    }

    /**
     * @param downloadFailed The downloadFailed to set.
     */
    public void setDownloadFailed(boolean downloadFailed)
    {
        this.downloadFailed = downloadFailed;
    }
}
