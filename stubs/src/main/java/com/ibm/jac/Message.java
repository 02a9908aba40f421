/*
 * Stand-in for the host agent's API (com.ibm.jac): only the members this collector calls.
 */
package com.ibm.jac;

import java.util.Vector;

/**
 * What a collector returns: the rows of one table, or an error with its ID and text.
 */
public class Message {
	private String tableName;
	private Vector dataVector = new Vector();
	private String messageId;
	private String messageText;

	public Message(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * An error message in place of table data.
	 */
	public Message(String messageId, String messageText) {
		this.messageId = messageId;
		this.messageText = messageText;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * The rows, each an Object[].
	 */
	public Vector getDataVector() {
		return dataVector;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getMessageText() {
		return messageText;
	}
}
