package com.ralnoro.report.output.management.util;

import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.publishing.channels.ResultPackageWrapper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ChannelFilter;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.ChannelTransportInterface;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntry;
import com.ralnoro.services.publish.TextFileEntryInterface;
import com.ralnoro.services.publish.TransportFactory;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains utility methods for building result packages and
 * publishing them to channels.
 */
public class ChannelUtil {

    /**
     * This method is used for retrieving a PDF file into a result package,
     * which can then be published to a channel.
     *
     * @param pdfFile
     *            The PDF file holding the data to go out
     *
     * @param reportName
     *            The name of the report that is in the message
     *
     * @param subject
     *            The subject of the message
     *
     * @param abztract
     *            The abstract of the message
     *
     * @return A ResultPackageWrapper containing the pdf file content
     */
    public static ResultPackageWrapper createPdfResultPackage(File pdfFile, String reportName, String subject,
            String abztract) throws OutputManagementException {
        ResultPackageWrapper resultPackageWrapper = null;

        try {
            // The stream is opened here and handed to the wrapper along with the package.
            InputStream inputStream = new BufferedInputStream(new FileInputStream(pdfFile));
            resultPackageWrapper = createPdfResultPackage(inputStream, reportName, subject, abztract);
        } catch (FileNotFoundException e) {
            // The FileNotFoundException is kept as the cause, and the message is the same one used
            // for the stream variant.
            throw new OutputManagementException(e, RB.getStringResource("ChannelUtil.createResultPackageWithPdf." + "txt"));
        }
        return resultPackageWrapper;
    }

    /**
     * This method is used for retrieving a PDF stream into a result
     * package wrapper, which can then be published to a channel.
     *
     * @param pdfInputStream
     *            Input Stream for data to go out
     *
     * @param reportName
     *            The name of the report that is in the message
     *
     * @param subject
     *            The subject of the message
     *
     * @param abztract
     *            The abstract of the message
     *
     * @return A ResultPackageWrapper containing the pdf file content
     */
    public static ResultPackageWrapper createPdfResultPackage(InputStream pdfInputStream, String reportName, String subject,
            String abztract) throws OutputManagementException {
        ResultPackageWrapper resultPackageWrapper = null;

        try {
            ResultPackageInterface resultPackage = new ResultPackage();

            // The entry name is the report name with ".pdf" added, so for a report named "Sales"
            // it becomes "Sales.pdf". The report name also serves as the package name and the
            // entry description.
            String fileName = reportName + "." + "pdf";
            BinaryFileEntryInterface binaryEntry = new BinaryFileEntry(pdfInputStream, fileName);
            binaryEntry.setDescription(reportName);
            binaryEntry.setMIMEType("application/pdf");
            resultPackage.addEntry((EntryInterface) binaryEntry);
            resultPackage.setName(reportName);
            resultPackage.setAbstract(abztract);
            // The subject goes into the package description, not into a field named subject.
            resultPackage.setDescription(subject);

            // The wrapper keeps the source stream along with the package, so both stay together
            // for publishing.
            resultPackageWrapper = new ResultPackageWrapper(resultPackage, pdfInputStream);

        } catch (RemoteException e) {
            throw new OutputManagementException(e, RB.getStringResource("ChannelUtil.createResultPackageWithPdf." + "txt"));
        }
        return resultPackageWrapper;
    }

    /**
     * This method is used for retrieving an HTML stream into a result package
     * wrapper,
     * which can then be published to a channel.
     *
     * @param htmlInputStream
     *            Input Stream for data to go out
     *
     * @param description
     *            the description of the data
     *
     * @return A ResultPackageWrapper containing the data for publishing
     */
    public static ResultPackageWrapper createHtmlResultPackage(InputStream htmlInputStream, String description)
            throws OutputManagementException {
        ResultPackageWrapper resultPackageWrapper = null;

        try {
            ResultPackageInterface resultPackage = new ResultPackage();

            // The entry name is always the fixed "htmlAlert", and no package name is set.
            TextFileEntryInterface textEntry = new TextFileEntry(htmlInputStream, "htmlAlert");
            textEntry.setDescription(description);
            textEntry.setMIMEType("text/html");
            resultPackage.addEntry((EntryInterface) textEntry);

            resultPackageWrapper = new ResultPackageWrapper(resultPackage, htmlInputStream);
        } catch (RemoteException e) {
            throw new OutputManagementException(e, RB.getStringResource("ChannelUtil.createResultPackageWithHtml" + ".txt"));
        }
        return resultPackageWrapper;
    }

    /**
     * This method retrieves all of the channels in the given repository.
     *
     * @param repository
     *            The repository in which to search
     *
     * @return array of channels in a repository
     */
    public static ChannelInterface[] getChannels(RepositoryInterface repository) throws OutputManagementException {
        List channels = null;
        try {
            channels = repository.search(new ChannelFilter());
        } catch (RemoteException e) {
            throw new OutputManagementException(e, RB.getStringResource("ChannelUtil.getChannels.Remote.txt"));
        } catch (ServiceException e) {
            throw new OutputManagementException(e, RB.getStringResource("ChannelUtil.getChannels.Service.txt"));
        }
        // Throws a NullPointerException if the search returns null.
        return (ChannelInterface[]) channels.toArray(new ChannelInterface[0]);
    }

    /**
     * This method finds and returns the channels in the user's repositories
     * whose names match the given names.
     *
     * @param channelNames
     *            the channels' names
     *
     * @return The channel instances found; names that were not found are logged
     */
    public static ChannelInterface[] findChannels(String[] channelNames, SessionContextInterface sessionContext)
            throws OutputManagementException {
        List foundChannelsList = new ArrayList();

        List foundChannelNamesList = new ArrayList();

        List repositories = null;
        try {
            repositories = sessionContext.getUserContext().getRepositories();

            for (Iterator iter = repositories.iterator(); iter.hasNext();) {
                RepositoryInterface repository = (RepositoryInterface) iter.next();

                // Only OMI repositories are searched; other repository types are skipped.
                if (repository instanceof OMIRepositoryInterface) {
                    // :TODO: Find a better way of doing this.
                    // We are currently getting the foundChannels based on the
                    // names. Would be better if we could search and retrieve
                    // the ChannelInterfaces
                    // without having to check each on e for a match with each
                    // of the repositories.

                    ChannelInterface[] allChannels = getChannels(repository);

                    // For each requested name, only the first channel in a repository with that
                    // name is taken. A name found in several repositories adds one channel per
                    // repository.
                    for (int i = 0; i < channelNames.length; i++) {
                        for (int j = 0; j < allChannels.length; j++) {

                            String currentChannelName = allChannels[j].getName();
                            // Matching is exact and case-sensitive; a channel with a null name
                            // throws here.
                            if (currentChannelName.equals(channelNames[i])) {
                                foundChannelsList.add(allChannels[j]);
                                foundChannelNamesList.add(currentChannelName);
                                break;
                            }
                        }
                    }
                }
            }

            // Log the names of channels we did not find
            for (int i = 0; i < channelNames.length; i++) {
                // Names that are not found are only logged, so the result may be shorter than the
                // input, or even empty.
                if (!foundChannelNamesList.contains(channelNames[i])) {
                    String message = RB.getStringResource("ChannelUtil.findChannels.nochannelfound.logging" +
                            ".fmt.txt");
                    Logger.error(MessageFormat.format(message, channelNames[i]), ChannelUtil.class.getName());
                }
            }
        } catch (RemoteException e) {
            throw new OutputManagementException(e, RB.getStringResource("ChannelUtil.findChannels.Remote.txt"));
        }
        return (ChannelInterface[]) foundChannelsList.toArray(new ChannelInterface[0]);
    }

    /**
     * This convenience method handles the process of publishing the result
     * package held by a wrapper to any number of channels.
     *
     * @param sessionContext
     *            the session context instance
     *
     * @param resultPackageWrapper
     *            the result package wrapper containing the result package
     *
     * @param channels
     *            the array of channels to publish the result package to
     *
     * @throws OutputManagementException
     */
    public static void publishToChannels(SessionContextInterface sessionContext,
            ResultPackageWrapper resultPackageWrapper, ChannelInterface[] channels) throws OutputManagementException {
        // An empty or null channel list fails before anything is published.
        if (channels == null || channels.length == 0) {
            throw new OutputManagementException(RB.getStringResource("ChannelUtil.publishPdfToChannels" +
                    ".noChannels.exception.txt"));
        }

        // Now, publish the result package to each channel
        for (int i = 0; i < channels.length; i++) {
            // Publishing stops at the first channel that fails; channels earlier in the list have
            // already received the package.
            publishResultPackage(sessionContext, resultPackageWrapper.getResultPackage(), channels[i]);
        }
    }

    /**
     * Extracts the channel age value from the specified String argument.
     *
     * @param channelAgeArg
     *                The channel age argument.
     *
     * @return The int value of the channel age.
     *
     * @throws OutputManagementException
     *                 Thrown if the channel age given is not a number or is &lt; 0.
     */
    public static int extractChannelAge(String channelAgeArg) throws OutputManagementException {

        int channelAge = 0;
        if (channelAgeArg == null) {
            // A null argument raises IllegalArgumentException rather than
            // OutputManagementException.
            throw new IllegalArgumentException("channelAgeArg cannot be null");
        }

        try {
            channelAge = Integer.parseInt(channelAgeArg);

            // Zero is accepted; only negative numbers are rejected.
            if (channelAge < 0) {
                throwInvalidChannelAgeException(channelAgeArg);
            }
        } catch (NumberFormatException e) {
            // Non-numeric text, and values outside the int range, end up in the same exception as
            // a negative number.
            throwInvalidChannelAgeException(channelAgeArg);
        }
        return channelAge;
    }

    private static void throwInvalidChannelAgeException(String channelAgeArg) throws OutputManagementException {
        final String msg = MessageFormat.format(RB.getStringResource("ChannelUtil.invalidChannelAge.fmt.txt"),
                new String[] { channelAgeArg });

        throw new OutputManagementException(msg);
    }

    /**
     * This convenience method handles the process of
     * publishing a result package to any number of channels.
     *
     * @param sessionContext
     *            the session context instance
     *
     * @param resultPackage
     *            the result package
     *
     * @param channels
     *            the array of channels to publish the result package to
     *
     * @throws OutputManagementException
     */
    public static void publishToChannels(SessionContextInterface sessionContext, ResultPackageInterface resultPackage,
            ChannelInterface[] channels) throws OutputManagementException {
        // This has the same checks and the same stop-on-first-failure behaviour as the wrapper
        // overload.
        if (channels == null || channels.length == 0) {
            throw new OutputManagementException(RB.getStringResource("ChannelUtil.publishPdfToChannels" +
                    ".noChannels.exception.txt"));
        }

        // Now, publish the result package to each channel
        for (int i = 0; i < channels.length; i++) {
            publishResultPackage(sessionContext, resultPackage, channels[i]);
        }
    }

    /**
     * This convenience method handles the process of actually publishing a
     * result package to a channel.
     *
     * @param sessionContext
     *            the session context instance
     *
     * @param resultPackage
     *            the result package containing the data to publish
     *
     * @param channel
     *            the channel to publish the result package to
     *
     * @throws OutputManagementException
     */
    private static void publishResultPackage(SessionContextInterface sessionContext, ResultPackageInterface resultPackage,
            ChannelInterface channel) throws OutputManagementException {
        if (resultPackage == null) {
            throw new OutputManagementException(RB.getStringResource("ChannelUtil.publishResultPackage" + ".NoResultPackage" + ".txt"));
        }

        // Create the transport that provides the publishResultPackage()
        // method.
        ChannelTransportInterface channelTransport;
        try {

            TransportFactory transportFactory = new TransportFactory();
            // A new transport is created for each channel.
            channelTransport = transportFactory.getChannelTransport(channel, Logger.getLogger(), sessionContext);

            // Publish the result package to the channel
            channelTransport.publishResultPackage(resultPackage, true);

            // Log the fact that we published to the channel
            if (Logger.isInfoEnabled(ChannelUtil.class.getName())) {
                // Logging failures are swallowed so that a message problem cannot turn a
                // successful publish into an error.
                try {
                    String message = RB.getStringResource("ChannelUtil.publishResultPackage.publishing.logging" + ".fmt.txt");
                    Logger.info(MessageFormat.format(message, resultPackage.getName(), channel.getName()), ChannelUtil.class.getName());
                } catch (Throwable t) {
                }
            }

        } catch (TransportException te) {
            throw new OutputManagementException(te, RB.getStringResource("ChannelUtil.publishResultPackage.Transport" +
                    ".txt"));
        }
    }
}
