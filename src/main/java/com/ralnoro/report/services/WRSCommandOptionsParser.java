package com.ralnoro.report.services;

/**
 * Utility class that will parse a command line string
 * and return a corresponding WRSCommandOptions instance.
 *
 * Can also construct a command line string from a WRSCommandOptions instance.
 *
 */

public class WRSCommandOptionsParser
{

    private String                       _commandLine;
    private ParseV42                     _parser;
    private WRSCommandOptions            _options;

    private static final String          mScheduledItemEntityKeyParm = "--metadata-key";
    private static final String          mFQIDSourceParm             = "--source";
    private static final String          mPdfParm                    = "--no-pdf";
    private static final String          mChannelParm                = "--channels";
    private static final String          mChannelAgeParam            = "--channel-age";          // 'age' parm with space between words
    private static final String          mPromptSetParm              = "--prompt-sets";          // 'prompt set' parm with space between the words
    private static final String          mBatchParm                  = "--batch";
    private static final String          mBurstParm                  = "--burst";

	public WRSCommandOptionsParser(final String commandLine)
		{
		this._commandLine = commandLine;
		processCommandLine();
		}

    /**
     * No parsing happens on this path; _commandLine stays null, so only
     * toOptionsPortionOfCommandLine and getOptions are meaningful.
     */
    public WRSCommandOptionsParser(final WRSCommandOptions options) // String from WRSCommandOptions
        {
        _options = options;
        }

    private void processCommandLine()
    {
        // Rejecting null or empty here means getOptions on a parser built from a string never
        // returns null.
        if (null == _commandLine || 0 == _commandLine.length())
        {
            throw new IllegalStateException("Empty command line cannot be parsed");
        }
        WRSCommandOptions options = new WRSCommandOptions();
        ParseV42 parser = getParser();
        options.setBatch(parser.isBatch());
        options.setBurst(parser.isBurst());
        options.setPromptSetName(parser.getPromptSet());
        options.setChannel(parser.getChannelName());
        options.setChannelAgeInDays(parser.getChannelAgeInDays());
        options.setGeneratePDF(parser.isGeneratingPDF());
        options.setJfjobFQID_reportID(parser.getJfjobFQID());
        options.setScheduledItemEntityKey(parser.getReportEntityKey());
        _options = options;

    }  // end processCommandLine

    public String toOptionsPortionOfCommandLine()
    {
        StringBuffer rval = new StringBuffer(200);
        // Leading and doubled spaces are harmless because parsing skips whitespace, and they let
        // the result be appended straight after the command name.
        rval.append(" ");
        String jobFQID = _options.getJfjobFQID_reportID();
        // Quoted so a source with embedded spaces survives getArgValue; a value containing '"'
        // would be cut at that quote.
        if (!isEmpty(jobFQID))
             rval.append(mFQIDSourceParm).append(" \"").append(_options.getJfjobFQID_reportID()).append("\" ");
        // Batch wins when both flags are set; --burst is then not written, so a round trip loses
        // it.
        if (_options.isBatch())
        {
            rval.append(" ").append(mBatchParm);
            //  no-pdf?
            if (!_options.isGeneratePDF())
                rval.append(" ").append(mPdfParm);
            //  prompt-set
            if (!isEmpty(_options.getPromptSetName()))
                rval.append(" ").append(mPromptSetParm).append(" \"").append(_options.getPromptSetName()).append("\"");
            // channel
            if (!isEmpty(_options.getChannel()))
                rval.append(" ").append(mChannelParm).append(" ").append(_options.getChannel());
        }
        else
        {
            if (_options.isBurst())
                rval.append(" ").append(mBurstParm);
            else throw new IllegalArgumentException("CODE BUG: Must specify batch or burst");
        }
        if (_options.getChannelAgeInDays() > 0)
            rval.append(" ").append(mChannelAgeParam).append(" ").append(_options.getChannelAgeInDays());

        if (!isEmpty(_options.getScheduledItemEntityKey()))
        {
            rval.append(" ").append(mScheduledItemEntityKeyParm).append(" \"");
            rval.append(_options.getScheduledItemEntityKey()).append("\" ");
        }

        return rval.toString();
    }

	public WRSCommandOptions getOptions()
	{
		return _options;
	}
    
    /**
     *
     * Method that checks to see if a string is empty -- null or zero length.
     *
     */

    private boolean isEmpty(String s)
    {
        return (null == s || 0 == s.length());
    }

    private ParseV42 getParser()
    {
        // Created lazily and kept; it reads _commandLine each call, so it reflects the current
        // line.
        if (null == _parser)
            _parser = new ParseV42();
        return _parser;
    }

    /**
     *
     * An inner class to read the individual option values from a V 4.2
     * command line string.
     *
     */

    private class ParseV42
    {

        private String getArgValue(String key)
        {
            return WRSCommandOptionsParser.getArgValue(_commandLine, key);
        }

        // source for job is the report ID for burst.
        public String getJfjobFQID()
        {
            return getArgValue(mFQIDSourceParm);
        }

        public boolean isGeneratingPDF()
        {
            String argValue = getArgValue(mPdfParm);
            // Presence of --no-pdf, with or without a value, turns PDF output off.
            return (null == argValue); // if null, not specified, so pdf will be generated
        }

        public String getPromptSet()
        {
            return getArgValue(mPromptSetParm);
        }

        public String getChannelName()
        {
            return getArgValue(mChannelParm);
        }

        // return -1 if age not specified or not a number
        public int getChannelAgeInDays()
        {
            // -1 means absent or not a number; toOptionsPortionOfCommandLine writes the age only
            // when it is above 0, so 0 and -1 both drop out on output.
            int rval = -1;
            String ageStr = getArgValue(mChannelAgeParam);
            if (null != ageStr && ageStr.length() > 0)
            {
                // NumberFormatException is a RuntimeException, so "7d" yields -1 and "7" yields 7.
                try { rval = Integer.parseInt(ageStr); }
                catch (RuntimeException e) { rval = -1; }
            }
            return rval;
        }


        public String getReportEntityKey()
        {
            return getArgValue(mScheduledItemEntityKeyParm);
        }

        public boolean isBurst()
        {
            String argValue = getArgValue(mBurstParm);
            boolean rval = (null == argValue) ? false : true; // could have value indicating batch but "--burst" is all that matters
            return rval;
        }

        public boolean isBatch()
        {
            String argValue = getArgValue(mBatchParm);
            boolean rval = (null == argValue) ? false : true; // could have a value but "--batch" is all that matters
            return rval;
        }
        
    }     // end ParseV42

    /**
     *
     * Returns the value following the given argument name in the command line,
     * "" if the argument has no value, or null if the argument is not present.
     * Quoted values may contain embedded spaces.
     *
     */

    private static String getArgValue(String commandLine, final String argName)
    {
        String rval = null;
        if (null == commandLine) return rval;
        String argumentName = argName.trim(); // make sure no leading or lagging whitespace.
        if (0 == argumentName.length()) return rval;
        rval = null;
        // Matching uses plain indexOf, so the first occurrence anywhere wins, including one inside
        // a quoted value or inside a longer option name; "--channels" also matches within
        // "--channels-x".
        final int argIndex = commandLine.indexOf(argumentName);

        if (argIndex >= 0)
        {
            char optionChar = argumentName.charAt(0); // will stop looking if encounter next option since they all start with '-'
            // "" here separates a present flag from a missing one (null); isBatch, isBurst and
            // isGeneratingPDF rely only on that difference.
            rval = "";
            char currentChar = 0;
            int index = argIndex + argumentName.length();
            while (index < commandLine.length())
            {
                currentChar = commandLine.charAt(index);
                if (!Character.isWhitespace(currentChar)) break;
                index++;
            }
            // ok, now index points to first non whitespace   character
            if (index < commandLine.length() && currentChar != optionChar) // something after option name, but not some other option
            {
                if (currentChar == '"')
                {
                    // With no closing quote the result stays "", so a malformed quoted value looks
                    // like a flag given without a value.
                    int endQuote = commandLine.indexOf('"', index+1);
                    if (endQuote >= 0)
                        rval = commandLine.substring(index+1, endQuote); // start after the quote char, end on quote char
                    // else string is mal-formed
                }
                else // not quoted -- end on whitespace
                {
                    // Scanning starts one past index because the character at index is already
                    // known to be non-whitespace; the value ends at the first whitespace or the
                    // end of the line.
                    int endIndex = index + 1;
                    while (endIndex < commandLine.length())
                    {
                        currentChar = commandLine.charAt(endIndex);
                        if (Character.isWhitespace(currentChar)) break;
                        endIndex++;
                    }
                    rval = commandLine.substring(index, endIndex);
                }
            }
            // else no value associated with the argument
        }
        // else argument not found
        return rval;
    }

}   // end class WRSCommandOptionsParser
