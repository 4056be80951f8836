package se.elnolia.crbs.common;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class is a helper class used to convert a long time value to a string representing a date and time.
 */
public class DateTimeHelper {
    /**
     * Hard coded constants
     */
    public static final String DATE_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_1 = "yyyy-MM-dd";
    public static final String DATE_FORMAT_4 = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT_5 = "yyyyMMdd";
    public static final String DATE_FORMAT_6 = "MMM dd HH:mm";
    public static final String DATE_FORMAT_7 = "MMM dd yyyy";
    public static final String DATE_FORMAT_8 = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DATE_FORMAT_9 = "yyyyMMdd'T'HHmmss";
    public static final String DATE_FORMAT_10 = "yyyyMMdd_HHmmss";
    public static final String DATE_FORMAT_11 = "yyMMdd_HHmmss";
    public static final String DATE_FORMAT_12 = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String DATE_FORMAT_13 = "yyMMdd'_'HHmm";
    public static final String DATE_FORMAT_14 = "EEE MMM d HH:mm:ss yyyy"; // Mon Jun 8 10:06:04 2009: weekday, month, day of month, hour in day (0-23), minute in hour, second in minute, year
    public static final String DATE_FORMAT_15 = "yyyy-MM-dd'T'HH:mm:ss z"; //2006-07-19T15:04:19 GMT+00:00
    public static final String DATE_FORMAT_16 = "yyMMdd'_'HHmmss";
    /**
     * Uppercase "MM" here is month and lowercase "mm" is minute, so a value parsed with this pattern
     * gets its month from the digits after the year.
     */
    public static final String DATE_FORMAT_17 = "yyyy-MM-dd HH:mm:ss zzz";
    public static final String DATE_FORMAT_18 = "yyyyMMdd'T'HHmmss'Z'";

    public static final String DATE_FORMAT_3 = "HH:mm:ss";
    public static final String DATE_FORMAT_19 = "yyyy";
    public static final String DATE_FORMAT_20 = "MMM";
    /**
     * Gives "8" for the eighth day, where DATE_FORMAT_24 gives "08".
     */
    public static final String DATE_FORMAT_21 = "d"; // Day of month without zero padding
    public static final String DATE_FORMAT_22 = "MMMM";
    public static final String DATE_FORMAT_23 = "EEEE";
    public static final String DATE_FORMAT_24 = "dd";
    public static final String DATE_FORMAT_25 = "HH";
    public static final String DATE_FORMAT_26 = "mm";
    public static final String DATE_FORMAT_27 = "z (zzzz)";
    public static final String DATE_FORMAT_28 = "MMM d yyyy";
    public static final String DATE_FORMAT_29 = "MMM d HH:mm";
    public static final String DATE_FORMAT_30 = "yyyy_MM_dd_HHmmss";
    public static final String TIME_ZONE_FORMAT_1 = "z";
    
    public static final String TIME_FORMAT_1 = "HH:mm:ss";
    public static final String TIME_FORMAT_2 = "HH:mm";
    public static final String TIME_FORMAT_3 = "HH:mm:ss.SSS";


    /**
     * This method returns a string representing a date and time of a given
     * long time value.
     *
     * @param dateInMillis Date in millsec.
     * @return string Representing a date and time.
     */
    public static String dateToString(long dateInMillis) {
        // Uses the default locale, unlike the String overloads, which use Locale.US.
        return dateToString(dateInMillis, new SimpleDateFormat(DATE_FORMAT_1));
    }


    /**
     * This method returns a string representing a date and time of a given
     * long time value.
     *
     * @param dateInMillis Date in millsec.
     * @param dateFormat The DateTimeHelper format of the resulting string.
     * @return string Representing a date and time.
     */
    public static String dateToString(long dateInMillis, String dateFormat) {
        return dateToString(dateInMillis, dateFormat, java.util.Locale.US);
    }


    /**
     * This method returns a string representing a date and time of a given
     * long time value.
     *
     * @param dateInMillis Date in millsec.
     * @param dateFormat The DateTimeHelper format of the resulting string.
     * @param locale locale.
     * @return string Representing a date and time.
     */
    public static String dateToString(long dateInMillis,
                                      String dateFormat,
                                      Locale locale) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        return dateToString(dateInMillis,
                            new SimpleDateFormat(dateFormat, locale));
    }


    /**
     * This method returns a string representing a date and time of a given
     * long time value.
     *
     * @param dateInMillis Date in millsec.
     * @param theFormatter Use the given formatter.
     * @return string Representing a date and time.
     */
    public static String dateToString(long dateInMillis,
                                      SimpleDateFormat theFormatter) {
        String result = CommonDefinitions.EMPTY_STRING;

        // Zero means "no date" here, so the epoch instant itself formats as an empty string, not
        // as 1970-01-01.
        if (dateInMillis != 0) {
            result = theFormatter.format(new Date(dateInMillis));
        }

        return result;
    }


    /**
     * Get actual date and time.
     *
     * @return Dateandtime in the form: yyyy_MM_dd_HHmmss
     */
    public static String getDateTime() {
        // The result has the shape 2016_10_27_134142: underscores between the date parts, no
        // separators inside the time.
        SimpleDateFormat sdf = new SimpleDateFormat(DateTimeHelper.DATE_FORMAT_30);
        long time = Calendar.getInstance().getTimeInMillis();

        return sdf.format(new Date(time));
    }


    /**
     * This method returns Date for a given string with a given format.
     * For example if dateFormat is yyyy-MM-dd then dateString should be in
     * the same format like for example 2006-12-01, _no_ time will be used.
     *
     * @param dateString The date string.
     * @param format The format for the dateString.
     * @return a Date object for the give date string.
     */
    public static Date stringToDateTime(String dateString, String format) {
        return stringToDateTime(dateString, format, Locale.US);
    }


    /**
     * This method returns Date for a given string with a given format.
     * For example if dateFormat is yyyy-MM-dd then dateString should be in
     * the same format like for example 2006-12-01, _no_ time will be used.
     *
     * @param dateString The date string.
     * @param format The format for the dateString.
     * @param locale locale.
     * @return a Date object for the give date string.
     */
    public static Date stringToDateTime(String dateString,
                                        String format,
                                        Locale locale) {
        Date result = null;
        // The pattern is already set by the constructor, so applying it again changes nothing.
        SimpleDateFormat tmpSdf = new SimpleDateFormat(format, locale);
        tmpSdf.applyPattern(format);

        // Parsing with a ParsePosition returns null on failure instead of throwing, and text after
        // the matched part is ignored.
        result = tmpSdf.parse(dateString, new ParsePosition(0));

        return result;
    }

}
