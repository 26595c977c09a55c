/*
 * Builds an XML record of a test burst and then delivers it. The constructor writes the XML
 * declaration and opens the root element. Each register call appends one Row holding that
 * selection's by-group values, its e-mail list and its channel list. writeDiagnose and
 * publishEmailDiagnose both close the root once through endDiagnose. The first sends the XML to a
 * writer; the second turns it into plain text with XmlEmailBodySaxHandler and mails it through
 * SmtpPublisher. Once the root is closed, register throws, but either output method can still be
 * called again.
 */
package com.ralnoro.report.output.management.bursting.publishing;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.BurstContextInterface;
import com.ralnoro.report.output.management.bursting.ByGroupAnalyzer;
import com.ralnoro.report.output.management.bursting.ByGroupAnalyzerInterface;
import com.ralnoro.report.output.management.bursting.ByGroupSelection;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.bursting.metadata.RecipientsInterface;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.publishing.Recipient;
import com.ralnoro.report.output.management.publishing.smtp.SmtpDiagnosticNotificationGenerator;
import com.ralnoro.report.output.management.publishing.smtp.SmtpPublisher;
import com.ralnoro.report.output.management.util.XmlUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is the default implementation of the {@link BurstDiagnoserInterface}.
 */
public class BurstDiagnoser implements BurstDiagnoserInterface {

    /**
     * Defaults to a ByGroupAnalyzer and can be replaced through setByGroupAnalyzer. It is used
     * only in makeEmailBody, to fetch the data items that label each by-group value.
     */
    private ByGroupAnalyzerInterface _byGroupAnalyzer;
    /**
     * The whole document grows here across register calls. It stays unterminated until endDiagnose
     * appends the closing root tag.
     */
    private StringBuffer _xmlDiagnose;
    /**
     * Set once the root is closed. It blocks later rows and stops a second closing tag from being
     * added.
     */
    private boolean _isDiagnoseEnded;
    private BurstDefinitionInterface _burstDefinition;
    private BurstContextInterface _burstContext;

    /**
     * These element names are compared against qName in XmlEmailBodySaxHandler, so they must match
     * the element names inside the tag literals below.
     */
    public static final String TEST_BURST_RESULT = "TestBurstResult";
    public static final String ROW = "Row";
    public static final String BY_GROUP_VALUE = "ByGroupValue";
    public static final String BY_GROUP_VALUES = "ByGroupValues";
    public static final String EMAIL = "Email";
    public static final String CHANNEL = "Channel";
    public static final String WEBDAV = "Webdav";

    /**
     * Joins the recipients inside one Email or Channel element, appearing only between items.
     */
    private static final String LIST_SEPARATOR = "; ";

    /**
     * The tags carry tabs and newlines for layout. The mail handler strips newline,
     * carriage-return and tab characters from the collected text, so this layout does not reach
     * the mail body.
     */
    public static final String TAG_TEST_BURST_RESULT = "<TestBurstResult>\n";
    public static final String END_TAG_TEST_BURST_RESULT = "</TestBurstResult>\n";
    public static final String TAG_ROW = "\t<Row>\n";
    public static final String END_TAG_ROW = "\t</Row>\n";
    public static final String TAG_BY_GROUP_VALUES = "\t\t<ByGroupValues>\n";
    public static final String END_TAG_BY_GROUP_VALUES = "\t\t</ByGroupValues>\n";
    /**
     * This open tag has no trailing newline, so the value text sits directly between the open and
     * close tags.
     */
    public static final String TAG_BY_GROUP_VALUE = "\t\t\t<ByGroupValue>";
    public static final String END_TAG_BY_GROUP_VALUE = "</ByGroupValue>\n";
    public static final String TAG_EMAIL = "\t\t<Email>";
    public static final String END_TAG_EMAIL = "</Email>\n";
    public static final String TAG_CHANNEL = "\t\t<Channel>";
    public static final String END_TAG_CHANNEL = "</Channel>\n";
    public static final String TAG_WEBDAV = "\t\t<Webdav>";
    public static final String END_TAG_WEBDAV = "</Webdav>\n";

    /**
     * Initializes the diagnoser for the given burst context and starts the xml diagnose.
     */
    public BurstDiagnoser(BurstContextInterface burstContext) {
        _byGroupAnalyzer = new ByGroupAnalyzer();
        _burstContext = burstContext;
        // 1024 is only the starting capacity; the buffer grows as rows are added.
        _xmlDiagnose = new StringBuffer(1024);
        _xmlDiagnose.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
        _xmlDiagnose.append(TAG_TEST_BURST_RESULT);
        _isDiagnoseEnded = false;
        // Read once here; publishEmailDiagnose sends nothing when it is null.
        _burstDefinition = burstContext.getBurstDefinition();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.output.management.bursting.publishing.BurstDiagnoserInterface#register(com.ralnoro.report.output.management.bursting.ByGroupSelection,
     *      com.ralnoro.report.output.management.bursting.metadata.RecipientsInterface)
     */
    public void register(ByGroupSelection bgSelection, RecipientsInterface recipientHolder) {
        // A row added after the closing root tag would put content outside the root and make the
        // document unparseable.
        if (_isDiagnoseEnded) {
            throw new IllegalStateException(RB.getStringResource(
                    "BurstDiagnoser.register.cannotRegisterAfterWriting.IllegalArgumentException.exception.txt")); //$NON-NLS-1$
        }

        //Row begin
        _xmlDiagnose.append(TAG_ROW);

        //ByGroupValues
        _xmlDiagnose.append(TAG_BY_GROUP_VALUES);

        // With a null selection or a null value list, the row still gets an empty ByGroupValues
        // element, so every row keeps the same structure.
        if (bgSelection != null) {
            List byGroupValues = bgSelection.getByGroupValues();
            if (byGroupValues != null) {
                for (Iterator iter = byGroupValues.iterator(); iter.hasNext();) {
                    String byGroupValue = (String) iter.next();
                    _xmlDiagnose.append(TAG_BY_GROUP_VALUE);
                    _xmlDiagnose.append(XmlUtil.tagAsCData(byGroupValue));
                    _xmlDiagnose.append(END_TAG_BY_GROUP_VALUE);
                }
            }
        }

        //End ByGroupValues
        _xmlDiagnose.append(END_TAG_BY_GROUP_VALUES);

        //Emails
        _xmlDiagnose.append(TAG_EMAIL);
        // Every row gets an Email and a Channel element even when recipientHolder is null; they
        // are simply left empty.
        if (recipientHolder != null) {
            appendList(recipientHolder.getEmails());
        }

        _xmlDiagnose.append(END_TAG_EMAIL);

        //Channels
        _xmlDiagnose.append(TAG_CHANNEL);
        if (recipientHolder != null) {
            appendList(recipientHolder.getChannels());
        }

        _xmlDiagnose.append(END_TAG_CHANNEL);

        //Row end
        _xmlDiagnose.append(END_TAG_ROW);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.output.management.bursting.publishing.BurstDiagnoserInterface#publishEmailDiagnose()
     */
    public void publishEmailDiagnose() throws OutputManagementException {
        // The root must be closed before makeEmailBody parses the buffer, or the parser would
        // reach the end of an unfinished document.
        endDiagnose();
        // With no burst definition, no mail is sent, yet the diagnose has still been ended.
        if (_burstDefinition != null) {
            MessageTemplateInterface messageTemplate = _burstDefinition.getMessageTemplate();
            // The body and subject set on the definition's message template replace whatever
            // values it held before.
            messageTemplate.setBody(makeEmailBody(_xmlDiagnose.toString()));
            messageTemplate.setSubject(RB
                    .getStringResource("BurstDiagnoser.sendEmailDiagnose.messageSubject.txt")); //$NON-NLS-1$

            // The single recipient is the template's own From address, so the diagnose goes back
            // to the sender.
            SmtpPublisher smtpPublisher = new SmtpPublisher();
            smtpPublisher.publish(_burstContext.getSessionContext(),
                    new SmtpDiagnosticNotificationGenerator(messageTemplate, new Recipient(messageTemplate
                            .getFromEmail())));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.output.management.bursting.publishing.BurstDiagnoserInterface#writeDiagnose(java.io.Writer)
     */
    public void writeDiagnose(Writer writer) throws OutputManagementException {
        // Ending first means the writer always receives a complete document. The writer is neither
        // flushed nor closed here, which is left to the caller.
        endDiagnose();
        try {
            writer.write(_xmlDiagnose.toString());
        } catch (IOException e) {
            throw new OutputManagementException(
                    e,
                    RB
                            .getStringResource("BurstDiagnoser.writeDiagnose.couldNotWriteDiagnose.OutputManagementException.exception.txt")); //$NON-NLS-1$
        }
    }

    /**
     * Ends the xml diagnose.
     */
    private void endDiagnose() {
        // Makes ending idempotent; for example, calling writeDiagnose and then
        // publishEmailDiagnose still yields a single closing root tag.
        if (!_isDiagnoseEnded) {
            _xmlDiagnose.append(END_TAG_TEST_BURST_RESULT);
            _isDiagnoseEnded = true;
        }
    }

    /**
     * Append a list of data into the xml diagnose.
     * 
     * @param recipients the list to be appended.
     */
    private void appendList(List recipients) {
        // A null or empty list appends nothing and leaves the element empty. For example, ["a@x",
        // "b@y"] becomes "a@x; b@y", then passes through XmlUtil.tagAsCData.
        if (recipients != null && recipients.size() > 0) {
            StringBuffer values = new StringBuffer();
            for (Iterator iter = recipients.iterator(); iter.hasNext();) {
                String value = (String) iter.next();
                values.append(value);
                if (iter.hasNext()) {
                    values.append(LIST_SEPARATOR);
                }
            }
            _xmlDiagnose.append(XmlUtil.tagAsCData(values.toString()));
        }
    }

    /**
     * Builds the text of the diagnose e-mail from the xml diagnose.
     * 
     * @param xmlDiagnose the xml diagnose
     * @return the e-mail body
     * @throws OutputManagementException if the xml could not be processed
     */
    public String makeEmailBody(String xmlDiagnose) throws OutputManagementException {

        // The handler pairs the nth ByGroupValue in each row with the nth item of this list and
        // resets its position at each Row end, so the list order must match the order of the
        // values.
        List byGroupVariables = _byGroupAnalyzer.retrieveByGroupDataItems(_burstContext);

        XmlEmailBodySaxHandler emailBodySAXHandler = new XmlEmailBodySaxHandler(byGroupVariables);

        StringBuffer result = new StringBuffer();
        SAXParser _parser;
        try {
            _parser = SAXParserFactory.newInstance().newSAXParser();
            // The handler builds the row text while parsing; the header lines are put in front of
            // it afterwards.
            _parser.parse(new InputSource(new StringReader(xmlDiagnose)), emailBodySAXHandler);
        } catch (SAXException e) {
            // All four parse failures are wrapped by the same helper. Because it always throws,
            // nothing after the catch runs on failure.
            throwOutputmanagementExceptionForXmlProcessing(e);
        } catch (IOException e) {
            throwOutputmanagementExceptionForXmlProcessing(e);
        } catch (ParserConfigurationException e) {
            throwOutputmanagementExceptionForXmlProcessing(e);
        } catch (FactoryConfigurationError e) {
            throwOutputmanagementExceptionForXmlProcessing(e);
        }

        // The header holds the report name, the burst definition name and the burst-set source
        // name, then a blank line, then the parsed row text.
        result.append(RB.getStringResource("BurstDiagnoser.makeEmailBody.reportNameHeader.txt") //$NON-NLS-1$
                + _burstDefinition.getSasReport().getName() + "\r\n"); //$NON-NLS-1$

        result.append(RB.getStringResource("BurstDiagnoser.makeEmailBody.burstDefinitionNameHeader.txt") //$NON-NLS-1$
                + _burstDefinition.getName() + "\n"); //$NON-NLS-1$
        // A RemoteException from the burst-set lookup is wrapped with the same message used for
        // XML failures.
        try {
            result.append(RB.getStringResource("BurstDiagnoser.makeEmailBody.burstSetSourceNameHeader.txt") //$NON-NLS-1$
                    + _burstDefinition.getBurstSet().getBurstSetSource().getName() + "\n"); //$NON-NLS-1$
        } catch (RemoteException e) {
            throwOutputmanagementExceptionForXmlProcessing(e);
        }

        result.append("\n"); //$NON-NLS-1$

        result.append(emailBodySAXHandler.getBodyText());

        return result.toString();

    }

    /**
     * @param e the cause
     * @throws OutputManagementException always, wrapping the cause
     */
    private void throwOutputmanagementExceptionForXmlProcessing(Throwable e) throws OutputManagementException {
        // Always throws, which is what lets the catch blocks in makeEmailBody leave the method.
        throw new OutputManagementException(
                e,
                RB
                        .getStringResource("BurstDiagnoser.makeEmailBody.couldNotMakeEmailBodyFromXml.exception.txt")); //$NON-NLS-1$
    }

    /**
     * Must be called before makeEmailBody, directly or through publishEmailDiagnose, for the new
     * analyzer to be used.
     */
    public void setByGroupAnalyzer(ByGroupAnalyzerInterface byGroupAnalyzer) {
        _byGroupAnalyzer = byGroupAnalyzer;
    }
}
