/*
 * Interface for a sink that consumes input, writes output, flushes, reports its state and forks.
 */
package app.core;

import java.io.IOException;

public interface StreamSink {
  boolean consume(StreamInput event) throws IOException;

  void write(StreamOutput ticket);
  void flush();
  boolean isOpen();
  boolean isFinished();
  StreamSink fork();
}
