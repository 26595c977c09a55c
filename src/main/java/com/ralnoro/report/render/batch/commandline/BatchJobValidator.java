/*
 * Restricts the batch rules to the run command: the base constructor dispatches to this initialize
 * override, which registers the connection, config, log and job-id options and makes URL and
 * METADATAKEY mutually exclusive.
 */
package com.ralnoro.report.render.batch.commandline;

public class BatchJobValidator extends BatchValidator
{
   private static String JOBID_OPTION = "jobid";
   private static String SHORT_JOBID_OPTION = "id";

   /**
    * Type is SINGLEVALUE | OPTIONAL, 16 + 8 = 24; being static, it already exists when the
    * superclass constructor calls initialize.
    */
   public static OptionDescriptor JOBID = new OptionDescriptor(JOBID_OPTION, new String[] {SHORT_JOBID_OPTION}, OptionType.SINGLEVALUE | OptionType.OPTIONAL);

   protected void initialize()
   {
      Command runBatchJob = new Command(BatchValidator.RUN_COMMAND);
      addCommands(new Command[]{runBatchJob});

      addCommonOptionDescriptor(USERNAME);
      addCommonOptionDescriptor(PASSWORD);
      addCommonOptionDescriptor(REPOSITORY);
      addCommonOptionDescriptor(HOST);
      addCommonOptionDescriptor(PORT);
      addCommonOptionDescriptor(URL);
      addCommonOptionDescriptor(METADATAKEY);
      addCommonOptionDescriptor(CONFIGFILE);
      addCommonOptionDescriptor(LOGFILE);
      addCommonOptionDescriptor(JOBID);

      addCommandOptionDescriptor(runBatchJob, BatchValidator.NOPDF);
      addCommandOptionDescriptor(runBatchJob, BatchValidator.IMAGEPROCESSINGURL);
      addCommandOptionDescriptor(runBatchJob, BatchValidator.IMAGELOCATION);
      addCommonOptionDescriptor(BatchValidator.CHANNELS);

      this.addMutualExclusiveOption(new OptionDescriptor[] {URL, METADATAKEY});
   }
}
