/*
 * Reads the group file and the default passwd file and turns them into two message tables: one row
 * per group name with its GID, and one row per GID and user name membership. The group pass runs
 * first and filters groups through the GROUPS and EXCLUDE parameters. It records the kept GIDs and
 * the listed user-GID pairs in two instance lists. The passwd pass then adds each user's primary
 * group only when that GID was kept and the pair is not already listed. Parse and I/O failures
 * become error messages instead of escaping exceptions.
 */
package unix.any;

import any.common.CollectorException;

import com.ibm.jac.Collector;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import unix.utils.PasswdParser;

/**
 * Group - collects groups and group members from the /etc/group file
 * 
 */
public class GroupsV1 extends CollectorV2 {
	
	private static final int RELEASE = 4; 
	/**
	 * Table order fixes the message indexes: index 0 is the groups table and index 1 the members
	 * table, and both passes write by these indexes.
	 */
	private static final String[] TABLENAME = {"UNIX_GROUPS_V1", "UNIX_GROUP_MEMBERS_V1"};
		
	private static final String DESCRIPTION = "Description: Collects group and group member information from the /etc/group file.";
	/**
	 * Each inner array gives the columns of the table at the same index in TABLENAME; getTables
	 * pairs them by position, so both arrays must stay the same length.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION = {{
													new CollectorTable.Column(
														"GROUP_NAME",
														Types.VARCHAR, 50),
														
													new CollectorTable.Column(
														"GID",
														Types.BIGINT, 0)
												},

												 {
													new CollectorTable.Column(
														"GID",
														Types.BIGINT, 0),                        
														  
													new CollectorTable.Column(
														"USER_NAME",
														Types.VARCHAR, 32)
												}
											 }; 
											 
	private static final String[] COMPATIBLE_OS = {"LINUX",
													   "SUNOS",
													   "HP-UX",
													   "AIX"};
	
	/***** PARAMETERS *****/
	  private static final String[] PARAMETERS = {"GROUPS", "EXCLUDE"};
	
	  /**
	   * Holds keys of the form "user - gid", for example "alice - 10", for each member written
	   * from the group file, so the passwd pass can skip pairs already listed.
	   */
	  private ArrayList listedMemberships = new ArrayList();
	  /**
	   * Holds the Long GIDs of groups that passed the filter; the passwd pass emits a primary
	   * membership only for a GID found here.
	   */
	  private ArrayList notExcludedGids = new ArrayList();
	
	private static final String DEFAULT_FILENAME = "/etc/group";
	private static final String USER_SEPARATOR_CHAR = ",";
	
	  private static final String MESSAGE_CATALOG_COMMON = "com.ibm.jac.msg.CollectorMessages";
	  private static final String MESSAGE_CATALOG_GROUPSV1 = "unix.any.GroupsV1Messages";
	
	public String[] getCompatibleOS()
	{ 
	  return COMPATIBLE_OS;
	}
	
  public int getReleaseNumber() {
    return RELEASE;
  }

	public String getDescription()
	{
		return DESCRIPTION;
	}
	
	public Vector getParameters() {
	    Vector parameterList = new Vector();
	    parameterList.addAll(Arrays.asList(PARAMETERS));
	    return parameterList;
	 }
		
    public CollectorTable[] getTables() {

        CollectorTable[] tables = new CollectorTable[TABLENAME.length];
        for (int i = 0; i < TABLENAME.length; i++) {
            tables[i] = new CollectorTable(TABLENAME[i]);
            for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }

        return tables;
    }		

	/**
	 * Both lists are reset before each run because the instance keeps them between runs, and stale
	 * entries would change which passwd memberships are written. A CollectorException yields its
	 * own error messages and any other exception yields generic error messages, so callers get
	 * messages rather than an exception.
	 */
	public Message[] executeV2() {

	  Message[] messageArray = null;
	  listedMemberships = new ArrayList();
	  notExcludedGids = new ArrayList();

	  try {
	    messageArray = innerExecute();
	  } 
	  catch (CollectorException ce) {
	    messageArray = ce.getErrorMessages(this);
	  }
	  catch (Exception e) {
	    messageArray = CollectorException.createErrorMessagesFromException(this, e);
	  }

	  return messageArray;
	}
	 
	private Message[] innerExecute() throws CollectorException {

		entry(this, "executeV2");

		Message[] messages = new Message[TABLENAME.length];
		Vector[] columnMetadata = new Vector[TABLENAME.length];
		CollectorTable[] tables = getTables();
		String[] columnNames = null;

		for (int i = 0; i < TABLENAME.length; ++i) {
			messages[i] = new Message(TABLENAME[i]);
			columnMetadata[i] = tables[i].getColumns();

			columnNames = new String[columnMetadata[i].size()];
			for (int j = 0; j < columnMetadata[i].size(); j++) {
				columnNames[j] = ((CollectorTable.Column) columnMetadata[i]
						.elementAt(j)).getName();
			}
			// The first element of each data vector is the array of column names, so data rows
			// follow it.
			messages[i].getDataVector().addElement(columnNames);
		}

	    // Order matters. The groups pass fills notExcludedGids and listedMemberships, and the passwd
	    // pass reads both to skip excluded GIDs and memberships already listed.
	    processGroupsFile(messages);
	    processPasswdFile(messages);
	    
	    return messages;
	}

	  private boolean excludeGroup(String _groupName) {
	    // GROUPS is the first parameter, and its values are the group names to match.
	    return excludeVector(_groupName, getParameterValues(PARAMETERS[0]));
	  }
	  /**
	   * Returns true when the group should be skipped. With no names listed, nothing is skipped.
	   * Otherwise a case-insensitive match returns the EXCLUDE flag and no match returns its
	   * inverse. With EXCLUDE true, listing "wheel" skips only wheel; with EXCLUDE false, it keeps
	   * only wheel and skips the rest.
	   */
	  private boolean excludeVector(String _group, Vector _groupVector) {
	    boolean value = getExcludeParam();

	    if (_groupVector.isEmpty()) {
	      return false;
	    }

	    // at least one group name given, look for a match
	    Enumeration groupNameEnum = _groupVector.elements();
	    while (groupNameEnum.hasMoreElements()) {
	      String groupName = (String) groupNameEnum.nextElement();

	 	// Null or blank entries in the list never match.
	 	if ( groupName != null && groupName.trim().length() > 0 && _group.equalsIgnoreCase(groupName) ) {
	 	  return value;
	 	}	  		  		    		  		  			   

	      }//while
	    return !value;
	  }//excludeVector
	  
	  /**
	   * Reads only the first EXCLUDE value; "true", "yes" or "1" in any letter case enable it, and
	   * any other value or no value leaves it false.
	   */
	  private boolean getExcludeParam() {
	    boolean value = false;
	    if (getParameterValues(PARAMETERS[1]).isEmpty()) {
	      return value;
	    }
	    String s = (String) getParameterValues(PARAMETERS[1]).get(0);

	    if (s != null) {
	      value = (s.equalsIgnoreCase("true") 
	                  || s.equalsIgnoreCase("yes") 
	                  || s.equalsIgnoreCase("1"));
	    }
	    return value;
	  }    

	
	private void processPasswdFile(Message[] _messages) 
		throws CollectorException {
		
    String fileName = PasswdParser.getDefaultFilename();
    
    try {
     File file = new File(fileName);
     if ( !file.exists() ) {
       logMessage("HCVHC0011W", MESSAGE_CATALOG_COMMON, "File {0} does not exist.", new Object[] { fileName } );
       return;
     }
     
      // The no-argument parser reads the default passwd file with seven columns and drops lines
      // starting with + or -.
      PasswdParser parser = new PasswdParser();
      
      // An empty file is only logged; the loop below then does nothing.
      if ( !parser.hasNext() ) {
        logMessage("HCVHC0029W", MESSAGE_CATALOG_COMMON, "The file {0} exists but does not contain any valid data.", new Object[] { fileName } );
      }
      
      while ( parser.hasNext() ) {
        String[] values = parser.nextEntry(true);
          
        String userName = values[PasswdParser.COLUMN_PASSWD_USERNAME];
        String gid = values[PasswdParser.COLUMN_PASSWD_GID];

        // A line with too few colons leaves the later columns null; "alice:x:1000" has no GID
        // field and is logged here.
        if ( userName == null || gid == null) {
          // something is bad about the line... log, then
          // continue with next line
          logMessage("HCVUA0100W", GroupsV1Messages.CLASS_NAME, "An entry that is not valid was found in the group configuration file: {0}. The unrecognized entry is: {1}.", new Object[] { fileName, parser.getCurrentLine() } );
          continue;
        }

        try {
          // Parsing to Long normalizes the GID, so "010" and "10" both give the key "alice - 10",
          // matching the key built in the group pass.
          Long id = new Long(gid);

          // Skips users the group file already listed as explicit members of this GID.
          if ( !listedMemberships.contains( userName + " - " + id.toString() ) ) {
            // only add the primary group membership if the GID was not excluded
            if ( notExcludedGids.contains(id) ) {
              _messages[1].getDataVector().add( new Object[] { id, userName } );
            }
          }
        } catch (NumberFormatException e) {
          stackTrace(e, this, "processPasswdFile");
          logMessage("HCVUA0100W", GroupsV1Messages.CLASS_NAME, "An entry that is not valid was found in the group configuration file: {0}. The unrecognized entry is: {1}." , 
                  new Object[] { fileName, parser.getCurrentLine() } );
          continue;
        }
      }
      
    } 
    catch (IOException e) {
      stackTrace(e, this, "processPasswdFile");
      // The exception propagates to executeV2, which returns error messages in place of the partly
      // filled tables.
      throw new CollectorException("HCVHC0001E", MESSAGE_CATALOG_COMMON, "An error occurred opening the file {0}.", new Object[] { fileName } );
    }      
	}		

	private void processGroupsFile(Message[] _messages) throws CollectorException {

		String fileName = DEFAULT_FILENAME;
		String groupName = null;
		String gid = null;
		String users = null;
		String[] values = null;

		try {
			File file = new File(fileName);
			if ( !file.exists() ) {
			  logMessage("HCVHC0011W", MESSAGE_CATALOG_COMMON, "File {0} does not exist.", new Object[] { fileName } );
			  return;
			}
			
			// Group lines are split into four columns, and lines starting with + or - are kept,
			// unlike in the passwd pass.
			PasswdParser parser = new PasswdParser(fileName, PasswdParser.MAX_COLUMNS_GROUP, true);

			if ( !parser.hasNext() ) {
			  logMessage("HCVHC0029W", MESSAGE_CATALOG_COMMON, "The file {0} exists but does not contain any valid data.", new Object[] { fileName } );
			}
 
			while ( parser.hasNext() ) {

			    values = parser.nextEntry(true);
			    groupName = values[PasswdParser.COLUMN_GROUP_GROUPNAME];
			    gid = values[PasswdParser.COLUMN_GROUP_GID];
			    users = values[PasswdParser.COLUMN_GROUP_MEMBERS];

				// The members field is null only when the line has fewer than three colons.
				// "wheel:x:10:" yields an empty string and is accepted with no members, while
				// "wheel:x:10" is logged as invalid.
				if ( groupName != null && gid != null && users != null) {

					if ( !excludeGroup(groupName) ) {
						try {
						  // A non-numeric GID jumps to the catch before the GID is recorded or any
						  // row is added.
						  Long id = new Long(gid);
						  // The GID is recorded even when the group lists no members, so the
						  // passwd pass can still add primary memberships for it.
						  notExcludedGids.add(id);
					      _messages[0].getDataVector().addElement( new Object[] { groupName, id } );

					      if ( users.length() != 0 ) {
					      // Members are split on commas; StringTokenizer drops empty tokens, so
					      // "a,,b" yields two rows, and tokens are not trimmed individually.
					      StringTokenizer userTokens = new StringTokenizer(users, USER_SEPARATOR_CHAR);
					      while (userTokens.hasMoreTokens()) {
							 String token = userTokens.nextToken();
					        _messages[1].getDataVector().addElement( 
					            new Object[] { id, token } );
	                    listedMemberships.add( token + " - " + id.toString() );
					      } 
					      }
						} catch (NumberFormatException e) {
                		    stackTrace(e, this, "processGroupsFile");
							logMessage("HCVUA0100W", GroupsV1Messages.CLASS_NAME, "An entry that is not valid was found in the group configuration file: {0}. The unrecognized entry is: {1}." , 
									new Object[] { fileName, parser.getCurrentLine() } );
							continue;	
						}
					}
				} else {
				  // something is bad about the line... log, then
				  // continue with next line
					logMessage("HCVUA0100W", GroupsV1Messages.CLASS_NAME, "An entry that is not valid was found in the group configuration file: {0}. The unrecognized entry is: {1}." , 
							new Object[] { fileName, parser.getCurrentLine() } );
				}
			}
    	} catch (IOException e) {
    	  stackTrace(e, this, "processGroupsFile");
		  throw new CollectorException("HCVHC0001E", MESSAGE_CATALOG_COMMON, "An error occurred opening the file {0}.", new Object[] { fileName } );
   	    }
	}

}
