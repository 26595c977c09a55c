package com.ralnoro.report.output.management.bursting.publishing.channels;

import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.ReportChunk;
import com.ralnoro.report.output.management.bursting.publishing.BurstNotificationGeneratorInterface;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.publishing.channels.AbstractChannelNotificationGenerator;
import com.ralnoro.report.output.management.publishing.channels.ChannelContentInterface;
import com.ralnoro.report.output.management.publishing.channels.ChannelNotificationGeneratorInterface;
import com.ralnoro.report.output.management.publishing.channels.ResultPackageWrapper;
import com.ralnoro.report.output.management.util.ChannelUtil;
import com.ralnoro.report.render.util.FileUtil;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.publish.HTMLEntry;
import com.ralnoro.services.publish.HTMLFile;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * The ChannelBurstNotificationGenerator class is responsible for creating the notification (attachments)
 * for a channel burst
 */
public class ChannelBurstNotificationGenerator extends AbstractChannelNotificationGenerator
        implements ChannelNotificationGeneratorInterface,
        BurstNotificationGeneratorInterface {

    /*
     * Constants
     */
    private static final String STYLE_CSS_NAME = "Styles.css";

    /*
     * Member variables
     */
    private final String _reportName;
    private final String _reportFormat;
    private final ReportChunk _reportChunk;
    private MessageTemplateInterface _messageTemplate;

    /**
     * Constructor
     * @param sessionContext      A session context
     * @param messageTemplate     The message template supplying the subject and body
     * @param reportChunk         The report chunk which is the result of burst processing
     * @param reportName          The name of the report being burst
     * @param reportFormat        The format of the report being burst
     */
    public ChannelBurstNotificationGenerator(
            SessionContextInterface sessionContext,
            MessageTemplateInterface messageTemplate,
            ReportChunk reportChunk,
            String reportName,
            String reportFormat) {

        super(sessionContext);

        _reportChunk = reportChunk;
        _reportName = reportName;
        _reportFormat = reportFormat;
        _messageTemplate = messageTemplate;
    }

    /**
     * Returns the ChannelContent necessary for publishing the notification to channels.
     * @return a ChannelContentInterface of the content
     */
    public ChannelContentInterface getChannelContent()
            throws OutputManagementException {

        ChannelInterface[] channels = null;
        ResultPackageWrapper resultPackageWrapper = null;

        // Channels are resolved from the chunk; when none resolve, no package is built and the
        // returned content carries a null wrapper.
        channels = getChannels(_reportChunk.getChannels());

        if ((channels != null) && (channels.length > 0)) {
            // Format comparison is case-sensitive and a null format throws NullPointerException
            // here; only exact "pdf" and "html" are accepted.
            if (_reportFormat.equals("pdf")) {

                // PDFs are simple - just create the result package
                File pdfFile = _reportChunk.getReportFile();
                resultPackageWrapper = ChannelUtil.createPdfResultPackage(pdfFile, _reportName,
                                                                          _messageTemplate.getSubject(),
                                                                          _messageTemplate.getBody());
            } else if (_reportFormat.equals("html")) {
                resultPackageWrapper = createHtmlResultPackageWrapper();
            } else { // Unknown format
                // Any other format fails the whole notification rather than sending a package with
                // no report.
                final String message = RB.getStringResource("ChannelPublisher.getChannelContent.unknownFormat.fmt.txt");
                throw new OutputManagementException(MessageFormat.format(message, _reportFormat));
            }

            // Log information about what was just created
            if (Logger.isInfoEnabled(getClass().getName())) {
              final String message = RB.getStringResource("ChannelPublisher.getChannelContent.preparetosend.logging.fmt.txt");
              Logger.info( MessageFormat.format(message, _reportFormat, _reportName,
                             _reportChunk.getByGroupValue(),
                             Arrays.asList(channels).toString()), getClass().getName());
            }
        }

        // Reached with a null wrapper when there are no channels, so callers must check the
        // channel list before using the package.
        return new ChannelContent(resultPackageWrapper, channels);
    }

    /**
     * Creates and returns a ResultPackageWrapper for the HTML result package to send
     * @return the created ResultPackageWrapper
     */
    public ResultPackageWrapper createHtmlResultPackageWrapper()
            throws OutputManagementException {

        // We need a main HTML file that sets the style, has the body, and has the image links transformed
        File htmlMainFile = createMainHtmlFile(_reportChunk.getReportFile());
        // The main file must be written before packaging because the package entry points at it on
        // disk.
        ResultPackageInterface resultPackage = createHtmlResultPackage(htmlMainFile);

        return new ResultPackageWrapper(resultPackage, htmlMainFile);
    }

    /**
     * Creates and returns a resultPackage for the HTML result package to send
     * @param htmlMainFile the HTML file containing the report to send
     * @return the created ResultPackageInterface
     */
    public ResultPackageInterface createHtmlResultPackage(File htmlMainFile)
            throws OutputManagementException {

        ResultPackageInterface resultPackage = null;

        try {
            resultPackage = new ResultPackage();
            resultPackage.setDescription(_messageTemplate.getSubject());
            resultPackage.setAbstract(_messageTemplate.getBody());
            HTMLEntry htmlEntry = new HTMLEntry();
            htmlEntry.setDescription(_reportName);

            // Indicate Index.html is the HTML entry file. It will be renamed "Index.html"
            HTMLFile htmlBody = new HTMLFile(htmlMainFile, 1);
            // The temp file has a random name, so the URL fixes the name recipients see; the image
            // and style links are relative to it.
            htmlBody.setURL("Index.html");
            htmlBody.setEncoding("UTF-8");
            htmlEntry.setFile(htmlBody);

            // Link in images
            File[] imageFiles = _reportChunk.getImageFiles();

            // Each image URL is its bare file name, matching the "cid:"-stripped references
            // written into the main HTML file.
            for (int i=0; i < imageFiles.length; i++) {
                File imageFile = imageFiles[i];
                HTMLFile htmlImage = new HTMLFile(imageFile, 6);
                String imageType = imageFile.getName();
                // With no dot in the name, lastIndexOf returns -1 and the whole name becomes the
                // subtype, e.g. "chart" gives "image/chart".
                imageType = imageType.substring(imageType.lastIndexOf('.') + 1);

                htmlImage.setMIMEType("image/" + imageType);
                htmlImage.setURL(imageFile.getName());

                htmlEntry.addCompanionFile(htmlImage);
            }

            // Link in the style file
            File styleFile = _reportChunk.getStyleFile();
            // Checked up front so a missing style sheet reports the report name rather than a bare
            // FileNotFoundException.
            if (!styleFile.exists()) {
                final String message = RB.getStringResource("ChannelPublisher.createHtmlResultPackage.noStyleFile.fmt.txt");
                throw new OutputManagementException(MessageFormat.format(message, styleFile, _reportName));
            }

            // The stream is handed to the package and not closed here, because the package reads
            // it later.
            FileInputStream styleInputStream = new FileInputStream(styleFile);
            HTMLFile htmlStyle = new HTMLFile(styleInputStream,
                                              STYLE_CSS_NAME, 6);

            // Must equal the href written by createMainHtmlFile, or the report renders unstyled.
            htmlStyle.setURL(STYLE_CSS_NAME);
            htmlEntry.addCompanionFile(htmlStyle);

            resultPackage.addEntry(htmlEntry);

        } catch (RemoteException e) {
            throw new OutputManagementException(e,
                                                RB.getStringResource("ChannelPublisher.createHtmlResultPackage.remoteException.txt"));
        } catch (FileNotFoundException e) {
            final String message = RB.getStringResource("ChannelPublisher.createHtmlResultPackage.styleFileNotFoundException.fmt.txt");
            throw new OutputManagementException(e, MessageFormat.format(message, e.getMessage()));
        }

        return resultPackage;
    }

    /**
     * Creates a master HTML file that links in Styles.css and includes the body of a burst
     * This is returned as a file object and to send with a result package of all the images href links in the
     * input file are set to point to content in the result package
     * @param reportFile the input report file to transform
     * @return the created temp report file
     */
    public File createMainHtmlFile(File reportFile)
            throws OutputManagementException {

        File htmlMainFile = null;
        BufferedReader bufferedReader = null;
        Writer outWriter = null;

        try {
            // Each call makes a new temp file that this class never deletes; the caller owns its
            // cleanup.
            htmlMainFile = File.createTempFile("Index", ".html");

            // Convenience streams and readers for sending information
            FileOutputStream fileOutStream = new FileOutputStream(htmlMainFile);

            outWriter = FileUtil.newWriter(fileOutStream);
            // Input stream to read from the burst chunk
            FileInputStream reportinputStream = new FileInputStream(reportFile);
            // The cast assumes FileUtil.newReader returns a BufferedReader; anything else throws
            // ClassCastException.
            bufferedReader = (BufferedReader)FileUtil.newReader(reportinputStream);

            // Content type
            outWriter.write("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" >\n");
            outWriter.write("<html>\n");
            outWriter.write("<head>\n");
            outWriter.write("<link rel=\"stylesheet\" href=\"" + STYLE_CSS_NAME +
                            "\" type=\"text/css\">\n");
            outWriter.write("</head>\n");
            outWriter.write("<body>\n");

            String line = null;

            // Replace all links as we go since we're going through line by line
            while ((line = bufferedReader.readLine()) != null) {
                // Inline images are referenced as "cid:name" in the chunk; stripping the prefix
                // makes them relative links such as "chart.png" to the companion files.
                line = line.replaceAll("cid:","");
                outWriter.write(line + "\n");
            }
            outWriter.write("</body>\n");
            outWriter.write("</html>\n");

        } catch (IOException e) {
            // The temp file may already exist when writing fails and is not removed.
            throw new OutputManagementException(e,
                                                RB.getStringResource("ChannelPublisher.createMainHtmlFile.ioException.txt"));
        } finally {
            // Both closes share one try, so if the writer close fails the reader is left open.
            try {
                if (outWriter != null) {
                    outWriter.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                // Nothing can be done about closing errors
            }
        }

        return htmlMainFile;
    }

    /**
     * Returns the Burst Chunk that caused the creation of this notification
     * @return the reportChunk
     */
    public ReportChunk getReportChunk() {
        return _reportChunk;
    }
}
