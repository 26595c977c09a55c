/*
 * Turns the distribution generator's command line into a DistributionGeneratorExecutionArguments
 * object and builds its help text. parseArgs parses the arguments against one option set: the
 * distribution options, the general, library and OMR options. It then applies the parsed line to
 * the shared output management configuration and copies each recognised distribution option into
 * the arguments object. Last, if a distribution definition file is named, that file's handler gets
 * the partly filled object. getHelpMessage formats the same distribution options that parsing
 * uses, so the help text and the parser list the same distribution options.
 */
package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.AbstractCommandLineHandler;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * This is the command line handler for the DistributionGenerator.
 *
 */
public class DistributionGeneratorCommandLineHandler
        extends AbstractCommandLineHandler 
        implements DistributionGeneratorCommandLineHandlerInterface {
    /**
     * The actual name of the distribution generator executable.
     */
    public static final String EXECUTABLE_NAME = "distributiongen.exe"; //$NON-NLS-1$

    /**
     * Initializes the command line handler with the given output management configuration.
     * 
     * @param outputManagementConfiguration The output management configuration.
     */
    public DistributionGeneratorCommandLineHandler(OutputManagementConfigurationInterface outputManagementConfiguration) {
        super(outputManagementConfiguration);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.output.management.distributiongenerator.DistributionGeneratorCommandLineHandlerInterface#parseArgs(java.lang.String[])
     */
    public DistributionGeneratorExecutionArguments parseArgs(String[] args) throws OutputManagementException {
        // Every field starts null, so any option that is absent or rejected below stays null and
        // can still be filled from the definition file.
        DistributionGeneratorExecutionArguments information = new DistributionGeneratorExecutionArguments();

        try {
	        CommandLine line = parseDistributionDefArgs(args);
	
	        // The order matters: command-line values are copied in before the definition file's
	        // handler receives the object in updateFromDistributionDefFile.
	        updateOutputManagementConfiguration(line);
	        extractDistGenArguments(line, information);
	        updateFromDistributionDefFile(line, information);
        } catch (OutputManagementException e) {
            throw e;
        }

        return information;
    }

    private void extractDistGenArguments(CommandLine line,
            DistributionGeneratorExecutionArguments information) {
        String temp;

        // Each option is copied only when present; options whose value fails a
        // DistributionGeneratorHandlerUtil check are skipped without an error, leaving the field
        // null.
        temp = line.getOptionValue("ri"); //$NON-NLS-1$

        if (temp != null) {
            information.setReportIdentifier(temp);
        }

        temp = line.getOptionValue("as"); //$NON-NLS-1$

        // A value such as "maybe" that isBooleanString rejects is ignored, so the all-sections
        // setting stays null rather than defaulting to false.
        if (DistributionGeneratorHandlerUtil.isBooleanString(temp)) {
            information.setAllSections(DistributionGeneratorHandlerUtil.getBooleanString(temp));
        }

        temp = line.getOptionValue("fmt"); //$NON-NLS-1$

        // The format is stored as the raw string only when isValidReportFormat accepts it.
        if (DistributionGeneratorHandlerUtil.isValidReportFormat(temp)) {
            information.setReportFormat(temp);
        }

        temp = line.getOptionValue("rs"); //$NON-NLS-1$

        // The value is parsed with Integer.parseInt only after isNumberString has accepted it, and
        // is boxed because the section is held as an Integer.
        if (DistributionGeneratorHandlerUtil.isNumberString(temp)) {
            information.setReportSection(new Integer(Integer.parseInt(temp)));
        }

        temp = line.getOptionValue("rl"); //$NON-NLS-1$

        if (temp != null) {
            information.setRecipientList(temp);
        }

        temp = line.getOptionValue("gbc"); //$NON-NLS-1$

        if (temp != null) {
            // Splits the comma-separated category list, trimming each piece. StringTokenizer skips
            // empty tokens, so "Region, City,,Store" gives "Region", "City", "Store". A piece made
            // only of spaces, as in "a, ,b", survives as an empty string after trimming.
            List categoryStrings = new LinkedList();
            StringTokenizer tokenizer = new StringTokenizer(temp, ","); //$NON-NLS-1$

            while (tokenizer.hasMoreTokens()) {
                categoryStrings.add(tokenizer.nextToken().trim());
            }

            // The array is sized from the list, so an input such as "," with no tokens yields an
            // empty array rather than null.
            information.setGroupBreakCategories((String[]) categoryStrings.toArray(new String[categoryStrings.size()]));
        }

        temp = line.getOptionValue("de"); //$NON-NLS-1$

        if (DistributionGeneratorHandlerUtil.isBooleanString(temp)) {
            information.setMessageDiagnosticEmail(DistributionGeneratorHandlerUtil.getBooleanString(temp));
        }

        temp = line.getOptionValue("fa"); //$NON-NLS-1$

        if (temp != null) {
            information.setMessageFromEmail(temp);
        }

        temp = line.getOptionValue("fn"); //$NON-NLS-1$

        if (temp != null) {
            information.setMessageFromName(temp);
        }

        temp = line.getOptionValue("ms"); //$NON-NLS-1$

        if (temp != null) {
            information.setMessageSubject(temp);
        }

        temp = line.getOptionValue("mb"); //$NON-NLS-1$

        if (temp != null) {
            information.setMessageBody(temp);
        }
    }

    private void updateFromDistributionDefFile(CommandLine line,
            DistributionGeneratorExecutionArguments information)
            throws OutputManagementException {
        // A missing or empty -df value skips the definition file altogether, leaving only the
        // command-line values.
        String distributionFilePath = line.getOptionValue("df"); //$NON-NLS-1$

        if ((distributionFilePath != null) && (distributionFilePath.length() > 0)) {
            DistributionGeneratorFileHandlerInterface fileHandler = loadDistributionDefFile(distributionFilePath);
            fileHandler.updateEmptyArguments(information);
        }
    }

    private DistributionGeneratorFileHandlerInterface loadDistributionDefFile(
            String filepath) throws OutputManagementException {
        // Loads the definition either as a URL or as a local file and returns the loaded handler.
        DistributionGeneratorFileHandlerInterface fileHandler = new DistributionGeneratorFileHandler();

        try {
            // The value is tried as a URL first. A plain path such as "defs/dist.xml" has no
            // protocol, so the URL constructor throws and control drops to the file branch, while
            // "file:/tmp/dist.xml" loads through loadDistributionFromURL.
            URL confUrl = new URL(filepath);
            fileHandler.loadDistributionFromURL(confUrl);
        } catch (Exception e) {
            File confFile = new File(filepath);

            // When the string does not name an existing file either, the only error reported is
            // the formatted missing-file message built from the original argument.
            if (!confFile.exists()) {
                String errorMsg = MessageFormat.format(
                        RB.getStringResource(
                                "DistributionGeneratorCommandLineHandler.missingDistributionFile.exception.fmt.txt"), //$NON-NLS-1$
                        filepath);
                throw new OutputManagementException(errorMsg);
            }

            fileHandler.loadDistributionFromFile(confFile);
        }

        return fileHandler;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.output.management.distributiongenerator.DistributionGeneratorCommandLineHandlerInterface#getHelpMessage()
     */
    public String getHelpMessage() {
        // The help text is assembled in memory through a StringWriter so it can be returned as one
        // string rather than printed.
        HelpFormatter formatter = new HelpFormatter();
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);

        //Print usage
        printUsage(formatter, writer);

        //Print General Options
        writer.println(RB.getStringResource(
        "DistributionGeneratorCommandLineHandler.getHelpMessage.GeneralOptions.console.txt")); //$NON-NLS-1$
        // General and OMR options go into a fresh Options object so they print under their own
        // heading, apart from the distribution options.
        Options generalOptions = new Options();
        addGeneralOptions(generalOptions);
        addOmrOptions(generalOptions);
        printOptions(formatter, writer, generalOptions);

        //Print DistGen Options
        writer.println(RB.getStringResource(
        "DistributionGeneratorCommandLineHandler.getHelpMessage.DistGenOptions.console.txt")); //$NON-NLS-1$
        Options distGenOptions = getDistributionDefOptions();
        printOptions(formatter, writer, distGenOptions);

        // Trimming drops the trailing line separator left by the last println or option listing.
        return stringWriter.getBuffer().toString().trim();
    }

    private void printOptions(HelpFormatter formatter, PrintWriter writer,
            Options options) {
        // Commons CLI arguments: 80 columns of total width, 3 spaces before each option and 3
        // between an option and its description.
        formatter.printOptions(writer, 80, options, 3, 3);
    }

    private void printUsage(HelpFormatter formatter, PrintWriter writer) {
        // The usage line is the literal executable name followed by the localised usage text,
        // wrapped at 80 columns; the literal matches EXECUTABLE_NAME.
        formatter.printUsage(writer, 80,
            "distributiongen.exe " +  //$NON-NLS-1$
            RB.getStringResource(
            "DistributionGeneratorCommandLineHandler.getHelpMessage.Usage.console.txt")); //$NON-NLS-1$
    }

    private CommandLine parseDistributionDefArgs(String[] args)
            throws OutputManagementException {
        // The parser accepts the union of distribution, general, library and OMR options;
        // parseCommandLine comes from AbstractCommandLineHandler.
        Options options = getDistributionDefOptions();
        addGeneralOptions(options);
        options.addOption(getLibraryOption());
        addOmrOptions(options);

        return parseCommandLine(args, options);
    }

    private Options getDistributionDefOptions() {
        // Returns a new Options instance on each call, so callers that add more options never
        // change the set another caller gets.
        Options options = new Options();
        addDistributionDefOptions(options);

        return options;
    }

    /**
     * The add order here is the order in which these options are registered.
     */
    private void addDistributionDefOptions(Options options) {
        options.addOption(getDistributionFileOption());
        options.addOption(getReportRefOption());
        options.addOption(getAllSectionsOption());
        options.addOption(getReportFormatOption());
        options.addOption(getReportSectionOption());
        options.addOption(getRecipientsListOption());
        options.addOption(getGroupBreakCategoriesOption());
        options.addOption(getDiagnosticEmailOption());
        options.addOption(getFromEmailOption());
        options.addOption(getFromNameOption());
        options.addOption(getMessageSubjectOption());
        options.addOption(getMessageBodyOption());
    }

    private Option getLibraryOption() {
        // Like every option built below, it is constructed with hasArg true, so each expects a
        // value after the flag.
        Option library = new Option("lib", //$NON-NLS-1$
                "library", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addBurstSetOptions.library.console.txt")); //$NON-NLS-1$
        // The arg name is only the placeholder label shown next to the flag in the help text.
        library.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.library.argname.console.txt")); //$NON-NLS-1$

        return library;
    }

    private Option getDistributionFileOption() {
        Option option = new Option("df", //$NON-NLS-1$
                "distribution-file", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addDistributionFileOption.console.txt")); //$NON-NLS-1$
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.filename.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getReportRefOption() {
        Option option = new Option("ri", //$NON-NLS-1$
                "report-identifier", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addReportRefOption.console.txt")); //$NON-NLS-1$
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.ref.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getAllSectionsOption() {
        Option option = new Option("as", //$NON-NLS-1$
                "all-sections", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addAllSectionsOption.console.txt")); //$NON-NLS-1$
        // Shares the boolean placeholder label with the diagnostic-email option; both values are
        // later checked with isBooleanString.
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.boolean.console.txt")); //$NON-NLS-1$
        
        return option;
    }

    private Option getReportFormatOption() {
        Option option = new Option("fmt", //$NON-NLS-1$
                "report-format", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addReportFormatOption.console.txt")); //$NON-NLS-1$
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.reportformat.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getReportSectionOption() {
        Option option = new Option("rs", //$NON-NLS-1$
                "report-section", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addReportSectionOption.console.txt")); //$NON-NLS-1$
        // The integer placeholder matches the isNumberString check applied to this value in
        // extractDistGenArguments.
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.integer.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getRecipientsListOption() {
        Option option = new Option("rl", //$NON-NLS-1$
                "recipient-list", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addBurstSetSourceOption.console.txt")); //$NON-NLS-1$
        // The recipient-list and from-name options share the same name placeholder label.
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.name.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getGroupBreakCategoriesOption() {
        Option option = new Option("gbc", //$NON-NLS-1$
                "group-break-categories", //$NON-NLS-1$
                true,
                RB.getStringResource(
                "DistributionGeneratorCommandLineHandler.addGroupBreakCategoriesOption.console.txt")); //$NON-NLS-1$
        // The list placeholder stands for the comma-separated categories split in
        // extractDistGenArguments.
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.list.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getDiagnosticEmailOption() {
        Option option = new Option("de", //$NON-NLS-1$
                "diagnostic-email", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addDiagnosticEmailOption.console.txt")); //$NON-NLS-1$
        // A value this option's check rejects is skipped rather than reported, as for
        // all-sections.
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.boolean.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getFromEmailOption() {
        Option option = new Option("fa", //$NON-NLS-1$
                "from-address", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addFromEmailOption.console.txt")); //$NON-NLS-1$
        // The from-address value is copied unchecked here; whether it is present is checked later
        // in validateDistributionArguments.
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.email.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getFromNameOption() {
        Option option = new Option("fn", //$NON-NLS-1$
                "from-name", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addFromNameOption.console.txt")); //$NON-NLS-1$
        // The from-name value is copied as given, with no check.
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.name.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getMessageSubjectOption() {
        Option option = new Option("ms", //$NON-NLS-1$
                "message-subject", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addMessageSubjectOption.console.txt")); //$NON-NLS-1$
        // The subject is copied verbatim when present; no trimming or length rule applies.
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.subject.console.txt")); //$NON-NLS-1$

        return option;
    }

    private Option getMessageBodyOption() {
        Option option = new Option("mb", //$NON-NLS-1$
                "message-body", //$NON-NLS-1$
                true,
                RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.addMessageBodyOption.console.txt")); //$NON-NLS-1$
        // The body arrives as a single argument, so text with spaces must be quoted on the command
        // line.
        option.setArgName(RB.getStringResource(
                        "DistributionGeneratorCommandLineHandler.argname.body.console.txt")); //$NON-NLS-1$

        return option;
    }
}
