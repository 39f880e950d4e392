package app.photo.picker

import android.app.Activity
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import app.crypto2.StringDecoder
import app.image.rounded.GlideImageLoader
import java.lang.ref.WeakReference

object PhotoPicker {
    fun findImageUri(activity: Activity, imagePath: String): Uri? {
        var fileUri: Uri? = null
        val mImageUri = Uri.parse(StringDecoder.decode(""))
        val cursor: Cursor = activity.managedQuery(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, StringDecoder.decode("")
        )
        cursor.moveToFirst()

        while (!cursor.isAfterLast()) {
            val data: String? = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")))
            if (imagePath == data) {
                val id: Int = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")))
                fileUri = Uri.withAppendedPath(mImageUri, Integer.toString(id))
                break
            } else {
                cursor.moveToNext()
            }
        }

        return fileUri
    }
    fun startPicker(activity: Activity, view: View, requestCode: Int, maxSelect: Int = 1088) {
        if (GlideImageLoader.instance == null) {
            synchronized(GlideImageLoader::class.java) {
                if (GlideImageLoader.instance == null) {
                    GlideImageLoader.instance = GlideImageLoader()
                }
            }
        }
        val loader = GlideImageLoader.instance

        val libraryFlag = e.m.a.b.a
        val previousBuilder = e.m.a.a.a.c
        if (e.m.a.g.a.v != loader) {
            e.m.a.g.a.v = loader
        }

        val startupType = e.m.a.a.a.a_2.c
        e.m.a.a.a.a()
        val mAlbumHelper = e.m.a.a.a(activity, startupType)
        e.m.a.a.a.c = mAlbumHelper

        e.m.a.g.a.i = false
        e.m.a.g.a.l = StringDecoder.decode("")
        e.m.a.g.a.e_4 = WeakReference(view)
        e.m.a.g.a.f = WeakReference(null)
        e.m.a.g.a.g = true
        e.m.a.g.a.h = false
        val settingsFlag = e.m.a.g.a.a

        e.m.a.g.a.d = requestCode

        mAlbumHelper.b(maxSelect)
    }
}
