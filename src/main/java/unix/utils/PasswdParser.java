package unix.utils;

import any.common.InputFixableStreamReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Parses a passwd file and produces an iterator over the individual tokens in the file.
 * <BR>
 * By default, the constructor parses the default passwd file. It will also use the
 * MAX number of colon-delimited columns defined for a passwd entry (see: MAX_COLUMNS=7).
 *
 */
public class PasswdParser implements Iterator {
    
    public static final String FILENAME_DEFAULT = "/etc/passwd";
    public static final String FILENAME_GROUPS = "/etc/group";

    public static final int MAX_COLUMNS_PASSWD = 7;
    public static final int MAX_COLUMNS_GROUP = 4;
    public static final int MAX_COLUMNS = 7;
    
    public static final int COLUMN_PASSWD_USERNAME = 0;
	public static final int COLUMN_PASSWD_PASSWD = 1;
	public static final int COLUMN_PASSWD_UID = 2;
	public static final int COLUMN_PASSWD_GID = 3;
	public static final int COLUMN_PASSWD_GECOS = 4;
	public static final int COLUMN_PASSWD_HOMEDIR = 5;
	public static final int COLUMN_PASSWD_SHELL = 6;
	
	public static final int COLUMN_GROUP_GROUPNAME = 0;
	public static final int COLUMN_GROUP_PASSWD = 1;
	public static final int COLUMN_GROUP_GID = 2;
	public static final int COLUMN_GROUP_MEMBERS = 3;
    
    private static final String COMMENT_LINE = "#";
    private static final char SEPARATOR_CHAR = ':';
    private static final String NIS_LINE_ALLOW = "+";
    private static final String NIS_LINE_DENY = "-";
    
    private String filename;
    private boolean parseNISentries;
    private Iterator lines;
    private String currentLine;
    private int maxColumns;
    
    
    /**
     * Constructor - will parse the default passwd file
     * @throws IOException
     */
    public PasswdParser()
    	throws IOException {
	    this(null, 0, false);
    }

    /**
     * Constructs a parser over the passwd file. If the filename is null, 
     * it will default to the default passwd file
     * @param filename to parse OR use NULL to get the default 
     * passwd filename as returned by {@link #getDefaultFilename()}
     * @param numColumns  the number of colon-delimited columns to parse/break down regarding 
     * the entries in the passwd file - looking for any of the constants defined in this class
     * (e.g., {@link #MAX_COLUMNS}, {@link #MAX_COLUMNS_GROUP}, {@link #MAX_COLUMNS_PASSWD}) or use
     * a positive integer
     * @param parseNisEntries whether to look for and include entries that start with the + or - 
     * [the ones starting with + are allowed, ones starting with - are denied, but not necessary when NIS is not used
     * 
     * @throws IOException
     */    
    public PasswdParser(String filename, int numColumns, boolean parseNisEntries)
    	throws IOException {
	    // A null name selects /etc/passwd, and a non-positive count selects seven columns.
	    if (filename == null) {filename = FILENAME_DEFAULT;}
	    if (numColumns <= 0) {numColumns = MAX_COLUMNS;}
	    	
	    this.filename = filename;
	    this.maxColumns = numColumns;
	    this.parseNISentries = parseNisEntries;
	
	    parse();
    }

	/**
	 * The whole file is read and filtered up front. Lines are trimmed first; then blank lines, #
	 * comments and, unless parseNISentries is set, lines starting with + or - never reach the
	 * caller.
	 */
	private void parse()
		throws IOException {
		Vector parsedLines = new Vector();
		FileInputStream fis = new FileInputStream(this.filename);
		try {
			InputFixableStreamReader isr = new InputFixableStreamReader (fis, '?');
			BufferedReader in = new BufferedReader(isr);
			String line = null;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(COMMENT_LINE))
					continue;
				
				if (!this.parseNISentries && (line.startsWith(NIS_LINE_ALLOW) || line.startsWith(NIS_LINE_DENY))) {
					continue;
				}
				parsedLines.add(line);
			}
		} finally { 
			this.lines = parsedLines.iterator();
			fis.close();
		}
	}

    /**
     * Always returns maxColumns slots. Missing fields stay null and text after the last allowed
     * separator is dropped: with four columns, "a:b" gives {a, b, null, null} and "a:b:c:d:e"
     * gives {a, b, c, d}.
     */
    private String[] getTokens (String line) {
		   String[] toks = new String[this.maxColumns];
		   
		   int beginToke = 0;
		   int endToke = 0;
		   
		   int tokCount = 0;
		   for (int i=0; i<this.maxColumns; i++) {
			   int index = line.indexOf(SEPARATOR_CHAR, beginToke);
			   if (index < 0) {
				   // With no separator left, the rest of the line is the last field, so a trailing
				   // colon yields "" rather than null.
				   toks[tokCount] = line.substring(beginToke);
				   break;
			   }
			   endToke = index;
			
			   String field = line.substring(beginToke, endToke);
			   toks[tokCount++] = field;
			   endToke++;
			   beginToke = endToke;
		   }
		   return toks;
	   }

    /**
     * whether there are more entries/lines in the passwd file to parse
     * @return if false, this PasswdParser is finished 
     */
    public boolean hasNext() {
	    return this.lines.hasNext();
    }

    /**
     * retrieved the next set of colon-delimited values corresponding to the fields of an entry
     * in the specified passwd file
     * @return parsed list of values, of length {@link #maxColumns}
     */
    public Object next() {
        // Throws NoSuchElementException once exhausted, leaving currentLine at the previous line,
        // in its trimmed form.
        currentLine = (String) this.lines.next();
        return this.getTokens(this.currentLine);
    }
    
    /**
     * retrieves the next set of colon-delimited values corresponding to the fields of an entry
     * in the specified passwd file
     * @return parsed entry, of length {@link #maxColumns}
     */
    public String[] nextEntry()
    {
    	return (String[]) this.next();
    }

    /**
     * returns the values of the fields in the passwd entry, optionally trimming whitespace
     * @return parsed entry, of length {@link #maxColumns}
     */
    public String[] nextEntry(boolean trim) {
    	// Trimming leaves null fields null, so callers must still check for them.
    	if (!trim)
    		return nextEntry();
    	
    	String[] entry = nextEntry();
    	for (int i=0; i<entry.length; i++) {
    		if (entry[i] != null)
    			entry[i] = entry[i].trim();
    	}
    	return entry;
    }
    
    public void remove() {
		throw new UnsupportedOperationException();
	}

    /**
     * returns the default value for the passwd filename
     * @return default value for the passwd filename
     */
    public static String getDefaultFilename() {
        return FILENAME_DEFAULT;
    }
    
    /**
     * Null until the first entry is read.
     */
    public String getCurrentLine() {
        return currentLine;
    }
   
}
