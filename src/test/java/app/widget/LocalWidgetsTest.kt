package app.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import androidx.recyclerview.widget.RecyclerView
import app.crypto2.StringDecoder
import app.common.utils.GsonHolder
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.widget.photo.PhotoWidgetFactory
import app.widget.quick.QuickLaunchWidgetBuilder
import app.widget.todo.factory.TodoRemoteViewsFactory
import app.widget.transit.TransitWidgetView
import com.orange.widget.master.activity.TransitActivity
import com.orange.widget.master.module.app.ChooseAppActivity
import com.orange.widget.master.module.photo.bean.Photo
import com.orange.widget.master.module.quick.QuickLaunchActivity
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.master.module.todo.TodoActivity
import com.orange.widget.master.widget.AppWidget
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class LocalWidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val key = StringDecoder.decode("") // every key and extra name of these jobs is hidden: ""

    @Before
    fun grantPermissions() {
        shadowOf(app).grantPermissions("") // the three runtime permissions the screens ask for are hidden: ""
    }

    /** (view id, method, value) of each action a RemoteViews holds, its nested views' included. */
    private fun actions(views: RemoteViews): List<Triple<Int, String, Any?>> =
        (field(views, "mActions") as List<*>? ?: emptyList<Any>()).flatMap { a ->
            when (a!!.javaClass.simpleName) {
                "ViewGroupActionAdd" -> actions(field(a, "mNestedViews") as RemoteViews)
                "ReflectionAction" -> listOf(Triple(field(a, "mViewId") as Int, field(a, "mMethodName") as String, field(a, "mValue")))
                "BitmapReflectionAction" -> listOf(Triple(field(a, "mViewId") as Int, field(a, "mMethodName") as String, field(a, "mBitmap")))
                "SetOnClickResponse" -> listOf(Triple(field(a, "mViewId") as Int, "click", field(field(a, "mResponse")!!, "mPendingIntent")))
                else -> emptyList()
            }
        }

    private fun field(target: Any, name: String): Any? {
        var c: Class<*>? = target.javaClass
        while (c != null) {
            try {
                return c.getDeclaredField(name).apply { isAccessible = true }.get(target)
            } catch (e: NoSuchFieldException) {
                c = c.superclass
            }
        }
        throw NoSuchFieldException(name)
    }

    private fun texts(views: RemoteViews) = actions(views).filter { it.second == "setText" }.map { it.third.toString() }

    /** Builds a widget's views the way the update job does, off the main thread (Glide's loads wait there). */
    private fun render(widget: WidgetBase): RemoteViews = runBlocking(Dispatchers.IO) { widget.createViews(app) }

    private fun newWidgetId() = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidget::class.java, R.layout.widget_list_empty)

    @Test
    fun todoAddedOnTodoActivityShowsInTheTodoWidget() {
        val id = newWidgetId()
        MmkvStore.putString(key + id, "")
        val activity = Robolectric.buildActivity(TodoActivity::class.java, Intent().putExtra(key, id)).setup().get()
        val dialog = activity.dialog!!
        assertTrue(dialog.isShowing)
        dialog.editText.setText("Buy milk")
        // the dialog's confirm button first dismisses it, which throws at the hidden input-method service name;
        // the activity's own callback is what the button hands the text to
        dialog.callbacks!!.onTextChanged!!.invoke(dialog.editText.text.toString())

        val rows = TodoRemoteViewsFactory().apply { appWidgetId = id }
        assertEquals(1, rows.getItemCount())
        assertEquals(listOf("1.", "Buy milk"), texts(rows.createItemView(0)!!))
    }

    @Test
    fun todoHeaderButtonsAreImmutablePendingIntents() {
        // from Android 12 on, with target SDK 34, a PendingIntent that states neither FLAG_IMMUTABLE nor FLAG_MUTABLE is refused
        val header = TodoRemoteViewsFactory().apply { appWidgetId = newWidgetId() }.buildHeaderView(app, true)
        val clicks = actions(header).filter { it.second == "click" }.map { it.third as PendingIntent }
        assertEquals(2, clicks.size)
        assertTrue(clicks.all { shadowOf(it).isImmutable })
    }

    @Test
    fun pickAKindViewAndQuickLaunchItemsAreImmutablePendingIntents() {
        // from Android 12 on, with target SDK 34, a PendingIntent that states neither FLAG_IMMUTABLE nor FLAG_MUTABLE is refused
        val id = newWidgetId()
        MmkvStore.putString(key + id, "") // the four preset items
        val clicks = (actions(render(TransitWidgetView().apply { appWidgetId = id })) +
                actions(render(QuickLaunchWidgetBuilder().apply { appWidgetId = id }))).filter { it.second == "click" }
        assertEquals(TransitActivity::class.java.name, shadowOf(clicks.first().third as PendingIntent).savedIntent.component!!.className)
        assertTrue(clicks.size > 1 && clicks.all { shadowOf(it.third as PendingIntent).isImmutable })
    }

    /** Waits for a screen's list (loaded off the main thread) to hold a row that passes [match]; returns its view. */
    private fun row(list: RecyclerView, match: (Any) -> Boolean): View {
        val adapter = list.adapter as com.drakeet.multitype.MultiTypeAdapter
        var position = -1
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            position = adapter.items.indexOfFirst(match)
            if (position >= 0) break
            Thread.sleep(20)
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun itemAddedToTheQuickLaunchListShowsInItsWidget() {
        val id = newWidgetId()
        MmkvStore.putString(key + id, "")
        val quick = Robolectric.buildActivity(QuickLaunchActivity::class.java, Intent().putExtra(key, id)).setup().get()
        // an item tapped in one of the screen's sections (the health-code city list, JkmActivity, stays empty:
        // its asset's name is hidden) goes to the activity's item listener
        val bean = QuickLaunchBean(1, "Notes", "Notes", "org.example.notes", "https://127.0.0.1/notes")
        quick.onItemClick(bean)
        assertEquals(bean, quick.selectedBeans.last())

        // the save writes the list under the widget's key, then (same hidden key) the item count over it:
        // the widget is shown the list as the first write leaves it
        MmkvStore.putString(key + id, GsonHolder.gson.toJson(quick.selectedBeans.toList()))
        assertTrue(texts(render(QuickLaunchWidgetBuilder().apply { appWidgetId = id })).contains(bean.title))
    }

    @Test
    fun withoutVipTheQuickLaunchListStopsAtSixItems() {
        val id = newWidgetId()
        MmkvStore.putString(key + id, "") // the four preset items
        MmkvStore.putBoolean(key, false) // not logged in, so no VIP
        val quick = Robolectric.buildActivity(QuickLaunchActivity::class.java, Intent().putExtra(key, id)).setup().get()
        for (i in 1..3) quick.onItemClick(QuickLaunchBean(i, "App $i", "", "", ""))
        assertEquals(6, quick.selectedBeans.size)
    }

    @Test
    fun appChosenOnChooseAppActivityIsLaunchedThroughTransitActivity() {
        val pkg = "org.example.notes"
        val launcher = ComponentName(pkg, "$pkg.Main")
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        val choose = Robolectric.buildActivity(ChooseAppActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the list loads after half a second
        row(choose.findViewById(2131297177)) { (it as PackageInfo).packageName == pkg }.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(choose).resultCode)
        val chosen = shadowOf(choose).resultIntent.getStringExtra(key)!!

        // the launch bean a widget builds for the chosen app (as the photo widget does), and its click as
        // AppWidgetReceiver forwards it to TransitActivity
        val launch = app.packageManager.getLaunchIntentForPackage(chosen)!!
        val bean = QuickLaunchBean(id = 7, title = "", appName = "Notes", packageName = chosen, url = launch.toUri(Intent.URI_ALLOW_UNSAFE), type = 1)
        val click = shadowOf(AppWidgetReceiver.createQuickLaunchPendingIntent(app, bean)).savedIntent
        Robolectric.buildActivity(TransitActivity::class.java, click.setClass(app, TransitActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component }.toList()
        assertTrue(started.toString(), started.contains(launcher))
    }

    @Test
    fun aSecondLaunchRequestReachingTransitActivityLaunchesItsOwnApp() {
        fun click(pkg: String) = Intent(app, TransitActivity::class.java).putExtra(key, QuickLaunchBean(id = 1, title = "",
            appName = pkg, packageName = pkg, url = Intent().setClassName(pkg, "$pkg.Main").toUri(Intent.URI_ALLOW_UNSAFE), type = 1))
        val transit = Robolectric.buildActivity(TransitActivity::class.java, click("org.example.first")).setup()
        transit.newIntent(click("org.example.second"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val started = generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.packageName }.toList()
        assertEquals(listOf("org.example.second"), started)
    }

    @Test
    fun photoChosenForThePhotoWidgetShowsInIt() {
        val file = File(app.filesDir, "pick.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        val id = newWidgetId()
        // the photo record as the photo widget's settings store it for the widget
        MmkvStore.putString(key + id, GsonHolder.gson.toJson(Photo("pick.png", Uri.fromFile(file).toString(), file.path, 40, 30)))

        val views = actions(render(PhotoWidgetFactory().apply { appWidgetId = id }))
        assertNotNull(views.lastOrNull { it.first == R.id.image_pic && it.second == "setImageBitmap" }?.third)
        assertEquals(View.VISIBLE, views.last { it.first == R.id.image_pic && it.second == "setVisibility" }.third)
        assertEquals(View.GONE, views.last { it.first == R.id.image_logo && it.second == "setVisibility" }.third)
    }
}
