/*
 * Static helpers used across the application. They cover null- and blank-tolerant checks on
 * strings, arrays and collections, string conversion and path joining, and debug dumps that print
 * each element with its runtime class. Other helpers copy streams and readers, encode text for
 * HTML, URLs and CDATA, and parse booleans and numbers with fallbacks. The rest build time-based
 * tags and find files under a configured customer folder. All the dump methods share one element
 * limit, read lazily from a property and cached in a static field. Many methods return a default,
 * an empty value or null instead of throwing on null or unparsable input.
 */
package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.sgml.Entities;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds only static members, and the private constructor below keeps it from being instantiated.
 */
public final class CommonUtils {
  public static final String EMPTY_STRING = "";

  /**
   * A shared zero-length array that toStrings and csvToArray return for empty input, so callers
   * may get this same instance back.
   */
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  /**
   * Fallback element count for the dump methods when the dump-width property gives no value.
   */
  private static final int _DEFAULT_DUMP_WIDTH = 20;

  /**
   * A value of -1 means the limit has not been read yet. getDumpWidthLimit fills this in on first
   * use and caches it for every later dump.
   */
  private static int _dumpWidthLimit = -1;

  private CommonUtils() {
  }

  /**
   * Returns true only when both strings are non-null and non-blank after trimming and the locale's
   * comparator from L10N reports 0. Two blank strings are therefore never equal, while " abc " and
   * "abc" are compared as "abc" and "abc".
   */
  public static final boolean equals(String str1, String str2, Locale locale) {
    boolean out = false;

    if (str1 == null || str2 == null) {
      return out;
    }
    str1 = str1.trim();
    str2 = str2.trim();

    if (str1.equals("") || str2.equals("")) {
      return out;
    }

    Comparator collator = L10N.getL10N(locale).getStringComparator();
    int result = collator.compare(str1, str2);

    if (result == 0) {
      out = true;
    }

    return out;
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(Collection c) {
    return !isEmpty(c);
  }

  public static boolean isEmpty(Collection c) {
    return c == null || c.isEmpty();
  }

  public static boolean isNotEmpty(Object[] objs) {
    return !isEmpty(objs);

  }

  /**
   * Unlike the Collection overload, an array holding only nulls counts as empty: new Object[]
   * {null, null} returns true because the loop finds no non-null element.
   */
  public static boolean isEmpty(Object[] objs) {
    if (objs == null) {
      return true;
    }
    int len = objs.length;

    if (len == 0) {
      return true;
    }
    for (int i = 0; i < len; ++i) {
      if (objs[i] != null) {
        return false;
      }
    }
    return true;
  }

  public static boolean isEmptyOrWhiteSpace(String s) {
    // The first test short-circuits, so trim is never called on null. For example, "   " trims to
    // "" and returns true.
    return isEmpty(s) || isEmpty(s.trim());
  }

  /**
   * Turns null into "" so callers such as joinWOneForwardSlash can call endsWith and startsWith
   * without a null check.
   */
  public static String forwardSlashes(String s) {
    if (isEmpty(s)) {
      return "";
    }
    return s.replace('\\', '/');
  }

  /**
   * Joins two path parts with exactly one slash at the seam, after turning backslashes into
   * forward slashes. For example, "a\\b" + "c" gives "a/b/c", "a/" + "/c" gives "a/c", and "a/" +
   * "c" keeps the single slash. Null parts become "", so null + "x" gives "/x".
   */
  public static String joinWOneForwardSlash(String s1, String s2) {
    // Any RuntimeException falls back to plain concatenation of the two parts without slash
    // handling.
    try {
      s1 = forwardSlashes(s1);
      s2 = forwardSlashes(s2);

      int currentSlashesCount = 0;
      if (s1.endsWith("/")) {
        ++currentSlashesCount;
      }
      if (s2.startsWith("/")) {
        ++currentSlashesCount;
      }

      // The capacity is the exact final length: one slash is added and the slashes already present
      // at the seam are subtracted, e.g. 3 + 3 + 1 - 2 = 5 for "ab/" + "/cd".
      StringBuffer rval = new StringBuffer(s1.length() + s2.length() + 1
          - currentSlashesCount);

      rval.append(s1);
      switch (currentSlashesCount) {
      case 0: {
        rval.append('/').append(s2);
        break;
      }
      case 1: {
        rval.append(s2);
        break;
      }
      default: {
        // Both sides carry a slash, so the one ending s1 is dropped and the one starting s2 is
        // kept.
        rval.setLength(rval.length() - 1);
        rval.append(s2);
        break;
      }
      }

      return rval.toString();

    } catch (RuntimeException e) {
      // No big deal - just concatenate the strings
      return new StringBuffer().append(s1).append(s2).toString();
    }
  }

  /**
   * Calls length() on both arguments first, so a null argument throws NullPointerException rather
   * than appending "null".
   */
  public static String join(String s1, String s2) {
    int len = s1.length() + s2.length();
    StringBuffer rval = new StringBuffer(len);

    rval.append(s1).append(s2);

    return rval.toString();
  }

  /**
   * Arrays.asList returns a fixed-size list backed by the array, so add or remove on the result
   * throws UnsupportedOperationException.
   */
  public static List toStringList(Collection c) throws RuntimeException {
    return Arrays.asList(toStrings(c));
  }

  public static List toStringList(Object[] objs) {
    return Arrays.asList(toStrings(objs));
  }

  /**
   * Null elements become the literal "null". The loop stops at the size taken up front, so it
   * never writes past the array.
   */
  public static String[] toStrings(Collection c) {
    String[] rval;
    if (isEmpty(c)) {
      rval = EMPTY_STRING_ARRAY;
    } else {
      int len = c.size();
      rval = new String[len];
      Iterator iter = c.iterator();
      for (int i = 0; iter.hasNext() && i < len; ++i) {
        Object obj = iter.next();

        rval[i] = (obj == null) ? "null" : obj.toString();
      }
    }
    return rval;
  }

  /**
   * Because isEmpty(Object[]) treats all-null arrays as empty, {null, null} yields a zero-length
   * array rather than {"null", "null"}.
   */
  public static String[] toStrings(Object[] objs) {
    if (isEmpty(objs)) {
      return EMPTY_STRING_ARRAY;
    }
    return toStrings(Arrays.asList(objs));
  }

  /**
   * Arrays become one numbered line per element, counting from 0, with nested arrays and
   * collections handled by recursion. Collections are converted to arrays first. For example,
   * {"a", "b"} gives "  0. a\n  1. b\n", and null gives "null".
   */
  public static String toString(Object obj) {

    String rval;
    if (obj instanceof Object[]) {
      Object[] objs = (Object[]) obj;

      int len = objs.length;
      // The capacity is only a guess of 50 characters per element, and the buffer grows if it is
      // exceeded.
      StringBuffer buf = new StringBuffer(50 * len);

      for (int i = 0; i < len; ++i) {
        buf.append("  ").append(i).append(". ");
        buf.append(toString(objs[i])).append("\n");
      }
      rval = buf.toString();

    } else if (obj instanceof Collection) {
      rval = toString(((Collection) obj).toArray());

    } else {
      rval = (obj != null) ? obj.toString() : "null";
    }
    return rval;
  }

  public static String dumpWClassTypes(String prompt, Collection c) {
    return dumpWClassTypesAndIndent(prompt, c, "", true);
  }

  /**
   * An array holding only nulls is reported as **EMPTY**, following isEmpty(Object[]).
   */
  public static String dumpWClassTypes(String prompt, Object[] objs) {
    if (isEmpty(objs)) {
      return new StringBuffer().append(prompt).append(" **EMPTY**").toString();
    }
    return dumpWClassTypes(prompt, Arrays.asList(objs));
  }

  /**
   * Picks the overload from the runtime type, because the compiler chose this Object overload. Any
   * other value is wrapped in a one-element list and printed unnumbered after a single space, e.g.
   * "prompt 5  [class java.lang.Integer]".
   */
  public static String dumpWClassTypes(String prompt, Object obj) {
    if (obj instanceof Collection) {
      return dumpWClassTypes(prompt, (Collection) obj);

    } else if (obj instanceof Object[]) {
      return dumpWClassTypes(prompt, (Object[]) obj);
    
    } else if (obj instanceof Map) {
      return dumpWClassTypes(prompt, (Map) obj);
    }
    return dumpWClassTypesAndIndent(prompt, Collections.singletonList(obj), "",
        false);
  }

  /**
   * Prints entries in key order, so all keys must be mutually comparable or Collections.sort
   * throws ClassCastException. Each entry shows the key, the value's class name, and the value
   * rendered by toString on a tab-indented line.
   */
  public static String dumpWClassTypes(String prompt, Map m) {
    if (m == null || m.isEmpty()) {
      return new StringBuffer().append(prompt).append(" **EMPTY**")
          .toString();
    }
    StringBuffer rval = new StringBuffer(100 + 50 * m.size());

    rval.append(prompt);

    Object key;
    Object value;

    int widthLimit = getDumpWidthLimit();

    int i = 1;
    List keys = new ArrayList(m.keySet());
    Collections.sort(keys);
    Iterator keyIter = keys.iterator();
    while (keyIter.hasNext()) {
      key = keyIter.next();
      value = m.get(key);

      // The limit is checked before entry i is printed. With a limit of 20 and 25 entries, entries
      // 1 to 20 print and the note reports 25 + 1 - 21 = 5 not examined.
      if (i > widthLimit) {
        rval.append("\n  ").append("** Limiting number of elements printed, ")
            .append(m.size() + 1 - i).append(" element(s) not examined.\n");
        break;
      }
      rval.append("\n  ").append(i).append(": ");
      rval.append(key).append(" - (").append(value.getClass().getName())
          .append(")\n\t").append(toString(value));
      ++i;
    }
    return rval.toString();
  }

  /**
   * Recursive worker for the dumps. An element that is an array or a collection is expanded
   * beneath its own line, four spaces deeper and always numbered. numberInstances set to false
   * puts each item after a single space instead of on a numbered line.
   */
  private static String dumpWClassTypesAndIndent(String prompt, Collection c,
      String indentLevel, boolean numberInstances) {
    if (isEmpty(c)) {
      return new StringBuffer().append(indentLevel).append(prompt).append(
          " **EMPTY**").toString();
    }
    StringBuffer rval = new StringBuffer(50 * c.size());

    rval.append(prompt);

    Iterator iter = c.iterator();
    Object item;

    int widthLimit = getDumpWidthLimit();

    int i = 1;
    while (iter.hasNext()) {
      // The limit applies to each nesting level separately. A limit of 0 prints no elements, only
      // this note.
      if (i > widthLimit) {
        rval.append("\n  ").append(indentLevel).append(
            "** Limiting number of elements printed, ").append(
            c.size() + 1 - i).append(" element(s) not examined.\n");
        break;
      }
      if (numberInstances) {
        rval.append("\n  ").append(indentLevel).append(i).append(": ");
      } else {
        rval.append(" ");
      }

      item = iter.next();

      rval.append(item);
      if (item != null) {
        rval.append("  [").append(item.getClass()).append("]");

        // Arrays are wrapped as lists so the collection branch below can expand them.
        if (item instanceof Object[]) {
          rval.append("ARRAY - converting to Collection");
          item = Arrays.asList((Object[]) item);
        }
        if (item instanceof Collection) {
          String newIndent = new StringBuffer().append(indentLevel).append("    ").toString();

          rval.append(dumpWClassTypesAndIndent(new StringBuffer().append(
              "\n").append(newIndent).append("COLLECTION").toString(),
              (Collection) item, newIndent, true));
        }
      }
      ++i;
    }
    return rval.toString();
  }

  /**
   * Reads the property only while the cached value is negative, so a non-negative limit is read
   * once and then reused.
   */
  private static int getDumpWidthLimit() {
    if (_dumpWidthLimit < 0) {
      _dumpWidthLimit = PropertyHelper.getPropertyAsInt(
          "com.ralnoro.apps.citation.util.commonutils.dumpWidth",
          _DEFAULT_DUMP_WIDTH);
    }
    return _dumpWidthLimit;
  }

  /**
   * Arrays.equals treats two null arrays as equal and compares elements pairwise with equals.
   */
  public static boolean equals(Object[] objs1, Object[] objs2) {
    return Arrays.equals(objs1, objs2);
  }

  /**
   * Two nulls are equal, and null against non-null is not. Otherwise obj1.equals decides, so
   * equality follows obj1's definition.
   */
  public static boolean equalsConsiderNull(Object obj1, Object obj2) {
    boolean rval = obj1 == obj2;

    if (!rval) {
      if (obj1 != null) {
        rval = obj1.equals(obj2);

      }
    }
    return rval;
  }

  /**
   * Only the tokens recognised by isTrue and isFalse change the result. Null, "" or "maybe" return
   * defaultValue.
   */
  public static boolean asBool(String value, boolean defaultValue) {
    boolean rval = defaultValue;

    if (isTrue(value)) {
      rval = true;
    } else if (isFalse(value)) {
      rval = false;
    }
    return rval;
  }

  /**
   * Trims before parsing, so " 42 " gives 42. "4.2", "abc" or an out-of-range value such as
   * "3000000000" falls back to defaultValue.
   */
  public static int asInt(String value, int defaultValue) {
    int rval = defaultValue;

    if (!isEmpty(value)) {
      try {
        rval = Integer.parseInt(value.trim());
      } catch (NumberFormatException e) {
        // Ignore
      }
    }
    return rval;
  }

  /**
   * Trims before parsing, so " 1e3 " gives 1000.0. Unparsable text returns defaultValue.
   */
  public static double asDouble(String value, double defaultValue) {
    double rval = defaultValue;

    if (!isEmpty(value)) {
      try {
        rval = Double.parseDouble(value.trim());
      } catch (NumberFormatException e) {
        // Ignore
      }
    }
    return rval;
  }

  /**
   * Reads the stream to its end. Both the input and the byte buffer are closed before the bytes
   * are returned.
   */
  public static byte[] read(InputStream in) throws IOException {
    SharableByteArrayOutputStream rval = new SharableByteArrayOutputStream();

    copyAndCloseOutput(in, rval);

    return rval.toByteArray();
  }

  /**
   * The output is closed only after copy completes. copy itself closes the input.
   */
  public static void write(byte[] data, OutputStream out) throws IOException {
    ByteArrayInputStream in = new ByteArrayInputStream(data);

    copy(in, out);

    out.close();
  }

  /**
   * Borrows a pooled buffer and returns it in finally, so a failed read or write still gives it
   * back to the pool. The input is always closed, but the output is left open for the caller.
   */
  public static void copy(InputStream input, OutputStream output)
      throws IOException {
    ByteArrayPoolManager mgr = ByteArrayPoolManager.instance();

    byte[] data = mgr.getBytes(ByteArrayPoolManager.SMALL);
    int bytesRead;

    try {
      while ((bytesRead = input.read(data)) != -1) {
        output.write(data, 0, bytesRead);
      }
    } finally {
      mgr.returnBytes(data);

      try {
        input.close();
      } catch (IOException e) {
        // Ignore this
      }
    }
  }

  /**
   * Closes the output even when the copy fails. Errors raised by close are ignored.
   */
  public static void copyAndCloseOutput(InputStream input, OutputStream output)
      throws IOException {
    try {
      copy(input, output);
    } finally {
      try {
        output.close();
      } catch (IOException e) {
        // Ignore this
      }
    }

  }

  private static final int _DEFAULT_BUFFER_SIZE = 2048;

  /**
   * Uses its own 2048-char buffer rather than the pool. The reader is closed only when the copy
   * finishes without an exception, and the writer is always left open.
   */
  public static void copy(Reader input, Writer output) throws IOException {
    char[] data = new char[_DEFAULT_BUFFER_SIZE];
    int charsRead;

    while ((charsRead = input.read(data)) != -1) {
      output.write(data, 0, charsRead);
    }
    try {
      input.close();
    } catch (IOException e) {
      // Ignore this
    }
  }

  /**
   * Formats milliseconds as seconds with two truncated decimals. For example, 1234 gives intPart 1
   * and hundredths 234 / 10 = 23, so "1.23 sec.". 1005 gives hundredths 0, which is padded to
   * "1.00 sec.".
   */
  public static String msecToStr(long msec) {
    int i_msec = (int) msec;

    int intPart = i_msec / 1000;
    int hundredths = (i_msec - intPart * 1000) / 10;
    StringBuffer rval = new StringBuffer();

    rval.append(intPart).append('.');
    if (hundredths < 10) {
      rval.append('0');
    }
    rval.append(hundredths).append(" sec.");

    return rval.toString();

  }

  /**
   * Returns true if the given String is a numeric value, else false.
   */
  public static boolean isNumeric(String textString) {

    // Blank text is rejected first. Float.parseFloat then accepts forms such as "1e3" or "NaN", so
    // those count as numeric.
    if (isEmptyOrWhiteSpace(textString)) {
      return false;
    }

    try {
      Float.parseFloat(textString);
      return true;
    } catch (NumberFormatException nfe2) {
      return false;
    }
  }

  public static boolean isTrue(String value) {
    if (null == value) {
      return false;
    }

    // Lowercases with Locale.US so matching does not depend on the default locale, then trims.
    // This makes " YES " match "yes".
    String lValue = value.toLowerCase(Locale.US).trim();

    return "t".equals(lValue) || "y".equals(lValue) || "yes".equals(lValue)
        || "true".equals(lValue);
  }

  public static boolean isFalse(String value) {
    if (null == value) {
      return false;
    }

    // Null returns false here as in isTrue, so asBool falls back to its default for null.
    String lValue = value.toLowerCase(Locale.US).trim();

    return "f".equals(lValue) || "n".equals(lValue) || "no".equals(lValue)
        || "false".equals(lValue);
  }

  /**
   * Strips the package prefix: java.util.List gives "List", and a nested class keeps
   * "Outer$Inner". A class with no package has no dot, so index -1 keeps the whole name. A null
   * class throws inside the try, is logged, and returns null.
   */
  public static String classShortName(Class c) {
    String rval = null;
    try {
      String className = c.getName();

      int index = className.lastIndexOf(".");
      rval = className.substring(index + 1);

    } catch (RuntimeException e) {
      // Just in case - return class name.  It isn't fatal anyway.
      L10N l10n = L10N.getL10N((Locale) null);

      SessionScopeManager.getLogWOSession(CommonUtils.class).log(
          Log.WARN,
          l10n.processFormat("wrs.util.unexpected.exception.processing.classname.fmt.txt", e));

      if (c != null) {
        rval = c.getName();
      }
    }
    return rval;
  }

  /**
   * Replaces &, <, > and " with named entities and hands #, (, ) and ' to Entities.appendEntity.
   * Other characters are copied unchanged.
   */
  public static String htmlEncode(final String s) {
    if (s == null) {
      return null;
    }

    final int len = s.length();
    final StringBuffer str = new StringBuffer(len + 20);

    char ch;

    for (int i = 0; i < len; ++i) {
      ch = s.charAt(i);

      switch (ch) {
        case '&' : {
          str.append("&amp;");
          break;
        }
        case '>' : {
          str.append("&gt;");
          break;
        }
        case '<' : {
          str.append("&lt;");
          break;
        }
        case '\"' : {
          str.append("&quot;");
          break;
        }
        // Special cases
        case '#' :
        case '(' :
        case ')' :
        case '\'' :
          Entities.appendEntity(ch, str);

          break;
        default : {
          str.append(ch);
          break;
        }
      }
    }

    final String rval;
    // An unchanged length is taken to mean nothing was expanded, so the original instance is
    // returned without copying.
    if (len == str.length()) {
      rval = s;
    } else {
      rval = str.toString();
    }
    return rval;
  }

  /**
   * Encodes like htmlEncode and also turns each newline into <br/>. In a run of spaces only the
   * first stays a real space, so "a   b" becomes "a &nbsp;&nbsp;b" and the browser does not
   * collapse the run.
   */
  public static String htmlEncodeForDisplay(final String s) {
    if (s == null) {
      return null;
    }

    final int len = s.length();
    final StringBuffer str = new StringBuffer(len + 20);

    char ch;
    char prevChar = 'a';
    boolean isFirstChar;

    for (int i = 0; i < len; ++i) {

      isFirstChar = (i == 0);

      ch = s.charAt(i);

      switch (ch) {
        case '&' : {
          str.append("&amp;");
          break;
        }
        case '>' : {
          str.append("&gt;");
          break;
        }
        case '<' : {
          str.append("&lt;");
          break;
        }
        case '\"' : {
          str.append("&quot;");
          break;
        }
        // Special cases
        case '#' :
        case '(' :
        case ')' :
        case '\'' :
          Entities.appendEntity(ch, str);

          break;

        case '\n' :
          str.append("<br/>");
          break;

        case ' ' :
          if (!isFirstChar && prevChar == ' ') {
            str.append("&nbsp;");
          } else {
            str.append(ch);
          }
          break;

        default : {
          str.append(ch);
          break;
        }
      }
      // prevChar holds the raw input character, not the output, so the third space of a run still
      // sees a space before it.
      prevChar = ch;
    }

    final String rval;
    if (len == str.length()) {
      rval = s;
    } else {
      rval = str.toString();
    }
    return rval;
  }

  /**
   * Unlike htmlEncode, double quotes and apostrophes pass through unchanged, and every space
   * becomes &nbsp;, so "a b" gives "a&nbsp;b".
   */
  public static String htmlEncodeUrl(final String s) {
    if (s == null) {
      return null;
    }

    final int len = s.length();
    final StringBuffer str = new StringBuffer(len + 20);

    char ch;

    for (int i = 0; i < len; ++i) {
      ch = s.charAt(i);

      switch (ch) {
        case '&' : {
          str.append("&amp;");
          break;
        }
        case '>' : {
          str.append("&gt;");
          break;
        }
        case '<' : {
          str.append("&lt;");
          break;
        }
        // Special cases
        case '#' :
        case '(' :
        case ')' :

          Entities.appendEntity(ch, str);
          break;

        case ' ' :
          str.append("&nbsp;");
          break;
        default : {
          str.append(ch);
          break;
        }
      }
    }

    final String rval;
    if (len == str.length()) {
      rval = s;
    } else {
      rval = str.toString();
    }
    return rval;
  }

  /**
   * Removes all occurrences of the characters appearing in the passed in string
   * from the passed in text.
   * 
   * <P>
   * For example, if characters == "ABC" and s == "AFBBC" the method
   * returns "F".
   * 
   * @param characters
   *          A string containing the characters to remove.
   * @param s
   *          The text having the characters in characters removed.
   * 
   * @return String A copy of the text passed in with all occurrences of the
   *         characters in characters removed.
   */
  public static String removeCharacters(final String characters, final String s) {
    /**
     * The regular expression is just the characters surrounded by square
     * brackets ([]).
     */
    String regex = new StringBuffer().append("[").append(characters).append(
        "]").toString();

    // characters is placed unescaped inside a regex character class, so characters such as ']',
    // '\\', a leading '^' or an inner '-' keep their regex meaning.
    return s.replaceAll(regex, "");
  }

  /**
   * Inserts CDATA tags around the text passed in so that quotes, less than
   * signs, et cetera are treated like normal text. This keeps you from having
   * to externally encode the data coming in as XML data.
   */

  public static String xmlDataEncode(String s) {

    // Null and "" come back as given.
    if (isEmpty(s)) {

      return s;
    }

    // The extra 12 characters are exactly the 9 of "<![CDATA[" plus the 3 of "]]>".
    StringBuffer rval = new StringBuffer(s.length() + 12);

    rval.append("<![CDATA[").append(s).append("]]>");
    return rval.toString();
  }

  /**
   * Unlike Arrays.asList, returns a new growable ArrayList. A null array yields an empty list.
   */
  public static List getSizeVariantList(Object[] objectArray) {
    int defaultListSize = objectArray == null ? 0 : objectArray.length;
    List retval = new ArrayList(defaultListSize);
    if (defaultListSize > 0) {
      for (int i = 0; i < defaultListSize; i++) {
        retval.add(objectArray[i]);
      }
    }

    return retval;
  }

  /**
   * Compares with equalsConsiderNull, so a null target matches a null element.
   */
  public static boolean contains(Object[] array, Object target) {
    if (array == null) {
      return false;
    }

    for (int i = 0; i < array.length; i++) {
      if (equalsConsiderNull(array[i], target)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Does nothing when source is null. Each add is visible to the next contains check, so repeats
   * within source are added only once.
   */
  public static void addNonDuplicates(Collection source, Collection destination) {

    if (source != null) {
      Iterator sourceItor = source.iterator();

      Object sourceItem;

      while (sourceItor.hasNext()) {
        sourceItem = sourceItor.next();

        if (!destination.contains(sourceItem)) {
          destination.add(sourceItem);
        }
      }
    }
  }

  public static String nonNull(String s) {
    return (s == null) ? "" : s;
  }

  public static List nonNull(List list) {
    return nonNull(list, 10);
  }

  /**
   * A null list is replaced by a new list from ListFactory with the given capacity. A non-null
   * list is returned itself.
   */
  public static List nonNull(List list, int initialCapacity) {
    return (list == null) ? ListFactory.newList(initialCapacity) : list;
  }
  
  public static long now() {
    return System.currentTimeMillis();
  }
  
  /**
   * Generates a string by combining today's date/time.
   * 
   * @return string based on today's date/time
   */
  public static String newTimeBasedIdentificationTag() {
    
    // Make sure the millisecond clock ticks one more time before going on
    // The goal is to ensure that the format taken below is not reused
    long startMS = System.currentTimeMillis();
    // Polls the clock up to 1000 times until it moves past the starting millisecond, so successive
    // calls are less likely to format the same instant. After 1000 polls it goes on regardless.
    for (int i = 0; i < 1000; ++i) {
      long ms = System.currentTimeMillis();
      if (ms > startMS) {
        break;
      }
    }
    
    Date now = new Date();
    // A new SimpleDateFormat is built per call because instances are not thread-safe. GMT makes
    // the tag independent of the server's time zone.
    DateFormat df = new SimpleDateFormat(__TIME_BASED_TAG_FORMAT, Locale.US);
    df.setTimeZone(TimeZone.getTimeZone("GMT"));

    return df.format(now);
  }    
  private static final String __TIME_BASED_TAG_FORMAT = "MMddyyyyHmmssSS";

  /**
   * Encodes string; returns null if encoding fails.
   */
  public static String encodeSas(String s) {

    String rval = null;

    try {
      // Passes a fixed first argument to the encoder. Any SasPasswordEncodingException leaves rval
      // null.
      rval = SasPasswordString.encode("sas001", s);
    }
    catch (SasPasswordEncodingException e) {
      // Failure results in null being returned
    }

    return rval;
  }

  /**
   * Decodes string; returns null if decoding fails.
   */
  public static String decodeSas(String s) {

    String rval = null;

    try {
      // Decoding takes only the encoded text. On failure null is returned, as with encodeSas.
      rval = SasPasswordString.decode(s);
    }
    catch (SasPasswordEncodingException e) {
      // Failure results in null being returned
    }

    return rval;
  }

  /**
   * Evaluates a collection to determine if all items are unique.
   */
  public static boolean hasUniqueContents(Collection collection) {
    // A null or empty collection counts as unique.
    if (isEmpty(collection)) {
      return true;
    }

    int levelOneIndex = 0;

    int levelTwoIndex;

    Object levelOneItem;

    Iterator itor1 = collection.iterator();

    while (itor1.hasNext()) {
      levelOneItem = itor1.next();

      levelTwoIndex = 0;

      Iterator itor2 = collection.iterator();

      Object level2Item;

      while (itor2.hasNext()) {
        level2Item = itor2.next();

        // Compares every pair of positions, skipping an item against itself. For example, [a, b,
        // a] matches at positions 0 and 2 and returns false, and two nulls also count as
        // duplicates.
        if (levelOneIndex != levelTwoIndex
            && equalsConsiderNull(levelOneItem, level2Item)) {
          return false;
        }
        ++levelTwoIndex;
      }
      ++levelOneIndex;
    }
    return true;
  }

  /**
   * Determines if the contents in the array are unique.
   */
  public static boolean hasUniqueContents(String[] args) {
    // The map serves as a set: any earlier mapping for a value means a duplicate, so {"x", "y",
    // "x"} returns false at index 2. A null array throws NullPointerException.
    Integer ONE = new Integer(1);
    Map m = new HashMap();
    Integer freq;
    for (int i = 0; i < args.length; i++) {
      freq = (Integer) m.get(args[i]);

      if (freq != null) {
        return false;
      }
      m.put(args[i], ONE);
    }

    return true;
  }
  
  /**
   * Translates comma separated list into string array.
   */
  public static String[] csvToArray(String csvValues) {
    if (isEmpty(csvValues)) {
      return EMPTY_STRING_ARRAY;
    }
    
    // String.split drops trailing empty fields and does not trim, so "a,,b," gives ["a", "", "b"]
    // and " a, b" keeps its spaces.
    return csvValues.split(",");
  }
  
  /**
   * Property key whose value names the folder that locateCustomerFile searches.
   */
  public static final String CUSTOMER_FOLDER_PROPERTY = "wrs.customer.folder";

  /**
   * Locates a customer specific file in the folder named by the
   * wrs.customer.folder property.
   * 
   * @param filename
   *          name of the file within the customer folder
   * @return the customer file
   * @throws FileNotFoundException
   *           if the property is not defined or the file does not exist
   */
  public static File locateCustomerFile(String filename, SessionScopeManager session)
      throws FileNotFoundException {
    // A null result means no usable folder is configured, which is reported as
    // FileNotFoundException with a localized message.
    String folder = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(CUSTOMER_FOLDER_PROPERTY);
    if (folder == null) {
      String errorMessage = L10N.getL10N(session).getString("wrs.util.customer.file.property.undefined.txt");
      throw new FileNotFoundException(errorMessage);
    }
    // filename is resolved as a child of the configured folder, and the result is returned only if
    // verifyFileExists confirms it is there.
    File rval = new File(new File(folder), filename);
    if (verifyFileExists(rval)) {
      return rval;
    }
    String errorMessage = L10N.getL10N(session).processFormat(
        "wrs.util.customer.file.not.found.fmt.txt", filename, folder);
    throw new FileNotFoundException(errorMessage);
  }

  /**
   * A SecurityException is treated as not found, so the caller still gets FileNotFoundException.
   */
  private static boolean verifyFileExists(File candidate) {
    try {
      return candidate.exists();
    }
    catch (SecurityException e) {
      // If we are unable to verify that the resource exists, the client should
      // discover that problem later - inability to find a file in this case is
      // the same as FileNotFound anyway...
    }
    return false;
  }
}
