package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.cli.AlreadySelectedException;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.UnrecognizedOptionException;

/**
 * The <code>AbstractCommandLineHandler</code> is responsible for processing the command line arguments from the user.
 *
 */
public abstract class AbstractCommandLineHandler
{
    protected final OutputManagementConfigurationInterface _outputManagementConfiguration;
    /**
     * Lower-case log level names accepted for -v. The parsed value is lower-cased before the
     * lookup, so "DEBUG" also passes.
     */
    protected final static Set LEGAL_LOG_VALUES;
    
    static {
        
        Set legalLogValues = new HashSet();
        
        legalLogValues.add("debug");
        legalLogValues.add("info");
        legalLogValues.add("warn");
        legalLogValues.add("error");
        legalLogValues.add("fatal");
        
        LEGAL_LOG_VALUES = legalLogValues;
        
    }
    
    public AbstractCommandLineHandler(
    	OutputManagementConfigurationInterface outputManagementConfiguration)
	{
    	_outputManagementConfiguration = outputManagementConfiguration;
	}
    
    /**
     * Determines whether a given list of values contains a set of options
     *
     * @param inputArgs
     *            The list of values to check
     * @param matchSimple
     *            The short option
     * @param matchVerbose
     *            The long option
     *
     * @return <code>true</code> if the option(s) are contained within the list, <code>false</code> otherwise
     */
    public static final boolean containsOption(String[] inputArgs,
        String matchSimple, String matchVerbose)
    {
        // The bare names get prefixes here, so "?" and "help" match "-?" and "--help". Arguments
        // are only trimmed and never parsed, so "-?" given as the value of another option still
        // counts as a match.
        matchSimple = new StringBuffer().append("-").append(matchSimple)
            .toString();
        matchVerbose = new StringBuffer().append("--").append(matchVerbose)
            .toString();

        // A null array throws NullPointerException, and so does a null element when trim is called
        // on it. An empty array returns false.
        for (int i = 0; i < inputArgs.length; i++) {
            String arg = inputArgs[i].trim();

            if (arg.equals(matchSimple) || arg.equals(matchVerbose)) {
                return true;
            }
        }

        return false;
    }

    
    /**
	 * Copies the command line options into the output management configuration.
	 * User name and password must be given together.
	 *
	 * @param line
	 *            The parsed command line
	 * @throws OutputManagementException
	 *             if only one of user name and password is given or the log level is not legal
	 */
	protected void updateOutputManagementConfiguration(CommandLine line) throws OutputManagementException
	{
		// By long name: distributiongen's -ms is the message subject, not the mail server.
		setConfigurationOption(line, "MailServer.Name", "mail-server");
        setConfigurationOption(line, "MailServer.Port", "mail-port");
        
        // User name and password must come together. Either spelling, short or long, counts as
        // present, and a lone one names the missing option in the error.
        if ((line.hasOption("u") || line.hasOption("username")) && (!line.hasOption("pw") && !line.hasOption("password")) )
		{
			String errorMessage = MessageFormat.format(RB.getStringResource("CommandLineHandler.parseArgs.MissingOption.console.fmt.txt"), "pw");
			throw new OutputManagementException(errorMessage);
		}
        else if((!line.hasOption("u") && !line.hasOption("username")) && (line.hasOption("pw") || line.hasOption("password")))
		{
			String errorMessage = MessageFormat.format(RB.getStringResource("CommandLineHandler.parseArgs.MissingOption.console.fmt.txt"), "u");
			throw new OutputManagementException(errorMessage);
		}
        else
        {
        	// This branch is reached both when both options are given and when neither is. In the
        	// second case each setter does nothing, so any configured credentials stay in place.
        	setConfigurationOption(line, "MetadataServer.User.Name", "u");
            setConfigurationOption(line, "MetadataServer.User.Password", "pw");
        }
        
        setConfigurationOption(line, "MetadataServer.Repository", "r");
        // The trusted flag takes no value. Its presence stores "true", and its absence leaves
        // whatever value the configuration already had.
        setConfigurationOptionBoolean(line, "MetadataServer.User.Trusted", "tr");
        
        setConfigurationOption(line, "Log.File", "l");
        
        // The level is checked against LEGAL_LOG_VALUES before anything is stored, so an illegal
        // value throws and Log.Level stays unchanged.
        if (line.hasOption("v"))
        {
        	String logLevel = line.getOptionValue("v").toLowerCase();
        	if (!LEGAL_LOG_VALUES.contains(logLevel))
        	{
        		String errorMessage = RB.getStringResource("CommandLineHandler.extractCommonOptions.IllegalLogLevel.exception.fmt.txt");
        		errorMessage = MessageFormat.format(errorMessage, logLevel);
        		throw new OutputManagementException(errorMessage);
        	}
        	
        	_outputManagementConfiguration.setProperty("Log.Level", line.getOptionValue("v").toLowerCase());
        }
        
        setConfigurationOption(line, "OutputManagement.Libname", "lib");
        setConfigurationOption(line, "Prompts.File", "pf");
	}

    /**
     * An option that is not given leaves the existing property untouched. Command line values only
     * override and never clear.
     */
    private void setConfigurationOption(CommandLine line, String ConfigurationName, String CommandLineName)
	{
		if (line.hasOption(CommandLineName))
        {
			_outputManagementConfiguration.setProperty(ConfigurationName, line.getOptionValue(CommandLineName));
        }
	}
	private void setConfigurationOptionBoolean(CommandLine line, String ConfigurationName, String CommandLineName)
	{
		if (line.hasOption(CommandLineName))
        {
			_outputManagementConfiguration.setProperty(ConfigurationName, Boolean.TRUE.toString());
        }
	}

	/**
     * Extracts the configuration argument information from the <code>CommandLine</code>.
     *
     * @param line
     *            The <code>CommandLine</code> to extract information from
     * @param information
     *            The <code>ExecutionArguments</code> to populate from information in the <code>CommandLine</code>
     */
    protected  void extractCommonOptions(CommandLine line,
        ExecutionArguments information)
    {
        // extract report identifier
        information.setSource(extractReportIdentifier(line));
    }

    // Split a comma separated argument into trimmed values
    protected String[] splitComma(String commaSeparatedArg)
    {
        // The split drops trailing empty strings, so "a,b," gives two values. An inner empty field
        // such as "a,,b" still gives an empty string, and an empty input gives one empty element.
        String[] args = commaSeparatedArg.split(",");

        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
        }

        return args;
    }

    // extract source argument from command line
    private String extractReportIdentifier(CommandLine line)
    {
        return line.getOptionValue("s");
    }

    /**
     * Extracts an option value from a <code>CommandLineException</code> message. This method uses the fact that the
     * option name follows the colon on the end of the message.
     *
     * @param message
     *            The <code>CommandLineException</code> message to extract the option from
     *
     * @return The option string extracted as a substring of the input message
     */
    public static String extractOptionFromCliExceptionMessage(String message)
    {
        // The result is everything after the last colon, with no trimming, so it may keep a
        // leading space. A message with no colon comes back whole, because lastIndexOf returns -1
        // and the substring starts at 0.
        String option = message.substring(message.lastIndexOf(':') + 1,
            message.length());

        return option;
    }

    /**
     * Augments an <code>Options</code> object with the command line options common to all modes
     *
     * @param options
     *            The <code>Options</code> object to be augmented
     */
    public static void addGeneralOptions(Options options)
    {
        Option help = new Option("?", "help", false,
            RB.getStringResource(
		        "CommandLineHandler.addGeneralOptions.help.console.txt"));
        options.addOption(help);

        Option configFile = new Option("c", "config-file", true,
            RB.getStringResource(
		        "CommandLineHandler.addGeneralOptions.ConfigFile.console.txt"));
        configFile.setArgName(RB.getStringResource(
		        "CommandLineHandler.addGeneralOptions.ConfigFile.argname.console.txt"));
        options.addOption(configFile);
        
        addLogOptions(options);
        
        // spring-xml-file is required, so every option set built on the general options fails
        // parsing unless it is given.
        Option springFile = new Option("sxf", "spring-xml-file", true,
                RB.getStringResource(
        	        "CommandLineHandler.addGeneralOptions.SpringFile.argname.console.txt"));
                springFile.setRequired(true);
                options.addOption(springFile);
    }

    /**
     * This marks the passed option as required in place, so the caller's Option object is changed.
     */
    public static void addRequiredOption(Options options, Option option)
    {
    	option.setRequired(true);
        options.addOption(option);
    }
    
    public static void addLogOptions(Options options)
    {
        Option logFile = new Option("l", "log-file", true, RB.getStringResource(
		        "CommandLineHandler.addGeneralOptions.LogFile.txt"));
        logFile.setArgName(RB.getStringResource(
		        "CommandLineHandler.addGeneralOptions.LogFile.argname.txt"));
        options.addOption(logFile);
         
        Option logLevel = new Option("v", "log-level", true, RB.getStringResource(
		        "CommandLineHandler.addGeneralOptions.LogLevel.txt"));
        logLevel.setArgName(RB.getStringResource(
		        "CommandLineHandler.addGeneralOptions.LogLevel.argname.txt"));
        options.addOption(logLevel);
    }
    
    /**
     * Augments an <code>Options</code> object with the command line options common to OMR
     *
     * @param options
     *            The <code>Options</code> object to be augmented
     */
    public static void addOmrOptions(Options options)
    {
        Option omrUserName = new Option("u", "username", true,
                RB.getStringResource("CommandLineHandler.addOmrOptions.omrusername.txt"));
                omrUserName.setArgName(RB.getStringResource("CommandLineHandler.addOmrOptions.omrusernamearg.txt"));
                options.addOption(omrUserName);

        Option omrPassword = new Option("pw", "password", true,
            RB.getStringResource(
                "CommandLineHandler.addOmrOptions.omrpassword.txt"));
        omrPassword.setArgName(RB.getStringResource(
                "CommandLineHandler.addOmrOptions.omrpasswordarg.txt"));
        options.addOption(omrPassword);

        Option omrRepositoryName = new Option("r", "repository", true,
            RB.getStringResource(
		        "CommandLineHandler.addOmrOptions.omrrepositoryname.txt"));
        omrRepositoryName.setArgName(RB.getStringResource(
		        "CommandLineHandler.addOmrOptions.omrrepositorynamearg.txt"));
        options.addOption(omrRepositoryName);
    }

    /**
     * Parses the command line arguments, making sure that the arguments are valid and converting any parsing
     * exceptions.
     *
     * @param args
     *            Arguments to parse
     * @param options
     *            Valid options
     *
     * @return A <code>CommandLine</code> with which to extract information
     */
    public static CommandLine parseCommandLine(String[] args, Options options)
        throws OutputManagementException
    {
        GnuParser parser = new GnuParser();

        try {
            // parse the command line arguments
            CommandLine line = parser.parse(options, args, false);
            return line;
        }
        catch (MissingOptionException e) {
            // The whole message is formatted here, because MissingOptionException reports option
            // names without a trailing colon that the extractor could rely on.
            String option = e.getMessage();
            String errorMessage = MessageFormat.format(
		        RB.getStringResource(
		            "CommandLineHandler.parseArgs.MissingOption.console.fmt.txt"),
		        option);
            throw new OutputManagementException(e, errorMessage);
        }
        catch (MissingArgumentException e) {
            // These subclasses are caught before the generic ParseException, so each one gets its
            // own message. Moving the ParseException catch higher would make them unreachable.
            String argument = extractOptionFromCliExceptionMessage(e.getMessage());
            String errorMessage = MessageFormat.format(
		        RB.getStringResource(
		            "CommandLineHandler.parseArgs.MissingArgument.console.fmt.txt"),
		        argument);
            throw new OutputManagementException(e, errorMessage);
        }
        catch (UnrecognizedOptionException e) {
            String option = extractOptionFromCliExceptionMessage(e.getMessage());
            String errorMessage = MessageFormat.format(
		        RB.getStringResource(
		            "CommandLineHandler.parseArgs.UnrecognizedOption.console.fmt.txt"),
		        option);
            throw new OutputManagementException(e, errorMessage);
        }
        catch (AlreadySelectedException e) {
            String option = AbstractCommandLineHandler.extractOptionFromCliExceptionMessage(e.getMessage());
            String errorMessage = MessageFormat.format(
		        RB.getStringResource(
		            "CommandLineHandler.parseArgs.AlreadySelected.console.fmt.txt"),
		        option);
            throw new OutputManagementException(e, errorMessage);
        }
        catch (ParseException e) {
            String errorMessage = MessageFormat.format(
		        RB.getStringResource(
		            "CommandLineHandler.parseArgs.ParseException.console.fmt.txt"),
		        e.getMessage());
            throw new OutputManagementException(e, errorMessage);
        }
    }
}
