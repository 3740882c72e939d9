package platform;

import app.random.RandomSource;
import app.random.ThreadLocalRandomSource;

/**
 * What the running platform supplies by default.
 */
public final class Platforms {
	public static final Platforms current = new Platforms();

	public RandomSource defaultRandom() {
		// A new instance on every call, so callers never share one.
		return new ThreadLocalRandomSource();
	}

	private Platforms() {}
}
