/*
 * Implements DataProducer by throwing whatever exception produce receives, so produce never
 * returns normally.
 */
package app.data;

import app.data.core.DataProducer;
import app.data.core.DataProducerException;

import kotlin.coroutines.Continuation;

public final class RethrowingProducer implements DataProducer {
	@Override
	public Object produce(DataProducerException exception, Continuation continuation) {
		try {
			throw exception;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Rethrows the exception without having to declare it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so checked exceptions pass through undeclared.
		throw (T) thrown;
	}
}
