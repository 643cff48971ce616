// Stand-in for the Flutter embedding's MethodChannel.Result, as the handler's parameter type.
package unnamed;

public interface vz0 extends MethodResult {
}
