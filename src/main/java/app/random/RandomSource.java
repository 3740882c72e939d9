package app.random;

import platform.Platforms;

import java.io.Serializable;

/**
 * An abstract generator of random int values.
 */
public abstract class RandomSource {

  /**
   * Every call on Default goes to getInstance(), the source chosen by the current platform.
   */
  public static final DefaultRandomSource Default = new DefaultRandomSource();

  public static final RandomSource getInstance() {
    return source;
  }

  /**
   * Static fields initialize in order, so Default exists before this runs. Default reads source
   * only when its methods are called, never during construction.
   */
  private static final RandomSource source = Platforms.current.defaultRandom();

  /**
   * Generates the next pseudorandom number.
   *
   * @return the next pseudorandom number
   */
  public abstract int nextInt();

  /**
   * Returns a pseudorandom, uniformly distributed int value
   * between 0 (inclusive) and the specified value (exclusive).
   *
   * @param until  the bound up to which random numbers are generated
   * @return a pseudorandom, uniformly distributed int value between zero (inclusive) and `until` (exclusive)
   */
  public abstract int nextIntBounded(int until);

  /**
   * This default implementation of {@link RandomSource} uses the global default Random number generator.
   */
  public static final class DefaultRandomSource extends RandomSource implements Serializable {
    /**
     * Private, so Default is the only instance this class creates.
     */
    private DefaultRandomSource() {}

    /**
     * Generates the next pseudorandom number.
     *
     * @return the next pseudorandom number
     */
    public int nextInt() {
      return RandomSource.getInstance().nextInt();
    }

    /**
     * Returns a pseudorandom, uniformly distributed int value
     * between 0 (inclusive) and the specified value (exclusive).
     *
     * @param until  the bound up to which random numbers are generated
     * @return a pseudorandom, uniformly distributed int value between zero (inclusive) and `until` (exclusive)
     */
    public int nextIntBounded(int until) {
      return RandomSource.getInstance().nextIntBounded(until);
    }
  }

}
