/*
 * Stand-in for the Bloomberg API (com.bloomberglp.blpapi), which no registry here serves: a
 * message whose type is the name of its top element and whose elements are that element's.
 */
package com.bloomberglp.blpapi;

public class Message {

	private final Element content;

	public Message(Element content) {
		this.content = content;
	}

	public Name messageType() {
		return content.name();
	}

	public Element getElement(String name) {
		return content.getElement(name);
	}

	public Element getElement(Name name) {
		return content.getElement(name);
	}

	public boolean hasElement(Name name) {
		return content.hasElement(name);
	}
}
