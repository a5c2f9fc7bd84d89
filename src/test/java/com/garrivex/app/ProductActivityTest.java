/*
 * Tests an issue screen. ProductActivity builds one radio tab and one pager page per column, from
 * the issue reply or from its copy cached in shared preferences, and the left and right arrows
 * move between pages. Helpers turn the tabs into their texts and each page into a string of
 * article ids, so whole layouts compare as sets. Picture pages show up as "Null" plus the cover
 * URL. offline() removes the active network so the activity has to use its cache.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrivex.app.adapter.ProductListItemAdapter2;
import com.garrivex.app.model.Articles;
import com.garrivex.app.widget.PullToRefreshListView;

/** An issue's column tabs and pages (ProductActivity + FragmentProduct). */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

	/**
	 * Cover picture expected on issue 1's back page. It is also written into a seeded cache entry.
	 */
	private static final String BACK = "http://api.journal-app.example/statics/issue-1-back_720x1280.png";

	private ProductActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("ID", id);
		// Does not wait for the reply; the offline tests read the views straight after setup.
		return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
	}

	private ProductActivity loaded(String id) throws Exception {
		return loaded(open(id));
	}

	/** Waits until the issue shows its three tabs with their pages filled. */
	private static ProductActivity loaded(ProductActivity a) throws Exception {
		// pages is a set, so two identical pages would collapse into one and keep the wait going.
		// A page with no rows yields "", which is excluded too.
		waitUntil(() -> tabs(a).size() == 3 && pages(a).size() == 3 && !pages(a).contains(""));
		return a;
	}

	private static List<String> tabs(ProductActivity a) {
		RadioGroup rg = a.findViewById(R.id.rg_nav1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rg.getChildCount(); i++) {
			names.add(((TextView) rg.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private static List<PullToRefreshListView> lists(ProductActivity a) {
		ViewPager pager = a.findViewById(R.id.viewPager_home);
		List<PullToRefreshListView> lists = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			lists.add(pager.getChildAt(i).findViewById(R.id.lv));
		}
		return lists;
	}

	/** Each page's rows as "id id ..." (a picture page: "Null url"). */
	private static Set<String> pages(ProductActivity a) {
		Set<String> pages = new HashSet<>();
		for (PullToRefreshListView lv : lists(a)) {
			// Unwrapping skips the header and footer rows the pull-to-refresh list adds.
			ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
			StringBuilder page = new StringBuilder();
			for (int i = 0; i < rows.getCount(); i++) {
				Articles row = (Articles) rows.getItem(i);
				// For example, rows 1004 and 1005 give "1004 1005", and a picture row gives "Null
				// " followed by its cover URL.
				page.append(i == 0 ? "" : " ").append(row.getArticle_id());
				if (row.getArticle_id().equals("Null")) {
					page.append(" ").append(row.getFrontcover());
				}
			}
			pages.add(page.toString());
		}
		return pages;
	}

	private static PullToRefreshListView listOf(ProductActivity a, String firstId) {
		for (PullToRefreshListView lv : lists(a)) {
			// The first data row sits just after the header views, at index getHeaderViewsCount.
			if (((Articles) lv.getItemAtPosition(lv.getHeaderViewsCount())).getArticle_id().equals(firstId)) {
				return lv;
			}
		}
		throw new AssertionError("no page starting with " + firstId);
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection for the rest of the test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void columnTabsEachWithItsArticlesOrPicture() throws Exception {
		ProductActivity a = loaded("1");
		assertEquals(List.of("封面故事", "城市观察", "封底"), tabs(a));
		// Compared as a set, so the order of the pages in the pager is not checked.
		assertEquals(Set.of("1001 1002 1003", "1004 1005", "Null " + BACK), pages(a));
	}

	@Test
	public void arrowsPageBetweenFirstAndLastColumn() throws Exception {
		ProductActivity a = loaded("1");
		ViewPager pager = a.findViewById(R.id.viewPager_home);
		// Going left from the first page stays at 0. Three taps right from 0 stop at 2, the last
		// page, without wrapping, and the title follows the current column.
		a.findViewById(R.id.zuo).performClick();
		assertEquals(0, pager.getCurrentItem());
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.you).performClick();
		}
		assertEquals(2, pager.getCurrentItem());
		assertEquals("封底", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		a.findViewById(R.id.zuo).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("城市观察", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void anIssueOpenedAgainIsBuiltFromItsCacheThenFromTheReplyAndOfflineFromItsOwnCache() throws Exception {
		// Loading issue 2 once fills its cache for the reopen below.
		Set<String> columns = pages(loaded("2"));
		ProductActivity again = open("2");
		// the reply has arrived and rebuilt the tabs and pages once its progress dialog is gone
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(columns, pages(loaded(again)));
		// After the rebuild the first tab is checked again.
		assertEquals(true, ((RadioButton) ((RadioGroup) again.findViewById(R.id.rg_nav1)).getChildAt(0)).isChecked());
		offline();
		// Offline, issue 2's tabs come from the cache written by the earlier load. Issue 1 was
		// never loaded in this test, so it has no cache and no tabs.
		assertEquals(List.of("行走", "山野人物", "彩页"), tabs(open("2")));
		assertEquals(List.of(), tabs(open("1")));
	}

	@Test
	public void anIssueWithOneColumnOrNoneOpensAndItsArrowsStayPut() throws Exception {
		offline();
		// Cache keys are "ZaZhiDeatilsActivity" followed by the issue id. Issue 1 is seeded with
		// one column and issue 2 with none.
		AzkfApplication.saveSharedPreferences("ZaZhiDeatilsActivity1",
				"{\"result\":{\"code\":0},\"data\":{\"journals\":[{\"name\":\"封底\",\"image\":\"" + BACK + "\"}]}}");
		AzkfApplication.saveSharedPreferences("ZaZhiDeatilsActivity2", "{\"result\":{\"code\":0},\"data\":{\"journals\":[]}}");
		ProductActivity one = open("1");
		assertEquals(List.of("封底"), tabs(one));
		assertEquals(true, ((RadioButton) ((RadioGroup) one.findViewById(R.id.rg_nav1)).getChildAt(0)).isChecked());
		one.findViewById(R.id.you).performClick();
		// With a single column, a right tap leaves currentPosition at 0.
		assertEquals(0, one.currentPosition);
		ProductActivity none = open("2");
		assertEquals(List.of(), tabs(none));
		none.findViewById(R.id.you).performClick();
		assertEquals(0, none.currentPosition);
		// an issue never loaded, opened offline, has no columns to page to
		ProductActivity unloaded = open("3");
		unloaded.findViewById(R.id.you).performClick();
		assertEquals(0, unloaded.currentPosition);
	}

	@Test
	public void tappingAnArticleOpensItsDetail() throws Exception {
		ProductActivity a = loaded("1");
		PullToRefreshListView lv = listOf(a, "1004");
		int first = lv.getHeaderViewsCount();
		// Position first + 1 is the second data row of the page starting with 1004, which holds
		// 1005.
		lv.performItemClick(null, first + 1, first + 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(WZDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1005", started.getStringExtra("ID"));
		PullToRefreshListView picture = listOf(a, "Null");
		picture.performItemClick(null, first, first);
		// Tapping a picture row starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void eachPictureRowGetsItsOwnPicture() throws Exception {
		ProductListItemAdapter2 adapter = new ProductListItemAdapter2(open("1"), 0, 0, 720);
		Articles[] pictures = { new Articles(), new Articles() };
		for (int i = 0; i < 2; i++) {
			pictures[i].setArticle_id("Null");
			pictures[i].setFrontcover("http://api.journal-app.example/statics/row-" + i + "_300x200.png");
		}
		adapter.addProductListResult(pictures);
		ImageView first = adapter.getView(0, null, null).findViewById(R.id.product_main_ad);
		ImageView second = adapter.getView(1, null, null).findViewById(R.id.product_main_ad);
		// Each row must load its own picture, so both image views need a drawable.
		waitUntil(() -> first.getDrawable() != null && second.getDrawable() != null);
		// 480 is 720 scaled by 200/300, the proportions in the picture's name.
		assertEquals(480, first.getLayoutParams().height);
	}
}
