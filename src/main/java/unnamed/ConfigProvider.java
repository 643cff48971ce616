/*
 * Single-method contract for any source that supplies a ConfigData instance.
 */
package unnamed;

public interface ConfigProvider {
  ConfigData getConfig();
}
