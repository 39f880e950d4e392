/*
 * Gives Gson the full List<Photo?>? type, which erasure would otherwise lose.
 */
package app.photo.picker

import com.google.gson.reflect.TypeToken
import com.orange.widget.master.module.photo.bean.Photo

class PhotoListType : TypeToken<List<Photo?>?>()
