package com.ralnoro.report.render.view.pdf.itext;

/**
 * <p>
 * Defines which characters will allow splitting to occur between words using specified chunks. 
 *
 */
public class SplitCharacter implements com.lowagie.text.SplitCharacter
{
    /**
     * Define which characters allow wrapping (designed to be used as a regex).
     */
	public static final String SPLIT_CHARS_AS_REGEX = "\\s|-|\\\\|/|%|_|<|>";

	/**
	 * Must match SPLIT_CHARS_AS_REGEX; the regex uses \s, which also matches tabs and newlines,
	 * while this array has only the space.
	 */
	public static final char[] SPLIT_CHARS = {' ', '-', '\\', '/', '%', '_', '<', '>'};
	public static final String LINE_BREAK_AS_REGEX = "\\n|\\r";
	
	/**
	 * Singleton.
	 */
	private static final SplitCharacter _instance = new SplitCharacter();
	
	
	/**
	 * Restrict to single instance using ctor.
	 */
	private SplitCharacter()
	{
		
	}


	/**
	 * Get instance for this singleton.
	 * 
	 * @return This instance.
	 */
	public static SplitCharacter getInstance()
	{
		return _instance;
	}
	
	
    /* (non-Javadoc)
	 * @see com.lowagie.text.SplitCharacter#isSplitCharacter(char)
     */
	public boolean isSplitCharacter(char c)
	{
		boolean result = false;
		

		for (int i = 0; i < SPLIT_CHARS.length; i++)
		{
			if (c == SPLIT_CHARS[i])
			{
				result = true;
				break;
			}
		}

		
		return result;
	}
	
	
	/**
	 * Extend split of text to multiple characters and include splitting on words.
	 * 
	 * @param  stringToSplit The input String.
	 * @param  charSequence  The character sequence to split on.
	 * @return The split pieces of the input String.
	 */
	public static String[] split(String stringToSplit, String charSequence)
	{
		// The argument is a regex. Trailing empty pieces are dropped by String.split.
		String[] lines = stringToSplit.split(charSequence);
		
		// With one piece the input is returned whole.
		if (lines.length == 1)
		{
			// Ideally a value of 1 from split means the original value was returned, however individual spaces.
			// Let's do a sanity check to make sure.
			
			lines[0] = stringToSplit;
		}
		else 
		{
		    // We are splitting on a group of characters so a split element may be comprised of many elements, however
		    // we want to retain each character.
		    // Of course we could be splitting on a single white space (in which case, this entire method is 
		    // pointless)-
		    
			int lineLength = stringToSplit.length();
			// Starts at -1 so that after adding a piece's length plus one, position points at the
			// separator after that piece. Example: "a-b" split on "-" gives pieces "a" and "b";
			// the separator is at index 1, so the result is "a-" and "b".
			int position = -1;
			
			for (int lineIdx = 0; lineIdx < lines.length; lineIdx++)
			{
			    // By default get the length of the element.
				position += lines[lineIdx].length();
				
				position++;
				
				// This arithmetic assumes every separator match is one character long.
				if (lineLength > position)
				{
					char c = stringToSplit.charAt(position);
					
					// Spaces are dropped; any other separator is kept at the end of the piece
					// before it.
					if (c != ' ')
					{
						// We want to separate the character from the word with no white space.
						// A split character is included alone.
						
						lines[lineIdx] = lines[lineIdx] + c;
					}
				}
			}
		}
		
		
		return lines;	
	}
}
