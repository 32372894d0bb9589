/*
 * Stand-in for the support library's ExifInterface (com.android.support:exifinterface), which
 * Picasso calls and the registry does not serve. It holds only the members Picasso calls and
 * hands the work on to the framework's android.media.ExifInterface.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
