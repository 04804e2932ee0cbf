// Part of the stand-in for the host application's API: a date-and-time value.
package com.ralnetra.conf;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

public class ConfDatetime extends ConfValue {
    private final OffsetDateTime time;

    public ConfDatetime(String text) {
        this.time = OffsetDateTime.parse(text);
    }

    /** The current time. */
    public static ConfDatetime getConfDatetime() {
        return new ConfDatetime(OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
    }

    @Override
    public String toString() {
        return time.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
}
