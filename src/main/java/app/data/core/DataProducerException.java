package app.data.core;

import java.io.IOException;

/**
 * The data could not be read.
 */
public class DataProducerException extends IOException {
	/**
	 * Being an IOException, any handler for IOException also catches it; the cause keeps the
	 * underlying failure.
	 */
	public DataProducerException(String message, Throwable cause) {
		super(message, cause);
	}
}
