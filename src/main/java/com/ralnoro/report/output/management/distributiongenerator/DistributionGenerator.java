package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.report.output.management.ConsoleWriterInterface;
import com.ralnoro.report.output.management.ErrorReporter;
import com.ralnoro.report.output.management.ErrorReporterInterface;
import com.ralnoro.report.output.management.JobHandler;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.SystemConsoleWriter;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationFileHandler;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;
import com.ralnoro.report.output.management.services.OptimizerService;
import com.ralnoro.report.output.management.services.PfsServiceImpl;
import com.ralnoro.report.output.management.services.Services;
import com.ralnoro.report.output.management.services.ServicesInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;

import java.rmi.RemoteException;
import java.text.MessageFormat;

/**
 * The main class of the DistributionGenerator that handles the creation of
 * distribution definitions.
 * 
 */
public class DistributionGenerator {
	private DistributionGeneratorRuntimeConfigurationInterface _runtimeConfiguration;

	private ServicesInterface _services;

	private ConsoleWriterInterface _consoleWriter = new SystemConsoleWriter();

	/**
	 * The reporter is built from the console writer assigned above it, so a later setConsoleWriter
	 * call does not change where this reporter prints.
	 */
	private ErrorReporterInterface _errorReporter = new ErrorReporter(
			_consoleWriter);

	private DistributionMakerInterface _distributionMaker = new DistributionMaker();

	/**
	 * Initializes the distribution generator with the given runtime
	 * configuration and platform services.
	 * 
	 * @param runtimeConfiguration
	 *            The runtime configuration that holds the information specific
	 *            to the creation of the distribution.
	 * @param services
	 *            The different platform services needed.
	 */
	public DistributionGenerator(
			DistributionGeneratorRuntimeConfigurationInterface runtimeConfiguration,
			ServicesInterface services) {
		this._runtimeConfiguration = runtimeConfiguration;
		this._services = services;
	}

	/**
	 * Runs the distribution generator.
	 * 
	 * @return The return code for the distribution generator.
	 */
	public int run() throws OutputManagementException {
		int returnCode = 0;
		// Tracks whether platform services came up, so cleanup and error reporting act only on a
		// started session.
		boolean pfsStarted = false;
		try {
			_consoleWriter
					.printLine(RB
							.getStringResource("DistributionGenerator.run.validate.console.txt"));
			// Validation runs before any services start, so a missing report identifier or from
			// address fails without a temporary directory or platform session.
			_runtimeConfiguration.validateDistributionArguments();

			_services.setupTemporaryDirectory();

			_services.startPlatformServices(false, null);
			// Set only after startPlatformServices returns, so a failure inside that call skips
			// disposeResources in the finally block.
			pfsStarted = true;

			_services.enableLogging(_runtimeConfiguration
					.getString("Log.File"), _runtimeConfiguration
					.getString("Log.Level"));

            // Headless mode is set after services start and before any output is generated, and an
            // existing value of the property is kept as given.
            enableAwtHeadless();

			_consoleWriter
					.printLine(RB
							.getStringResource("DistributionGenerator.run.begin.console.txt"));

			returnCode = generateOutput();

			_consoleWriter
					.printLine(RB
							.getStringResource("DistributionGenerator.run.done.console.txt"));

		} catch (Throwable t) {
			// Every throwable, including errors, is reported and then wrapped, so callers only
			// ever see OutputManagementException with the original as its cause.
			_errorReporter.reportError(t, pfsStarted);
			OutputManagementException exception = new OutputManagementException();
			exception.initCause(t);
			throw exception;
		} finally {
			if (pfsStarted) {
				// Resources are released on both success and failure, but only when the platform
				// session was started.
				_services.disposeResources();
			}
		}

		return returnCode;
	}

	/**
	 * Enables AWT headless mode unless the property has already been set.
	 */
    private void enableAwtHeadless() {
        // Only a missing property is replaced; an explicit setting such as false from the command
        // line wins.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

	/**
	 * Makes the distribution and prints its location. The listed repository, remote, metadata and
	 * state failures become the reporter's return code instead of an exception; any other
	 * throwable reaches run's handler.
	 */
	private int generateOutput() throws OutputManagementException {
		int returnCode = 0;
		try {
			BurstDefinitionInterface distribution = _distributionMaker
					.makeDistribution(_services.getSessionContext(),
							_runtimeConfiguration);

            // The path URL fills the message format taken from the resource bundle.
            String creationMessage = MessageFormat.format(RB.getStringResource("DistributionGenerator.run.generateOutput.created.console.fmt.txt"),
                    distribution.getPathUrl());
            _consoleWriter.printLine(creationMessage);

		} catch (RepositoryIOException e) {
			returnCode = _errorReporter.reportError(e, true);
		} catch (RemoteException e) {
			returnCode = _errorReporter.reportError(e, true);
		} catch (IllegalStateException e) {
			returnCode = _errorReporter.reportError(e, true);
		} catch (RepositoryException e) {
			returnCode = _errorReporter.reportError(e, true);
		} catch (MdException e) {
			returnCode = _errorReporter.reportError(e, true);
		}

		return returnCode;
	}

	/**
	 * A main method that is to be run by the command line.
	 * 
	 * @param args
	 *            The command line arguments.
	 */
	public static void main(String[] args) {
		try {
			SystemConsoleWriter systemConsoleWriter = new SystemConsoleWriter();
			OutputManagementConfigurationInterface configuration = OutputManagementConfiguration
					.getInstance();
			OutputManagementConfigurationFileHandler configurationFileHandler = new OutputManagementConfigurationFileHandler(
					systemConsoleWriter, configuration);
			DistributionGeneratorRuntimeConfigurationInterface runtimeConfiguration = new DistributionGeneratorRuntimeConfiguration(
					configurationFileHandler, configuration);

			// When initialize returns false nothing runs and main returns without an explicit exit
			// call.
			if (runtimeConfiguration.initialize(args)) {
				ServicesInterface services = new Services(new JobHandler(),
						new PfsServiceImpl(), new OptimizerService());

				DistributionGenerator distributionGenerator = new DistributionGenerator(
						runtimeConfiguration, services);

				// The exit status is the value from run, which is zero unless generateOutput
				// turned a handled failure into a reporter code.
				System.exit(distributionGenerator.run());
			}
		} catch (OutputManagementException e) {
			// The wrapper from run is built with no message, so this line prints whatever
			// getMessage gives for it; the details were already shown by the error reporter.
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Retrieves the console writer for the distribution generator.
	 * 
	 * @return The console writer.
	 */
	public ConsoleWriterInterface getConsoleWriter() {
		return _consoleWriter;
	}

	/**
	 * Sets the console writer.
	 * 
	 * @param consoleWriter
	 *            The console writer to use.
	 */
	public void setConsoleWriter(ConsoleWriterInterface consoleWriter) {
		this._consoleWriter = consoleWriter;
	}

	/**
	 * Retrieves the error reporter interface for the distribution generator.
	 * 
	 * @return The error reporter.
	 */
	public ErrorReporterInterface getErrorReporter() {
		return _errorReporter;
	}

	/**
	 * Sets the error reporter.
	 * 
	 * @param errorReporter
	 *            The error reporter to use.
	 */
	public void setErrorReporter(ErrorReporterInterface errorReporter) {
		this._errorReporter = errorReporter;
	}

	/**
	 * Retrieves the distribution maker interface for the distribution
	 * generator.
	 * 
	 * @return The distribution maker.
	 */
	public DistributionMakerInterface getDistributionMaker() {
		return _distributionMaker;
	}

	/**
	 * Sets the distribution maker.
	 * 
	 * @param distributionMaker
	 *            The distribution maker to use.
	 */
	public void setDistributionMaker(DistributionMakerInterface distributionMaker) {
		this._distributionMaker = distributionMaker;
	}
}
