// Stand-in for the Flutter embedding's MethodChannel.Result.
package unnamed;

public interface MethodResult {
  void success(Object result);

  void error(String errorCode, String errorMessage, Object errorDetails);

  void notImplemented();
}
