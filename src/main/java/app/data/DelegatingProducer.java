/*
 * Adapts a Function to DataProducer: produce passes the exception straight to the stored function
 * and returns its result at once, leaving the continuation unused.
 */
package app.data;

import app.data.core.DataProducer;
import app.data.core.DataProducerException;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.function.Function;

public final class DelegatingProducer implements DataProducer {

	private final Function produceFunction;

	public DelegatingProducer( Function produceFunction) {
		// Null is rejected here, so produce can call the function without a check.
		Intrinsics.checkNotNullParameter(produceFunction, "produceNewData");
		this.produceFunction = produceFunction;
	}

	@Override
	public Object produce(DataProducerException exception, Continuation continuation) {
		return this.produceFunction.apply(exception);
	}
}
