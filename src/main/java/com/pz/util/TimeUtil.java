/*
 * Turns epoch timestamps into display strings and parses one fixed Chinese date-time pattern back
 * into epoch values. Most formatters take seconds and multiply by 1000, but ToDate(String, long)
 * takes milliseconds. humanizationTime and shortenTime measure the gap between now and the
 * timestamp, choose relative text or a shorter pattern, and otherwise fall back to
 * getFormattedTime. getSeconds and getMillis parse the same pattern and differ only in their
 * result unit and their failure value.
 */
package com.pz.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
	private static final long TIME_PER_DAY = 24 * 60 * 60 * 1000L;
	private static final long TIME_PER_HOUR = 60 * 60 * 1000L;
	private static final long TIME_PER_MINUTE = 60 * 1000L;
	
    /**
     * MINUTE_GAP is one hour, HOUR_GAP one day and DAY_GAP five days; these are the upper bounds
     * for the minute, hour and day labels in humanizationTime.
     */
    private static final long MINUTE_GAP = TIME_PER_MINUTE * 60;
    private static final long HOUR_GAP = TIME_PER_HOUR * 24;
    private static final long DAY_GAP = TIME_PER_DAY * 5;
	
	
	public static String getFormattedTime(String format, long time) {
		Calendar c = Calendar.getInstance();
		// time is in seconds; the formatter uses the device's default time zone.
		c.setTimeInMillis(time * 1000L);
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(c.getTime());
	}
	
	public static String ToDate(String format,long time)
	 {
		// Takes milliseconds, unlike the other formatters here.
		Date d = new Date(time);
		SimpleDateFormat sdf =new SimpleDateFormat(format);
		return sdf.format(d);
   }
	
   
	public static String getTime(String time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        // Long.valueOf throws NumberFormatException on null or non-numeric text.
        long lcc_time = Long.valueOf(time);
        String times = sdf.format(new Date(lcc_time*1000)); 
        return times;
    }
    

	public static String getMonthDayTime(String time) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时mm分");

        long lcc_time = Long.valueOf(time);
        String times = sdf.format(new Date(lcc_time*1000)); 
        return times;
    }
	

	public static String humanizationTime(long time) {
        long timeMillis = time * 1000L;
        Calendar c = Calendar.getInstance();
        long curTimeMillis = c.getTimeInMillis();
        long gap = curTimeMillis - timeMillis;
        String format = "yyyy-M-dd HH:mm";
        // A future timestamp gives a negative gap, which passes this test and the one below, so
        // the result is a negative minute count.
        if (gap <= MINUTE_GAP) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            // The test passes when today's midnight lies at least as far from the timestamp as now
            // does. Integer division truncates, so a 90-second gap yields "1分钟前".
            if (Math.abs(c.getTimeInMillis() - timeMillis) >= gap) {
                return Math.round(gap / TIME_PER_MINUTE) + "分钟前";
            }
        }

        if (gap <= HOUR_GAP && gap > MINUTE_GAP) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            if (Math.abs(c.getTimeInMillis() - timeMillis) >= gap) {
                return Math.round(gap / TIME_PER_HOUR) + "小时前";
            }
        }

        if (gap <= DAY_GAP && gap > HOUR_GAP) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            // With the default lenient Calendar, day 0 of month 0 resolves to midnight on the last
            // day of the previous year, so the test measures against that instant.
            c.set(Calendar.DAY_OF_MONTH, 0);
            c.set(Calendar.MONTH, 0);
            if (Math.abs(c.getTimeInMillis() - timeMillis) >= gap) {
                return Math.round(gap / TIME_PER_DAY) + "天前";
            }
        }
        // Any gap beyond five days, or any case whose midnight test failed, gets the full
        // year-month-day pattern.
        format = "yyyy-M-dd HH:mm";
        return getFormattedTime(format, time);
    }
	
	
	public static String shortenTime(long time) {
        long timeMillis = time * 1000L;
        Calendar c = Calendar.getInstance();
        long curTimeMillis = c.getTimeInMillis();
        long gap = curTimeMillis - timeMillis;
        String format = "yyyy-M-dd HH:mm";
        // Within one day the time alone is shown when the midnight test passes; older times drop
        // the year, and the full pattern remains otherwise.
        if (gap <= TIME_PER_DAY) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            if (Math.abs(c.getTimeInMillis() - timeMillis) >= gap) {
                format = "HH:mm";
            }
        } else {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.DAY_OF_MONTH, 0);
            c.set(Calendar.MONTH, 0);
            if (Math.abs(c.getTimeInMillis() - timeMillis) >= gap) {
                format = "M-dd HH:mm";
            }
        }
        return getFormattedTime(format, time);
    }
	
	@SuppressLint("SimpleDateFormat")
	public static String getSeconds(String time) {
		
		// Stays null if parsing fails.
		String re_time=null;
        SimpleDateFormat format =  new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
	    Date d;
	    try{
	       d = format.parse(time);
	       long l = d.getTime();
	       // Keeps the first ten digits of the millisecond value, which is the seconds value for
	       // 13-digit inputs; for example, 1000000000000 ms becomes "1000000000".
	       re_time = String.valueOf(l).substring(0, 10);
       }catch (ParseException e){
           e.printStackTrace();
      }
       return re_time;
    }

	@SuppressLint("SimpleDateFormat")
	public static long getMillis(String time) {
		
		// A parse failure returns 0, which cannot be told apart from the epoch start.
		long l = 0;
        SimpleDateFormat format =  new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
	    Date d;
	    try{
	       d = format.parse(time);
	        l = d.getTime();
       }catch (ParseException e){
           e.printStackTrace();
        }
     return l;
     }
	
	public static String ToDate(long time)
	 {
		// In the tz database Etc/GMT-8 means UTC+8 (the sign is inverted), so the result does not
		// depend on the device zone.
		TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT-8"); 
		java.util.Calendar calendar=java.util.Calendar.getInstance(timeZone);
		calendar.setTimeInMillis(time*1000);
		// HOUR_OF_DAY is the 24-hour field (0 to 23), so 13:05:09 renders as "13:05:09".
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		int ss = calendar.get(Calendar.SECOND);
		StringBuffer sb = new StringBuffer();
		// Each field is zero-padded to two digits; for example, hh=7, mm=0 and ss=45 give
		// "07:00:45".
		if (hh==0) {
			sb.append("00:");
		} else if (hh>=10) {
			sb.append(hh+":");
		} else {
			sb.append("0"+hh+":");
		}

		if (mm==0) {
			sb.append("00:");
		} else if (mm>=10) {
			sb.append(mm+":");
		} else {
			sb.append("0"+mm+":");
		}

		if (ss==0) {
			sb.append("00");
		} else if (ss>=10) {
			sb.append(ss);
		} else {
			sb.append("0"+ss);
		}
		return sb.toString();
 
   }
	
	
}
