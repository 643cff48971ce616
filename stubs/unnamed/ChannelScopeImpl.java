// Renamed library scope implementation (library internals): the scope with its content.
package unnamed;

public class ChannelScopeImpl implements ChannelScope {
  private final Object content;

  public ChannelScopeImpl(Object content) {
    this.content = content;
  }

  public Object getContent() {
    return content;
  }
}
