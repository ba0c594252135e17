/*
 * Carries a control code and a URL as an ExoPlayer metadata entry, so it can sit in a Metadata
 * list and cross process boundaries as a Parcelable. The wrapped Format, the raw bytes and the
 * MediaMetadata update are each handed to ResponseMapper with this instance. The Parcel layout is
 * url first, then control code, and CREATOR must read in that same order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Assertions;

public final class AitDescriptor implements Metadata.Entry {
    public final int controlCode;
    public final String url;
    /**
     * Rebuilds an instance from a Parcel. A descriptor built with a null url parcels without error
     * on the write side but fails here on the read side.
     */
    public static final Parcelable.Creator<AitDescriptor> CREATOR = new Parcelable.Creator<AitDescriptor>() {
        @Override
        public AitDescriptor createFromParcel(Parcel in) {
            // Reads in the same order writeToParcel writes, string first and int second. The url
            // must not be null.
            String decodedUrl = Assertions.checkNotNull(in.readString());
            int controlCode = in.readInt();
            return new AitDescriptor(controlCode, decodedUrl);
        }

        @Override
        public AitDescriptor[] newArray(int size) {
            return new AitDescriptor[size];
        }
    };

    public AitDescriptor(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public Format getWrappedMetadataFormat() {
        return ResponseMapper.toModel(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void populateMediaMetadata(MediaMetadata.Builder builder) {
        ResponseMapper.apply(this, builder);
    }

    @Override
    public byte[] getWrappedMetadataBytes() {
        return ResponseMapper.toBytes(this);
    }

    @Override
    public String toString() {
        return "Ait(controlCode=" + this.controlCode + ",url=" + this.url + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with CREATOR, so swapping these two lines without
        // swapping its reads garbles both fields.
        dest.writeString(this.url);
        dest.writeInt(this.controlCode);
    }
}
