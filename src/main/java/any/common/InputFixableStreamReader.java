package any.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Reads a stream in the platform's default charset, putting a given character in place of each
 * byte sequence that cannot be decoded.
 */
public class InputFixableStreamReader extends InputStreamReader {

	public InputFixableStreamReader(InputStream in, char replacement) {
		super(in, Charset.defaultCharset().newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE)
				.replaceWith(String.valueOf(replacement)));
	}
}
