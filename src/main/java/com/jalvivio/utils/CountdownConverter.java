/*
 * Formats a number of seconds as a countdown string in one of five fixed patterns chosen at
 * construction.
 */
package com.jalvivio.utils;

import java.util.concurrent.TimeUnit;

public class CountdownConverter {
    private String format;

    public CountdownConverter(String format) {
        this.format = format;
    }

    public String convert(int timeInSec) {
        String formatted = "";

        // Any other pattern leaves the result as an empty string.
        switch (format) {
            case "mm:ss":
                // Minutes do not wrap at an hour here, so 3725 seconds becomes 62:05.
                formatted = String.format("%02d:%02d",
                        TimeUnit.SECONDS.toMinutes(timeInSec),
                        timeInSec % 60);
                break;
            case "m:ss":
                formatted = String.format("%d:%02d",
                        TimeUnit.SECONDS.toMinutes(timeInSec),
                        timeInSec % 60);
                break;
            case "h:mm:ss":
                // Hours are unbounded and minutes wrap at 60: 3725 seconds gives 1:02:05, or
                // 01:02:05 with the padded pattern.
                formatted = String.format("%d:%02d:%02d",
                        TimeUnit.SECONDS.toHours(timeInSec),
                        TimeUnit.SECONDS.toMinutes(timeInSec) % TimeUnit.HOURS.toMinutes(1),
                        timeInSec % 60);
                break;
            case "hh:mm:ss":
                formatted = String.format("%02d:%02d:%02d",
                        TimeUnit.SECONDS.toHours(timeInSec),
                        TimeUnit.SECONDS.toMinutes(timeInSec) % TimeUnit.HOURS.toMinutes(1),
                        timeInSec % 60);
                break;
            case "s":
                // The plain pattern prints the raw seconds, for example 3725.
                formatted = String.format("%d",
                        (timeInSec));
                break;
        }
        return formatted;

    }
}
