/*
 * Drives the old UI's 用车技巧 screen, a two-page pager whose fragments each hold a ListView filled
 * from the stub backend, with a footer row that loads the next page. Helpers count data rows
 * without headers or footers, render a row through the adapter to read its texts, tap the footer
 * and wait for more rows, and open an article to read the HTML given to its WebView. Some tests
 * stop the backend or set the LetvCloud property, so the @After method clears the property and
 * starts the backend again.
 */
package com.drarono.carhousekeeper.yongche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.idle;
import static testsupport.Wait.idleUntil;
import static testsupport.OldUiStart.started;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.letvcloud.LetvCloud;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.backend.StubBackend;
import testsupport.Wait;
import testsupport.OldUiStart;
import testsupport.Screens;

/** The old UI's car-use news and articles and its car videos, from the home screen's 用车技巧. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YongcheJobsTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@After
	public void backendUp() {
		System.clearProperty(LetvCloud.SETTING);
		StubBackend.start();
	}

	/** Home screen -> 用车技巧 -> the news/video screen. */
	static YongcheFragmentActivity openYongche(MainActivity main) {
		main.findViewById(R.id.main_technique_btn).performClick();
		return Robolectric.buildActivity(YongcheFragmentActivity.class, started(main, YongcheFragmentActivity.class)).setup().get();
	}

	/** The list of a pager page (0 news, 1 videos). */
	static ListView list(YongcheFragmentActivity a, int page) {
		// Relies on the fragment list order, news first and videos second; tests read page 1 only
		// after its tab button has been clicked.
		return (ListView) a.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.listview_yongche);
	}

	static int rows(ListView l) {
		// Example: 25 items plus one header and one footer give a count of 27 and return 25.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Row texts as the adapter shows them (title, time). */
	static List<String> row(ListView l, int row) {
		// The data row is shifted past the headers because the adapter counts them; a null
		// convertView makes the adapter build a fresh row view.
		return Screens.texts(l.getAdapter().getView(row + l.getHeaderViewsCount(), null, l));
	}

	/** Taps the list's foot ("查看更多") and waits until more rows than before arrive. */
	static TextView loadMore(ListView l) throws InterruptedException {
		int before = rows(l);
		// The foot is the adapter's last position; its second child holds the label, which must
		// read 查看更多 before the tap.
		ViewGroup foot = (ViewGroup) ((HeaderViewListAdapter) l.getAdapter()).getView(l.getCount() - 1, null, l);
		assertEquals("查看更多", ((TextView) foot.getChildAt(1)).getText().toString());
		foot.performClick();
		idleUntil(() -> rows(l) > before);
		// The same foot view is returned so the caller can read its label after the load, e.g.
		// 没有更多了 once the last page is in.
		return (TextView) foot.getChildAt(1);
	}

	/** Taps a news row and returns the page the article screen loads into its WebView. */
	static String readArticle(YongcheFragmentActivity a, ListView news, int row) throws InterruptedException {
		// Clicks by adapter position, so the header count is added to the data row index.
		news.performItemClick(null, row + news.getHeaderViewsCount(), 0);
		NewsWebView page = Robolectric.buildActivity(NewsWebView.class, started(a, NewsWebView.class)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.news_webview);
		// The article screen fills its WebView through loadDataWithBaseURL, so this waits for that
		// call rather than for a URL load.
		idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void newsTwoPagesAndTwoArticles() throws Exception {
		YongcheFragmentActivity a = openYongche(OldUiStart.start().get());
		ListView news = list(a, 0);
		idleUntil(() -> rows(news) > 0);
		// The first page holds 20 rows; the footer load adds 5 for 25 and changes the label to
		// show that nothing more remains.
		assertEquals(20, rows(news));
		assertEquals(List.of("冬季用车五大注意事项", "2016-12-28 10:00:00"), row(news, 0));
		Screens.save(a, "yongche-news");

		assertEquals("没有更多了", loadMore(news).getText().toString());
		assertEquals(25, rows(news));

		String first = readArticle(a, news, 0);
		// The HTML must contain the title, the time and the body paragraph, and no "{$" sequence
		// may remain.
		assertTrue(first, first.contains("<h1>冬季用车五大注意事项</h1>") && first.contains("2016-12-28 10:00:00")
				&& first.contains("<p>冬天气温低，电瓶、轮胎、防冻液都需要格外关注。</p>") && !first.contains("{$"));
		// Row 20 is the first row of the second page; its own title and time must appear in its
		// article.
		String second = readArticle(a, news, 20);
		assertTrue(second, second.contains("<h1>" + row(news, 20).get(0) + "</h1>") && second.contains(row(news, 20).get(1)));
	}

	@Test
	public void videosPlayThroughLetvOrThePlayer() throws Exception {
		YongcheFragmentActivity a = openYongche(OldUiStart.start().get());
		a.findViewById(R.id.yongche_button02).performClick();
		ListView videos = list(a, 1);
		idleUntil(() -> rows(videos) > 0);
		assertEquals(20, rows(videos));
		assertEquals(List.of("冬季轮胎保养要点", "时长02:00"), row(videos, 0));
		idle(500);
		Screens.save(a, "yongche-videos");
		loadMore(videos);
		// Videos load 20 rows, then 2 more, for 22 in total.
		assertEquals(22, rows(videos));

		// Row 0 has a VideoUnique: LetvCloud plays it.
		System.setProperty(LetvCloud.SETTING, "http://video.example/letv/{id}.mp4");
		videos.performItemClick(null, videos.getHeaderViewsCount(), 0);
		Intent letv = shadowOf(a).getNextStartedActivity();
		assertEquals("http://video.example/letv/vu5001.mp4", letv.getDataString());

		// Row 1 has none: the app's player plays its Mp4Link.
		videos.performItemClick(null, videos.getHeaderViewsCount() + 1, 0);
		// Row 1 starts the in-app player instead, which shows the title and date and hands its mp4
		// address to the VideoView.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started(a, VideoPlayerActivity.class)).setup().get();
		assertTrue(Screens.texts(player.getWindow().getDecorView()).containsAll(List.of("五分钟学会更换雨刮", "2016-12-21")));
		assertEquals("http://video.carapp.example/mp4/5002.mp4",
				shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
		Screens.save(player, "yongche-player");
	}

	/** Both pages of news and of videos stay cached: with the backend down the screen shows them all. */
	@Test
	public void backendDownShowsTheCachedPages() throws Exception {
		MainActivity main = OldUiStart.start().get();
		YongcheFragmentActivity a = openYongche(main);
		idleUntil(() -> rows(list(a, 0)) > 0);
		loadMore(list(a, 0));
		a.findViewById(R.id.yongche_button02).performClick();
		idleUntil(() -> rows(list(a, 1)) > 0);
		loadMore(list(a, 1));
		((ViewGroup) a.findViewById(R.id.title_view)).getChildAt(0).performClick(); // back
		// The title bar's first child acts as back and finishes the screen.
		assertTrue(a.isFinishing());

		// With the backend stopped, the new screen can fill only from what the first screen
		// stored: 25 news rows and 22 video rows, both pages of each.
		StubBackend.stop();
		YongcheFragmentActivity b = openYongche(main);
		idle(3000);
		ListView news = list(b, 0);
		assertEquals(25, rows(news));
		assertEquals("冬季用车五大注意事项", row(news, 0).get(0));
		b.findViewById(R.id.yongche_button02).performClick();
		idle(3000);
		assertEquals(22, rows(list(b, 1)));
		Screens.save(b, "yongche-offline");
	}

	/** Nothing cached and the backend down, then no network at all: the screen says so instead of failing. */
	@Test
	public void nothingCachedSaysTheNetworkHasAProblem() throws Exception {
		MainActivity main = OldUiStart.start().get();
		// Stopped before the screen opens, so nothing for it has been cached yet.
		StubBackend.stop();
		YongcheFragmentActivity a = openYongche(main);
		idleUntil(() -> ShadowToast.showedToast("网络好像有点问题！"));
		assertEquals(0, rows(list(a, 0)));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network takes another path: the video tab shows a different toast,
		// stays empty, and must not leave a refreshing label in its list.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.yongche_button02).performClick();
		idle(500);
		assertTrue(ShadowToast.showedToast("网络好像有问题"));
		assertEquals(0, rows(list(a, 1)));
		assertFalse(Screens.texts(list(a, 1)).contains("正在刷新..."));
	}
}
