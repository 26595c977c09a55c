package com.ralnoro.report.render.batch.commandline;

/**
 * Bitmask that identifies options by various attributes
 */
public class OptionType
{
   /**
    * Can only specify one value for the option otherwise an error
    */
   public static final int SINGLEVALUE = 16;

   public static final int INPUTFILE = 1;

   public static final int OUTPUTFILE = 2;

   public static final int OPTIONAL = 8;

   public static final int HASDEFAULT = 4;
}
