/*
 * Test shadow for ImageDecoder that lets Robolectric decode an image opened as a file descriptor,
 * as ImageView.setImageURI does on SDK 35, by reading the descriptor through the stream-based
 * decoder.
 */
package com.melvalia.face.art;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Robolectric's default graphics mode decodes images from streams but not from the file
 * descriptor that ImageView.setImageURI opens on SDK 35; this reads that descriptor as a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class FileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) {
        // length is ignored: the stream is read to its end through a 16 KiB buffer.
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}
