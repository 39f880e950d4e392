package app.news.zhihu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;
import com.orange.widget.master.module.news.bean.NewsBean;
import com.orange.widget.master.widget.AppWidgetServices1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import app.common.ViewUtils;
import app.crypto2.StringDecoder;
import app.storage.MmkvStore;
import app.weibo.repository.cache.CacheFileInfo;
import app.weibo.repository.cache.CachedWeiboList;
import app.weibo.repository.cache.WeiboCacheItem;
import app.weibo.repository.cache.WeiboMeta;
import app.widget.catalog.WidgetCatalog;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsWidgetsTest {

    /** The texts a RemoteViews sets, its nested views' included (its actions can't be applied: their method names are hidden). */
    static List<String> texts(RemoteViews views) throws Exception {
        List<String> out = new ArrayList<>();
        for (Object action : (List<?>) field(views, "mActions")) {
            String type = action.getClass().getSimpleName();
            if (type.equals("ReflectionAction") && "setText".equals(field(action, "mMethodName"))) {
                out.add(String.valueOf(field(action, "mValue")));
            } else if (type.equals("ViewGroupActionAdd")) {
                out.addAll(texts((RemoteViews) field(action, "mNestedViews")));
            }
        }
        return out;
    }

    /** The PendingIntents of a RemoteViews' actions of the type (SetOnClickResponse, SetPendingIntentTemplate), nested views' included. */
    public static List<PendingIntent> pendingIntents(RemoteViews views, String type) throws Exception {
        List<PendingIntent> out = new ArrayList<>();
        for (Object action : (List<?>) field(views, "mActions")) {
            String name = action.getClass().getSimpleName();
            if (name.equals("ViewGroupActionAdd")) {
                out.addAll(pendingIntents((RemoteViews) field(action, "mNestedViews"), type));
            } else if (name.equals(type)) {
                out.add((PendingIntent) (name.equals("SetOnClickResponse")
                        ? field(field(action, "mResponse"), "mPendingIntent") : field(action, "mPendingIntentTemplate")));
            }
        }
        return out;
    }

    private static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The list rows of a placed widget of the kind, as its RemoteViewsService hands them to the host. */
    private static RemoteViewsService.RemoteViewsFactory rowsOf(int appWidgetId, int kind) {
        String key = StringDecoder.decode("");
        MmkvStore.INSTANCE.putInt(key + appWidgetId, kind);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(AppWidgetServices1.class)
                .onGetViewFactory(new Intent().putExtra(key, appWidgetId));
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /** A source's list as its fetch caches it (key: a hidden prefix, empty here, + the source type). */
    private static void cache(int type, NewsBean... rows) {
        MmkvStore.INSTANCE.putString(StringDecoder.decode("") + type, new Gson().toJson(Arrays.asList(rows)));
    }

    @Test
    public void hotListWidgetOfEachSourceShapeRendersItsRows() throws Exception {
        StubServer.get();
        // kinds: 200 HTML table (type 0), 206 class-based HTML (3), 216 embedded JSON (7), 204 and 210 JSON lists (2, 5).
        // The refresh reaches the server but can't read a source (hidden selectors, request method, charset),
        // so each widget shows what its source's cache holds.
        int[][] kinds = {{200, 0}, {206, 3}, {216, 7}, {204, 2}, {210, 5}};
        int appWidgetId = 101;
        for (int[] kind : kinds) {
            cache(kind[1], new NewsBean("Top " + kind[1], "Sub", "k1", "", 99), new NewsBean("Next " + kind[1], "", "k2", "", 0));
            RemoteViewsService.RemoteViewsFactory rows = rowsOf(appWidgetId++, kind[0]);
            assertEquals("kind " + kind[0], 2, rows.getCount());
            List<String> first = texts(rows.getViewAt(0));
            assertTrue(first.toString(), first.contains("1") && first.contains("Top " + kind[1]));
            assertTrue(texts(rows.getViewAt(1)).contains("Next " + kind[1]));
        }
    }

    @Test
    public void hotListHeaderLinksAreImmutableAndTheRowTemplateMutable() throws Exception {
        // from Android 12 on, with target SDK 34, a PendingIntent that states neither FLAG_IMMUTABLE nor FLAG_MUTABLE is
        // refused; the rows' fill-in intents merge into the list's template, so that one must stay mutable
        MmkvStore.INSTANCE.putInt(StringDecoder.decode("") + 140, 200);
        BaseNewsWidget widget = (BaseNewsWidget) WidgetCatalog.INSTANCE.createWidgetProvider(200);
        widget.setAppWidgetId(140);
        RemoteViews views = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, continuation) -> widget.createViews(RuntimeEnvironment.getApplication(), continuation));
        List<PendingIntent> clicks = pendingIntents(views, "SetOnClickResponse");
        assertEquals(3, clicks.size()); // refresh, icon and title
        for (PendingIntent click : clicks) assertTrue(shadowOf(click).isImmutable());
        PendingIntent template = pendingIntents(views, "SetPendingIntentTemplate").get(0);
        assertTrue((shadowOf(template).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
    }

    @Test
    public void pairedWidgetPutsTwoRowsInALineAndTheLastOneAlone() throws Exception {
        cache(3, new NewsBean("A", "", "", "", 0), new NewsBean("B", "", "", "", 0), new NewsBean("C", "", "", "", 0));
        RemoteViewsService.RemoteViewsFactory rows = rowsOf(120, 207);
        assertEquals(2, rows.getCount());
        assertEquals(Arrays.asList("1", "A", "", "2", "B", ""), texts(rows.getViewAt(0)));
        assertEquals(Arrays.asList("3", "C", ""), texts(rows.getViewAt(1)));
    }

    @Test
    public void feedWidgetRendersTheCachedPostsOfTheProfile() throws Exception {
        int appWidgetId = 130;
        ArrayList<String> images = new ArrayList<>();
        WeiboCacheItem post = new WeiboCacheItem(new WeiboMeta("u1", "https://127.0.0.1/p/1", "Alice", ""),
                new CachedWeiboList("Hello world", 1700000000000L, 3, 2, 1, images),
                new CacheFileInfo("Bob", "Original post", 1690000000000L), System.currentTimeMillis());
        // the feed's cache for this widget (its key's prefix is hidden, empty here); it shares the key with the
        // widget's kind, so the list is read by the widget itself, not through the kind lookup
        MmkvStore.INSTANCE.putString(StringDecoder.decode("") + appWidgetId, new Gson().toJson(Arrays.asList(post)));
        WeiboListWidget widget = new WeiboListWidget();
        widget.setAppWidgetId(appWidgetId);
        List<String> shown = texts(widget.createItemView(0));
        assertTrue(shown.toString(), shown.contains("Alice") && shown.contains("Hello world") && shown.contains("Bob:Original post"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dailyFlipperLoadsItsImagesAtTheSizeTheyAreShown() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "daily.png");
        ImageIO.write(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB), "png", image);
        // the flipper's first row carries the whole list as JSON in its title
        String list = new Gson().toJson(Arrays.asList(new NewsBean("A", "", "k1", Uri.fromFile(image).toString(), 0)));
        ZhiHuDailyWidget widget = new ZhiHuDailyWidget();
        // built off the main thread, as the update job does (Glide's loads wait there)
        RemoteViews views = Executors.newSingleThreadExecutor().submit(() ->
                widget.getItemViews(RuntimeEnvironment.getApplication(), new NewsBean(list, "", "", "", 0), 0)).get();
        RemoteViews row = (RemoteViews) field(((List<?>) field(views, "mActions")).stream()
                .filter(a -> a.getClass().getSimpleName().equals("ViewGroupActionAdd")).findFirst().get(), "mNestedViews");
        Bitmap shown = (Bitmap) field(((List<?>) field(row, "mActions")).stream()
                .filter(a -> a.getClass().getSimpleName().equals("BitmapReflectionAction")).findFirst().get(), "mBitmap");
        assertTrue(shown.getWidth() + "px", shown.getWidth() <= 2 * ViewUtils.dpToPx(60));
    }
}
