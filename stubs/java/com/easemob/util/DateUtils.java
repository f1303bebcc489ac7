// Stand-in for the Easemob chat SDK 2.x (com.easemob.util): time formatting for chat rows and video lengths.
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/** Milliseconds as "mm:ss". */
	public static String toTime(int millis) {
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** "HH:mm" for today, "M月d日 HH:mm" for older messages. */
	public static String getTimestampString(Date date) {
		// This stub has only these two patterns; Easemob's version also has a yesterday case,
		// day-part words for today and a pattern for other locales.
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "M月d日 HH:mm", Locale.CHINA).format(date);
	}

	/** Two message times less than 30 s apart share one time stamp. */
	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < 30000;
	}
}
