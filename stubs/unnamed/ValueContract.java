// Renamed library interface of AbstractScalarBase (library internals); no members are called.
package unnamed;

public interface ValueContract {
}
