package com.welletor.mep.extra;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the dates shown next to comments, photos, reports and arrival times
 */
public class DateComputing {

    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm";

    public DateComputing() {
    }

    public String getCurrentDateTime(long timeMillis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(timeMillis));
    }

    public String getCurrentDateTime(Timestamp timestamp) {
        return getCurrentDateTime(timestamp.getTime());
    }
}
