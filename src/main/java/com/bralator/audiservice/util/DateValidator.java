package com.bralator.audiservice.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks a "d/M/yyyy" date such as "5/3/2024" or "05/03/2024": the day must exist in that month
 * and year, so "31/2/2020" and "1/13/2020" are rejected.
 */
public class DateValidator {

	public boolean validate(String date) {
		if (date == null || !date.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy", Locale.ITALIAN);
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
