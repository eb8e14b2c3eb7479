/*
 * Covers the old UI's question-and-answer screens: search with history and paging, question
 * detail, asking by text, photo or voice, and each account's lists of questions and answers.
 * Accounts come from LoginSyncJobsTest.newAccount and log in from the Q&A home. Switching users
 * clears the stored login and logs in again, so one test can act as both asker and helper. Some
 * setup goes straight through QuestAPI with the stored token, such as posting many questions,
 * answering or choosing a best answer, and the screens are then checked for the result. A system
 * property supplies spoken text to the speak buttons and is cleared after each test.
 */
package com.drarono.carhousekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.idle;
import static testsupport.Wait.idleUntil;
import static testsupport.OldUiStart.started;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.fragment.NormalQuestFragment;
import com.drarono.carhousekeeper.adapter.MyAskViewPagerAdapter;
import com.drarono.carhousekeeper.api.QuestAPI;
import com.drarono.carhousekeeper.dao.CommonQuestDao;
import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.db.model.UserQuestModel;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshBase;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshListView;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.backend.StubBackend;
import testsupport.Wait;
import testsupport.OldUiStart;
import testsupport.Screens;

/** Search, question detail, asking, my questions and answers: from the home screen's 问答. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionAnswerJobsTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@After
	public void noSpeech() {
		// The speech text property is set by ask() and the voice search; clearing it keeps a
		// spoken text from reaching a later test.
		System.clearProperty("stub.speech.text");
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Each screen is built from the intent its parent started and then idled 100 ms so posted
		// start-up work runs.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle(100);
		return a;
	}

	static String texts(Activity a) {
		// The screen's texts as one string, so contains() here is a substring test, not a match of
		// a whole label.
		return Screens.texts(a.getWindow().getDecorView()).toString();
	}

	/** Launcher -> dashboard -> 问答. */
	static AskAndQuestionHomeActivity home() {
		MainActivity main = OldUiStart.start().get();
		// The dashboard's video_btn is the button that opens the Q&A home.
		main.findViewById(R.id.video_btn).performClick();
		return open(AskAndQuestionHomeActivity.class, started(main, AskAndQuestionHomeActivity.class));
	}

	/** The title bar's right button (ask a new question). */
	static View askButton(Activity a) {
		// Index 2 is the title bar's third child; this relies on the title layout's child order.
		return ((ViewGroup) a.findViewById(R.id.title_layout)).getChildAt(2);
	}

	/** Logged out, the bottom panel opens the login screen; logging in goes on to my questions. */
	static MyAskAndQuestionsActivity logIn(AskAndQuestionHomeActivity home, String name, String pwd) throws Exception {
		// Only works while logged out, because that is when the bottom panel opens the login
		// screen.
		home.findViewById(R.id.ask_bottom_layout).performClick();
		UserFragmentActivity login = open(UserFragmentActivity.class, started(home, UserFragmentActivity.class));
		LoginSyncJobsTest.typeAndLogIn(login, name, pwd);
		idleUntil(login::isFinishing);
		return open(MyAskAndQuestionsActivity.class, started(login, MyAskAndQuestionsActivity.class));
	}

	/**
	 * Asks a question from the home's title button and returns the detail screen of the new
	 * question. A non-null spoken text is entered with the speak button and a non-null photo
	 * through the camera, then the question is submitted.
	 */
	static QuestDetiaFragmentlActivity ask(AskAndQuestionHomeActivity home, String text, Bitmap photo, String spoken) throws Exception {
		askButton(home).performClick();
		QuestFragmentActivity ask = open(QuestFragmentActivity.class, started(home, QuestFragmentActivity.class));
		EditText describe = (EditText) ask.findViewById(R.id.ask_net_quest_describe);
		describe.setText(text);
		if (spoken != null) {
			System.setProperty("stub.speech.text", spoken);
			ask.findViewById(R.id.speak).performClick();
			idle(1500);
		}
		if (photo != null) {
			ask.findViewById(R.id.camera).performClick();
			// The camera button starts a capture for a result. Handing back a bitmap in the "data"
			// extra plays the camera's part, and the bottom row showing the picture becomes
			// visible.
			Intent capture = shadowOf(ask).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
			shadowOf(ask).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_bottom).getVisibility());
		}
		Screens.save(ask, "old-ui-ask");
		ask.findViewById(R.id.right_btn).performClick();
		idleUntil(ask::isFinishing);
		return open(QuestDetiaFragmentlActivity.class, started(ask, QuestDetiaFragmentlActivity.class));
	}

	static Bitmap photo() {
		// A plain 64 by 48 picture; the upload test checks the stored image's width of 64 to show
		// it is this photo.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 60, 40));
		return b;
	}

	/** Logs the current account out (as 注销 does) and logs in as another from the Q&A home. */
	static MyAskAndQuestionsActivity switchTo(AskAndQuestionHomeActivity home, String name, String pwd) throws Exception {
		// Clears only the stored login, so the Q&A home's bottom panel then leads to the login
		// screen again.
		UserInfoPreferenceUtils.userUnsubscribe();
		return logIn(home, name, pwd);
	}

	/** The page of my questions (0) or my answers (1). */
	static PullToRefreshListView page(MyAskAndQuestionsActivity mine, int position) {
		ViewPager pager = (ViewPager) mine.findViewById(R.id.vp_answer_question);
		// Pager children are matched by the position tag set on each page rather than by their
		// child index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag(R.id.tag_position))) {
				return (PullToRefreshListView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	/** A question asked with the app's own call, as the logged-in account; returns its id. */
	static String post(String title) throws Exception {
		// Calls the API directly with the stored token. A Status of "2" is taken as success, and
		// the new question's Id is returned.
		Map<?, ?> r = QuestAPI.add(null, UserInfoPreferenceUtils.getUserToken(), title, null);
		assertEquals("2", r.get("Status"));
		return (String) r.get("Id");
	}

	/** The home's search field, the typed text and the search button. */
	static SearchAndResultFragmentActivity search(AskAndQuestionHomeActivity home, String text) throws Exception {
		// Results load over the network; the loading view may not exist yet right after the click,
		// hence the null check in the wait.
		home.findViewById(R.id.askquest_txt_search).performClick();
		SearchAndResultFragmentActivity s = open(SearchAndResultFragmentActivity.class, started(home, SearchAndResultFragmentActivity.class));
		((EditText) s.findViewById(R.id.search_edittext)).setText(text);
		s.findViewById(R.id.right_btn).performClick();
		idleUntil(() -> s.findViewById(R.id.comm_loading) != null && s.findViewById(R.id.comm_loading).getVisibility() == View.GONE);
		return s;
	}

	/** Six capital letters, new at each call. */
	static String capitals() {
		StringBuilder b = new StringBuilder();
		// Takes base-26 digits of nanoTime, lowest first, as letters. For example n = 27 gives 27
		// % 26 = 1 ("B"), then 1 ("B"), then four zeros, so "BBAAAA".
		for (long n = System.nanoTime(), i = 0; i < 6; i++, n /= 26)
			b.append((char) ('A' + n % 26));
		return b.toString();
	}

	static PullToRefreshListView pullList(Activity a, int id) {
		return (PullToRefreshListView) a.findViewById(id);
	}

	/** The title of each row of the list (null for the pull strips). */
	static List<String> rows(PullToRefreshListView list) {
		// Rows keep the adapter's positions, including the pull strips as null, so an index into
		// this list is the position a click needs.
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			out.add(item instanceof NormalQuestModel ? ((NormalQuestModel) item).getTitle()
					: item instanceof UserQuestModel ? ((UserQuestModel) item).getmTitle() : null);
		}
		return out;
	}

	static List<String> titles(PullToRefreshListView list) {
		List<String> out = rows(list);
		// Removes every null, which leaves only the question titles.
		out.removeAll(Collections.singleton(null));
		return out;
	}

	/** Taps the row with that title; returns the detail screen it opens, loaded. */
	static QuestDetiaFragmentlActivity tap(Activity from, PullToRefreshListView list, String title) throws Exception {
		// The position comes from rows(), so it counts the pull strips and matches the adapter
		// position that performItemClick expects.
		int pos = rows(list).indexOf(title);
		assertTrue(title + " not in " + titles(list), pos >= 0);
		list.getRefreshableView().performItemClick(null, pos, 0);
		return detail(started(from, QuestDetiaFragmentlActivity.class));
	}

	static QuestDetiaFragmentlActivity detail(Intent intent) throws Exception {
		QuestDetiaFragmentlActivity d = open(QuestDetiaFragmentlActivity.class, intent);
		// The detail screen loads its question and answers over the network; the hidden loading
		// view marks the end.
		idleUntil(() -> d.findViewById(R.id.comm_loading).getVisibility() == View.GONE);
		return d;
	}

	/** Types into the detail's bottom box and presses its button (回答 or 补充); waits for the reload. */
	static void reply(QuestDetiaFragmentlActivity d, String text) throws Exception {
		((EditText) d.findViewById(R.id.quest_detial_center_text)).setText(text);
		// Reset first, so the wait below sees this submission's toast.
		ShadowToast.reset();
		d.findViewById(R.id.quest_detial_button).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// After the success toast the detail reloads, and the reply counts as done once its text
		// shows in the fragment.
		idleUntil(() -> Screens.texts(d.findViewById(R.id.fragment_content)).contains(text));
	}

	/** The laid-out row view of the detail's answer list that shows text. */
	static View row(QuestDetiaFragmentlActivity d, String text) throws Exception {
		// The screen is saved first; only the list's current child views are searched, so the
		// answer must be among the rows laid out.
		Screens.save(d, "old-ui-detail");
		ListView lv = ((PullToRefreshListView) d.findViewById(R.id.resolved_newslist)).getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (Screens.texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not shown");
	}

	/** Lays the screen out at the screenshot's size, as drawing it would (image loads wait for a size). */
	static boolean layOut(Activity a) {
		View decor = a.getWindow().getDecorView();
		// An exact 720 by 1280 size, then layout and a pre-draw dispatch. It returns true so it
		// can sit first in an && inside idleUntil and run again at every poll.
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
		decor.getViewTreeObserver().dispatchOnPreDraw();
		return true;
	}

	static byte[] fetch(String url) throws Exception {
		// Reads the whole response body.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * One question is asked with a photo, which is uploaded and viewable full screen; a second is
	 * asked by voice alone.
	 */
	@Test
	public void askAQuestionWithAPhotoAndOneByVoice() throws Exception {
		String pwd = "ask12345", name = LoginSyncJobsTest.newAccount(pwd);
		AskAndQuestionHomeActivity home = home();
		logIn(home, name, pwd);
		QuestDetiaFragmentlActivity detail = ask(home, name + "的胎压灯亮了怎么办", photo(), null);
		// The title is checked as a substring of the screen's texts, since the detail shows more
		// around it.
		idleUntil(() -> texts(detail).contains(name + "的胎压灯亮了怎么办"));
		assertEquals("补充", ((TextView) detail.findViewById(R.id.quest_detial_button)).getText().toString());
		Screens.save(detail, "old-ui-new-question");
		// the photo was uploaded and the question carries its address
		detail.findViewById(R.id.quest_image_view).performClick();
		Intent full = started(detail, FullScreeenFragmentActivity.class);
		String url = full.getStringExtra("imageUrl");
		// The full-screen intent's imageUrl is the uploaded photo's address on the image host.
		assertTrue(url, url.startsWith("http://img.carapp.example/upload/"));
		byte[] jpeg = fetch(url);
		assertEquals(64, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		FullScreeenFragmentActivity picture = open(FullScreeenFragmentActivity.class, full);
		ImageView shown = (ImageView) picture.findViewById(R.id.picture_iv);
		// The picture's drawable becomes a TransitionDrawable once the loaded image fades in.
		idleUntil(() -> layOut(picture) && shown.getDrawable() instanceof TransitionDrawable); // faded in once loaded
		Screens.save(picture, "old-ui-picture");
		picture.findViewById(R.id.picture_iv).performClick();
		assertTrue(picture.isFinishing());

		// the second one is spoken
		QuestDetiaFragmentlActivity voice = ask(home, "", null, name + "雨刮器多久换一次。");
		// The spoken text ends with a full stop; the check leaves it out, so it passes whether or
		// not the title keeps it.
		idleUntil(() -> texts(voice).contains(name + "雨刮器多久换一次"));
		// With no photo, the question's image view is hidden.
		assertEquals(View.GONE, voice.findViewById(R.id.image_view).getVisibility());
	}

	/**
	 * A helper answers two of the asker's questions; the asker marks one answer best and adds to
	 * the other.
	 */
	@Test
	public void answerChooseTheBestAndAppend() throws Exception {
		String pwd = "qa123456", asker = LoginSyncJobsTest.newAccount(pwd), helper = LoginSyncJobsTest.newAccount(pwd);
		AskAndQuestionHomeActivity home = home();
		logIn(home, asker, pwd);
		String oil = asker + "机油灯闪烁是什么原因", door = asker + "车门关不严怎么调整";
		post(oil);
		post(door);

		// the other account finds both and answers them
		switchTo(home, helper, pwd);
		// Searching by the asker's unique name finds both titles, since each begins with it.
		SearchAndResultFragmentActivity found = search(home, asker);
		PullToRefreshListView results = pullList(found, R.id.lv_newslist);
		QuestDetiaFragmentlActivity d1 = tap(found, results, oil);
		// For someone else's question the bottom button reads "回答"; for the asker's own it reads
		// "补充".
		assertEquals("回答", ((TextView) d1.findViewById(R.id.quest_detial_button)).getText().toString());
		reply(d1, "可能是机油压力低，先检查油位");
		QuestDetiaFragmentlActivity d2 = tap(found, results, door);
		reply(d2, "调一下门锁扣的位置就好");

		// the asker picks the best answer of one and adds to the other
		MyAskAndQuestionsActivity mine = switchTo(home, asker, pwd);
		PullToRefreshListView questions = page(mine, 0);
		idleUntil(() -> titles(questions).contains(oil));
		QuestDetiaFragmentlActivity own = tap(mine, questions, oil);
		assertEquals("补充", ((TextView) own.findViewById(R.id.quest_detial_button)).getText().toString());
		row(own, "可能是机油压力低，先检查油位").findViewById(R.id.detial_change_good).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the best answer closes the detail, and the test opens it again from the
		// intent it started.
		idleUntil(own::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		QuestDetiaFragmentlActivity resolved = detail(started(own, QuestDetiaFragmentlActivity.class));
		assertEquals(View.VISIBLE, row(resolved, "可能是机油压力低，先检查油位").findViewById(R.id.quest_isgood).getVisibility());
		// A resolved question shows the best-answer badge on that row, and its bottom reply bar is
		// hidden.
		assertEquals(View.GONE, resolved.findViewById(R.id.title_layout_bootom).getVisibility());

		QuestDetiaFragmentlActivity other = tap(mine, questions, door);
		reply(other, "是左后门，关的时候有异响");
		Screens.save(other, "old-ui-appended");
	}

	@Test
	public void searchByTextAndVoiceKeepsTheHistoryAndPages() throws Exception {
		String pwd = "se123456", name = LoginSyncJobsTest.newAccount(pwd);
		AskAndQuestionHomeActivity home = home();
		logIn(home, name, pwd);
		// The search also finds titles sharing any two letters with the text, and every account name starts
		// with "u": the titles and the searches use a key of capitals, which no other title holds.
		String key = capitals();
		// Twenty-one questions: one more than the first page of results holds.
		for (int i = 1; i <= 21; i++) {
			post(key + "第" + i + "个空调问题");
		}
		// Clearing the stored history makes this search the first entry.
		CommonQuestDao.getInstance().delete(); // no search history yet
		SearchAndResultFragmentActivity found = search(home, key);
		PullToRefreshListView results = pullList(found, R.id.lv_newslist);
		assertEquals(20, titles(results).size());
		Screens.save(found, "old-ui-search");
		// pulling up at the end loads the next page
		NormalQuestFragment page = (NormalQuestFragment) found.getSupportFragmentManager().findFragmentById(R.id.serch_result_content);
		// The pull-up is called on the fragment directly. Once all 21 are loaded, the list's pull
		// mode becomes DISABLED.
		page.onPullUpToRefresh(results);
		idleUntil(() -> titles(results).size() == 21);
		assertEquals(PullToRefreshBase.Mode.DISABLED, results.getMode());
		// a tap on the text goes back to the history, which now has its clear button
		found.findViewById(R.id.search_edittext).performClick();
		// The history list's one footer is its clear button; it shows once the history holds an
		// entry.
		assertEquals(1, ((ListView) found.findViewById(R.id.search_list_View)).getFooterViewsCount());

		// the search is kept: the search screen lists it next time
		found.finish();
		home.findViewById(R.id.askquest_txt_search).performClick();
		SearchAndResultFragmentActivity again = open(SearchAndResultFragmentActivity.class, started(home, SearchAndResultFragmentActivity.class));
		ListView history = (ListView) again.findViewById(R.id.search_list_View);
		// The newest search is the history's first item.
		assertEquals(key, history.getAdapter().getItem(0));

		// by voice from the home screen
		System.setProperty("stub.speech.text", key + "第7个");
		home.findViewById(R.id.speak_btn).performClick();
		idle(1500);
		SearchAndResultFragmentActivity spoken = open(SearchAndResultFragmentActivity.class, started(home, SearchAndResultFragmentActivity.class));
		assertEquals(key + "第7个", ((EditText) spoken.findViewById(R.id.search_edittext)).getText().toString());
		spoken.findViewById(R.id.right_btn).performClick();
		idleUntil(() -> pullList(spoken, R.id.lv_newslist) != null && titles(pullList(spoken, R.id.lv_newslist)).contains(key + "第7个空调问题"));
	}

	/**
	 * Each account's counts and lists: the asker has 21 questions and no answers, and the helper
	 * has one answer and no questions.
	 */
	@Test
	public void myQuestionsAndMyAnswersOfEachAccount() throws Exception {
		String pwd = "my123456", asker = LoginSyncJobsTest.newAccount(pwd), helper = LoginSyncJobsTest.newAccount(pwd);
		AskAndQuestionHomeActivity home = home();
		logIn(home, asker, pwd);
		String first = null;
		for (int i = 1; i <= 21; i++) {
			String id = post(asker + "第" + i + "个刹车问题");
			// Keeps the id of the first question posted, which the helper then answers through the
			// API.
			first = first == null ? id : first;
		}
		switchTo(home, helper, pwd);
		assertEquals("2", QuestAPI.answerQuest(null, UserInfoPreferenceUtils.getUserToken(), first, "换刹车片吧").get("Status"));
		// back on the Q&A home its panel shows the counts and opens the lists
		AskAndQuestionHomeActivity again = home();
		idleUntil(() -> "1".equals(((TextView) again.findViewById(R.id.tv_my_answers)).getText().toString()));
		assertEquals("0", ((TextView) again.findViewById(R.id.tv_my_questions)).getText().toString());
		assertEquals(helper, ((TextView) again.findViewById(R.id.tv_user_name)).getText().toString());
		again.findViewById(R.id.ask_bottom_layout).performClick();
		MyAskAndQuestionsActivity helpers = open(MyAskAndQuestionsActivity.class, started(again, MyAskAndQuestionsActivity.class));
		// Page 1 is my answers; it holds only the question the helper answered.
		idleUntil(() -> titles(page(helpers, 1)).size() == 1);
		assertEquals(asker + "第1个刹车问题", titles(page(helpers, 1)).get(0));
		idleUntil(() -> texts(helpers).contains("您还没有提问"));
		Screens.save(helpers, "old-ui-my-questions-none");
		helpers.findViewById(R.id.my_answer).performClick();
		idle(1000);
		Screens.save(helpers, "old-ui-my-answers");

		MyAskAndQuestionsActivity askers = switchTo(home, asker, pwd);
		PullToRefreshListView questions = page(askers, 0);
		// My questions loads 20 first; the adapter's pull-up brings the 21st.
		idleUntil(() -> titles(questions).size() == 20);
		Screens.save(askers, "old-ui-my-questions");
		((MyAskViewPagerAdapter) ((ViewPager) askers.findViewById(R.id.vp_answer_question)).getAdapter()).onPullUpToRefresh(questions);
		idleUntil(() -> titles(questions).size() == 21);
		askers.findViewById(R.id.my_answer).performClick();
		idleUntil(() -> texts(askers).contains("您还没有回答"));
	}

	/**
	 * Text typed while logged out is kept through the login and sent when the question screen
	 * comes back, as an answer for the helper and as an addition for the asker.
	 */
	@Test
	public void aReplyTypedLoggedOutIsSentOnceLoggedIn() throws Exception {
		String pwd = "re123456", asker = LoginSyncJobsTest.newAccount(pwd), helper = LoginSyncJobsTest.newAccount(pwd);
		AskAndQuestionHomeActivity home = home();
		logIn(home, asker, pwd);
		String title = asker + "发动机怠速抖动怎么回事";
		post(title);
		String[][] cases = { { helper, "先清洗一下节气门试试" }, { asker, "转速表在七百转上下跳" } };
		for (String[] c : cases) {
			// Each round starts logged out, so the reply button leads to the login screen.
			UserInfoPreferenceUtils.userUnsubscribe();
			SearchAndResultFragmentActivity found = search(home, title);
			PullToRefreshListView results = pullList(found, R.id.lv_newslist);
			results.getRefreshableView().performItemClick(null, rows(results).indexOf(title), 0);
			// The controller is kept so the screen can be paused while the login is in front and
			// resumed after it, as it would be when another activity covers it.
			ActivityController<QuestDetiaFragmentlActivity> screen = Robolectric.buildActivity(QuestDetiaFragmentlActivity.class,
					started(found, QuestDetiaFragmentlActivity.class)).setup();
			QuestDetiaFragmentlActivity d = screen.get();
			idleUntil(() -> d.findViewById(R.id.comm_loading).getVisibility() == View.GONE);
			((EditText) d.findViewById(R.id.quest_detial_center_text)).setText(c[1]);
			d.findViewById(R.id.quest_detial_button).performClick();
			UserFragmentActivity login = open(UserFragmentActivity.class, started(d, UserFragmentActivity.class));
			screen.pause();
			LoginSyncJobsTest.typeAndLogIn(login, c[0], pwd);
			idleUntil(login::isFinishing);
			// back on the question, the text goes out by itself: an answer from the helper, an addition from the asker
			ShadowToast.reset();
			// Resuming is what sends the kept text; the toast is reset just before it so only this
			// send's toast is checked.
			screen.resume();
			idleUntil(() -> Screens.texts(d.findViewById(R.id.fragment_content)).contains(c[1]));
			assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * The app refuses a question that is too short and a blank addition or answer. A server
	 * refusal shows as a toast and empties the box.
	 */
	@Test
	public void emptyOrShortTextIsRefusedAndAServerRefusalIsShown() throws Exception {
		String pwd = "rf123456", asker = LoginSyncJobsTest.newAccount(pwd), helper = LoginSyncJobsTest.newAccount(pwd);
		AskAndQuestionHomeActivity home = home();
		logIn(home, asker, pwd);
		String askerToken = UserInfoPreferenceUtils.getUserToken();
		askButton(home).performClick();
		QuestFragmentActivity ask = open(QuestFragmentActivity.class, started(home, QuestFragmentActivity.class));
		((EditText) ask.findViewById(R.id.ask_net_quest_describe)).setText(" 漏油了 ");
		ask.findViewById(R.id.right_btn).performClick();
		assertEquals("您的问题字数不能少于6个字", ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());

		String title = asker + "空调不制冷要加氟吗", id = post(title);
		home.findViewById(R.id.ask_bottom_layout).performClick();
		MyAskAndQuestionsActivity mine = open(MyAskAndQuestionsActivity.class, started(home, MyAskAndQuestionsActivity.class));
		idleUntil(() -> titles(page(mine, 0)).contains(title));
		QuestDetiaFragmentlActivity own = tap(mine, page(mine, 0), title);
		own.findViewById(R.id.quest_detial_button).performClick();
		assertEquals("补充内容不能为空", ShadowToast.getTextOfLatestToast());

		switchTo(home, helper, pwd);
		SearchAndResultFragmentActivity found = search(home, title);
		QuestDetiaFragmentlActivity d = tap(found, pullList(found, R.id.lv_newslist), title);
		d.findViewById(R.id.quest_detial_button).performClick();
		assertEquals("回答内容不能为空", ShadowToast.getTextOfLatestToast());
		reply(d, "先查一下是不是漏氟了");
		// meanwhile the asker takes that answer as the best; a second answer is refused by the server
		NormalQuestModel answer = QuestAPI.getQuestDetial(null, id, 1).getmList().get(0);
		assertEquals("2", QuestAPI.getResult(null, askerToken, id, answer.getId(), answer.getUserId(), answer.getUserName()).get("Status"));
		((EditText) d.findViewById(R.id.quest_detial_center_text)).setText("也可能是压缩机坏了");
		ShadowToast.reset();
		d.findViewById(R.id.quest_detial_button).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The server refuses a second answer to a resolved question; the app shows its
		// network-error toast and clears the typed text.
		assertEquals("您的网络出错啦！", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) d.findViewById(R.id.quest_detial_center_text)).getText().toString());
	}

	/**
	 * A search with no results offers to ask. Logged out, that first leads to login, after which
	 * the ask screen opens with the search text filled in.
	 */
	@Test
	public void aSearchWithoutResultsOffersToAskAfterLoggingIn() throws Exception {
		String pwd = "nr123456", name = LoginSyncJobsTest.newAccount(pwd);
		AskAndQuestionHomeActivity home = home();
		// Unusual characters that no posted title contains, so the search has no results.
		SearchAndResultFragmentActivity found = search(home, "饕餮魑魅魍魉");
		idleUntil(() -> found.findViewById(R.id.no_result_view) != null && found.findViewById(R.id.no_result_view).getVisibility() == View.VISIBLE);
		Screens.save(found, "old-ui-no-result");
		found.findViewById(R.id.no_result_ask_btn).performClick();
		UserFragmentActivity login = open(UserFragmentActivity.class, started(found, UserFragmentActivity.class));
		LoginSyncJobsTest.typeAndLogIn(login, name, pwd);
		idleUntil(login::isFinishing);
		QuestFragmentActivity ask = open(QuestFragmentActivity.class, started(login, QuestFragmentActivity.class));
		assertEquals("饕餮魑魅魍魉", ((EditText) ask.findViewById(R.id.ask_net_quest_describe)).getText().toString());
	}
}
