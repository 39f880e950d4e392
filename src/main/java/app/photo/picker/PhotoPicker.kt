/*
 * Connects the app to the EasyPhotos album picker. findImageUri scans MediaStore image rows for an
 * exact path match and builds a Uri from that row's id. startPicker creates the shared Glide
 * loader if needed, replaces the global AlbumBuilder and fills the shared Setting fields before it
 * launches.
 */
package app.photo.picker

import android.app.Activity
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import app.crypto2.StringDecoder
import app.image.rounded.GlideImageLoader
import com.huantansheng.easyphotos.Builder.AlbumBuilder
import com.huantansheng.easyphotos.setting.Setting
import java.lang.ref.WeakReference

object PhotoPicker {
    fun findImageUri(activity: Activity, imagePath: String): Uri? {
        var fileUri: Uri? = null
        // The id of the matching row is appended to this decoded base Uri, not to
        // EXTERNAL_CONTENT_URI.
        val mImageUri = Uri.parse(StringDecoder.decode(""))
        val cursor: Cursor = activity.managedQuery(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, StringDecoder.decode("")
        )
        cursor.moveToFirst()

        // On an empty cursor isAfterLast is already true, so the loop never runs and null is
        // returned. The break stops the scan at the first matching row.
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
    fun startPicker(activity: Activity, view: View?, maxSelect: Int, requestCode: Int = 1088) {
        // Double-checked locking ensures only one GlideImageLoader is created even if two threads
        // get here at once.
        if (GlideImageLoader.instance == null) {
            synchronized(GlideImageLoader::class.java) {
                if (GlideImageLoader.instance == null) {
                    GlideImageLoader.instance = GlideImageLoader()
                }
            }
        }
        val loader = GlideImageLoader.instance

        val previousBuilder = AlbumBuilder.instance
        if (Setting.imageEngine != loader) {
            Setting.imageEngine = loader
        }

        val startupType = AlbumBuilder.StartupType.ALBUM
        // The old builder is cleared before the new album-mode builder is created and stored as
        // the instance.
        AlbumBuilder.clear()
        val mAlbumHelper = AlbumBuilder(activity, startupType)
        AlbumBuilder.instance = mAlbumHelper

        Setting.showPuzzleMenu = false
        Setting.fileProviderAuthority = StringDecoder.decode("")
        Setting.photosAdView = WeakReference(view)
        Setting.albumItemsAdView = WeakReference(null)
        Setting.photoAdIsOk = true
        Setting.albumItemsAdIsOk = false

        // maxSelect is passed straight through as the selection limit.
        Setting.count = maxSelect

        mAlbumHelper.start(requestCode)
    }
}
