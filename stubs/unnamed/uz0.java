// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler.
package unnamed;

public interface uz0 {
  void onMethodCall(qz0 call, vz0 result);
}
