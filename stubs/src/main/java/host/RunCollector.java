/*
 * Stand-in for the host agent: loads a collector, sets its parameters, runs it and prints what it
 * describes and returns.
 */
package host;

import com.ibm.jac.Collector.CollectorTable;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Vector;

/**
 * Usage: host.RunCollector collector-class [NAME=value ...]; a repeated NAME adds another value.
 */
public class RunCollector {

	public static void main(String[] args) throws Exception {
		CollectorV2 collector = (CollectorV2) Class.forName(args[0]).newInstance();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			String name = args[i].substring(0, eq);
			Vector values = collector.getParameterValues(name);
			values.add(args[i].substring(eq + 1));
			collector.setParameterValues(name, values);
		}

		System.out.println(collector.getDescription());
		System.out.println("Release: " + collector.getReleaseNumber());
		System.out.println("Compatible OS: " + String.join(", ", collector.getCompatibleOS()));
		System.out.println("Parameters: " + collector.getParameters());
		CollectorTable[] tables = collector.getTables();
		for (int i = 0; i < tables.length; i++) {
			System.out.println("Table " + tables[i].getName());
			Vector columns = tables[i].getColumns();
			for (int j = 0; j < columns.size(); j++) {
				CollectorTable.Column column = (CollectorTable.Column) columns.elementAt(j);
				System.out.println("\t" + column.getName() + "\ttype " + column.getSqlType() + "\tsize " + column.getSize());
			}
		}

		Message[] messages = collector.executeV2();
		for (int i = 0; i < messages.length; i++) {
			if (messages[i].getMessageId() != null) {
				System.out.println("Error " + messages[i].getMessageId() + ": " + messages[i].getMessageText());
				continue;
			}
			System.out.println();
			System.out.println(messages[i].getTableName());
			Vector rows = messages[i].getDataVector();
			for (int j = 0; j < rows.size(); j++) {
				Object[] row = (Object[]) rows.elementAt(j);
				StringBuffer line = new StringBuffer();
				for (int k = 0; k < row.length; k++) {
					line.append(k == 0 ? "" : "\t").append(row[k]);
				}
				System.out.println(line);
			}
		}
	}
}
