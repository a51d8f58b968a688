/*
 * Stand-in for the Bloomberg API (com.bloomberglp.blpapi), which no registry here serves: a named
 * element holding a list of values. Values that are elements are both its sub-elements, found by
 * name, and the entries of an array, found by index; other values are plain data.
 */
package com.bloomberglp.blpapi;

import java.util.Arrays;
import java.util.List;

public class Element {

	private final Name name;
	private final List<Object> values;

	public Element(String name, Object... values) {
		this.name = new Name(name);
		this.values = Arrays.asList(values);
	}

	public Name name() {
		return name;
	}

	public Schema.Datatype datatype() {
		Object value = values.isEmpty() ? this : values.get(0);
		if (value instanceof Integer) return Schema.Datatype.INT32;
		if (value instanceof Long) return Schema.Datatype.INT64;
		if (value instanceof Float) return Schema.Datatype.FLOAT32;
		if (value instanceof Double) return Schema.Datatype.FLOAT64;
		if (value instanceof String) return Schema.Datatype.STRING;
		// The stub reports DATE for any Datetime, including those with a time of day. The
		// Bloomberg API reports DATETIME for those.
		if (value instanceof Datetime) return Schema.Datatype.DATE;
		return Schema.Datatype.SEQUENCE;
	}

	public boolean isNull() {
		return values.isEmpty();
	}

	public int numValues() {
		return values.size();
	}

	public Element getValueAsElement(int index) {
		return (Element) values.get(index);
	}

	public boolean hasElement(String name) {
		return find(name) != null;
	}

	public boolean hasElement(Name name) {
		return hasElement(name.toString());
	}

	/** Throws when there is no sub-element of that name. */
	public Element getElement(String name) {
		Element element = find(name);
		// The stub throws IllegalArgumentException here, where the Bloomberg API throws its own
		// NotFoundException.
		if (element == null) throw new IllegalArgumentException(this.name + " has no element " + name);
		return element;
	}

	public Element getElement(Name name) {
		return getElement(name.toString());
	}

	public String getElementAsString(String name) {
		return getElement(name).values.get(0).toString();
	}

	public String getElementAsString(Name name) {
		return getElementAsString(name.toString());
	}

	public double getElementAsFloat64(Name name) {
		return ((Number) getElement(name).values.get(0)).doubleValue();
	}

	public int getElementAsInt32(Name name) {
		return ((Number) getElement(name).values.get(0)).intValue();
	}

	public long getElementAsInt64(Name name) {
		return ((Number) getElement(name).values.get(0)).longValue();
	}

	public Datetime getElementAsDate(String name) {
		return (Datetime) getElement(name).values.get(0);
	}

	public Datetime getElementAsDate(Name name) {
		return getElementAsDate(name.toString());
	}

	private Element find(String name) {
		for (Object value : values) {
			if (value instanceof Element && ((Element) value).name.equals(name)) return (Element) value;
		}
		return null;
	}

	public String toString() {
		return toString("");
	}

	private String toString(String indent) {
		StringBuilder text = new StringBuilder(indent).append(name).append(" = ");
		if (datatype() != Schema.Datatype.SEQUENCE) return text.append(values.get(0)).toString();
		text.append("{\n");
		for (Object value : values) {
			text.append(((Element) value).toString(indent + "    ")).append('\n');
		}
		return text.append(indent).append('}').toString();
	}
}
