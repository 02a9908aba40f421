/*
 * Stand-in for the host agent's API (com.ibm.jac): only the members this collector calls.
 */
package com.ibm.jac;

import java.util.Vector;

/**
 * What the host reads from a collector before it runs it.
 */
public interface Collector {

	String[] getCompatibleOS();

	int getReleaseNumber();

	String getDescription();

	Vector getParameters();

	CollectorTable[] getTables();

	/**
	 * A table the collector returns: its name and its columns in order.
	 */
	class CollectorTable {
		private String name;
		private Vector columns = new Vector();

		public CollectorTable(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void addColumn(Column column) {
			columns.addElement(column);
		}

		public Vector getColumns() {
			return columns;
		}

		/**
		 * A column: its name, its java.sql.Types type and its size (0: none).
		 */
		public static class Column {
			private String name;
			private int sqlType;
			private int size;

			public Column(String name, int sqlType, int size) {
				this.name = name;
				this.sqlType = sqlType;
				this.size = size;
			}

			public String getName() {
				return name;
			}

			public int getSqlType() {
				return sqlType;
			}

			public int getSize() {
				return size;
			}
		}
	}
}
