/*
 * Runtime exception that reports a list of composition frames in its message in place of a JVM
 * stack trace. The constructor keeps the given list, fillInStackTrace leaves the trace empty, and
 * getMessage appends the frames to CompositionStack.current(), formats the result with
 * CompositionStack.lines and writes each line after a tab and "at ".
 */
package unnamed;

import java.util.List;

public final class CompositionException extends RuntimeException {
  public final List frames;

  public CompositionException(List frames) {
    this.frames = frames;
  }

  @Override // java.lang.Throwable
  public final Throwable fillInStackTrace() {
    // Throwable's constructor calls this method, so every instance ends up with an empty stack
    // trace and no JVM frames are captured.
    setStackTrace(new StackTraceElement[0]);
    return this;
  }

  @Override // java.lang.Throwable
  public final String getMessage() {
    StringBuilder sb = new StringBuilder("Composition stack when thrown:\n");
    CompositionStackList stackTrace = CompositionStack.current();
    List list = this.frames;
    ListWrapper frameList = new ListWrapper(list);
    int frameCount = frameList.size();
    // The exception's own frames follow the current stack, each written as one line.
    for (int i = 0; i < frameCount; i++) {
      ComposeStackFrame frame = (ComposeStackFrame) frameList.get(i);
      stackTrace.add(frame);
    }
    CompositionStackList lines = CompositionStack.lines(stackTrace);
    ListWrapper lineList = new ListWrapper(lines);
    int lineCount = lineList.size();
    for (int i = 0; i < lineCount; i++) {
      sb.append("\tat " + ((String) lineList.get(i)));
      sb.append('\n');
    }
    return sb.toString();
  }
}
