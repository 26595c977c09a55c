/*
 * Turns raw input into an Arguments object without validating it: either an argv-style array, or a
 * property stream first rewritten into such an array and fed through the same parse. The shorter
 * overloads supply no default command and case-insensitive names.
 */
package com.ralnoro.report.render.batch.commandline;

import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.batch.core.Util;
import com.ralnoro.report.render.util.FileEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class translates command line argument input into an Arguments object.
 * This class is not responsible for validating the input, only for processing it.
 *
 */
public class CommandLineParser
{
   public CommandLineParser()
   {

   }

   public static Arguments parse(InputStream propertyStream) throws CommandLineParseException, IOException
   {
      return parse(propertyStream, Command.NODEFAULTCOMMAND);
   }

   public static Arguments parse(InputStream propertyStream, Command defaultCommand) throws CommandLineParseException, IOException
   {
      return parse(propertyStream, defaultCommand, false);
   }

   /**
    * Each property becomes "-key" plus its value, and an empty value becomes "true", so "nopdf="
    * acts like a bare "-nopdf"; pairs follow the map's iteration order. Close errors are
    * swallowed, so only read errors escape; with no map the result is null.
    */
   public static Arguments parse(InputStream propertyStream, Command defaultCommand, boolean caseSensitive) throws IOException, CommandLineParseException
   {
      Arguments args = null;

      Reader reader = null;
      Map properties = null;
      try
      {
         reader = FileEncoding.getReader(propertyStream);
         properties = Util.readProperties(reader);
      }
      finally
      {
         try
         {
            if(reader != null)
               reader.close();
         }
         catch(IOException ex)
         {
            //ignore error on close
         }

      }
      if(properties != null)
      {
         List arrayProperty = new ArrayList();
         Iterator i = properties.entrySet().iterator();
         while(i.hasNext())
         {
            Map.Entry entry = (Map.Entry)i.next();
            String key = (String)entry.getKey();
            arrayProperty.add("-" + key);
            String value = (String)entry.getValue();
            if(value.length() == 0)
               arrayProperty.add("true");
            else
               arrayProperty.add(value);
         }
         String[] cmdArray = (String[])arrayProperty.toArray(new String[0]);
         args = parse(cmdArray, defaultCommand, caseSensitive);
      }
      return args;
   }

   public static Arguments parse(String[] args) throws CommandLineParseException
   {
      return parse(args, Command.NODEFAULTCOMMAND);
   }

   public static Arguments parse(String[] args, Command defaultCommand) throws CommandLineParseException
   {
      return parse(args, defaultCommand, false);
   }

   public static Arguments parse(String[] args, Command defaultCommand, boolean caseSensitive) throws CommandLineParseException
   {
      Arguments arguments = new Arguments(defaultCommand, caseSensitive);

      int firstArg = 0;
      Option currentOption = null;
      if (args.length > 0)
      {
         // A first token without a leading dash becomes the command, replacing the default.
         if (!args[0].startsWith("-"))
         {
            Command command = new Command(args[0]);
            arguments.setCommand(command);
            firstArg = 1;
         }
         for (int i=firstArg; i < args.length; i++)
         {
            if (args[i].startsWith("-"))
            {
               currentOption = arguments.createOption(args[i].substring(1));
               // Takes tokens up to the next dash-led one; {"run", "-f", "'a b.xml'", "-nopdf"}
               // gives command run, f = [a b.xml] and nopdf = [true].
               while( ( ++i < args.length ) && (!args[i].startsWith("-")) )
               {
                  //strip one pair of enclosing quotes
                  String value = args[i].trim();
                  if((value.startsWith("\"") && value.endsWith("\"")) || (value.startsWith("'") && value.endsWith("'")))
                  {
                     value = value.substring(1);
                     value = value.substring(0, value.length()-1);
                  }
                  currentOption.addValue(value);
               }
               // The while loop stops one past the last value, so stepping back lets the for
               // loop's increment land on the next option.
               i--;
               if (currentOption.getValues().size()==0)
               {
                  // no values -> assume boolean
                  currentOption.addValue("true");
               }
            }
            else
            {
               // A dash-less token reaches here only right after the command, e.g. {"run", "x"},
               // since every later one is taken as an option value.
               String[] s = new String[] {args[i]};
               throw new CommandLineParseException(
                  RenderTextResourceBundle.getMessageString("CommandLineParser.parse.IllegalArgument.fmt.txt", s));
            }
         }
      }

      return arguments;
   }
}
