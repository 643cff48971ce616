// Renamed library configuration type that ConfigProvider returns (library internals); no members
// are called.
package unnamed;

public class ConfigData {
}
