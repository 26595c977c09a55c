/*
 * Describes an accepted option: a main name, alternative names, an OptionType bitmask and a
 * default that stays the empty string unless the four-argument constructor supplies one.
 */
package com.ralnoro.report.render.batch.commandline;

public class OptionDescriptor
{
   private int _optionType;

   private String _precedenceName;

   private String _otherNames[];

   private String _defaultValue = "";

   public OptionDescriptor(String name, String[] otherNames, int optionType)
   {
      _precedenceName = name;
      // The alias array is kept as passed, and getOtherNames returns that same array.
      _otherNames = otherNames;
      _optionType = optionType;
   }

   public OptionDescriptor(String name, String[] otherNames, int optionType, String defaultValue)
   {
      _precedenceName = name;
      _otherNames = otherNames;
      _optionType = optionType;
      _defaultValue = defaultValue;
   }

   public int getType()
   {
      return _optionType;
   }

   public String[] getOtherNames()
   {
      return _otherNames;
   }

   public String getPrecedenceName()
   {
      return _precedenceName;
   }

   public String getDefaultValue()
   {
      return _defaultValue;
   }
}
