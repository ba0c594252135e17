package app.core;

/**
 * Static helpers only; the class holds no state.
 */
public final class ResponseMapper {
  public static MetadataPayload toModel(Cue.Metadata metadata) {
    return null;
  }

  public static byte[] toBytes(Cue.Metadata metadata) {
    return null;
  }

  public static void apply(Cue.Metadata metadata, Visitor.Sink sink) {
  }
}
