/*
 * Static helpers for string joining, relative time text, launching a feedback e-mail and
 * test-mode-aware resource values. The last two read the app singleton's test flag and return 0
 * when it is set.
 */
package com.cyvovel.android.util;

import android.app.Activity;
import android.content.Intent;

import com.cyvovel.android.CyvovelApp;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonUtils {
    /**
     * An empty list gives ""; a null element is appended as "null".
     */
    public static String join(CharSequence delimiter, List<String> valueList) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String value : valueList) {
            if (first) {
                first = false;
            } else {
                builder.append(delimiter);
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Breaks the elapsed time into the largest units first, up to maxUnits non-zero units.
     * Example: 90061 seconds with maxUnits 2 takes 1 day (remainder 3661), then 1 hour, and stops:
     * "1 day 1 hour ago". Future dates and gaps under a minute give "Just now". Months are 30 days
     * and years 365.
     */
    public static String timeAgo(Date date, int maxUnits) {
        if (date == null) return "";
        long diff = System.currentTimeMillis() - date.getTime();
        long duration = diff / 1000;
        if (duration <= 0) {
            return "Just now";
        }
        long minute = 60;
        long hour = minute * 60;
        long day = hour * 24;
        long week = day * 7;
        long month = day * 30;
        long year = day * 365;
        // LinkedHashMap keeps insertion order, so units are tried from year down to minute; the
        // keys are all distinct.
        Map<Long, String> units = new LinkedHashMap<Long, String>();
        units.put(year, "year");
        units.put(month, "month");
        units.put(week, "week");
        units.put(day, "day");
        units.put(hour, "hour");
        units.put(minute, "minute");
        String result = "";
        int count = 0;
        for (Long unitSeconds : units.keySet()) {
            long amount = duration / unitSeconds;
            if (amount > 0) {
                result = result + pluralize(amount, units.get(unitSeconds)) + " ";
                ++count;
                duration = duration % unitSeconds;
            }
            // Checked after every unit, even one that added nothing, so maxUnits of 0 or less
            // stops after the year step.
            if (count >= maxUnits)
                break;
        }
        if (result.isEmpty()) {
            return "Just now";
        } else {
            return result + "ago";
        }
    }

    /**
     * The zero case is never reached from timeAgo, which calls this only for positive amounts.
     */
    private static String pluralize(long amount, String unit) {
        if (amount == 0) return "";
        if (amount == 1) return amount + " " + unit;
        return amount + " " + unit + "s";
    }

    public static void sendFeedbackEmail(Activity activity, String recipient, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // The first intent names the Gmail compose activity; if starting it throws, the same
        // message goes out without a class, so any mail app can take it, and a failure there
        // propagates.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Gmail could not be started, let any mail app handle it
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            activity.startActivity(intent);
        }

    }

    /**
     * Test mode yields 0 instead of the resource value.
     */
    public static long getIntegerResource(int resourceId) {
        return CyvovelApp.getInstance().isTestMode() ? 0 : CyvovelApp.getInstance().getResources().getInteger(resourceId);
    }

    public static int getIntOrZero(int value) {
        return CyvovelApp.getInstance().isTestMode() ? 0 : value;
    }

}
