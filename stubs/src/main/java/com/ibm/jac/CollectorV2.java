/*
 * Stand-in for the host agent's API (com.ibm.jac): only the members this collector calls.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Base class of a collector: the host sets its parameters, then calls executeV2().
 */
public abstract class CollectorV2 implements Collector {

	private Hashtable parameters = new Hashtable();

	public abstract Message[] executeV2();

	/**
	 * The values the host gave for a parameter; empty, never null, when it gave none.
	 */
	public Vector getParameterValues(String name) {
		Vector values = (Vector) parameters.get(name);
		return values == null ? new Vector() : values;
	}

	public void setParameterValues(String name, Vector values) {
		parameters.put(name, values);
	}

	protected void entry(Object source, String method) {
		System.err.println("TRACE entry " + source.getClass().getName() + "." + method);
	}

	protected void stackTrace(Throwable t, Object source, String method) {
		System.err.println("TRACE " + source.getClass().getName() + "." + method + ": " + t);
	}

	protected void logMessage(String id, String catalog, String defaultText, Object[] args) {
		String text = getMessageText(id, catalog, defaultText, args);
		System.err.println(text.startsWith(id) ? text : id + " " + text);
	}

	/**
	 * The text under id in the ResourceBundle named catalog, else defaultText, with args filled in.
	 */
	public String getMessageText(String id, String catalog, String defaultText, Object[] args) {
		String pattern = defaultText;
		try {
			pattern = ResourceBundle.getBundle(catalog).getString(id);
		} catch (MissingResourceException e) {
			// no such catalog or key: the default text serves
		}
		return MessageFormat.format(pattern, args);
	}
}
