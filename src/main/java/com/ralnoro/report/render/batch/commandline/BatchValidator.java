/*
 * Declares the batch tool's option vocabulary as shared OptionDescriptor constants and, in
 * initialize, registers them with the Validator base: the run and extract commands, options common
 * to both, options tied to one command, and one mutually exclusive group. The constructor calls
 * initialize, so a subclass that overrides it, as BatchJobValidator does, replaces this whole
 * setup instead of adding to it. Each descriptor pairs a long name with short aliases and an
 * OptionType bitmask.
 */
package com.ralnoro.report.render.batch.commandline;

public class BatchValidator extends Validator
{
   /**
    * Public so BatchJobValidator builds its run command from the same string.
    */
   public static String RUN_COMMAND = "run";
   public static String EXTRACT_COMMAND = "extract";

   private static String USERNAME_OPTION = "username";
   private static String SHORT_USERNAME_OPTION = "u";

   private static String PASSWORD_OPTION = "password";
   private static String SHORT_PASSWORD_OPTION = "pw";

   private static String REPOSITORY_OPTION = "repository";
   private static String SHORT_REPOSITORY_OPTION = "r";

   private static String HOST_OPTION = "host";
   private static String SHORT_HOST_OPTION = "h";

   private static String PORT_OPTION = "port";
   private static String SHORT_PORT_OPTION = "p";

   /**
    * Package-private, unlike most names here, so other classes in this package can reach it; the
    * two config-file names below are the same.
    */
   static String URL_OPTION = "url";

   private static String METADATA_KEY_OPTION = "metadatakey";
   private static String SHORT_METADATA_KEY_OPTION = "key";

   private static String FILE_OPTION = "file";
   private static String SHORT_FILE_OPTION = "f";

   private static String LOGFILE_OPTION = "logfile";
   private static String SHORT_LOGFILE_OPTION = "lf";

   static String CONFIGFILE_OPTION = "configfile";
   static String SHORT_CONFIGFILE_OPTION = "cf";

   private static String NOPDF_OPTION = "nopdf";

   private static String IMAGEPROCESSINGURL_OPTION = "imageprocessingurl";

   private static String IMAGELOCATION_OPTION = "imagelocation";

   private static String EXCLUDEPROMPTS_OPTION = "excludeprompts";
   private static String SHORT_EXCLUDEPROMPTS_OPTION="ep";

   private static String RECURSIVE_OPTION = "recursive";
   private static String SHORT_RECURSIVE_OPTION="re";

   private static String CHANNELS_OPTION = "channels";
   private static String SHORT_CHANNELS_OPTION="cn";

   private static String OUTPUTFILE_OPTION = "outputfile";
   private static String SHORT_OUTPUTFILE_OPTION = "of";

   /**
    * USERNAME through PORT carry only SINGLEVALUE, 16, without the OPTIONAL bit.
    */
   public static OptionDescriptor USERNAME = new OptionDescriptor(USERNAME_OPTION, new String[] {SHORT_USERNAME_OPTION}, OptionType.SINGLEVALUE);
   public static OptionDescriptor PASSWORD = new OptionDescriptor(PASSWORD_OPTION, new String[] {SHORT_PASSWORD_OPTION}, OptionType.SINGLEVALUE);
   public static OptionDescriptor REPOSITORY = new OptionDescriptor(REPOSITORY_OPTION, new String[] {SHORT_REPOSITORY_OPTION}, OptionType.SINGLEVALUE);
   public static OptionDescriptor HOST = new OptionDescriptor(HOST_OPTION, new String[] {SHORT_HOST_OPTION}, OptionType.SINGLEVALUE);
   public static OptionDescriptor PORT = new OptionDescriptor(PORT_OPTION, new String[] {SHORT_PORT_OPTION}, OptionType.SINGLEVALUE);
   /**
    * Has no short alias, so it can only be given by its full name.
    */
   public static OptionDescriptor URL = new OptionDescriptor(URL_OPTION, new String[] {}, OptionType.SINGLEVALUE | OptionType.OPTIONAL);
   public static OptionDescriptor METADATAKEY = new OptionDescriptor(METADATA_KEY_OPTION, new String[] {SHORT_METADATA_KEY_OPTION}, OptionType.SINGLEVALUE | OptionType.OPTIONAL);
   /**
    * SINGLEVALUE | OPTIONAL | INPUTFILE gives 16 + 8 + 1 = 25; LOGFILE below swaps INPUTFILE for
    * OUTPUTFILE and gets 26.
    */
   public static OptionDescriptor FILE = new OptionDescriptor(FILE_OPTION, new String[] {SHORT_FILE_OPTION}, OptionType.SINGLEVALUE | OptionType.OPTIONAL | OptionType.INPUTFILE);
   public static OptionDescriptor LOGFILE = new OptionDescriptor(LOGFILE_OPTION, new String[] {SHORT_LOGFILE_OPTION}, OptionType.SINGLEVALUE | OptionType.OPTIONAL | OptionType.OUTPUTFILE);
   public static OptionDescriptor CONFIGFILE = new OptionDescriptor(CONFIGFILE_OPTION, new String[] {SHORT_CONFIGFILE_OPTION}, OptionType.SINGLEVALUE | OptionType.OPTIONAL | OptionType.INPUTFILE);
   /**
    * HASDEFAULT adds 4, making the type 28, and the fourth argument "false" becomes the default;
    * descriptors built without it default to the empty string.
    */
   public static OptionDescriptor NOPDF = new OptionDescriptor(NOPDF_OPTION, new String[] {}, OptionType.SINGLEVALUE | OptionType.OPTIONAL | OptionType.HASDEFAULT, "false");
   public static OptionDescriptor IMAGEPROCESSINGURL = new OptionDescriptor(IMAGEPROCESSINGURL_OPTION, new String[] {},
                                                                       OptionType.SINGLEVALUE | OptionType.OPTIONAL | OptionType.HASDEFAULT, "{$imagename}.{$imagetype}");
   public static OptionDescriptor IMAGELOCATION = new OptionDescriptor(IMAGELOCATION_OPTION, new String[] {},
                                                                       OptionType.SINGLEVALUE | OptionType.OPTIONAL | OptionType.HASDEFAULT, "images/table/");
   public static OptionDescriptor EXCLUDEPROMPTS = new OptionDescriptor(EXCLUDEPROMPTS_OPTION,
                                                                        new String[] {SHORT_EXCLUDEPROMPTS_OPTION},
                                                                        OptionType.SINGLEVALUE | OptionType.OPTIONAL | OptionType.HASDEFAULT, "false");
   public static OptionDescriptor RECURSIVE = new OptionDescriptor(RECURSIVE_OPTION,
                                                                    new String[] {SHORT_RECURSIVE_OPTION},
                                                                    OptionType.SINGLEVALUE | OptionType.OPTIONAL | OptionType.HASDEFAULT, "false");
   /**
    * The only descriptor here without SINGLEVALUE, type 8, so the one-value rule does not cover
    * it; the parser collects "-cn a b" as two values.
    */
   public static OptionDescriptor CHANNELS = new OptionDescriptor(CHANNELS_OPTION, new String[] {SHORT_CHANNELS_OPTION}, OptionType.OPTIONAL);
   /**
    * Type is SINGLEVALUE | OUTPUTFILE, 18, with no OPTIONAL bit, and it is registered only for
    * extract.
    */
   public static OptionDescriptor OUTPUTFILE = new OptionDescriptor(OUTPUTFILE_OPTION, new String[] {SHORT_OUTPUTFILE_OPTION}, OptionType.SINGLEVALUE | OptionType.OUTPUTFILE);

   /**
    * initialize is a virtual call, so for a subclass instance the override runs here, before that
    * subclass's own instance fields are set.
    */
   public BatchValidator()
   {
      initialize();
   }

   protected void initialize()
   {
      // Both command names are lowercase, matching the lowercasing a case-insensitive Arguments
      // applies to the parsed command.
      Command runBatchJob = new Command(RUN_COMMAND);
      Command extractReport = new Command(EXTRACT_COMMAND);
      addCommands(new Command[]{runBatchJob, extractReport});
      addCommonOptionDescriptor(USERNAME);
      addCommonOptionDescriptor(PASSWORD);
      addCommonOptionDescriptor(REPOSITORY);
      addCommonOptionDescriptor(HOST);
      addCommonOptionDescriptor(PORT);
      addCommonOptionDescriptor(URL);
      addCommonOptionDescriptor(METADATAKEY);
      addCommonOptionDescriptor(FILE);
      addCommonOptionDescriptor(LOGFILE);
      addCommonOptionDescriptor(CONFIGFILE);
      addCommonOptionDescriptor(CHANNELS);
      // From here options are tied to one command: the image options to run, the prompt, recursion
      // and output-file options to extract.
      addCommandOptionDescriptor(runBatchJob, NOPDF);
      addCommandOptionDescriptor(runBatchJob, IMAGEPROCESSINGURL);
      addCommandOptionDescriptor(runBatchJob, IMAGELOCATION);

      addCommandOptionDescriptor(extractReport, EXCLUDEPROMPTS);
      addCommandOptionDescriptor(extractReport, RECURSIVE);
      addCommandOptionDescriptor(extractReport, OUTPUTFILE);

      // BatchJobValidator's group leaves out FILE, which it never registers.
      this.addMutualExclusiveOption(new OptionDescriptor[] {URL, FILE, METADATAKEY});
   }
}
