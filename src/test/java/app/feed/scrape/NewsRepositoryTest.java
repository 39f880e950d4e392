package app.feed.scrape;

import static org.junit.Assert.assertEquals;

import com.orange.widget.master.module.news.bean.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
public class NewsRepositoryTest {

    @Test
    public void loadNewsFetchesAWidgetTypeThroughItsOwnSource() throws Exception {
        // type 888 is the medal table: its list starts with the header row, also when the table can't be read
        List<NewsBean> medals = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, continuation) -> NewsRepository.INSTANCE.loadNewsAsync(888, true, continuation));
        assertEquals(1, medals.size());
        assertEquals("", medals.get(0).getTitle());
    }
}
