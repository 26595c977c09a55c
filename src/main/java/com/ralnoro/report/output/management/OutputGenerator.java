/*
 * Runs the command-line output job. The static run builds configuration, services and factories
 * from the arguments. The instance run validates them, brings up platform services, logging, the
 * query cache and headless AWT, then generates output. Generation asks a generator for an array of
 * OutputInformation; for each entry it gets a driver for the entry's metadata entity through a
 * facade and hands it the output directive. Errors in one entry are reported and the loop goes on,
 * while errors in setup are reported and rethrown. Optimizer tables and services are cleaned up
 * only if the platform services were started.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.configuration.ConfigurationFileHandlerInterface;
import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationFileHandler;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;
import com.ralnoro.report.output.management.configuration.SpringBasedConfigurationInterface;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.MetadataHandler;
import com.ralnoro.report.output.management.services.OptimizerService;
import com.ralnoro.report.output.management.services.PfsServiceImpl;
import com.ralnoro.report.output.management.services.Services;
import com.ralnoro.report.output.management.services.ServicesInterface;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.management.ManagementException;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.MessageFormat;

public class OutputGenerator
{
    private final OutputGeneratorRuntimeConfigurationInterface _runtimeConfiguration;
    private final ServicesInterface _services;
    private final OutputInformationGeneratorFactoryInterface _generatorFactory;
    private final OutputManagementFacadeFactoryInterface _outputManagementFacadeFactory;

    /**
     * Both can be replaced through the setters. The default error reporter is bound to the default
     * console writer at construction, so replacing only the console writer does not redirect error
     * output.
     */
    private ConsoleWriterInterface _consoleWriter = new SystemConsoleWriter();
    private ErrorReporterInterface _errorReporter = new ErrorReporter(_consoleWriter);

    public OutputGenerator(OutputGeneratorRuntimeConfigurationInterface runtimeConfiguration,
                           ServicesInterface services,
                           OutputInformationGeneratorFactoryInterface generatorFactory,
                           OutputManagementFacadeFactoryInterface outputManagementFacadeFactory)
    {
        _runtimeConfiguration = runtimeConfiguration;
        _services = services;
        _generatorFactory = generatorFactory;
        _outputManagementFacadeFactory = outputManagementFacadeFactory;
    }

    /**
     * Turns on AWT headless mode unless the property has already been set.
     */
    private void enableAwtHeadless()
    {
        if(System.getProperty("java.awt.headless") == null)
        {
            System.setProperty("java.awt.headless", "true");
        }
    }

  public int run()
  throws OutputManagementException
  {
    int returnCode = 0;
    // Guards the finally block so resources are released only once startPlatformServices has
    // returned; a failure during validation or temporary directory setup skips cleanup.
    boolean pfsStarted = false;
    try {
      _consoleWriter.printLine(RB.getStringResource("OutputGenerator.run.validate.console.txt"));
      // Mode 0 validates batch arguments and mode 2 validates extract arguments; any other mode,
      // which setMode limits to 1, falls through to burst validation.
      if (_runtimeConfiguration.getExecutionArguments().isBatchMode()) {
        _runtimeConfiguration.validateBatchArguments();
      } else if (_runtimeConfiguration.getExecutionArguments().getMode() == 2) {
        _runtimeConfiguration.validateExtractArguments();
      } else {
        _runtimeConfiguration.validateBurstArguments();
      }

      _services.setupTemporaryDirectory();

      // Only the value true, in any letter case, enables a trusted connection; a missing or other
      // value gives false.
      boolean useTrustedConnection = Boolean.TRUE.toString().equalsIgnoreCase(_runtimeConfiguration.getString("MetadataServer.User.Trusted"));

      _services.startPlatformServices(useTrustedConnection,
                                      _runtimeConfiguration.getExecutionArguments().getSource(),
                                      _runtimeConfiguration.isFileBased());
      pfsStarted = true;

      _services.enableLogging(_runtimeConfiguration.getString("Log.File"),
                              _runtimeConfiguration.getString("Log.Level"));

      _services.setupQueryCache();

      enableAwtHeadless();

      _consoleWriter.printLine(RB.getStringResource("OutputGenerator.run.begin.console.txt"));
      returnCode = generateOutput();
      _consoleWriter.printLine(RB.getStringResource("OutputGenerator.run.done.console.txt"));

    } catch (Throwable t) {
      // Every Throwable, errors included, is reported once here and then rethrown wrapped in an
      // OutputManagementException whose cause is the original. The static run therefore sees it as
      // a failure and echoes the command line.
      _errorReporter.reportError(t);
      OutputManagementException exception = new OutputManagementException();
      exception.initCause(t);
      throw exception;
    } finally {
      if (pfsStarted) {
        // Closing the tables needs the services' session context, so it runs before
        // disposeResources. A failure to close is only logged as a warning and does not stop
        // disposal.
        if (Optimizer.isOn()) {
          try {
            TableManager.getInstance().close(_services.getSessionContext());
          } catch(ManagementException e)
          {
            Logger.warn(MessageFormat.format(RB.getStringResource("OutputGenerator.run.failedToCleanupTables.fmt.txt"),
                                             new String[] {e.getMessage()}));
          }
        }

        _services.disposeResources();
      }
    }
    return returnCode;
  }

    /**
     * Returns 0 when every entry succeeds. After any failing entry it returns the reporter's code,
     * which is 1 with ErrorReporter, and a later success does not reset it. For example, with
     * three entries where the second fails, all three are attempted and the result is 1.
     */
    private int generateOutput()
    throws Exception
    {
        int returnCode = 0;
      OutputInformationGeneratorInterface generator = _generatorFactory.create(_runtimeConfiguration.getExecutionArguments());

      SessionContextInterface sc = _services.getSessionContext();

      OutputInformation[] outputInfo = generator.generate(_runtimeConfiguration.getExecutionArguments(), sc);

      for (int i = 0; i < outputInfo.length; ++i) {
        try {
          OutputInformation outputInformation = outputInfo[i];

          MetadataEntityInterface metadataEntity = outputInformation.getMetadataEntityInterface();
          OutputDirectiveInterface outputDirective = outputInformation.getOutputDirective();

          if (Logger.isInfoEnabled()) {
            // Entities without a PathUrl are identified in the log by their FQID.
            String identifier = metadataEntity.hasPathUrl() ? metadataEntity.getPathUrl().toString() : metadataEntity.getFQID();
            Logger.info(MessageFormat.format(RB.getStringResource("OutputGenerator.generateOutput.processingOutput.logging.fmt.txt"),
                                             identifier, outputDirective));
          }

            // Each entry requests its own facade from the factory, and the driver comes from that
            // facade.
            OutputManagementFacadeInterface outputManagementFacade = _outputManagementFacadeFactory.createFacade();
            OutputDriverInterface driver = outputManagementFacade.getDriver(metadataEntity);

          driver.generateOutput(outputDirective);
        } catch (Exception e) {
          returnCode = _errorReporter.reportError(e);
        }

      }
      return returnCode;
  }

  public void setConsoleWriter(ConsoleWriterInterface consoleWriter)
  {
    _consoleWriter = consoleWriter;
  }

  public void setErrorReporter(ErrorReporterInterface errorReporter)
  {
    _errorReporter = errorReporter;
  }

  /**
   * Returns the process exit code. It is 0 when initialize returns false and nothing runs;
   * otherwise it is the instance run's result. An OutputManagementException gives 1 and echoes the
   * arguments as one space-separated line.
   */
  public static int run(String[] args)
  {
    int result = 0;
    ConsoleWriterInterface consoleWriter = new SystemConsoleWriter();
    ServicesInterface services = null;
    try {
      OutputManagementConfigurationInterface configuration = OutputManagementConfiguration.getInstance();
      ConfigurationFileHandlerInterface configurationFileHandler = new OutputManagementConfigurationFileHandler(consoleWriter,
                                                                                                                configuration);
      SpringBasedConfigurationInterface springBasedConfiguration = new SpringBasedConfigurationHandler(configuration, new DefaultApplicationContextFactory());
      OutputGeneratorRuntimeConfigurationInterface runtimeConfiguration = new OutputGeneratorRuntimeConfiguration(configurationFileHandler,
                                                                                                                  configuration,
                                                                                                                  springBasedConfiguration);

      services = new Services(new JobHandler(), new PfsServiceImpl(), new OptimizerService());
      OutputInformationGeneratorFactoryInterface generatorFactory = new OutputInformationGeneratorFactory(new MetadataHandler());
        OutputManagementFacadeFactoryInterface outputManagementFacadeFactory = new OutputManagementFacadeFactory();
      if (runtimeConfiguration.initialize(args)) {
          result = new OutputGenerator(runtimeConfiguration, services, generatorFactory, outputManagementFacadeFactory).run();
      }

    } catch (OutputManagementException e) {
      result = 1;
      String msg = RB.getStringResource("OutputGenerator.run.commandline.echo.console.txt");
      consoleWriter.printLine(msg);
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < args.length; ++i) {
        buf.append(args[i]).append(' ');
      }
      consoleWriter.printLine(buf.toString());
    }
    return result;
  }

  public static void main(String[] args)
  {
      // The value of run(args) becomes the JVM exit status.
      System.exit(run(args));
  }
}
