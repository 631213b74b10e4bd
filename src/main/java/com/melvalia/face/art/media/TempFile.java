/*
 * Fixed name of the temporary file that camera photos are written to.
 */
package com.melvalia.face.art.media;

/**
 * The file in the external storage root that the camera writes its photo into.
 */
public class TempFile {

    public static final String tempFileName = "faceArt_temp.jpg";
}
