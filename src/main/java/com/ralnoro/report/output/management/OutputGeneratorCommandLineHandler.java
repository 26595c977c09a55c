package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;

/**
 * This class parses a command line for the outputgen.exe application.
 *
 */
public class OutputGeneratorCommandLineHandler extends AbstractCommandLineHandler
{

    public static final String EXECUTABLE_NAME = "outputgen.exe";

    private String[] _nonOptionArguments = new String[0];

    public OutputGeneratorCommandLineHandler(OutputManagementConfigurationInterface outputManagementConfiguration)
    {
        super(outputManagementConfiguration);
    }

    /**
     * Parses the arguments passed to outputgen into an OutputExecutionArguments object.
     * 
     * @param args An String array containing the arguments from the command line.
     * @return the OutputExecutionArguments representing the arguments passed to outputgen.
     * @throws OutputManagementException if any of the arguments are invalid.
     */
    public OutputExecutionArguments parseArgs(String[] args) throws OutputManagementException
    {
        OutputExecutionArguments arguments = new OutputExecutionArguments();

        // The mode is found by scanning the raw arguments before any parsing, because the option
        // set to parse with depends on the mode. Burst is checked first, so it wins over extract
        // when both flags appear.
        boolean isBurstMode = isBurstMode(args);
        boolean isExtractMode = isExtractMode(args);

        CommandLine line;
        if(isBurstMode)
        {
            arguments.setBurstMode();
            line = parseBurstArgs(args);
        }
        else if (isExtractMode)
        {
            // extract mode
            arguments.setMode(2);
            line = parseExtractArgs(args);
        }
        else
        {
            arguments.setBatchMode();
            line = parseBatchArgs(args);
        }

        // The common options are read first, before the mode-specific ones, whatever the mode.
        extractCommonOptions(line, arguments);

        // The prompts file is read for every mode. Burst and batch group "pf" with "ps", so the
        // two can't be given together.
        String promptValuesInfile = line.getOptionValue("pf");
        if (promptValuesInfile != null)
        {
            arguments.setPromptsFile(promptValuesInfile);
        }

        // This uses the same branch order as the parse above. The mode-specific extraction has to
        // match the option set the line was parsed with.
        if(isBurstMode)
        {
            extractBurstOptions(line, arguments);
        }
        else if (isExtractMode)
        {
            extractExtractOptions(line, arguments);
        }
        else
        {
            extractBatchOptions(line, arguments);
        }

        // The configuration is updated from the parsed line only after every extract step has run.
        updateOutputManagementConfiguration(line);

        // Non-option arguments are kept only after a successful parse. If parsing throws, the
        // previous value stays, which starts as an empty array.
        _nonOptionArguments = line.getArgs();

        return arguments;
    }

    /**
     * Gets any non-option arguments passed to the command line parser.
     * 
     * @return a String array containing any non-option command line arguments.
     */
    public String[] getNonOptionArguments()
    {
        // This hands back a fresh array each time, so callers can't change the stored arguments.
        String[] nonExArgs = new String[_nonOptionArguments.length];
        System.arraycopy(_nonOptionArguments, 0, nonExArgs, 0, nonExArgs.length);
        return nonExArgs;
    }

    /**
     * Generates a String containing the availble options, and how to use them. The string is intended for the console.
     * 
     * @return A String containing the available options.
     */
    public String getHelpMessage()
    {
        HelpFormatter formatter = new HelpFormatter();
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        // Usage and options are wrapped at 80 columns. Option names are indented 3 spaces, and
        // descriptions sit 3 spaces after the name.
        final int setw = 80, leftPad = 3, descPad = 3;

        formatter.printUsage(writer, setw, OutputGeneratorCommandLineHandler.EXECUTABLE_NAME + " " + RB.getStringResource("CommandLineHandler.getHelpMessage.Usage.console.txt"));
        writer.println(RB.getStringResource("CommandLineHandler.getHelpMessage.GeneralOptions.console.txt"));
        Options options = new Options();

        // The help text is built from its own option sets, not the per-mode parse sets. An option
        // added for parsing must also be added here to show up in help.
        addGeneralOptions(options);
        addModeOptions(options);
        addOmrOptions(options);

        options.addOption(getSourceOption());
        options.addOption(getTrustedOption());
        // The prompts file is listed once, under the general options and with general wording,
        // although it is also accepted in every mode.
        options.addOption(getPromptsFileOptionForHelpMessage());

        formatter.printOptions(writer, setw, options, leftPad, descPad);

        writer.println(RB.getStringResource("CommandLineHandler.getHelpMessage.BatchOptions.console.txt"));

        options = new Options();
        addBatchOptions(options);
        options.addOption(getPromptSetOption());
        formatter.printOptions(writer, setw, options, leftPad, descPad);

        writer.println(RB.getStringResource("CommandLineHandler.getHelpMessage.BurstOptions.console.txt"));

        options = new Options();
        options.addOption(getTestRunOption());
        addMailServerOptions(options);
        options.addOption(getPromptSetOption());
        options.addOption(getChannelAgeOption());
        formatter.printOptions(writer, setw, options, leftPad, descPad);

        // The trim removes the trailing line break left by the last printOptions call.
        return stringWriter.getBuffer().toString().trim();
    }


    /**
     * Extracts burst specific options from the command line.
     * 
     * @param line A CommandLine object containing a parssed set of command line options.
     * @param info The OutputExecutionArguments object to which command line data is extracted.
     */
    private void extractBurstOptions(CommandLine line, OutputExecutionArguments info)
    {
        // The test run option takes no value, so its presence alone turns it on.
        if (line.hasOption("t"))
        {
            info.setTestRun(true);
        }

        String promptSetArg = line.getOptionValue("ps");
        if (promptSetArg != null)
        {
            info.setPromptSets(splitComma(promptSetArg));
        }

        String channelAgeArg = line.getOptionValue("ca");
        if (channelAgeArg != null)
        {
            info.setChannelAge(channelAgeArg);
        }
    }

    /**
     * Extracts any Extract mode specific options from the command line.
     * 
     * @param line A CommandLine object containing a parssed set of command line options.
     * @param info The OutputExecutionArguments object to which command line data is extracted.
     */
    private void extractExtractOptions(CommandLine line, OutputExecutionArguments info)
    {
        info.setExtractTargetFile(line.getOptionValue("pf"));
    }
    
    /**
     * Extracts batch specific options from the command line.
     * 
     * @param line A CommandLine object containing a parsed set of command line options.
     * @param info The OutputExecutionArguments object to which command line data is extracted.
     */
    private void extractBatchOptions(CommandLine line, OutputExecutionArguments info)
    {
        // Batch mode always assumes pdf is to be generated
        // If the no-pdf option is present then pdf is not to be generated
        if (!line.hasOption("n"))
        {
            info.requestPdfOutput();
        }

        // All values of "ch" are set first. If the option is present, the next step then
        // overwrites them with the first value split on commas.
        String[] channels = line.getOptionValues("ch");
        if (channels != null)
        {
            info.setChannels(channels);
        }

        // The result comes from the first value only. For example, "-ch a,b" gives channels "a"
        // and "b".
        String channelsArg = line.getOptionValue("ch");
        if (channelsArg != null)
        {
            info.setChannels(splitComma(channelsArg));
        }

        String promptSetArg = line.getOptionValue("ps");
        if (promptSetArg != null)
        {
            info.setPromptSets(splitComma(promptSetArg));
        }

        String channelAgeArg = line.getOptionValue("ca");
        if (channelAgeArg != null)
        {
            info.setChannelAge(channelAgeArg);
        }
    }

    /**
     * Parses batch mode options from the command line.
     * 
     * @param args The arguments passed from the command line.
     * @return a CommandLine object containing any parsed command line options.
     */
    private CommandLine parseBatchArgs(String[] args) throws OutputManagementException
    {
        Options options = getBatchOptions();
        return parseCommandLine(args, options);
    }

    /**
     * Parses burst mode options from the command line.
     *
     * @param args The arguments passed from the command line.
     * @return a CommandLine object containing any parsed command line options.
     */
    private CommandLine parseBurstArgs(String[] args) throws OutputManagementException
    {
        Options options = getBurstOptions();
        return parseCommandLine(args, options);
    }

    /**
     * Parses extract mode options from the command line.
     *
     * @param args The arguments passed from the command line.
     * @return a CommandLine object containing any parsed command line options.
     */
    private CommandLine parseExtractArgs(String[] args) throws OutputManagementException
    {
        Options options = getExtractOptions();
        return parseCommandLine(args, options);
    }

    /**
     * Determines if the burst mode option is present in a command line.
     * 
     * @param args A String array of command line arguments.
     * @return true if the burst mode option is present, false otherwise.
     */
    private boolean isBurstMode(String[] args)
    {
        return containsOption(args, "b", "burst");
    }

    /**
     * Determines if the extract mode option is present in a command line.
     *
     * @param args A String array of command line arguments.
     * @return true if the extract mode option is present, false otherwise.
     */
    private boolean isExtractMode(String[] args)
    {
        return containsOption(args, "e", "extract");
    }
    
    /**
     * Gets the valid burst options.
     * 
     * @return All valid burst options.
     */
    private Options getBurstOptions()
    {
        Options options = getCommonOptions();
        addBurstOptions(options);
        addMailServerOptions(options);

        // The group lets "ps" or "pf" be given but not both. The group is not required, so both
        // may be left out.
        OptionGroup group = new OptionGroup();

        group.addOption(getPromptSetOption());
        group.addOption(getPromptsFileOption());
        options.addOptionGroup(group);

        return options;
    }

    /**
     * Gets the valid extract options.
     *
     * @return All valid extract options.
     */
    private Options getExtractOptions()
    {
        Options options = getCommonOptions();
        addExtractOptions(options);
        return options;
    }
    
    /**
     * Gets the valid batch options.
     * 
     * @return All valid batch options.
     */
    private Options getBatchOptions()
    {
        Options options = getCommonOptions();
        addBatchOptions(options);

        OptionGroup group = new OptionGroup();
        group.addOption(getPromptSetOption());
        group.addOption(getPromptsFileOption());
        options.addOptionGroup(group);

        return options;
    }

    /**
     * Adds mail server options to the given Options object.
     * 
     * @param options An Options object.
     */
    private void addMailServerOptions(Options options)
    {
        options.addOption(getMailServerOption());
        options.addOption(getMailPortOption());
    }

    /**
     * Adds batch specific options to an Options object.
     * 
     * @param options An Options object.
     */
    private void addBatchOptions(Options options)
    {
        options.addOption(getChannelOption());
        options.addOption(getChannelAgeOption());
        options.addOption(getNoPdfOption());
    }
    
    /**
     * Adds burst specific options to an Options object.
     * 
     * @param options An Options object.
     */
    private void addBurstOptions(Options options)
    {
        options.addOption(getLibraryOption());
        options.addOption(getTestRunOption());
        options.addOption(getChannelAgeOption());
    }

    /**
     * Adds extract specific options to an Options object.
     *
     * @param options An Options object.
     */
    private void addExtractOptions(Options options)
    {
        // This is the only option extract mode adds to the common set, and the extract options
        // have no grouping with "ps". It names the file the prompt values are written to, so it
        // is required.
        addRequiredOption(options, getPromptsFileOption());
    }

    /**
     * Gets a set of options which are common to the batch, burst and extract modes.
     * 
     * @return An Options object contianing the options which are common to all modes.
     */
    private Options getCommonOptions()
    {
        Options options = new Options();

        addModeOptions(options);
        addGeneralOptions(options);
        addOmrOptions(options);

        // Source is required in every mode, so a parse without "-s" fails.
        addRequiredOption(options, getSourceOption());
        options.addOption(getTrustedOption());
        
        // The metadata key is accepted in every mode. It is not listed in the help text.
        Option metadataKey = new Option("mk", "metadata-key", true, RB.getStringResource("CommandLineHandler.addGeneralOptions.MetadataKey.txt"));
        options.addOption(metadataKey);

        return options;
    }

    /**
     * Adds the option needed to determine if the mode is burst, batch or extract.
     * 
     * @param options The options object to which the mode selection options are added.
     */
    private void addModeOptions(Options options)
    {
        // Exactly one of burst, batch or extract must be given. The group rejects two at once and
        // fails when none is present.
        OptionGroup group = new OptionGroup();
        group.addOption(getBurstOption());
        group.addOption(getBatchOption());
        group.addOption(getExtractOption());

        group.setRequired(true);
        options.addOptionGroup(group);
    }

    private Option getPromptsFileOption()
    {
        Option targetFile = new Option("pf", "prompts-file", true, RB.getStringResource("CommandLineHandler.addBatchOptions.PromptsFile.txt"));
        targetFile.setArgName(RB.getStringResource("CommandLineHandler.addBatchOptions.PromptsFile.argname.txt"));
        return targetFile;
    }

    /**
     * This option has the same names and argument name as the parse option, but its description
     * key is the general one. It is used only for help.
     */
    private Option getPromptsFileOptionForHelpMessage()
    {
        Option targetFile = new Option("pf", "prompts-file", true, RB.getStringResource("CommandLineHandler.addGeneralOptions.PromptsFile.txt"));
        targetFile.setArgName(RB.getStringResource("CommandLineHandler.addBatchOptions.PromptsFile.argname.txt"));
        return targetFile;
    }

    private Option getMailPortOption()
    {
        Option mailPort = new Option("mp", "mail-port", true, RB.getStringResource("CommandLineHandler.addMailServerOptions.mailport.txt"));
        mailPort.setArgName(RB.getStringResource("CommandLineHandler.addMailServerOptions.mailport.argname.txt"));
        return mailPort;
    }

    private Option getMailServerOption()
    {
        Option mailServer = new Option("ms", "mail-server", true, RB.getStringResource("CommandLineHandler.addMailServerOptions.mailhost.txt"));
        mailServer.setArgName(RB.getStringResource("CommandLineHandler.addMailServerOptions.mailhost.argname.txt"));
        return mailServer;
    }

    private Option getPromptSetOption()
    {
        return new Option("ps", "prompt-sets", true, RB.getStringResource("CommandLineHandler.addBatchOptions.PromptSet.txt"));
    }

    private Option getLibraryOption()
    {
        return new Option("lib", "library", true, RB.getStringResource("CommandLineHandler.addGeneralOptions.Library.txt"));
    }

    private Option getTestRunOption()
    {
        return new Option("t", "test-run", false, RB.getStringResource("CommandLineHandler.addBurstOptions.testrun.txt"));
    }

    private Option getNoPdfOption()
    {
        return new Option("n", "no-pdf", false, RB.getStringResource("CommandLineHandler.addBatchOptions.NoPdf.txt"));
    }

    private Option getChannelAgeOption()
    {
        Option channelAge = new Option("ca", "channel-age", true, RB.getStringResource("CommandLineHandler.addBatchOptions.ChannelAge.txt"));
        channelAge.setArgName(RB.getStringResource("CommandLineHandler.addBatchOptions.ChannelAge.argname.txt"));
        return channelAge;
    }


    private Option getChannelOption()
    {
        Option channels = new Option("ch", "channels", true, RB.getStringResource("CommandLineHandler.addBatchOptions.Channel.txt"));
        channels.setArgName(RB.getStringResource("CommandLineHandler.addBatchOptions.Channel.argname.txt"));
        return channels;
    }

    private Option getSourceOption()
    {
        Option source = new Option("s", "source", true, RB.getStringResource("CommandLineHandler.addGeneralOptions.Source.txt"));
        source.setArgName(RB.getStringResource("CommandLineHandler.addGeneralOptions.Source.argname.txt"));
        return source;
    }

    private Option getTrustedOption()
    {
        return new Option("tr", "trusted", false, RB.getStringResource("CommandLineHandler.addGeneralOptions.trusted.console.txt"));
    }

    private Option getBurstOption()
    {
        return new Option("b", "burst", false, RB.getStringResource("CommandLineHandler.addModeOptions.burstmode.console.txt"));
    }

    private Option getBatchOption()
    {
        return new Option("a", "batch", false, RB.getStringResource("CommandLineHandler.addModeOptions.batchmode.console.txt"));
    }
 
    private Option getExtractOption()
    {
        return new Option("e", "extract", false, RB.getStringResource("CommandLineHandler.addModeOptions.extractmode.console.txt"));
    }
 
}
