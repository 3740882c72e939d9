package app.data;

import app.async.SuspendCallback;
import app.data.core.DataProducer;
import app.data.core.DataProducerException;
import app.functions.ProduceFunction;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the exception to the function and returns its result. The continuation argument is never
 * used.
 */
public final class DelegatingProducer implements DataProducer {

	private final ProduceFunction produceFunction;

	public DelegatingProducer( ProduceFunction produceFunction) {
		Intrinsics.checkNotNullParameter(produceFunction, "produceNewData");
		this.produceFunction = produceFunction;
	}

	@Override
	public Object produce(DataProducerException exception, SuspendCallback xcontinuation) {
		return this.produceFunction.apply(exception);
	}
}
