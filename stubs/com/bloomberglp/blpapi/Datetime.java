/*
 * Stand-in for the Bloomberg API (com.bloomberglp.blpapi), which no registry here serves: a date,
 * or a date and time, shown as ISO text.
 */
package com.bloomberglp.blpapi;

public class Datetime {

	private final String text;

	public Datetime(int year, int month, int day) {
		text = String.format("%04d-%02d-%02d", year, month, day);
	}

	public Datetime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		text = new Datetime(year, month, day) + String.format("T%02d:%02d:%02d.%03d", hour, minute, second, millisecond);
	}

	public String toString() {
		return text;
	}
}
