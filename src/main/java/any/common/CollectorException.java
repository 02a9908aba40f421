package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.text.MessageFormat;

/**
 * A failure that ends a collector's run; it comes back to the host as an error message.
 */
public class CollectorException extends Exception {

	private static final String MESSAGE_CATALOG_COMMON = "com.ibm.jac.msg.CollectorMessages";

	private String messageId;
	private String catalog;
	private String defaultText;
	private Object[] args;

	public CollectorException(String messageId, String catalog, String defaultText, Object[] args) {
		super(MessageFormat.format(defaultText, args));
		this.messageId = messageId;
		this.catalog = catalog;
		this.defaultText = defaultText;
		this.args = args;
	}

	/**
	 * One message with the ID and the text the collector's message catalog gives for it.
	 */
	public Message[] getErrorMessages(CollectorV2 collector) {
		return new Message[] { new Message(messageId, collector.getMessageText(messageId, catalog, defaultText, args)) };
	}

	/**
	 * The error message for an exception that is not a CollectorException, with its own text.
	 */
	public static Message[] createErrorMessagesFromException(CollectorV2 collector, Exception e) {
		return new CollectorException("HCVHC0002E", MESSAGE_CATALOG_COMMON, "An unexpected error occurred: {0}.",
				new Object[] { e.toString() }).getErrorMessages(collector);
	}
}
