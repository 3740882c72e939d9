package app.data.core;

import kotlin.coroutines.Continuation;

/**
 * Produces a value in place of data that could not be read.
 */
public interface DataProducer {
	/**
	 * Takes a Continuation last, the form a Kotlin suspend function has when called from Java.
	 */
	Object produce(DataProducerException exception, Continuation continuation);
}
