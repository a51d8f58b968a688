/*
 * Stand-in for the Bloomberg API (com.bloomberglp.blpapi), which no registry here serves: a name
 * of an element or message type. It equals a Name or a String of the same text.
 */
package com.bloomberglp.blpapi;

public class Name {

	private final String text;

	public Name(String text) {
		this.text = text;
	}

	public boolean equals(Object other) {
		return (other instanceof Name || other instanceof String) && text.equals(other.toString());
	}

	public int hashCode() {
		return text.hashCode();
	}

	public String toString() {
		return text;
	}
}
