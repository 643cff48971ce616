// Stand-in for the Flutter embedding's MethodCall under its renamed names: a is the method, a(key)
// an argument.
package unnamed;

public final class qz0 extends MethodCall {
  public final String a;

  public qz0(String method, Object arguments) {
    super(method, arguments);
    this.a = method;
  }

  public <T> T a(String key) {
    return argument(key);
  }
}
