// Renamed library scope type that SuspendFunctionWrapper's block receives (library internals).
package unnamed;

public interface ChannelScope {
}
