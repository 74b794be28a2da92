package com.bralator.audiservice.util;

/**
 * Checks an "HH:mm" time, two digits each: "00:00" to "23:59". "24:00" and "7:5" are rejected.
 */
public class Time24HoursValidator {

	public boolean validate(String time) {
		return time != null && time.matches("([01]\\d|2[0-3]):[0-5]\\d");
	}
}
