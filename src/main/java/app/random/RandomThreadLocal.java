/*
 * ThreadLocal that gives each thread its own new Random on that thread's first get.
 */
package app.random;

import java.util.Random;

public final class RandomThreadLocal extends ThreadLocal<Random> {
  RandomThreadLocal() {}

  @Override
  protected Random initialValue() {
    return new Random();
  }
}
