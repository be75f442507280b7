/*
 * Converts between date strings, java.util.Date, java.sql.Timestamp and calendar fields, and does
 * day and month arithmetic, all through static methods. Shared SimpleDateFormat objects for the
 * date-only, date-time and no-second patterns are used only inside two class-synchronized helpers.
 * The public overloads that take a pattern string compare it with the pattern constants to pick
 * one of those objects. Many Timestamp results are built as text: formatYMD or a prefix of
 * Timestamp.toString() goes to toSqlTimestamp, which picks a pattern by string length and parses
 * it. Day arithmetic adds fixed 24-hour spans of milliseconds, while month arithmetic works on
 * year, month and day fields and clamps the day with the month-length tables.
 */
package cn.j0.pdflibrary.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTime {
	public static String DATE_FORMAT_DATEONLY = "yyyy-MM-dd";
	public static String DATE_FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_COMPACT_FORMAT = "yyyyMMddHHmmss";
	public static String DATE_FORMAT_DATETIME_NOSECOND = "yyyy-MM-dd HH:mm";
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Rebuilds the date-only and date-time formatters from the fixed patterns. It takes the same
	 * class lock as the static synchronized formatter helpers, so no parse or format runs while
	 * the shared formatters are being swapped.
	 */
	private static synchronized void getDateformatFromSchemaConfig(String schemaName) {
		try {
			DATE_FORMAT_DATEONLY = "yyyy-MM-dd";
			sdfDateOnly = new SimpleDateFormat(DateTime.DATE_FORMAT_DATEONLY);

			DATE_FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
			sdfDateTime = new SimpleDateFormat(DateTime.DATE_FORMAT_DATETIME);
		} catch (Exception e) {
		}
	}

	private String holidayString;
	private GregorianCalendar gcal = null;

	private Timestamp time = null;

	/**
	 * SimpleDateFormat holds mutable parse and format state, so these shared instances are only
	 * used inside the class-synchronized toDate(String, SimpleDateFormat) and toString(Date,
	 * SimpleDateFormat).
	 */
	private static SimpleDateFormat sdfDateOnly = new SimpleDateFormat(DateTime.DATE_FORMAT_DATEONLY);
	private static SimpleDateFormat sdfDateTime = new SimpleDateFormat(DateTime.DATE_FORMAT_DATETIME);
	private static SimpleDateFormat sdfDateTimeFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static SimpleDateFormat sdfDateTime_NOSECOND = new SimpleDateFormat(DateTime.DATE_FORMAT_DATETIME_NOSECOND);

	static {
		// Static initializers run in source order, so this replaces the formatters that the field
		// initializers above have just built.
		getDateformatFromSchemaConfig("default");
	}

	/**
	 * Each construction re-runs the same reset of the shared static formatters; an instance has no
	 * other setup.
	 */
	public DateTime() {
		getDateformatFromSchemaConfig("default");
	}

	/**
	 * Parses with the date-only pattern; text that does not parse yields null through the private
	 * overload.
	 */
	public static Date toDate(String s) {
		return toDate(s, sdfDateOnly);
	}

	/**
	 * Picks a shared formatter by comparing format with the pattern constants; any other pattern
	 * string returns null without parsing.
	 */
	public static Date toDate(String str, String format) {
		if (format.equals(DATE_FORMAT_DATETIME)) {
			return toDate(str, sdfDateTime);
		} else if (format.equals(sdfDateTime_NOSECOND)) {
			return toDate(str, sdfDateTime_NOSECOND);
		} else if (format.equals(DATE_FORMAT_DATEONLY)) {
			return toDate(str, sdfDateOnly);
		} else if (format.equals(DATE_FORMAT_DATETIME_NOSECOND)) {
			return toDate(str, sdfDateTime_NOSECOND);
		} else {
			return null;
		}
	}

	/**
	 * Serialized on the class lock because the formatter is shared. A ParseException or any other
	 * exception is printed and null is returned, so callers get null rather than an exception.
	 */
	private static synchronized Date toDate(String s, SimpleDateFormat formatter) {
		Date day = null;
		try {
			day = formatter.parse(s);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return day;
	}

	public static String toString(long longDate) {
		return toString(new java.util.Date(longDate), sdfDateTime);
	}

	/**
	 * Same as toString(long) but with milliseconds appended after a dot.
	 */
	public static String toStringFull(long longDate) {
		return toString(new java.util.Date(longDate), sdfDateTimeFull);
	}

	public static String toString(Date dateValue) {
		if (dateValue == null) {
			return "";
		}
		return toString(dateValue, sdfDateOnly);
	}

	/**
	 * Unknown patterns fall back to Date.toString() rather than null, unlike toDate(String,
	 * String).
	 */
	public static String toString(java.util.Date date, String format) {
		if (date == null) {
			return "";
		}
		if (format.equals(DATE_FORMAT_DATETIME)) {
			return toString(date, sdfDateTime);
		} else if (format.equals(DATE_FORMAT_DATEONLY)) {
			return toString(date, sdfDateOnly);
		} else if (format.equals(DATE_FORMAT_DATETIME_NOSECOND)) {
			return toString(date, sdfDateTime_NOSECOND);
		} else {
			return date.toString();
		}
	}

	/**
	 * Yields 14 digits, from year through second with no separators, using a new formatter for
	 * each call.
	 */
	public static String getCurrentTimeCompact() {
		return formatDateTime(TIME_COMPACT_FORMAT, new Date());
	}

	/**
	 * Class-synchronized for the shared formatter. If formatting throws, the result falls back to
	 * Date.toString() instead of propagating the exception.
	 */
	private static synchronized String toString(java.util.Date date, SimpleDateFormat sdf) {
		String ret;
		try {
			if (date == null) {
				ret = "";
			} else {
				ret = sdf.format(date);
			}
		} catch (Exception ex) {
			ret = date.toString();
		}
		return ret;
	}

	/**
	 * 86,400,000 ms; the product is computed in int, where it fits, then widened to long.
	 */
	public static final long DAY_MILLI = 1000 * 60 * 60 * 24;

	/**
	 * Adds whole 24-hour spans, not calendar days. days is widened to long by the multiplication,
	 * and a negative count moves backward. Where the default time zone's offset changes in
	 * between, the local time of day of the result shifts.
	 */
	public static Date addDays(Date date, int days) {
		long timestamp = date.getTime();
		return new Date(timestamp + (days * DAY_MILLI));
	}

	/**
	 * Month lengths indexed by month minus one, so January is at 0; the two tables differ only for
	 * February.
	 */
	public static int[] DAY_OF_MONTH_LEAP_YEAR = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	public static int[] DAY_OF_MONTH_NON_LEAP_YEAR = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Uses the default time zone and locale. It is chosen for java.util.Date arguments, while
	 * Timestamp arguments resolve to the public Timestamp overload.
	 */
	private static GregorianCalendar convertToCalendar(java.util.Date date) {
		GregorianCalendar gcal = new GregorianCalendar();
		gcal.setTime(date);
		return gcal;
	}

	/**
	 * Round-trips through the date-only pattern, so any time part is dropped; e.g. the 31st of
	 * January plus 1 gives the 1st of February.
	 */
	public static String addDays(String date, int day) {
		Date d = addDays(toDate(date), day);
		return toString(d);
	}

	/**
	 * Month is made 1-based, shifted, then brought back into 1..12 while carrying years, so
	 * January minus one month becomes December of the previous year.
	 */
	public static String addMonths(String date, int months) {
		GregorianCalendar gcal = convertToCalendar(toDate(date));
		int year = gcal.get(Calendar.YEAR);
		int month = gcal.get(Calendar.MONTH) + 1;
		int day = gcal.get(Calendar.DAY_OF_MONTH);
		month = month + months;
		while (month < 1) {
			month += 12;
			year--;
		}
		while (month > 12) {
			month -= 12;
			year++;
		}
		// impact flags a source day beyond the target month's length; e.g. day 31 moved into
		// February of a leap year sets impact, and the day is clamped to 29.
		boolean impact = false;
		if (gcal.isLeapYear(year)) {
			impact = day > DAY_OF_MONTH_LEAP_YEAR[month - 1];
		} else {
			impact = day > DAY_OF_MONTH_NON_LEAP_YEAR[month - 1];
		}
		// isLastDayOfMonth checks the source date. Here the day is only ever lowered to the target
		// length, so the 29th of a leap February plus one month gives the 29th of March, not the
		// 31st.
		if (isLastDayOfMonth(gcal) || impact) {
			int maxDays;
			if (gcal.isLeapYear(year)) {
				maxDays = DAY_OF_MONTH_LEAP_YEAR[month - 1];
			} else {
				maxDays = DAY_OF_MONTH_NON_LEAP_YEAR[month - 1];
			}
			if (maxDays < day) {
				day = maxDays;
			}
		}
		// The hour, minute and second kept by set are dropped again, since the result is formatted
		// date-only.
		gcal.set(year, month - 1, day);

		return toString(new Date(gcal.getTimeInMillis()));
	}

	/** @deprecated */
	public static boolean isSameDay(Timestamp date1, Timestamp date2) {

		// Compares the first ten characters of Timestamp.toString(), the yyyy-mm-dd part, so only
		// the calendar date counts and the time is ignored.
		return date1.toString().substring(0, DATE_FORMAT_DATEONLY.length()).equalsIgnoreCase(date2.toString().substring(0, DATE_FORMAT_DATEONLY.length()));
	}

	/** @deprecated */
	public static Timestamp getFirstDayOfWeek(java.sql.Timestamp time) {
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so 1 - weekday moves back to Sunday;
		// e.g. a Wednesday (4) moves back 3 days. The time of day is carried over.
		return addDays(time, 1 - getWeekdayOfTimestamp(time));
	}

	/** @deprecated */
	public static Timestamp getLastDayOfWeek(java.sql.Timestamp time) {
		// 7 - weekday moves forward to Saturday; a Wednesday (4) moves ahead 3 days.
		return addDays(time, 7 - getWeekdayOfTimestamp(time));
	}

	/** @deprecated */
	public static Timestamp getFirstSundayOfMonth(java.sql.Timestamp time) {
		if (time == null) {
			return null;
		} else {
			// The Sunday on or before the first of the month, which lies in the previous month
			// unless the first is a Sunday.
			return getFirstDayOfWeek(getFirstDayOfMonth(time));
		}

	}

	/** @deprecated */
	public static Timestamp getLastSaturdayOfMonth(java.sql.Timestamp time) {
		if (time == null) {
			return null;
		} else {
			// getLastDayOfMonth returns midnight, so this is midnight of the Saturday on or after
			// the last day, possibly in the next month.
			return getLastDayOfWeek(getLastDayOfMonth(time));
		}

	}

	/** @deprecated */
	public static Timestamp getFirstDayOfMonth(java.sql.Timestamp time) {
		if (time == null) {
			return null;
		}
		// Steps back (day - 1) days, e.g. 14 days from the 15th, keeping the time of day.
		return addDays(time, 1 - getDayOfTimestamp(time));
	}

	/** @deprecated */
	public static long daysBetween(Timestamp start, Timestamp end) {
		// Integer division truncates toward zero: 36 hours gives 1, and minus 36 hours gives -1.
		long interval = end.getTime() - start.getTime();
		return interval / DAY_MILLI;
	}

	/**
	 * Builds year/MM/DD with slashes, padding month and day to two digits but not the year. A
	 * four-digit year makes 10 characters, the length toSqlTimestamp maps to the date-only
	 * pattern; it then turns the slashes into dashes.
	 */
	private static String formatYMD(int year, int month, int day) {
		String retString;
		retString = String.valueOf(year) + "/";

		if (month < 10) {
			retString = retString + "0" + String.valueOf(month) + "/";
		} else {
			retString = retString + String.valueOf(month) + "/";
		}
		if (day < 10) {
			retString = retString + "0" + String.valueOf(day);
		} else {
			retString = retString + String.valueOf(day);
		}
		return retString;
	}

	/**
	 * Takes the last day from the month table and returns midnight of that day; e.g. any moment in
	 * February of a leap year yields the 29th at 00:00:00. A null input gives null.
	 */
	public static Timestamp getLastDayOfMonth(java.sql.Timestamp time) {
		if (time == null) {
			return null;
		}
		GregorianCalendar gcal = convertToCalendar(time);
		int year = gcal.get(Calendar.YEAR);
		int month = gcal.get(Calendar.MONTH) + 1;
		int lastDay;
		if (gcal.isLeapYear(gcal.get(Calendar.YEAR))) {
			lastDay = DAY_OF_MONTH_LEAP_YEAR[month - 1];
		} else {
			lastDay = DAY_OF_MONTH_NON_LEAP_YEAR[month - 1];
		}
		return toSqlTimestamp(formatYMD(year, month, lastDay));
	}

	/**
	 * True when the calendar's day reaches its own month's length in the tables.
	 */
	private static boolean isLastDayOfMonth(GregorianCalendar gcal) {
		int year = gcal.get(Calendar.YEAR);
		int month = gcal.get(Calendar.MONTH) + 1;
		int day = gcal.get(Calendar.DAY_OF_MONTH);
		if (gcal.isLeapYear(year)) {
			if (day >= DAY_OF_MONTH_LEAP_YEAR[month - 1]) {
				return true;
			}
		} else {
			if (day >= DAY_OF_MONTH_NON_LEAP_YEAR[month - 1]) {
				return true;
			}
		}
		return false;
	}

	/** @deprecated */
	public static Timestamp addMonths(Timestamp date, int months) {
		// Same field arithmetic as addMonths(String), but the result is midnight, built through
		// formatYMD and toSqlTimestamp.
		GregorianCalendar gcal = convertToCalendar(date);
		int year = gcal.get(Calendar.YEAR);
		int month = gcal.get(Calendar.MONTH) + 1;
		int day = gcal.get(Calendar.DATE);
		month = month + months;
		while (month < 1) {
			month += 12;
			year--;
		}
		while (month > 12) {
			month -= 12;
			year++;
		}
		boolean impact = false;
		if (gcal.isLeapYear(year)) {
			impact = day > DAY_OF_MONTH_LEAP_YEAR[month - 1];
		} else {
			impact = day > DAY_OF_MONTH_NON_LEAP_YEAR[month - 1];
		}
		if (isLastDayOfMonth(gcal) || impact) {
			int maxDays;
			if (gcal.isLeapYear(year)) {
				maxDays = DAY_OF_MONTH_LEAP_YEAR[month - 1];
			} else {
				maxDays = DAY_OF_MONTH_NON_LEAP_YEAR[month - 1];
			}
			// The day is set to the target month's full length, not just lowered, so a month-end
			// source lands on a month end: the 29th of a leap February plus one month gives the
			// 31st of March.
			day = maxDays;
		}

		return toSqlTimestamp(formatYMD(year, month, day));
	}

	/**
	 * Goes through epoch milliseconds, so any nanoseconds below a millisecond are dropped; the
	 * steps are the same fixed 24-hour spans as in addDays(Date, int).
	 */
	public static Timestamp addDays(Timestamp date, int day) {
		long timestamp = convertTimestampToDate(date).getTime();
		return new Timestamp(timestamp + (day * DAY_MILLI));
	}

	/** @deprecated */
	public static synchronized String getDateString() {
		Calendar cal = Calendar.getInstance();
		// Month, day and year unpadded and joined by slashes, with the month made 1-based.
		return new String((cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DATE) + "/" + cal.get(Calendar.YEAR)).trim();
	}

	/** @deprecated */
	public static synchronized String getDateString(Calendar calendar) {

		// Calendar.HOUR is the 12-hour field (0-11), and nothing marks AM or PM; no field is
		// padded.
		return new String((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.HOUR) + ":"
				+ calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND)).trim();
	}

	/** @deprecated */
	public static synchronized String getDateTimeForDB() {
		return getDateTimeForDB(new Date());
	}

	/** @deprecated */
	public static synchronized String getDateTimeForDB(int year, int month, int date, int hrs, int min, int sec) {
		// month is 0-based here, as GregorianCalendar's constructor expects, so 0 is January.
		Calendar cal = new GregorianCalendar(year, month, date, hrs, min, sec);
		return getDateTimeForDB(cal.getTime()).trim();
	}

	/** @deprecated */
	public static synchronized String getDateTimeForDB(Date dt) {
		// A fresh formatter is built for each call; trim removes the pattern's trailing space.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(dt).trim();
	}

	/** @deprecated */
	public static synchronized String getDateTimeString() {
		// Weekday and month names and the AM/PM marker come from the default locale, with a
		// 12-hour clock.
		return new SimpleDateFormat("E',' MMM d yyyy 'at' hh:mm:ss a").format(new Date()).trim();
	}

	/** @deprecated */
	public static synchronized String getDateTimeString(Date dt) {
		return new SimpleDateFormat("E',' MMM d yyyy 'at' hh:mm:ss a").format(dt).trim();
	}

	/** @deprecated */
	public static synchronized String getTimeForDB() {
		return getTimeForDB(new Date()).trim();
	}

	/** @deprecated */
	public static synchronized String getTimeForDB(int hr, int min, int sec) {

		// Starts from now and overrides hour, minute and second; only HH:mm:ss is returned, so
		// today's date does not show.
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, hr);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		return getTimeForDB(cal.getTime()).trim();
	}

	/** @deprecated */
	public static synchronized String getTimeForDB(Date date1) {

		return new SimpleDateFormat("HH:mm:ss ").format(date1).trim();
	}

	public static void main(String[] args) {
		System.out.println(DateTime.toString(System.currentTimeMillis()));
	}

	/**
	 * Each formatDateTime overload builds its own SimpleDateFormat, so none needs the class lock;
	 * an invalid pattern makes the constructor throw IllegalArgumentException.
	 */
	public static String formatDateTime(String formatPattern) {
		return new SimpleDateFormat(formatPattern).format(new Date());
	}

	public static Date formatDateTime(String formatPattern, String date) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatPattern);
		Date ret = null;
		try {
			// Parse failures are printed and give null.
			ret = formatter.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}

	public static String formatDateTime(String formatPattern, Date date) {
		return new SimpleDateFormat(formatPattern).format(date);
	}

	public static int getCurrentYear() {
		// Date.getYear counts from 1900, hence the added offset.
		return (new Date(System.currentTimeMillis())).getYear() + 1900;
	}

	public static int getCurrentMonth() {
		// Date.getMonth is 0-based.
		return (new Date(System.currentTimeMillis())).getMonth() + 1;
	}

	public static int getLastMonth() {
		// The 0-based current month equals the 1-based previous month, except January (0), which
		// wraps to 12.
		int currentMonth = (new Date(System.currentTimeMillis())).getMonth();
		return currentMonth == 0 ? 12 : currentMonth;
	}

	public static int getLastSeason() {
		int currentSeason = 0;
		// Returns the previous quarter: January to March give 4, April to June give 1, and so on.
		switch (getCurrentMonth()) {
		case 1:
		case 2:
		case 3:
			currentSeason = 4;
			break;
		case 4:
		case 5:
		case 6:
			currentSeason = 1;
			break;
		case 7:
		case 8:
		case 9:
			currentSeason = 2;
			break;
		case 10:
		case 11:
		case 12:
			currentSeason = 3;
			break;
		}
		return currentSeason;
	}

	public static int getLastHalfYear() {
		// Previous half-year: months 1-6 give 2, and months 7-12 give 1.
		return getCurrentMonth() < 7 ? 2 : 1;
	}

	public static int getYearOfTimestamp(java.sql.Timestamp date) {
		// These getters read calendar fields in the default time zone through
		// convertToCalendar(Timestamp).
		GregorianCalendar gcal = convertToCalendar(date);
		return gcal.get(Calendar.YEAR);
	}

	public static int getMonthOfTimestamp(java.sql.Timestamp date) {
		GregorianCalendar gcal = convertToCalendar(date);
		return gcal.get(Calendar.MONTH) + 1;
	}

	public static int getDayOfTimestamp(java.sql.Timestamp date) {
		GregorianCalendar gcal = convertToCalendar(date);
		return gcal.get(Calendar.DATE);
	}

	public static int getWeekdayOfTimestamp(java.sql.Timestamp date) {
		GregorianCalendar gcal = convertToCalendar(date);
		// Sunday is 1 and Saturday is 7.
		return gcal.get(Calendar.DAY_OF_WEEK);
	}

	public static Timestamp getZeroTime(Timestamp date) {
		// Keeps the yyyy-mm-dd prefix of Timestamp.toString() and parses it again, giving midnight
		// of the same day.
		return toSqlTimestamp(date.toString().substring(0, 10));
	}

	public static String getHourAndMinuteString(Timestamp date) {
		GregorianCalendar gcal = convertToCalendar(date);
		// HOUR_OF_DAY is 0-23; only the minute is padded, e.g. 9:05.
		int hour = gcal.get(Calendar.HOUR_OF_DAY);
		int minute = gcal.get(Calendar.MINUTE);
		if (minute < 10) {
			return String.valueOf(hour) + ":0" + String.valueOf(minute);
		} else {
			return String.valueOf(hour) + ":" + String.valueOf(minute);
		}
	}

	public static int getHourOfTimestamp(java.sql.Timestamp date) {
		GregorianCalendar gcal = convertToCalendar(date);
		return gcal.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinuteOfTimestamp(java.sql.Timestamp date) {
		GregorianCalendar gcal = convertToCalendar(date);
		return gcal.get(Calendar.MINUTE);
	}

	public static int getSecondOfTimestamp(java.sql.Timestamp date) {
		GregorianCalendar gcal = convertToCalendar(date);
		return gcal.get(Calendar.SECOND);
	}

	/** @deprecated */
	public static GregorianCalendar convertToCalendar(java.sql.Timestamp date) {
		GregorianCalendar gcal = new GregorianCalendar();
		// Passes through a java.util.Date of the same millisecond, so sub-millisecond nanos do not
		// reach the calendar.
		gcal.setTime(DateTime.convertTimestampToDate(date));
		return gcal;
	}

	public static Date convertTimestampToDate(Timestamp date) {
		return new Date(date.getTime());
	}

	public static long getSysDateLong() {
		return System.currentTimeMillis();
	}

	public static Timestamp getSysDateTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static String getSysDateString() {
		return toString(new Date(System.currentTimeMillis()), sdfDateOnly);
	}

	public static String getSysDateTimeString() {
		return toString(new Date(System.currentTimeMillis()), sdfDateTime);
	}

	public static String getSysDateFullString() {
		return toStringFull(System.currentTimeMillis());
	}

	/** @deprecated */
	public static java.sql.Date toSqlDate(String date) {
		// java.sql.Date.valueOf accepts dashes only, so slashes are swapped first; other text
		// makes it throw IllegalArgumentException.
		date = date.replace('/', '-');
		return java.sql.Date.valueOf(date);
	}

	/** @deprecated */
	public static String toSqlDateString(java.sql.Date date) {
		if (date == null) {
			return "";
		}
		return date.toString().replace('/', '-');
	}

	public static Timestamp toSqlTimestamp(String dateTimeStr) {
		// Chooses the pattern by length alone: 10 characters as date-only, 19 as date-time, 16 as
		// no-second. Blank text and any other length give null.
		if (dateTimeStr == null || dateTimeStr.trim().length() == 0) {
			return null;
		} else if (dateTimeStr.length() == DATE_FORMAT_DATEONLY.length()) {
			return toSqlTimestamp(dateTimeStr, DATE_FORMAT_DATEONLY);
		} else if (dateTimeStr.length() == DATE_FORMAT_DATETIME.length()) {
			return toSqlTimestamp(dateTimeStr, DATE_FORMAT_DATETIME);
		} else if (dateTimeStr.length() == DATE_FORMAT_DATETIME_NOSECOND.length()) {
			return toSqlTimestamp(dateTimeStr, DATE_FORMAT_DATETIME_NOSECOND);
		} else {
			return null;
		}
	}

	/** @deprecated */
	public static Timestamp toSqlTimestamp(String dateTimeStr, String format) {
		if (dateTimeStr == null || format == null) {
			return null;
		}
		// The length must match the pattern exactly, so a date-time string is never read as a
		// date-only one.
		if (dateTimeStr.length() != format.length()) {
			return null;
		}

		String converted = null;
		if (format.equals(DATE_FORMAT_DATETIME)) {
			// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...], so the missing parts are
			// appended; e.g. a 16-character value gets ":00.000000000". A malformed value makes
			// valueOf throw IllegalArgumentException.
			converted = dateTimeStr.replace('/', '-') + ".000000000";
		} else if (format.equals(DATE_FORMAT_DATETIME_NOSECOND)) {
			converted = dateTimeStr.replace('/', '-') + ":00.000000000";
		} else if (format.equals(DATE_FORMAT_DATEONLY)) {
			converted = dateTimeStr.replace('/', '-') + " 00:00:00.000000000";
		} else {
			return null;
		}
		return Timestamp.valueOf(converted);
	}

	public static String toSqlTimestampString(Timestamp timeStampValue) {
		if (timeStampValue == null) {
			return "";
		}
		// Yields yyyy-mm-dd hh:mm:ss through the truncating toSqlTimestampString.
		return toSqlTimestampString(timeStampValue, DATE_FORMAT_DATETIME);
	}

	/** @deprecated */
	public static String toSqlTimestampString2(Timestamp timeStampValue) {
		if (timeStampValue == null) {
			return "";
		}
		return toSqlTimestampString(timeStampValue, DATE_FORMAT_DATETIME);
	}

	/** @deprecated */
	public static String toSqlTimestampString3(Timestamp timeStampValue) {
		if (timeStampValue == null) {
			return "";
		}
		return toSqlTimestampString(timeStampValue, DATE_FORMAT_DATETIME_NOSECOND);
	}

	public static String toString(Timestamp timeStampValue) {
		// Non-null values give the first 19 characters of Timestamp.toString(), down to the
		// seconds.
		return timeStampValue == null ? "" : toSqlTimestampString2(timeStampValue);
	}

	/** @deprecated */
	public static String convertTimestampToChinaCalendar(Timestamp date) {

		// A null value gives "&nbsp". Otherwise the hour is unpadded and the minute and second are
		// zero-padded.
		StringBuffer buf = new StringBuffer();
		if (date == null) {
			buf.append("&nbsp");
		} else {
			// Fields come from calendars in the default time zone. Year, month and day are
			// unpadded and followed by the 年, 月 and 日 markers, then an ideographic space precedes
			// the time.
			buf = new StringBuffer();
			buf.append(getYearOfTimestamp(date));
			buf.append("年");
			buf.append(getMonthOfTimestamp(date));
			buf.append("月");
			buf.append(getDayOfTimestamp(date));
			buf.append("日");
			buf.append("　");
			buf.append(getHourOfTimestamp(date));
			buf.append(":");
			if (getMinuteOfTimestamp(date) < 10) {
				buf.append(0);
				buf.append(getMinuteOfTimestamp(date));
			} else {
				buf.append(getMinuteOfTimestamp(date));
			}
			buf.append(":");
			if (getSecondOfTimestamp(date) < 10) {
				buf.append(0);
				buf.append(getSecondOfTimestamp(date));
			} else {
				buf.append(getSecondOfTimestamp(date));
			}
		}
		return buf.toString();
	}

	/** @deprecated */
	public static String toSqlTimestampString(Timestamp timeStampValue, String format) {
		String result = null;
		if (timeStampValue != null && format != null) {
			// Timestamp.toString() is yyyy-mm-dd hh:mm:ss.fffffffff, so cutting it to the
			// pattern's length keeps 10, 16 or 19 characters: date, minutes or seconds. Any other
			// format leaves the result null.
			String converted = timeStampValue.toString();
			if (format.equals(DATE_FORMAT_DATETIME)) {
				result = converted.substring(0, format.length()).replace('/', '-');
			} else if (format.equals(DATE_FORMAT_DATEONLY)) {
				result = converted.substring(0, format.length()).replace('/', '-');
			} else if (format.equals(DATE_FORMAT_DATETIME_NOSECOND)) {
				result = converted.substring(0, format.length()).replace('/', '-');
			}
		}
		return result;
	}

	public static String toHourMinString(Timestamp timeStampValue) {
		if (timeStampValue == null) {
			return "";
		}
		String converted = timeStampValue.toString();
		// Characters 11 to 15 of Timestamp.toString() are hh:mm.
		return converted.substring(11, 16);

	}

}
