/*
 * Tests the groups collector end to end through the same calls the host makes: set parameters,
 * call executeV2, then read the returned table messages. The tests check which rows come back, the
 * table and column descriptions, and how failures turn into error messages. The results depend on
 * the real group and user files of the machine running the tests.
 */
package unix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import any.common.CollectorException;

import com.ibm.jac.Collector.CollectorTable;
import com.ibm.jac.Message;

import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * Runs the collector as the host does, on this machine's /etc/group and /etc/passwd.
 */
public class GroupsV1Test {

	/**
	 * Uses a fresh collector for each run and sets EXCLUDE only when it is given, so a null
	 * exclude leaves that parameter without a value.
	 */
	private static Message[] run(String groups, String exclude) {
		GroupsV1 collector = new GroupsV1();
		collector.setParameterValues("GROUPS", new Vector(Arrays.asList(new String[] { groups })));
		if (exclude != null) {
			collector.setParameterValues("EXCLUDE", new Vector(Arrays.asList(new String[] { exclude })));
		}
		return collector.executeV2();
	}

	/**
	 * Starts at index 1 because element 0 of the data vector is the header row of column names, as
	 * checked at 112; value must not be null, since equals is called on it.
	 */
	private static boolean hasRow(Message message, int column, Object value) {
		Vector rows = message.getDataVector();
		for (int i = 1; i < rows.size(); i++) {
			if (value.equals(((Object[]) rows.elementAt(i))[column])) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void collectsOnlySelectedGroupsOrDropsExcludedOnes() {
		Message[] kept = run("root", null);
		assertEquals("UNIX_GROUPS_V1", kept[0].getTableName());
		assertArrayEquals(new Object[] { "GROUP_NAME", "GID" }, (Object[]) kept[0].getDataVector().elementAt(0));
		// Two elements means the header plus exactly one group row, the one selected.
		assertEquals(2, kept[0].getDataVector().size());
		assertArrayEquals(new Object[] { "root", new Long(0) }, (Object[]) kept[0].getDataVector().elementAt(1));
		assertEquals("UNIX_GROUP_MEMBERS_V1", kept[1].getTableName());
		assertArrayEquals(new Object[] { "GID", "USER_NAME" }, (Object[]) kept[1].getDataVector().elementAt(0));
		assertTrue(hasRow(kept[1], 1, "root"));
		// No member row may carry GID 1, so only the selected group's members are returned.
		assertFalse(hasRow(kept[1], 0, new Long(1)));

		// The test expects the upper-case "ROOT" to still drop group root (GID 0) from both
		// tables, so it relies on names matching without regard to case.
		Message[] excluded = run("ROOT", "yes");
		assertTrue(excluded[0].getDataVector().size() > 1);
		assertFalse(hasRow(excluded[0], 1, new Long(0)));
		assertFalse(hasRow(excluded[1], 0, new Long(0)));
	}

	@Test
	public void describesBothTables() {
		CollectorTable[] tables = new GroupsV1().getTables();
		assertEquals(2, tables.length);
		assertEquals("UNIX_GROUPS_V1", tables[0].getName());
		assertEquals("UNIX_GROUP_MEMBERS_V1", tables[1].getName());
		CollectorTable.Column name = (CollectorTable.Column) tables[0].getColumns().elementAt(0);
		assertEquals("GROUP_NAME", name.getName());
		assertEquals(Types.VARCHAR, name.getSqlType());
		assertEquals(50, name.getSize());
		CollectorTable.Column user = (CollectorTable.Column) tables[1].getColumns().elementAt(1);
		assertEquals("USER_NAME", user.getName());
		assertEquals(32, user.getSize());
		assertEquals(Types.BIGINT, ((CollectorTable.Column) tables[1].getColumns().elementAt(0)).getSqlType());
	}

	@Test
	public void failuresComeBackAsErrorMessages() {
		GroupsV1 collector = new GroupsV1();
		// The expected text is the default pattern with {0} filled in, so the test assumes the
		// catalog gives no other text for this ID.
		Message[] messages = new CollectorException("HCVHC0001E", "com.ibm.jac.msg.CollectorMessages",
				"An error occurred opening the file {0}.", new Object[] { "/tmp/none" }).getErrorMessages(collector);
		assertEquals(1, messages.length);
		assertEquals("HCVHC0001E", messages[0].getMessageId());
		assertEquals("An error occurred opening the file /tmp/none.", messages[0].getMessageText());

		// The text is built from e.toString(), which also carries the exception's class name, so
		// only the message part is checked.
		messages = CollectorException.createErrorMessagesFromException(collector, new RuntimeException("disk gone"));
		assertEquals(1, messages.length);
		assertTrue(messages[0].getMessageText().contains("disk gone"));
	}
}
