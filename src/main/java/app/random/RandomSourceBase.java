/*
 * Implements nextInt and nextIntBounded by passing each call to whatever Random a subclass returns
 * from getRandom.
 */
package app.random;

import java.util.Random;

public abstract class RandomSourceBase extends RandomSource {

  public abstract Random getRandom();

  @Override
  public int nextInt() {
    return getRandom().nextInt();
  }

  @Override
  public int nextIntBounded(int until) {
    return getRandom().nextInt(until);
  }
}
