/*
 * Robolectric tests for the messages screens: the admin list in MyMessageActivity and a single
 * conversation in ChatActivity. Each test logs in first and compares what the screens show with
 * replies fetched straight from the endpoints through MemberListsTest.call, using that login's
 * key. Loads run asynchronously, so every test waits with waitUntil until they land. Rows are then
 * rendered through the list's adapter to check their text, icon class and gravity.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrivex.app.model.Admin;
import com.garrivex.app.model.Chat;
import com.garrivex.app.widget.CircleImageView;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;

/** My messages: the admins list (MyMessageActivity) and one conversation (ChatActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	private String key;

	/**
	 * Runs before every test, so each test holds its own auth key for querying the endpoints
	 * directly.
	 */
	@Before
	public void logIn() throws Exception {
		key = TestSupport.logIn();
	}

	/**
	 * Throws ClassCastException if the view with that id is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Builds ChatActivity with the same Admin_id and Admin_name extras that tapping an admin row
	 * is asserted to pass. It returns only once the list holds at least two rows, so callers read
	 * an already loaded conversation.
	 */
	private static ChatActivity chat(String id, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("Admin_id", id).putExtra("Admin_name", name);
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitUntil(() -> list.getCount() >= 2);
		return a;
	}

	@Test
	public void adminsShowTheirLastMessageAndOneOpensTheConversation() throws Exception {
		MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView lv = MemberListsTest.list(a);
		// The first find runs inside the wait until admin "2" appears (find returns -1 until
		// then). The second call then takes its position.
		waitUntil(() -> MemberListsTest.find(a, o -> o instanceof Admin && ((Admin) o).getAdmin_id().equals("2")) >= 0);
		int i = MemberListsTest.find(a, o -> o instanceof Admin && ((Admin) o).getAdmin_id().equals("2"));
		// Element 1 of the reply's data is taken as admin 2's entry, so this relies on that order
		// in the reply.
		JSONObject expected = MemberListsTest.call("/message/adminlist?auth_key=" + key).getJSONArray("data").getJSONObject(1);
		// A null convertView makes the adapter build a fresh row for position i.
		View row = lv.getAdapter().getView(i, null, lv);
		assertEquals("客服小山", text(row, R.id.title));
		assertEquals(expected.getString("last_message"), text(row, R.id.content));
		// tap returns the Intent started by tapping the matching row.
		Intent opened = MemberListsTest.tap(a, o -> o instanceof Admin && ((Admin) o).getAdmin_id().equals("2"));
		assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("Admin_id"));
		assertEquals("客服小山", opened.getStringExtra("Admin_name"));
	}

	@Test
	public void loadingMoreAdminsDoesNotRepeatThem() throws Exception {
		MyMessageActivity a = MemberListsTest.open(MyMessageActivity.class, o -> o instanceof Admin);
		PullRefreshAndLoadMoreListView lv = (PullRefreshAndLoadMoreListView) MemberListsTest.list(a);
		lv.mIsLoading = true; // as the list sets it when it asks for more
		a.onLoadMore();
		// The load is over once the list clears mIsLoading again.
		waitUntil(() -> !lv.mIsLoading);
		int admins = MemberListsTest.call("/message/adminlist?auth_key=" + key).getJSONArray("data").size();
		// The wrapped adapter excludes the list's header and footer rows. Its count must equal the
		// server's admin count, so any admin appended twice by the extra load would raise it.
		assertEquals(admins, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void conversationShowsBothSidesAndSendingAddsTheMessage() throws Exception {
		ChatActivity a = chat("1", "编辑部");
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals("编辑部", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("您好，欢迎订阅！有任何问题都可以在这里留言。", text(first, R.id.tv_chat_data_content));
		// A received message has no CircleImageView icon. Masking with HORIZONTAL_GRAVITY_MASK
		// drops vertical bits, so for example LEFT|CENTER_VERTICAL compares as LEFT.
		assertFalse(first.findViewById(R.id.iv_chat_data_icon) instanceof CircleImageView);
		assertEquals(Gravity.LEFT, ((LinearLayout) first).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// The nanoTime suffix makes the text unique, so the wait below cannot match an older
		// message with the same words.
		String said = "hello" + System.nanoTime();
		((TextView) a.findViewById(R.id.et_input_content)).setText(said);
		a.findViewById(R.id.bt_send).performClick();
		waitUntil(() -> said.equals(((Chat) list.getItemAtPosition(list.getCount() - 1)).getContent()));
		View mine = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals(said, text(mine, R.id.tv_chat_data_content));
		// The sender's own message flips both checks: it gets a CircleImageView and right gravity.
		assertTrue(mine.findViewById(R.id.iv_chat_data_icon) instanceof CircleImageView);
		assertEquals(Gravity.RIGHT, ((LinearLayout) mine).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// The input box is emptied after a successful send.
		assertEquals("", ((TextView) a.findViewById(R.id.et_input_content)).getText().toString());
	}

	@Test
	public void blankMessageIsNotSent() throws Exception {
		ChatActivity a = chat("2", "客服小山");
		int before = ((ListView) a.findViewById(R.id.list)).getCount();
		((TextView) a.findViewById(R.id.et_input_content)).setText("   ");
		a.findViewById(R.id.bt_send).performClick();
		// Input of spaces only counts as blank and is refused with a toast.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The server's message count for admin 2 must still equal the row count taken before the
		// tap, so nothing was posted.
		assertEquals(before, MemberListsTest.call("/message/my?admin_id=2&auth_key=" + key).getJSONArray("data").size());
	}
}
