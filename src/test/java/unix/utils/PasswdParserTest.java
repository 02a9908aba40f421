/*
 * Checks how PasswdParser splits a colon-separated file into fixed-width string arrays, using
 * files written to a temporary folder. The cases cover skipped lines, padding with null, dropped
 * extra fields, optional trimming and undecodable bytes.
 */
package unix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PasswdParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The TemporaryFolder rule deletes the file after each test.
	 */
	private String write(byte[] content) throws IOException {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file.getPath();
	}

	@Test
	public void appliesTheParsingRules() throws IOException {
		// Comment and blank lines are skipped with either flag. The "+nis" line is skipped when
		// the third argument is false and returned, trimmed, when it is true.
		String file = write(("# comment\n\n  +nis:x  \nstaff : x:50:a,b:extra\nshort:x\nempty:x:7:\n").getBytes("UTF-8"));

		PasswdParser parser = new PasswdParser(file, 4, false);
		// Null before the first nextEntry call, because no line has been read yet.
		assertNull(parser.getCurrentLine());
		assertArrayEquals(new String[] { "staff", "x", "50", "a,b" }, parser.nextEntry(true));
		// Gives the raw line, including the "extra" field that the width of 4 cut off.
		assertEquals("staff : x:50:a,b:extra", parser.getCurrentLine());
		assertArrayEquals(new String[] { "short", "x", null, null }, parser.nextEntry());
		// A field that is present but empty comes back as "", while a missing field comes back as
		// null.
		assertArrayEquals(new String[] { "empty", "x", "7", "" }, parser.nextEntry());
		assertFalse(parser.hasNext());

		parser = new PasswdParser(file, 0, true);
		// A width of 0 yields 7 fields here.
		assertArrayEquals(new String[] { "+nis", "x", null, null, null, null, null }, parser.nextEntry());
		assertArrayEquals(new String[] { "staff ", " x", "50", "a,b", "extra", null, null }, parser.nextEntry(false));
	}

	@Test
	public void readsAnUndecodableByteAsQuestionMark() throws IOException {
		// The byte 0xFF is expected to read as '?', which holds only where the default charset
		// cannot decode it, as in UTF-8.
		String file = write(new byte[] { 'b', (byte) 0xFF, 'd', ':', 'x', ':', '1', ':', '\n' });
		assertArrayEquals(new String[] { "b?d", "x", "1", "" }, new PasswdParser(file, 4, false).nextEntry());
	}
}
