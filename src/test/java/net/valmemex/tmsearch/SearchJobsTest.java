/*
 * Drives the search jobs from the main screen. A tab picks the field and the hint, and the search
 * button opens the result list. A swipe up the list loads the next page until a footer shows that
 * every record is in. The list's own search view searches anew, and a tapped row opens the details
 * screen. From there a notice button opens the notice image, and the applicant row lists that
 * applicant's marks. search, row, swipeUp and details build each step on AppTestBase's helpers, so
 * every screen is reached the way a user reaches it.
 */
package net.valmemex.tmsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;

import net.valmemex.tmsearch.controller.activity.login.LoginActivity;
import net.valmemex.tmsearch.controller.activity.trademark.NoticeInfoActivity;
import net.valmemex.tmsearch.controller.activity.trademark.TradeMarkInfoActivity;
import net.valmemex.tmsearch.controller.activity.trademark.TradeMarkListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, the sign-in gate, more results, new search, details, notice, applicant's marks. */
public class SearchJobsTest extends AppTestBase {

	static Activity search(Activity main, int tab, String key) {
		// The tab is tapped before typing, so the key is searched under that tab's field.
		click(main, tab);
		type(main, R.id.editInfo, key);
		click(main, R.id.searchBtn);
		return next(main);
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.trademark_listView);
	}

	static View row(Activity activity, int position) {
		return row(list(activity), position);
	}

	/** A finger drawn up the list, as a person scrolls down to its end. */
	static void swipeUp(View view) {
		long t = SystemClock.uptimeMillis();
		// The touch starts 10 px above the list's bottom so the down event lands inside it.
		int x = view.getWidth() / 2, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 40 px and 10 ms apart, carry the finger 400 px up in 100 ms. The up event
			// at 500 ms ends the drag at that same height.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
		// Two seconds lets the scroll settle and the page request's result arrive on the main
		// looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static Activity details(String key, int position) {
		Activity result = search(launch(), R.id.nameSearchBtn, key);
		ListView list = list(result);
		// The row is built by the adapter, and both the position and the id passed are the row's
		// position.
		list.performItemClick(row(result, position), position, position);
		return next(result);
	}

	@Test
	public void eachTabSetsItsHintAndTheSearchListsItsRecords() {
		Activity main = launch();
		// Tabs and hints are paired by index: name, applicant and registration number.
		int[] tabs = {R.id.nameSearchBtn, R.id.personSearchBtn, R.id.numberSearchBtn};
		String[] hints = {"请输入商标名称", "请输入申请人名称", "请输入注册号"};
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals(hints[i], ((EditText) main.findViewById(R.id.editInfo)).getHint().toString());
		}
		// A search by number for 10000005 finds exactly one record.
		Activity result = search(main, R.id.numberSearchBtn, "10000005");
		assertTrue(result instanceof TradeMarkListActivity);
		assertEquals("共1条记录", text(result, R.id.allCount));
		View row = row(result, 0);
		// The first line joins the number, the class and the class name, with two spaces after the
		// number.
		assertEquals("10000005  第3类 化妆品", text(row, R.id.regNo));
		assertEquals("华星之光", text(row, R.id.tmName));
		assertEquals("2016-01-20", text(row, R.id.appDate));
		assertEquals("光明日化有限公司", text(row, R.id.applicantCn));
		assertEquals("注册商标", text(row, R.id.currentStatus));
		// The picture is present because the image task runs at once and row() idles the looper
		// that delivers it.
		assertNotNull(picture(row, R.id.listItemImageView));
	}

	@Test
	public void emptyTextShowsTheSearchInfoAndSearchesNothing() {
		Activity main = launch();
		click(main, R.id.searchBtn);
		// With an empty box, an alert asks for a query and no screen is opened.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("请输入查询内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aLaterSearchAsksToSignInUntilSignedIn() {
		Activity main = launch();
		// The first search needs no sign-in.
		search(main, R.id.nameSearchBtn, "蓝天");

		click(main, R.id.searchBtn);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("提示", text(ask.findViewById(android.R.id.content), R.id.title));
		assertEquals("您还没有登录，请先登录", text(ask.findViewById(android.R.id.content), R.id.message));
		// Cancel closes the prompt, and nothing is opened.
		ask.findViewById(R.id.negativeButton).performClick();
		assertFalse(ask.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		Activity login = AccountJobsTest.askToSignIn(main);
		assertTrue(login instanceof LoginActivity);
		AccountJobsTest.signIn(login, "13800000001", "abc123");
		assertTrue(login.isFinishing());

		// Once signed in, the same tap goes straight to the result list.
		click(main, R.id.searchBtn);
		assertTrue(next(main) instanceof TradeMarkListActivity);
	}

	@Test
	public void scrollingToTheLastRowAppendsPagesUntilTheFooter() {
		Activity result = search(launch(), R.id.nameSearchBtn, "华星");
		assertEquals("共7条记录", text(result, R.id.allCount));
		ListView list = list(result);
		// The first page holds 5 of the 7 records.
		assertEquals(5, list.getAdapter().getCount());
		// A row that the list hands back for a mark without a picture shows none.
		View reused = row(result, 0);
		// Row 0's picture is already loaded into this row, so the assertion checks that it gets
		// cleared for position 2.
		list.getAdapter().getView(2, reused, list);
		idle();
		assertNull(picture(reused, R.id.listItemImageView));
		// One swipe loads the last 2 records: 5 + 2 = 7 rows.
		swipeUp(list);
		// Seven rows and the footer; a further scroll asks for nothing more.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(1, list.getFooterViewsCount());
		swipeUp(list);
		// Every record is in, so the second swipe adds nothing and the count stays at 8.
		assertEquals(8, list.getAdapter().getCount());
	}

	@Test
	public void aSearchWithNoMatchSaysSo() {
		Activity result = search(launch(), R.id.nameSearchBtn, "不存在的商标");
		assertEquals("共0条记录", text(result, R.id.allCount));
		// No match shows a count of 0 together with a toast.
		assertEquals("没有找到相关记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theListsSearchViewSearchesEveryFieldFromPageOne() {
		Activity result = search(launch(), R.id.nameSearchBtn, "华星");
		// An applicant's name: only a search of every field (type 4) finds it.
		((SearchView) result.findViewById(R.id.searchView)).setQuery("光明日化", true);
		idle();
		assertEquals("共2条记录", text(result, R.id.allCount));
		// Both rows and the footer, as both are in.
		assertEquals(2 + 1, list(result).getAdapter().getCount());
		assertEquals("华星之光", text(row(result, 0), R.id.tmName));
		assertEquals("蓝天白云", text(row(result, 1), R.id.tmName));
		// Turned, the screen runs its last search again.
		assertEquals("共2条记录", text(recreate(result), R.id.allCount));
	}

	@Test
	public void tappingARowShowsEveryDetail() {
		Activity info = details("华星", 0);
		assertTrue(info instanceof TradeMarkInfoActivity);
		assertEquals("10000001", text(info, R.id.regNo));
		assertEquals("华星", text(info, R.id.tmName));
		// The class is shown as its number and name.
		assertEquals("第9类 科学仪器", text(info, R.id.intCls));
		assertEquals("华星科技有限公司", text(info, R.id.applicantCn));
		assertEquals("北京市海淀区科学路8号", text(info, R.id.addressCn));
		assertEquals("Huaxing Technology Co., Ltd.", text(info, R.id.applicantEn));
		assertEquals("1400", text(info, R.id.announcementlssue));
		assertEquals("2016-01-13", text(info, R.id.announcementDate));
		assertEquals("1412", text(info, R.id.regIssue));
		assertEquals("2016-04-13", text(info, R.id.regDate));
		// The exclusive-use period is shown as start 至 end.
		assertEquals("2016-04-14 至 2026-04-13", text(info, R.id.privateDate));
		assertEquals("2014-10-02", text(info, R.id.yxqrq));
		assertEquals("示例商标代理有限公司", text(info, R.id.agent));
		assertNotNull(picture(info, R.id.imageView));
		// Each list holds its caption and then a row per item.
		LinearLayout goods = (LinearLayout) info.findViewById(R.id.goodsly);
		assertEquals(1 + 3, goods.getChildCount());
		assertEquals("0901——计算机", ((TextView) goods.getChildAt(1)).getText().toString());
		assertEquals(1 + 2, ((LinearLayout) info.findViewById(R.id.flowsly)).getChildCount());
		LinearLayout notices = (LinearLayout) info.findViewById(R.id.noticely);
		assertEquals(1 + 2, notices.getChildCount());
		// The notice line joins the date, 第 issue 期, the name and 第 page 页, with a trailing space.
		assertEquals("2016-01-13 第1400期 商标初步审定公告 第100页 ", text(notices.getChildAt(1), R.id.noticeContent));
		// Turned, the screen asks for the same mark again.
		assertEquals("10000001", text(recreate(info), R.id.regNo));
	}

	@Test
	public void aMarkTheServerDoesNotHoldShowsItsMessage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeMarkInfoActivity.class);
		// The screen is started directly with the two extras that pick a mark, here one the server
		// does not hold.
		intent.putExtra("intCls", "9");
		intent.putExtra("regNo", "99999999");
		Activity info = start(intent);
		assertEquals("没有找到该商标", ShadowToast.getTextOfLatestToast());
		// Nothing is filled in, so the name field stays empty.
		assertEquals("", text(info, R.id.tmName));
	}

	@Test
	public void aNoticesButtonShowsItsImage() {
		Activity info = details("华星", 0);
		LinearLayout notices = (LinearLayout) info.findViewById(R.id.noticely);
		// Child 0 is the caption, so child 2 is the second notice's row.
		notices.getChildAt(2).findViewById(R.id.noticeBtn).performClick();
		Activity notice = next(info);
		assertTrue(notice instanceof NoticeInfoActivity);
		assertNotNull(picture(notice, R.id.imageView));
		// The notice image is loaded again after re-creation.
		assertNotNull(picture(recreate(notice), R.id.imageView));
	}

	@Test
	public void theApplicantRowListsTheApplicantsMarks() {
		Activity info = details("华星", 0);
		click(info, R.id.applicantCnly);
		Activity marks = next(info);
		assertTrue(marks instanceof TradeMarkListActivity);
		// The applicant list opens with a searchType extra of 3, and the server finds 4 marks.
		assertEquals(3, marks.getIntent().getIntExtra("searchType", 0));
		assertEquals("共4条记录", text(marks, R.id.allCount));
	}
}
