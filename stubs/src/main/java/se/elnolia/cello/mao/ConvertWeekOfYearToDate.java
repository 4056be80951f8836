package se.elnolia.cello.mao;

import java.util.Calendar;

/*
 * Stand-in of the node platform: ConvertWeekOfYearToDate, turns a production date given as year
 * and week (YYWW or YYYYWW) into the date of that week's Monday, YYYYMMDD; other text is handed
 * back as it is.
 */
public final class ConvertWeekOfYearToDate {

    private ConvertWeekOfYearToDate() {
    }

    public static String weekOfYearToDate(String weekOfYear) {
        if (weekOfYear == null || !weekOfYear.matches("\\d{4}|\\d{6}")) {
            return weekOfYear;
        }
        int split = weekOfYear.length() - 2;
        int year = Integer.parseInt(weekOfYear.substring(0, split));
        int week = Integer.parseInt(weekOfYear.substring(split));
        if (split == 2) {
            year += 2000;
        }
        if (week < 1 || week > 53) {
            return weekOfYear;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
