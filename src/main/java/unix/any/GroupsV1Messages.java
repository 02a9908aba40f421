/*
 * Supplies the default English text for the collector description and the invalid-entry warning,
 * looked up by key through the resource bundle.
 */
package unix.any;

import java.util.ListResourceBundle;

/**
 * Default English language messages for the groups collector.
 *
 */

public class GroupsV1Messages extends ListResourceBundle
{
	private static final String COPYRIGHT =
		"Confidential Source Materials (C) Copyright Example Corp. All rights reserved.";

	/**
	 * Bundle base name that the collector passes with HCVUA0100W when logging.
	 */
	public static final String CLASS_NAME = "unix.any.GroupsV1Messages";

	public static final String description = "description";
	public static final String HCVUA0100W = "HCVUA0100W";
	
	public Object[][] getContents()
	{
		return contents_;
	}

	/**
	 * In the warning, {0} takes the file name and {1} the rejected line.
	 */
	private static final Object[][] contents_ = {
		  {description, "Description: Collects group and group member information from the /etc/group file.\n" }, 
		  {HCVUA0100W, "HCVUA0100W An entry that is not valid was found in the group configuration file: {0}. The unrecognized entry is: {1}."}
	};
}
