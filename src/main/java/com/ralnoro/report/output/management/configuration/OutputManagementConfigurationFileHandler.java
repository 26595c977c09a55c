/*
 * Finds the configuration file name among the command-line arguments and prints the file's path on
 * the console. It reads the file as properties and copies every entry, with key and value trimmed,
 * into the configuration it was given. A missing file option or an unreadable file fails with
 * OutputManagementException.
 */
package com.ralnoro.report.output.management.configuration;

import com.ralnoro.report.output.management.ConsoleWriterInterface;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.RB;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Loads the configuration file named by -c / --config-file: a properties file whose keys are the
 * setting names (MetadataServer.Name=..., Log.File=...). Each entry is copied into the
 * configuration; options given on the command line are applied afterwards and win.
 */
public class OutputManagementConfigurationFileHandler implements ConfigurationFileHandlerInterface {

	private final ConsoleWriterInterface _consoleWriter;
	private final OutputManagementConfigurationInterface _configuration;

	public OutputManagementConfigurationFileHandler(ConsoleWriterInterface consoleWriter,
		OutputManagementConfigurationInterface configuration) {
		_consoleWriter = consoleWriter;
		_configuration = configuration;
	}

	public void loadConfigFile(String[] args) throws OutputManagementException {
		String fileName = findFileName(args);
		// Without a file option the run stops here rather than going on with an empty
		// configuration.
		if (fileName == null) {
			throw new OutputManagementException(
				RB.getStringResource("OutputManagementConfigurationFileHandler.loadConfigFile.NoFile.exception.txt"));
		}
		File file = new File(fileName);
		_consoleWriter.printLine(MessageFormat.format(
			RB.getStringResource("OutputManagementConfigurationFileHandler.loadConfigFile.console.fmt.txt"), file.getPath()));
		// The file is read into a separate Properties object, so a read that fails partway leaves
		// the configuration unchanged.
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		} catch (IOException e) {
			throw new OutputManagementException(e, MessageFormat.format(
				RB.getStringResource("OutputManagementConfigurationFileHandler.loadConfigFile.IOException.exception.fmt.txt"),
				file.getPath()));
		}
		// Properties gives entries in hash order, not file order; keys are unique, so the order
		// does not change the result. Trimming removes trailing spaces, which Properties.load
		// keeps.
		for (Iterator it = settings.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			_configuration.setProperty(((String) entry.getKey()).trim(), ((String) entry.getValue()).trim());
		}
	}

	/** The value after -c or --config-file (also --config-file=value), or null. */
	private static String findFileName(String[] args) {
		// The first match wins. For example, {"-x", "-c", "a.properties"} gives "a.properties" and
		// "--config-file=b" gives "b". A "-c" that is the last argument has no value, so scanning
		// goes on.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith("--config-file=")) {
				return arg.substring("--config-file=".length());
			}
			if ((arg.equals("-c") || arg.equals("--config-file")) && i + 1 < args.length) {
				return args[i + 1];
			}
		}
		return null;
	}
}
