// Renamed kotlin.Unit: one value under both of the names the code uses.
package unnamed;

public final class UnitValue {
  public static final UnitValue VALUE = new UnitValue();
  public static final UnitValue INSTANCE = VALUE;

  private UnitValue() {
  }

  @Override
  public String toString() {
    return "kotlin.Unit";
  }
}
