/*
 * Stand-in for MATLAB's com.mathworks.jmi.Callback, which no registry here serves: hands what is
 * posted to the listeners that MATLAB's side added.
 */
package com.mathworks.jmi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Callback {

	private final List<Consumer<Object[]>> listeners = new CopyOnWriteArrayList<Consumer<Object[]>>();

	/** MATLAB's side: receives each posted argument list. */
	public void addListener(Consumer<Object[]> listener) {
		listeners.add(listener);
	}

	public void postCallback(Object[] args) {
		for (Consumer<Object[]> listener : listeners) {
			listener.accept(args);
		}
	}
}
