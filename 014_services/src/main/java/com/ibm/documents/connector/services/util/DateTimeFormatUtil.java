package com.ibm.documents.connector.services.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.axis.utils.Messages;

/**
 * This class is for formatting date and time.
 * 
 */
public class DateTimeFormatUtil {

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only used inside
     * synchronized(sdf).
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    static {
        sdf.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
    }

    public DateTimeFormatUtil(){
    	
    }
    /** 
     * Converts strings to an object value. Supported types include date/time. 
     * 
     * @param liveValue The value of the object. 
     * @param clazz Date.class to get a Date; otherwise a Calendar is returned 
     * @return Object The return value 
     */  
    public static Object convert(String liveValue, Class clazz) {

        int negative = 0;
    	Calendar cal= Calendar.getInstance();
        if (liveValue == null || liveValue.length() == 0) {
            throw new NumberFormatException(Messages.getMessage("badDateTime00")); //$NON-NLS-1$
        }

        /* allow (ignore) leading '+' */
        if (liveValue.charAt(0) == '+') { 
            liveValue = liveValue.substring(1);
        }

        /* allow leading '-' & remember it */
        if (liveValue.charAt(0) == '-') {
            liveValue = liveValue.substring(1);
            negative = 1;
        }

        // The sign has been removed, so at least the 19 characters of yyyy-MM-ddTHH:mm:ss must
        // remain.
        if (liveValue.length() < 19) {
            throw new NumberFormatException(Messages.getMessage("badDateTime00")); //$NON-NLS-1$
        }

        if ((liveValue.charAt(4) != '-') ||
            (liveValue.charAt(7) != '-') ||
            (liveValue.charAt(10) != 'T')) {
            throw new NumberFormatException(Messages.getMessage("badDate00")); //$NON-NLS-1$
        }

        if ((liveValue.charAt(13) != ':') ||
            (liveValue.charAt(16) != ':')) {
            throw new NumberFormatException(Messages.getMessage("badTime00")); //$NON-NLS-1$
        }

        try {
            synchronized (sdf) {
                //Parse the first 19 characters with zero milliseconds in GMT.
                cal.setTime(sdf.parse(liveValue.substring(0, 19) + ".000Z")); //$NON-NLS-1$
            }
        }
        catch (Exception e) {
            // Parse failures are reported as NumberFormatException, like the format checks above.
            throw new NumberFormatException(e.toString());
        }

        int pos = 19;

        /* Check for milliseconds */
        if ((pos < liveValue.length()) &&
            (liveValue.charAt(pos) == '.')) {
            int millisecond = 0;
            int start = ++pos;

            /* skip digits */
            while( (pos < liveValue.length()) && 
            	   (Character.isDigit(liveValue.charAt(pos)))) {
                pos++;
            }

            /* Convert the fraction up to milliseconds */
            String frac = liveValue.substring(start, pos);

            /* if it is exactly 3 digits, 1 millisecond of precision, it's easy */
            if (frac.length() == 3) {
                millisecond = Integer.parseInt(frac);

            }
            /* less than 3 digits, pad zeros at end */
            else if (frac.length() < 3) {
                // Short fractions are padded on the right: ".5" gives 500 ms and ".12" gives 120
                // ms.
                frac += "000"; //$NON-NLS-1$
                millisecond = Integer.parseInt(frac.substring(0, 3));
            }
            /* more than 3 digits, truncate and round */
            else {
                // Only the fourth digit decides rounding: ".1234" gives 123 ms and ".1236" gives
                // 124 ms.
                frac = frac.substring(0, 3);
                millisecond = Integer.parseInt(frac);

                /* Add 0.5ms to round off */

                if (liveValue.charAt(start + 3) >= '5') {
                    millisecond++;
                }
            }

            cal.setTime(new Date(cal.getTimeInMillis()+millisecond));
        }


        // All six characters of [+-]HH:MM must be present; a shorter suffix skips this block and
        // then fails as bad characters.
        if ((pos + 5 < liveValue.length()) &&
            ((liveValue.charAt(pos) == '+') ||
            (liveValue.charAt(pos) == '-'))) {
            /* parse [-+]HH:MM time zone info */
            if (!Character.isDigit(liveValue.charAt(pos+1)) ||
                !Character.isDigit(liveValue.charAt(pos+2)) ||
                              (liveValue.charAt(pos+3) != ':') ||
                !Character.isDigit(liveValue.charAt(pos+4)) ||
                !Character.isDigit(liveValue.charAt(pos+5))) {
                throw new NumberFormatException(Messages.getMessage("badTimezone00")); //$NON-NLS-1$
            }

            // These next lines use utf-8 char math. A '0' equals hex 30 & '9' is hex 39.
            int minutes =  (((liveValue.charAt(pos+1) - '0') * 10 + (liveValue.charAt(pos+2) - '0')) * 60) +
                           (((liveValue.charAt(pos+4) - '0') * 10 + (liveValue.charAt(pos+5) - '0')));
            int milliSeconds = (minutes * 60 * 1000);
            // The offset moves local time to GMT, so it is subtracted for '+': "+05:30" is 330
            // minutes, and 19,800,000 ms are taken off.
            if (liveValue.charAt(pos) == '+') milliSeconds = -milliSeconds;
            cal.setTime(new Date(cal.getTimeInMillis()+milliSeconds)); 
            pos += 6;
        }

        if ((pos < liveValue.length()) &&
            (liveValue.charAt(pos) == 'Z')) {
            pos += 1;
            
            // The time is already in GMT here; 'Z' only sets the Calendar's zone.
            cal.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
        }

        if (pos < liveValue.length()) {
            throw new NumberFormatException(Messages.getMessage("badChars00")); //$NON-NLS-1$
        }
        Date d = new Date(cal.getTimeInMillis());
        cal.setTime(d);
        
        // The era is set on the Calendar only, after d was taken, so a Date result ignores a
        // leading '-'.
        if (negative != 0) {
        	cal.set(Calendar.ERA, java.util.GregorianCalendar.BC); 
        }

        if (clazz == java.util.Date.class){
        	return d;
        }
        else 
        	return cal;
    }
}
