// Renamed library base class of AbstractScalarBase (library internals); no members are called.
package unnamed;

public class BaseValue {
}
