package com.ralnoro.report.output.management;

/**
 * Defines the constants used to identify the command line option long names and short names.
 * The command line options names are used by by the command line parser as well as any other components that process command line arguments.
 */
public interface CommandLineOptionsInterface {

	/**
	 * OMR Connection information. Username used to connect to the metadata server.
	 */
 	public static final String OMR_USERNAME_OPTION_LONG = "username";
 	
	/**
	 * OMR Connection information. Username used to connect to the metadata server.
	 */
	public static final String OMR_USERNAME_OPTION_SHORT = "u";
	
 	/**
 	 * Password used to connect to the metadata server.
 	 */
	public static final String OMR_PASSWORD_OPTION_LONG = "password";
	
	/**
 	 * Password used to connect to the metadata server.
 	 */
	public static final String OMR_PASSWORD_OPTION_SHORT = "pw";
	
	/**
	 * The name of the Output Management Repository e.g. the repository where Report and Bursting related information is stored
	 */
	public static final String OMR_REPOSITORY_NAME_OPTION_LONG = "repository";
	
	/**
	 * The name of the Output Management Repository e.g. the repository where Report and Bursting related information is stored
	 */
	public static final String OMR_REPOSITORY_NAME_OPTION_SHORT = "r";
	
	/**
	 * The long version of the Spring XML file option.
	 */
	public static final String SPRING_XML_FILE_OPTION_LONG = "spring-xml-file";
	
	/**
	 * The short version of the Spring XML file option.
	 */
	public static final String SPRING_XML_FILE_OPTION_SHORT = "sxf";
	
	/**
	 * The long version of the help option.
	 */
	public static final String HELP_OPTION_LONG = "help";

	/**
	 * The short version of the help option.
	 */
	public static final String HELP_OPTION_SHORT = "?";
	
	/**
	 * The long version of the log file path option.
	 */
	public static final String LOG_FILE_OPTION_LONG = "log-file";

	/**
	 * The short version of the log file path option.
	 */
	public static final String LOG_FILE_OPTION_SHORT = "l";

	/**
	 * The option to set the log level for logging facilities
	 */
	public static final String LOG_LEVEL_OPTION_SHORT = "v";

	/**
	 * The option to set the log level for logging facilities
	 */
	public static final String LOG_LEVEL_OPTION_LONG = "log-level";
	/**
	 * The option specifying the name of the report to be bursted.  This option should only be specified
	 * when creating a burst set. <code>--source</code> specifies the name of the report that will be used to define the bursts.
	 */
	public static final String SOURCE_OPTION_SHORT = "s";
	
	/**
	 * The option specifying the name of the report to be bursted.  This option should only be specified
	 * when creating a burst set. <code>--source</code> specifies the name of the report that will be used to define the bursts.
	 */
	public static final String SOURCE_OPTION_LONG = "source";
	
	/**
	 * The option that can be used to specify the OMR library used for reading and storing bursting and report related metadata
	 */
	public static final String LIBRARY_OPTION_SHORT = "lib";
	
	/**
	 * The option that can be used to specify the OMR library used for reading and storing bursting and report related metadata
	 */
	public static final String LIBRARY_OPTION_LONG = "library";

	/**
	 * The option to specify the metadata key for the object specified in the <code>--source</code>
	 */
	public static final String METADATA_KEY_OPTION_SHORT = "mk";
	
	/**
	 * The option to specify that the object identified by <code>--source</code> is a metadata key
	 */
	public static final String METADATA_KEY_OPTION_LONG = "metadata-key";
	
	/**
	 * The option to specify a trusted connection to the workspace server
	 */
	public static final String TRUSTED_OPTION_SHORT = "tr";
	
	/**
	 * The option to specify a trusted connection to the workspace server
	 */
	public static final String TRUSTED_OPTION_LONG = "trusted";

	/**
	 * Option for specifying the mail server to be used when sending email.
	 */
	public static final String MAIL_SERVER_OPTION_SHORT = "ms";

	/**
	 * Option for specifying the mail server to be used when sending email.
	 */
	public static final String MAIL_SERVER_OPTION_LONG = "mail-server";

	/**
	 * Option for specifying the port number to be used for communication with the mail server.
	 */
	public static final String MAIL_SERVER_PORT_OPTION_SHORT = "mp";

	/**
	 * Option for specifying the port number to be used for communication with the mail server.
	 */
	public static final String MAIL_SERVER_PORT_OPTION_LONG = "mail-port";

    /**
     * The long version of the bursting option. This option should only be specified 
     * when bursting of a report is desired.
     */
    public static final String BURST_OPTION_LONG = "burst";
	
    /**
     * The short version of the bursting option. This option should only be specified 
     * when bursting of a report is desired.
     */
    public static final String BURST_OPTION_SHORT = "b";
    
    /**
     * The long version of the test run option.
     */
    public static final String TEST_RUN_LONG = "test-run";
	
    /**
     * The short version of the test run option.
     */
    public static final String TEST_RUN_SHORT = "t";
    
    /**
     * The long version of the extract option.
     */
    public static final String EXTRACT_OPTION_LONG = "extract";
	
    /**
     * The short version of the extract option.
     */
    public static final String EXTRACT_OPTION_SHORT = "e";
    
    /**
     * The long version of the batch option.
     */
    public static final String BATCH_OPTION_LONG = "batch";
	
    /**
     * The short version of the batch option.
     */
    public static final String BATCH_OPTION_SHORT = "a";
    
    
    /**
     * Long name in the options list used to indicate the path to use for the configuration file.
     */
    public static final String CONFIG_FILE_OPTION_LONG = "config-file";

    /**
     * Short name in the options list used to indicate the path to use for the configuration file.
     */
    public static final String CONFIG_FILE_OPTION_SHORT = "c";
    
    /**
     * The long version of the prompt sets option, used to specify the prompt sets
     * holding values for the report prompts.
     */
    public static final String PROMPT_SET_OPTION_LONG = "prompt-sets";

    /**
     * The short version of the prompt sets option, used to specify the prompt sets
     * holding values for the report prompts.
     */
    public static final String PROMPT_SET_OPTION_SHORT = "ps";
    
    /**
     *  prompts-file option is used to specify the file path of a file
     *  containing prompt values.
     */
    public static final String PROMPTS_FILE_OPTION_SHORT = "pf";

    /**
     *  prompts-file option is used to specify the file path of a file
     *  containing prompt values.
     */
    public static final String PROMPTS_FILE_OPTION_LONG = "prompts-file";
    
    /**
     *  The short option to set when any necessary PDF files should not be generated.
     */
    public static final String NO_PDF_OPTION_SHORT = "n";
    
    /**
     *  The long version the no PDF option.
     */
    public static final String NO_PDF_OPTION_LONG = "no-pdf";
    
    /**
     * The short version of the channels option.
     */
    public static final String CHANNEL_OPTION_SHORT = "ch";
    
    /**
     * The long version of the channels option.
     */
    public static final String CHANNEL_OPTION_LONG = "channels";
    
	/**
	 * The short version of the channel age option.
	 */
    public final static String CHANNEL_AGE_OPTION_SHORT = "ca";
    
    /**
     * The long version of the channel age option.
     */
    public final static String CHANNEL_AGE_OPTION_LONG = "channel-age";
    
    /**
     * Specifies the section of the report to be used when creating the burst set.
     */
    public final static String REPORT_SECTION_OPTION_SHORT = "rs";
    
    /**
     * Specifies the section of the report to be used when creating the burst set.
     */
    public final static String REPORT_SECTION_OPTION_LONG = "report-section";
    
    /**
     * The group break levels to use for bursting. The values for this option can be
     * the bursting level number; for example "--groupbreak-level 3", or "all".
     */
    public final static String GROUPBREAK_LEVEL_OPTION_SHORT = "gl";
    
    /**
     * The group break levels to use for bursting. The values for this option can be
     * the bursting level number; for example "--groupbreak-level 3", or "all".
     */
    public final static String GROUPBREAK_LEVEL_OPTION_LONG = "groupbreak-level";
    
    /**
     * Used to force the creation of the burst set source when a source with
     * the same name already exists.
     */
    public final static String BURSTSET_OVERRIDE_OPTION_SHORT = "f";
    
    /**
     * Used to force the creation of the burst set source when a source with
     * the same name already exists.
     */
    public final static String BURSTSET_OVERRIDE_OPTION_LONG = "force";
    
    /**
     * Used to indicate the location of a distribution file.
     */
    public final static String DISTFILE_OPTION_LONG = "distribution-file";
	
    /**
     * Used to indicate the location of a distribution file.
     */
    public final static String DISTFILE_OPTION_SHORT = "df";
    
    /**
     * Used to specify the reference to the report in the distribution list.
     */
    public final static String REPORTREF_OPTION_LONG = "report-identifier";
    
    /**
     * Used to specify the reference to the report in the distribution list.
     */
    public final static String REPORTREF_OPTION_SHORT = "ri";
	
	/**
	 * Used to specify that all sections of the report are desired.
	 */
	public final static String REPORTALLSECTIONS_OPTION_LONG = "all-sections";
    
    /**
     * Used to specify that all sections of the report are desired.
     */
    public final static String REPORTALLSECTIONS_OPTION_SHORT = "as";
	
	/**
	 * Used to specify the report output format.
	 */
	public final static String REPORTFORMAT_OPTION_LONG = "report-format";
	
	/**
	 * Used to specify the report output format.
	 */
	public final static String REPORTFORMAT_OPTION_SHORT = "fmt";
    
    /**
     * Used to specify a list of recipients for a report output instance.
     */
    public final static String RECIPIENTLIST_OPTION_LONG = "recipient-list";
    
    /**
     * Used to specify a list of recipients for a report output instance.
     */
    public final static String RECIPIENTLIST_OPTION_SHORT = "rl";
	
	/**
	 * Used to specify the list of group break categories.
	 */
	public final static String GROUPBREAKCATEGORIES_OPTION_LONG = "group-break-categories";
    
    /**
     * Used to specify the list of group break categories.
     */
    public final static String GROUPBREAKCATEGORIES_OPTION_SHORT = "gbc";
	
	/**
	 * Used to specify the diagnostic email address.
	 */
	public final static String DIAGNOSTICEMAIL_OPTION_LONG = "diagnostic-email";
    
    /**
     * Used to specify the diagnostic email address.
     */
    public final static String DIAGNOSTICEMAIL_OPTION_SHORT = "de";
	
	/**
	 * Used to set the <code>From</code> address field in any notification that use the <em>--burst</em> option.
	 */
    public final static String FROMADDRESS_OPTION_LONG = "from-address";
    
    /**
     * Used to set the <code>From</code> address field in any notification that use the <em>--burst</em> option.
     */
    public final static String FROMADDRESS_OPTION_SHORT = "fa";
    
    /**
     * Used to set the <code>From</code> name field in any notification that use the <em>--burst</em> option.
     */
    public final static String FROMNAME_OPTION_LONG = "from-name";
    
    /**
     * Used to set the <code>From</code> name field in any notification that use the <em>--burst</em> option.
     */
    public final static String FROMNAME_OPTION_SHORT = "fn";
    
    /**
     * Used to set the <code>Subject</code> field in any notification that use the <em>--burst</em> option.
     */
    public final static String SUBJECT_OPTION_LONG = "message-subject";
    
    /**
     * Used to set the <code>Subject</code> field in any notification that use the <em>--burst</em> option.
     */
    public final static String SUBJECT_OPTION_SHORT = "ms";
    
    /**
     * Used to set the <code>Body</code> field in any notification that use the <em>--burst</em> option.
     */ 
    public final static String BODY_OPTION_LONG = "message-body";
    
    /**
     * Used to set the <code>Body</code> field in any notification that use the <em>--burst</em> option.
     */
    public final static String BODY_OPTION_SHORT = "mb";
}
