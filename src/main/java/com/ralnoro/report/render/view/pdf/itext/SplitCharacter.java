package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfChunk;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * This class tries to split text around characters instead of just spaces.
 * It uses iText's SplitCharacter interface to accomplish this.
 * This is useful for splitting long URLs and other strings with no spaces.
 * Text is split after the characters defined in "SPLIT_AFTER_CHARS".
 * Text is also split before characters defined in "SPLIT_BEFORE_CHARS".
 */
public class SplitCharacter implements com.lowagie.text.SplitCharacter {

	/**
	 * PatternString used to specify all allowed split locations.
	 */
	public final static String ALL_SPLIT_CHARS_AS_REGEX = "\\s|%|}|!|]|\u00b0|!|\\?|\\{|\\[";
	
	/**
	 * Array used as a lookup table for additional split locations.
	 * Allow splits after any of the following characters.
	 */
	public final static char[] SPLIT_AFTER_CHARS = new char[]{' ','%','}','!',']','\u00b0','!','?'};

	/**
	 * Array used as a lookup table for additional split locations.
	 * Allow splits before any of the following characters.
	 */
	public final static char[] SPLIT_BEFORE_CHARS = new char[]{'{','['};
	
	/**
	 * This holds the same expression as ALL_SPLIT_CHARS_AS_REGEX, so both must change together. It
	 * covers the split-after and split-before characters, with \s matching any whitespace rather
	 * than only a space.
	 */
	private final static Pattern SPLIT_PATTERN = Pattern.compile("\\s|%|}|!|]|\u00b0|!|\\?|\\{|\\[");

	/**
	 * Constructor is private because this class is a singleton.
	 */
	private SplitCharacter() {
	}

	private static final SplitCharacter _instance = new SplitCharacter();

	/**
	 * Gets the one and only instance of this object.
	 * 
	 * @return SplitCharacter
	 */
	public static SplitCharacter getInstance() {
		return _instance;
	}

	/**
	 * Splits a string. Just like String.split except that the character
	 * found at each split point is appended to the end of the preceding
	 * piece instead of being swallowed, unless it is a space. Assumes every
	 * match of the split pattern is one character long.
	 * 
	 * @param text
	 *            Text to split into peices
	 * @param splitCharacters
	 *            Regex indicating characters to split at.
	 * @return array of split text.
	 */
	public static String[] split(String text, String splitCharacters) {
		// String.split drops trailing empty strings, so the loop below can run past the trailing
		// separators without finding them.
		String[] words = text.split(splitCharacters);

		if (words.length == 1) {
			// Put the whole string in one word. The whole string was not
			// validated by the split characters and therfore
			// is not split.
			words[0] = text;
		} else {
			// Starting at -1 makes the first step land on the separator: for "a%b", the "a" gives
			// length 1, and charAt(1) is '%'.
			int length = -1;
			int textLength = text.length();
			for (int i = 0; i < words.length; i++) {
				length += words[i].length() + 1; // Add one and assume length of
				// preserved character is 1 character.
				if (textLength > length) {
					char preservedChar = text.charAt(length);
					// Example: "a b%c" gives "a", "b%" and "c".
					if (preservedChar != ' ') { // Always strip out spaces.
						words[i] += preservedChar;
					}
				}
			}
		}

		return words;
	}
	
	// Helper function to determine if the string passed in is in the list of strings in SplitBeforeChars
	private static boolean isStringInSplitBeforeList(String unkownString){
		boolean isSplitBeforeChar = false;
		
		// Only single-character matches can qualify; a run of whitespace never does.
		if(unkownString.length() == 1){
			for(int searchIndex = 0; searchIndex < SPLIT_BEFORE_CHARS.length; searchIndex++){
				if(unkownString.charAt(0) == SPLIT_BEFORE_CHARS[searchIndex]){
					isSplitBeforeChar = true;
					break;
				}
			}
		}
		return isSplitBeforeChar;
	}
	
	/**
	 * Similar to split, but does a better job of re-inserting the split characters and knows better 
	 * where to put them. If the split character should appear before a string instead of after, then 
	 * this method will insert it at the beginning of the subsequent string.
	 * 
	 * @param text
	 * 		Text to split into pieces
	 * @return List
	 * 		with split text.
	 */
	public static List splitPreserving(String text){

		Matcher splitMatcher = SPLIT_PATTERN.matcher(text);
		List substrings = new ArrayList();
		
		int start = 0;
		int end = 0;
		// Holds a split-before character, such as '{', until the text that follows it is known, so
		// it can lead the next piece.
		String placeToInsertSplitCharForNextString = "";
		
		while(splitMatcher.find()){
			start = splitMatcher.start(); //start = start of match of separator

			// Get text between this match and the previous match
			String substring = "";
			// Consecutive separators produce an empty substring here, not a skipped match.
			if ((start - end) > 0) {
				substring = text.substring(end, start);
			}
			end = splitMatcher.end(); //end = end-of-separator
			
			
			if((end-start) > 0){
				String splitingString = text.substring(start, end);
				if(isStringInSplitBeforeList(splitingString)){
					// insert this value at the front of the next string 
					if (placeToInsertSplitCharForNextString.length() != 0 || substring.length() !=0){
						// Don't write the value if both of these are empty yet.
						substrings.add(placeToInsertSplitCharForNextString + substring);
					}
					placeToInsertSplitCharForNextString = splitingString;
				}else{
					// A split-after character is attached to the end of its piece, so "a%b" gives
					// "a%" and "b".
					substrings.add(placeToInsertSplitCharForNextString + substring + splitingString);					
					placeToInsertSplitCharForNextString = "";
				}
			}
		}

		//the last split may have not have been added yet.
		if(end < text.length() || placeToInsertSplitCharForNextString.length() != 0){
			substrings.add(placeToInsertSplitCharForNextString + text.substring(end));
		}
		
 		return substrings;
	}


	
	
	/**
	 * Returns true if the provided character is in the list of SPLIT_AFTER_CHARS
	 * @param possibleSplitAfterCharacter
	 * @return
	 * True - character is in the list of characters to split after
	 * False - character is not in the list.
	 */
	public static boolean isCharacterInSplitAfterSet(char possibleSplitAfterCharacter){
		boolean isSplitAfterChar = false;
		for(int searchIndex = 0; searchIndex < SPLIT_AFTER_CHARS.length; searchIndex++){
			if(possibleSplitAfterCharacter == SPLIT_AFTER_CHARS[searchIndex]){
				isSplitAfterChar = true;
				break;
			}
		}
		return isSplitAfterChar;
	}
	

	/**
	 * @see com.lowagie.text.SplitCharacter#isSplitCharacter(int, int, int,
	 *      char[], PdfChunk[])
	 */
	public boolean isSplitCharacter(int lower, int current, int higher,
			char[] chars, PdfChunk[] ck) {
		// The caller may pass an index outside the array; that counts as no split instead of
		// throwing.
		if (current >= chars.length || current < 0)
			return false;

		//get the character at current location, if the PdfChunk is provided use it to get the unicode equivalent character
		char currentCharacter = chars[current];
		// The glyph codes in a chunk may differ from the text, so when a chunk exists the check
		// uses its Unicode equivalent.
		if(ck!= null && current < ck.length && ck[current] != null){
			currentCharacter = (char) ck[current].getUnicodeEquivalent(currentCharacter);
		}
		
		// check if is split after (do not split if on last character)
		if (current < higher-1){ 
			if(isCharacterInSplitAfterSet(currentCharacter)){
				return true;
			}
		}

		//get the next character at current+1
		int nextCharacterIndex = current+1;	
		// A split before the next character means the break falls after the current one, so
		// returning true here puts '{' at the start of the next line.
		if (nextCharacterIndex < chars.length){
			char nextCharacter = chars[nextCharacterIndex];
			if(ck != null && nextCharacterIndex < ck.length && ck[nextCharacterIndex] != null){
				nextCharacter = (char) ck[nextCharacterIndex].getUnicodeEquivalent(nextCharacter);
			}
			
			//check if it needs to split before the next character
			for(int searchIndex = 0; searchIndex < SPLIT_BEFORE_CHARS.length; searchIndex++){
				if(nextCharacter == SPLIT_BEFORE_CHARS[searchIndex]){
					return true;
				}
			}			
		}
		
		//all done
		return false;
	}
}
