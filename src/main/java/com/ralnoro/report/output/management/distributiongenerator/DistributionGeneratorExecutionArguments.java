package com.ralnoro.report.output.management.distributiongenerator;

/**
 * This class contains the DistributionGenerator specific input arguments.
 * 
 */
public class DistributionGeneratorExecutionArguments {
	/**
	 * Constant used to denote that a report section should be a pdf.
	 */
	public static final String FORMAT_PDF = "pdf"; //$NON-NLS-1$

	/**
	 * Constant used to denote that a report section should be a html.
	 */
	public static final String FORMAT_HTML = "html"; //$NON-NLS-1$

	// Required

	private String _reportIdentifier;

	//The section of the report being bursted on
	private Integer _reportSection;

	/**
	 * Boolean and Integer fields are objects so that null can mean not given, letting the
	 * distribution file fill them later.
	 */
	private Boolean _allSections;

	//Report output format, such as FORMAT_PDF or FORMAT_HTML
	private String _reportFormat;

	//The recipient list used for the distribution
	private String _recipientList; 

	//The email the message will be from.
	private String _messageFromEmail; 

	//A name for the from email address
	//Optional
	private String _messageFromName; 

	//The subject of the email message
	private String _messageSubject; 

	//Whether we should include a diagnostic email or not
	private Boolean _messageDiagnosticEmail; 

	//The body of the message.
	//Optional.
	private String _messageBody;

	//The group break categories of the distribution
    private String[] _groupBreakCategories;

    public String[] getGroupBreakCategories() {
        return _groupBreakCategories;
    }

    public void setGroupBreakCategories(String[] groupBreakCategories) {
        this._groupBreakCategories = groupBreakCategories;
    }

    public Boolean getAllSections() {
        return _allSections;
    }
    public void setAllSections(Boolean allSections) {
        this._allSections = allSections;
    }

    public String getRecipientList() {
        return _recipientList;
    }

    public void setRecipientList(String recipientsList) {
        this._recipientList = recipientsList;
    }

    public String getMessageBody() {
        return _messageBody;
    }

    public void setMessageBody(String messageBody) {
        this._messageBody = messageBody;
    }

    public Boolean getMessageDiagnosticEmail() {
        return _messageDiagnosticEmail;
    }

    public void setMessageDiagnosticEmail(Boolean messageDiagnosticEmail) {
        this._messageDiagnosticEmail = messageDiagnosticEmail;
    }

    public String getMessageFromEmail() {
        return _messageFromEmail;
    }

    public void setMessageFromEmail(String messageFromEmail) {
        this._messageFromEmail = messageFromEmail;
    }

    public String getMessageFromName() {
        return _messageFromName;
    }

    public void setMessageFromName(String messageFromName) {
        this._messageFromName = messageFromName;
    }

    public String getMessageSubject() {
        return _messageSubject;
    }

    public void setMessageSubject(String messageSubject) {
        this._messageSubject = messageSubject;
    }

    public String getReportFormat() {
        return _reportFormat;
    }

    public void setReportFormat(String reportFormat) {
        this._reportFormat = reportFormat;
    }

    public String getReportIdentifier() {
        return _reportIdentifier;
    }

    public void setReportIdentifier(String reportRef) {
        this._reportIdentifier = reportRef;
    }

    public Integer getReportSection() {
        return _reportSection;
    }

    public void setReportSection(Integer section) {
        this._reportSection = section;
    }

    /**
     * Group break categories are not included in this text.
     */
    public String toString() {
        String returnedString = "ReportRef=" + getReportIdentifier(); //$NON-NLS-1$
        returnedString = returnedString + "\nAllSections=" + getAllSections(); //$NON-NLS-1$
        returnedString = returnedString + "\nReportFormat=" + getReportFormat(); //$NON-NLS-1$
        returnedString = returnedString + "\nReportSection=" + getReportSection(); //$NON-NLS-1$
        // The recipient list is printed under the label BurstSetSource.
        returnedString = returnedString + "\nBurstSetSource=" + getRecipientList(); //$NON-NLS-1$
        returnedString = returnedString + "\nDiagnosticEmail=" + getMessageDiagnosticEmail(); //$NON-NLS-1$
        returnedString = returnedString + "\nFromEmail=" + getMessageFromEmail(); //$NON-NLS-1$
        returnedString = returnedString + "\nFromName=" + getMessageFromName(); //$NON-NLS-1$
        returnedString = returnedString + "\nMessageSubject=" + getMessageSubject(); //$NON-NLS-1$
        returnedString = returnedString + "\nMessageBody=" + getMessageBody(); //$NON-NLS-1$
        return returnedString;
    }
}
