/*
 * Holds SimpleDateFormat pattern strings and a few helpers that format epoch-millisecond values or
 * the current time. Each helper call builds its own SimpleDateFormat, formats in the JVM's default
 * time zone and locale, and returns a plain string.
 */
package se.elnolia.crbs.omf.aue.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeHelper
{
   // Possible formats that are useful to have as constants.
   public static final String DATE_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";
   /**
    * Date only, with zero-padded month and day, for example 2001-03-28.
    */
   public static final String DATE_FORMAT_1 = "yyyy-MM-dd";
   public static final String DATE_FORMAT_4 = "yyyy-MM-dd HH:mm"; // No seconds in
                                                                  // this format.
   public static final String DATE_FORMAT_5 = "yyyyMMdd";
   /**
    * MMM yields the month abbreviation in the default locale, so output varies between locales.
    */
   public static final String DATE_FORMAT_6 = "MMM dd HH:mm";
   public static final String DATE_FORMAT_7 = "MMM dd yyyy";
   public static final String DATE_FORMAT_8 = "yyyy-MM-dd HH:mm:ss.SSS";// Same as 2
                                                                        // but with
                                                                        // milliseconds.
   public static final String DATE_FORMAT_9 = "yyyyMMdd'T'HHmmss"; // For example
                                                                   // 20010328T185822.
   public static final String DATE_FORMAT_10 = "yyyyMMdd_HHmmss";
   public static final String DATE_FORMAT_11 = "yyMMdd_HHmmss";
   /**
    * Z gives a numeric offset such as +0100, while z in the next patterns gives a zone name or
    * abbreviation.
    */
   public static final String DATE_FORMAT_12 = "yyyy-MM-dd'T'HH:mm:ssZ";
   public static final String DATE_FORMAT_13 = "yyMMdd'_'HHmm";
   public static final String DATE_FORMAT_14 = "EEE MMM d HH:mm:ss yyyy";
   public static final String DATE_FORMAT_15 = "yyyy-MM-dd'T'HH:mm:ss z";
   public static final String DATE_FORMAT_16 = "yyMMdd'_'HHmmss";
   public static final String DATE_FORMAT_17 = "yyyy-MM-dd HH:mm:ss zzz";
   public static final String DATE_FORMAT_18 = "yyyyMMdd'T'HHmmss'Z'";

   /**
    * Gives the same output as TIME_FORMAT_1, 24-hour clock with seconds.
    */
   public static final String DATE_FORMAT_3 = "HH:mm:ss";
   public static final String DATE_FORMAT_19 = "yyyy";
   /**
    * A single d gives the day without padding (5), while DATE_FORMAT_24 pads it (05).
    */
   public static final String DATE_FORMAT_20 = "MMM";
   public static final String DATE_FORMAT_21 = "d";
   public static final String DATE_FORMAT_22 = "MMMM";
   public static final String DATE_FORMAT_23 = "EEEE";
   public static final String DATE_FORMAT_24 = "dd";
   public static final String DATE_FORMAT_25 = "HH";
   public static final String DATE_FORMAT_26 = "mm";
   /**
    * Prints the short zone name followed by the full zone name in parentheses.
    */
   public static final String DATE_FORMAT_27 = "z (zzzz)";
   public static final String DATE_FORMAT_28 = "MMM d yyyy";
   public static final String DATE_FORMAT_29 = "MMM d HH:mm";
   public static final String DATE_FORMAT_30 = "yyyy_MM_dd_HHmmss";
   public static final String TIME_ZONE_FORMAT_1 = "z";
   public static final String TIME_FORMAT_1 = "HH:mm:ss";
   public static final String TIME_FORMAT_2 = "HH:mm";

   /**
    * Converts date (long) value to a string following this simple format:
    * YEAR-MONTH-DAY.
    * 
    * @param datevalue
    * @return Date string.
    */
   public static String dateToString(final long datevalue)
   {
      // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
      // cannot be shared between threads without locking.
      return dateToString(datevalue, new SimpleDateFormat(DATE_FORMAT_1));
   }

   public static String dateToString(final long dateValue, final SimpleDateFormat sdf)
   {
      String result = "";
      // Zero is treated as "no date" and yields an empty string rather than the epoch date
      // 1970-01-01.
      if (dateValue != 0)
      {
         // The caller's formatter decides the pattern, time zone and locale. If the caller shares
         // one formatter across threads, it must guard it.
         result = sdf.format(new Date(dateValue));
      }
      return result;
   }

   /**
    * Get a date timestamp.
    * 
    * @return The current system time in string format as yyyy_MM_dd_HHmmss.
    */
   public static String getDateTime()
   {
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_30);
      // Calendar.getInstance() holds the current time in the default zone, so getTimeInMillis() is
      // simply now.
      Calendar cal = Calendar.getInstance();
      // The result has underscores between the date parts and between date and time, and no
      // separators inside the time part (HHmmss).
      return sdf.format(new Date(cal.getTimeInMillis()));
   }
}
