/*
 * RandomSourceBase backed by a thread-local holder, so each calling thread draws numbers from its
 * own Random.
 */
package app.random;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSourceBase {

  private final RandomThreadLocal storage = new RandomThreadLocal();

  @Override
  public Random getRandom() {
    // One Random per thread.
    return storage.get();
  }
}
