/*
 * Builds the Apache Commons CLI option set for burst mode and parses arguments against it through
 * AbstractCommandLineHandler.parseCommandLine, which turns CLI parse failures into
 * OutputManagementException with a resource-bundle message. The option set is assembled in a fixed
 * path: common options (mode group, general, OMR, source, trusted, metadata key), then library and
 * test-run, then mail server and port. Every description and argument name is looked up through
 * RB.
 */
package com.ralnoro.report.output.management;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;

/**
 * The options for burst mode. The mode group requires exactly one of burst or batch, and source
 * and spring-xml-file are required.
 */
public class BurstCommandLineMode implements CommandLineMode
{

	/**
	 * A fresh Options object is built on each call, so no option state carries over from one parse
	 * to the next. A bad command line surfaces here as OutputManagementException, not as a CLI
	 * exception.
	 */
	public CommandLine parseArgs(String[] arguments)
			throws OutputManagementException
	{
		Options options = getBurstOptions();

        return AbstractCommandLineHandler.parseCommandLine(arguments, options);
	}

    private Options getBurstOptions()
    {
        //the common options include the 'trusted' option.
        Options options = getCommonOptions();

        // None of the short names added here or below repeats one from the common options, so no
        // later addOption replaces an earlier one.
        addBurstOptions(options);
        addMailServerOptions(options);
        
        return options;
    }

    private void addBurstOptions(Options options)
    {
        options.addOption(getLibraryOption());
		options.addOption(getTestRunOption());
    }

    private void addMailServerOptions(Options options)
    {
        // updateOutputManagementConfiguration looks these up by their long names, mail-server and
        // mail-port, so a value given with either the short or the long flag reaches
        // MailServer.Name and MailServer.Port.
        options.addOption(getMailServerOption());
		options.addOption(getMailPortOption());
    }

    private Option getLibraryOption()
    {
        // The value given for lib is copied into OutputManagement.Libname by
        // updateOutputManagementConfiguration. No argument name is set on this option, unlike
        // source and the mail options.
        Option library = new Option("lib", "library", true,
			            RB.getStringResource(
					        "CommandLineHandler.addGeneralOptions.Library.txt"));
		return library;
    }

    private Option getTestRunOption()
    {
        // Test run takes no value, so its presence on the command line is the whole flag.
        Option testRun = new Option("t", "test-run", false,
	            RB.getStringResource(
			        "CommandLineHandler.addBurstOptions.testrun.txt"));
		return testRun;
    }

    private Option getMailPortOption()
    {
        Option mailPort = new Option("mp", "mail-port", true,
	            RB.getStringResource(
			        "CommandLineHandler.addMailServerOptions.mailport.txt"));
        mailPort.setArgName(RB.getStringResource(
		        "CommandLineHandler.addMailServerOptions.mailport.argname.txt"));
		return mailPort;
    }

    private Option getMailServerOption()
    {
        Option mailServer = new Option("ms", "mail-server", true,
	            RB.getStringResource(
			        "CommandLineHandler.addMailServerOptions.mailhost.txt"));
        mailServer.setArgName(RB.getStringResource(
		        "CommandLineHandler.addMailServerOptions.mailhost.argname.txt"));
		return mailServer;
    }

    private Options getCommonOptions()
    {
        Options options = new Options();

        // The mode group is added first. Parsing rejects a command line with neither or both of -b
        // and -a, reporting AlreadySelectedException when both are given.
        addModeOptions(options);
        AbstractCommandLineHandler.addGeneralOptions(options);
		AbstractCommandLineHandler.addOmrOptions(options);
        // Source is required, so the identifier read later by extractReportIdentifier is non-null
        // after a successful parse.
        AbstractCommandLineHandler.addRequiredOption(options, getSourceOption());
		options.addOption(getTrustedOption());
		
        // Metadata key takes a value but is optional, unlike source, so its value may be null
        // after a successful parse.
        Option metadataKey = new Option("mk", "metadata-key", true,
                RB.getStringResource(
	                "CommandLineHandler.addGeneralOptions.MetadataKey.txt"));
		options.addOption(metadataKey);
        return options;
    }

    // burst and batch mode are mutually exclusive, one of them is required
    private void addModeOptions(Options options)
    {
        OptionGroup group = new OptionGroup();

		group.addOption(getBurstOption());
		group.addOption(getBatchOption());
        // With the group required, a command line that has neither -b nor -a fails with
        // MissingOptionException.
        group.setRequired(true);

        options.addOptionGroup(group);
    }

    private Option getSourceOption()
    {
        Option source = new Option("s", "source", true,
	            RB.getStringResource(
			        "CommandLineHandler.addGeneralOptions.Source.txt"));
        source.setArgName(RB.getStringResource(
		        "CommandLineHandler.addGeneralOptions.Source.argname.txt"));
		return source;
    }

    private Option getTrustedOption()
    {
        Option trusted = new Option("tr", "trusted", false,
            RB.getStringResource(
		        "CommandLineHandler.addGeneralOptions.trusted.console.txt"));
		return trusted;
    }

    private Option getBurstOption()
    {
        Option burst = new Option("b", "burst", false,
	            RB.getStringResource(
			        "CommandLineHandler.addModeOptions.burstmode.console.txt"));
		return burst;
    }

    private Option getBatchOption()
    {
        Option batch = new Option("a", "batch", false,
	            RB.getStringResource(
			        "CommandLineHandler.addModeOptions.batchmode.console.txt"));
		return batch;
    }

}
