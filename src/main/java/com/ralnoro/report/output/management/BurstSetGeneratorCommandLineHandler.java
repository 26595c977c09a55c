package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Handles command line arguments for the BurstSet Generator.
 * 
 */
public class BurstSetGeneratorCommandLineHandler extends AbstractCommandLineHandler {

    /**
     * Compared ignoring case, so "ALL" and "All" also select every group break level.
     */
    private static final String ALL_BGLEVELS = "all";

    /**
     * The name reserved for the default burstset name.
     */
    private static final String DEFAULT_BURSTSET_NAME = "burstset";
	
	/**
	 * The default report section from the source report to use when generating the burstset
	 */
	private static final int DEFAULT_SECTION = 1;
	
	/**
	 * The name of the executable that contains the BurstSetGenerator implementation.
	 */
	public static final String EXECUTABLE_NAME = "burstsetgen.exe";
	/**
	 * Indicates that the bursting group level(s) is all of the group levels in the source report.
	 */
	public final static int ALL_GROUPBREAK_LEVELS = -1;
	
	
	/**
	 * Constructs a BurstSetGeneratorCommandLineHandler given the OutputManagement configuration
	 *
	 * @param outputManagementConfiguration
	 * 				the OutputManagement configuration. Cannot be null
	 */
	public BurstSetGeneratorCommandLineHandler(OutputManagementConfigurationInterface outputManagementConfiguration) {
		super(outputManagementConfiguration);
	}

	/**
	 * Validate the command line arguments and store the information in a
	 * BurstSetExecutionArguments instance for later use.
	 *
	 * @param args
	 *            the command line arguments
	 *
	 * @return the execution arguments information object
	 * @throws OutputManagementException
	 *             if invalid arguments were passed
	 */
	public BurstSetExecutionArgumentsInterface parseArgs(String[] args) throws OutputManagementException {
		BurstSetExecutionArguments information = new BurstSetExecutionArguments();

		// Parsing happens first, so unknown options or a missing required source fail before any
		// value is extracted.
		CommandLine line = parseBurstSetArgs(args);
		
		extractCommonOptions(line, information);
		extractBurstSetOptions(line, information);
		
		// Runs only after every value has been extracted without error, so a bad argument leaves
		// the shared configuration unchanged.
		updateOutputManagementConfiguration(line);

		return information;
	}

	/**
	 * Extract "burst set" specific options from the command line and store in the execution
	 * arguments object.
	 * @param line
	 * 			The parsed command line options
	 * @param information
     *			the execution arguments information object
	 *
	 * @throws OutputManagementException 
	 */
	private void extractBurstSetOptions(CommandLine line, BurstSetExecutionArguments information) throws OutputManagementException {
		extractReportSection(line, information);
		extractGroupBreakLevel(line, information);
		extractBurstSetName(line, information);
		// The force option takes no value; only its presence is recorded.
		information.setForceBurstSetOverride(line.hasOption(CommandLineOptionsInterface.BURSTSET_OVERRIDE_OPTION_SHORT));
	}

	/**
	 * Extract the name of the burst set to create.
	 * 
	 * @param line
	 *            the command line
	 * @param information
	 *            the execution arguments information object
	 * 
	 */
	private void extractBurstSetName(CommandLine line, BurstSetExecutionArguments information) {

		// Leftover arguments that are not options name the BurstSet; at most one is allowed.
		String[] args = line.getArgs();
		if (args != null && args.length > 0) { // The burstset name was set
			if (args.length > 1) {
				String error = RB
						.getStringResource("BurstSetCommandLineHandler.extractBurstSetName.toomanyargs.txt");
				// Unlike the other argument errors, this one is an IllegalArgumentException, so
				// the help-printing catch for OutputManagementException in
				// BurstSetGeneratorRuntimeConfiguration does not handle it.
				throw new IllegalArgumentException(error);
			}
			information.setBurstSetName(args[0]);
		} else {
			information.setBurstSetName(DEFAULT_BURSTSET_NAME);
		}
	}

	/**
	 * Extracts the report section from the command line options
	 * 
	 * @param line
	 *            the command line options
	 * @param information
	 *            the execution arguments information object
	 * @throws OutputManagementException
	 *             if the value is not a legal section number
	 */
	private void extractReportSection(CommandLine line, BurstSetExecutionArguments information) throws OutputManagementException{
		String reportSectionArg = line.getOptionValue(CommandLineOptionsInterface.REPORT_SECTION_OPTION_SHORT);
		if(reportSectionArg ==null){
			information.setReportSection(DEFAULT_SECTION);
		}else if(isNumber(reportSectionArg)){
			// Only digits reach this call, but a digit string larger than Integer.MAX_VALUE still
			// makes parseInt throw NumberFormatException. A value of 0 is accepted here.
			information.setReportSection(Integer.parseInt(reportSectionArg));
		}
		else{
			String message = MessageFormat.format(RB
					.getStringResource("BurstSetCommandLineHandler.extractReportSection.exception.fmt.txt"),
					new Object[]{reportSectionArg});
			throw new OutputManagementException(message);
		}
		
	}
	
	/**
	 * Extracts the number of group by data items to use as bursting levels
	 * 
	 * @param line
	 *            the command line options
	 * @param information
	 *            the execution arguments information object
	 *                 
	 * @throws OutputManagementException
	 * 			   if the value that is passed is not a legal value.
	 *         
	 */
	private void extractGroupBreakLevel(CommandLine line, BurstSetExecutionArguments information) throws OutputManagementException{
		
		String groupBreakLevelArg = line.getOptionValue(CommandLineOptionsInterface.GROUPBREAK_LEVEL_OPTION_SHORT);
		// A missing option and "all" both map to ALL_GROUPBREAK_LEVELS (-1), which
		// BurstSetGenerator replaces with the level count found in the report.
		if (groupBreakLevelArg == null || ALL_BGLEVELS.equalsIgnoreCase(groupBreakLevelArg)) {
			information.setGroupBreakLevel(ALL_GROUPBREAK_LEVELS);
		} else if (isNumber(groupBreakLevelArg)) {
			information.setGroupBreakLevel(Integer.parseInt(groupBreakLevelArg));
		} else {
			String message = MessageFormat.format(RB
					.getStringResource("BurstSetCommandLineHandler.extractGroupBreakLevel.exception.fmt.txt"),
					new Object[] { groupBreakLevelArg });
			throw new OutputManagementException(message);
		}
	}

	/**
	 * Tests if the passed string is a number or not.
	 * 
	 * @param numberString
	 *            the string to test
	 * @return true if the string is a number, false if it is not.
	 */
	private boolean isNumber(String numberString) {
		// Accepts only one or more ASCII-range digits; a sign, whitespace or an empty string
		// fails, so negative values are rejected as non-numbers.
		return numberString.matches("\\d+");
	}

	/**
	 * Parses the command line arguments against the burst set options.
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the parsed command line
	 * @throws OutputManagementException
	 */
	private CommandLine parseBurstSetArgs(String[] args) throws OutputManagementException {
		Options options = getBurstSetOptions();
		return parseCommandLine(args, options);
	}

	/**
	 * Returns the set of options for the command line handler
	 * 
	 * @return Options set of options for the command line handler
	 */
	private Options getBurstSetOptions() {
		Options options = new Options();
	
		addGeneralOptions(options);
		addOmrOptions(options);
		
		addBurstSetOptions(options);

		return options;
	}

	/**
	 * Add burst set specific settings including the required source.
	 * @param options
	 */
	private void addBurstSetOptions(Options options) {
		// The source is the only required option; every other burst set option has a default or is
		// optional.
		addRequiredOption(options, getSourceOption());
		options.addOption(getReportSectionOption());
		options.addOption(getGroupBreakLevelOption());
		
		options.addOption(getLibraryOption());
		options.addOption(getForceOption());
	}

	/**
	 * 
	 * @return forceOption used to indicate the generation should override and
	 *         replace an existing BurstSet source with the name of this source
	 */
	private Option getForceOption() {
		Option force = new Option(CommandLineOptionsInterface.BURSTSET_OVERRIDE_OPTION_SHORT, CommandLineOptionsInterface.BURSTSET_OVERRIDE_OPTION_LONG, false,
		        RB.getStringResource("BurstSetCommandLineHandler.addBurstSetOptions.force.txt"));
		return force;
	}

	/**
	 * @return libraryOption representing the OMR location to store the ouput to
	 */
	private Option getLibraryOption() {
		Option library = new Option(CommandLineOptionsInterface.LIBRARY_OPTION_SHORT, CommandLineOptionsInterface.LIBRARY_OPTION_LONG, true,
		        RB.getStringResource("BurstSetCommandLineHandler.addBurstSetOptions.library.txt"));
		library.setArgName(RB.getStringResource("BurstSetCommandLineHandler.library.argname.txt"));
		return library;
	}

	/**
	 * Returns the option to create a BurstSet at a specific bursting group break level.  If the --groupbreak-level
	 * option is "all" or not specified, the burst set is created using all BY levels in the source.
	 * 
	 * @return Option the option used to specify the group break level to create bursts at.
	 */
	private Option getGroupBreakLevelOption() {
		Option groupbreakLevel = new Option(CommandLineOptionsInterface.GROUPBREAK_LEVEL_OPTION_SHORT, CommandLineOptionsInterface.GROUPBREAK_LEVEL_OPTION_LONG, true,
		        RB.getStringResource("BurstSetCommandLineHandler.addBurstSetOptions.groupbreaklevel.txt"));
		groupbreakLevel.setArgName(RB.getStringResource("BurstSetCommandLineHandler.groupbreaklevel.argname.txt"));
		return groupbreakLevel;
	}

	/**
	 * Returns the option specififying the section of the report that should be used to create the BurstSet.
	 * @return Option the optioned used to specify the section whose contents will be used to create the bursts.
	 */
	private Option getReportSectionOption() {
		Option reportSection = new Option(CommandLineOptionsInterface.REPORT_SECTION_OPTION_SHORT, CommandLineOptionsInterface.REPORT_SECTION_OPTION_LONG, true,
		        RB.getStringResource("BurstSetCommandLineHandler.addBurstSetOptions.reportsection.txt"));
		reportSection.setArgName(RB.getStringResource("BurstSetCommandLineHandler.reportsection.argname.txt"));
		return reportSection;
	}

	/**
	 * Returns the option to specify the report that will be used to create the bursts
	 * 
	 * @return Option the option to specify the report entity that will be used to create the bursts
	 */
	private Option getSourceOption() {

		Option source = new Option(CommandLineOptionsInterface.SOURCE_OPTION_SHORT, CommandLineOptionsInterface.SOURCE_OPTION_LONG, true,
		        RB.getStringResource("BurstSetCommandLineHandler.addBurstSetOptions.source.txt"));
		source.setArgName(RB.getStringResource("BurstSetCommandLineHandler.source.argname.txt"));

		return source;
	}

	/**
	 * Gets the help message
	 * 
	 * @return the help message
	 */
	public String getHelpMessage() {
		HelpFormatter formatter = new HelpFormatter();
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);

		printUsage(formatter, writer);
		writer.println(RB.getStringResource("BurstSetCommandLineHandler.getHelpMessage.GeneralOptions.console.txt"));

		Options generalOptions = new Options();
		addGeneralOptions(generalOptions);
		addOmrOptions(generalOptions);
		// the library option is listed with the general options
		generalOptions.addOption(getLibraryOption());
		printOptions(formatter, writer, generalOptions);

		writer.println(RB.getStringResource("BurstSetCommandLineHandler.getHelpMessage.BurstSetOptions.console.txt"));

		Options burstSetOptions = new Options();

		// This list repeats addBurstSetOptions without the library option; when an option is added
		// there, it has to be added here too or it will be missing from the help text.
		addRequiredOption(burstSetOptions, getSourceOption());
		burstSetOptions.addOption(getReportSectionOption());
		burstSetOptions.addOption(getGroupBreakLevelOption());
		burstSetOptions.addOption(getForceOption());

		printOptions(formatter, writer, burstSetOptions);

		// Trimmed so that the trailing newline from the last println is not printed as a blank
		// line.
		return stringWriter.getBuffer().toString().trim();
	}

	/**
	 * Prints the given options to the writer.
	 * 
	 * @param formatter
	 *            the help formatter
	 * @param writer
	 *            the writer to print to
	 * @param generalOptions
	 *            the options to print
	 */
	private void printOptions(HelpFormatter formatter, PrintWriter writer, Options generalOptions) {
		// Wraps at 80 columns, with 3 spaces of left padding and 3 spaces before each description.
		formatter.printOptions(writer, 80, generalOptions, 3, 3);
	}

	/**
	 * Prints the usage line and the burst set name description to the writer.
	 * 
	 * @param formatter
	 *            the help formatter
	 * @param writer
	 *            the writer to print to
	 */
	private void printUsage(HelpFormatter formatter, PrintWriter writer) {
		formatter.printUsage(writer, 80, new StringBuffer().append(EXECUTABLE_NAME).append(" ")
		        .append(RB.getStringResource("BurstSetCommandLineHandler.getHelpMessage.Usage.console.txt")).toString());

		writer.println(RB.getStringResource("BurstSetCommandLineHandler.getHelpMessage.burstSetName.console.txt"));
	}

}
