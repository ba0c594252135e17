/*
 * Maps metadata entries to a format, raw bytes or a metadata builder; each method here returns
 * null or leaves the builder unchanged.
 */
package app.core;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.metadata.Metadata;

public final class ResponseMapper {
  public static Format toModel(Metadata.Entry metadata) {
    return null;
  }

  public static byte[] toBytes(Metadata.Entry metadata) {
    return null;
  }

  public static void apply(Metadata.Entry metadata, MediaMetadata.Builder sink) {
  }
}
