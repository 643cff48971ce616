/*
 * Abstract base joining BaseValue and ValueContract, with a zero DEFAULT_FLAGS constant.
 */
package unnamed;

public abstract class AbstractScalarBase extends BaseValue implements ValueContract {
  public static final int DEFAULT_FLAGS;

  static {
    DEFAULT_FLAGS = 0;
  }
}
