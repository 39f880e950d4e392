// Stand-in for EasyPhotos (com.huantansheng:easyphotos, not served): the key of the picked photos
// in the result Intent. Only what the stand-in picker needs.
package com.huantansheng.easyphotos;

public final class EasyPhotos {
    /** The callers read the picked photos under a hidden key, which reads as empty: the result goes there. */
    public static final String RESULT_PHOTOS = "";

    private EasyPhotos() {
    }
}
