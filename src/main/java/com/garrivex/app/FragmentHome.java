/*
 * Home fragment that shows a looping banner pager and a grid of journal issues, both placed in the
 * header of a pull-to-refresh list whose own adapter holds a single blank row. When the view is
 * created it first renders any response cached in shared preferences, then requests fresh data; a
 * successful response is cached again and fed to the banner adapter and setGridviewData. A Handler
 * message advances the banner, started by startScheduled on resume or when data arrives and
 * stopped on pause. currentIndex is shared by the auto-scroll, the page listener and the indicator
 * dots, so all three follow the same page.
 */
package com.garrivex.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.HomeData;
import com.garrivex.app.model.JournalistData;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.model.journalist;
import com.garrivex.app.model.slidelist;
import com.garrivex.app.utils.CheckUpateUtils;
import com.garrivex.app.utils.DeviceUtils;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.NoScrollGridView;
import com.garrivex.app.widget.PullToRefreshListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//首页
public class FragmentHome extends FragmentBase implements OnClickListener {
    private HotImageViewPagerAdapter topImageAdapter;
    private RelativeLayout adLayout;
    private ViewPager mViewPager;
    private LinearLayout ll_home_indicator;
    /**
     * Drawable id per indicator dot, rebuilt by drawIndicator whenever the banner list changes.
     */
    private int[] mImages;
    /**
     * Message code for the auto-scroll tick; startScheduled removes pending ones first, so a
     * restart replaces the waiting tick instead of adding another.
     */
    private static final int SCROLL_WHAT = 90001;
    private PullToRefreshListView mListView;
    private BlankAdapter blankAdapter;
    private NoScrollGridView gv02;
    private GridViewAdapter gridViewAdapter;
    /**
     * Set on first use inside the grid adapter's getView.
     */
    LayoutInflater layoutInflater = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleLeft = (TextView) view.findViewById(R.id.titleLeft);
        // The home tab has no back action, so the left title view is hidden; INVISIBLE keeps its
        // space so the title stays in place.
        titleLeft.setVisibility(View.INVISIBLE);
        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText("杂志");

        mListView = (PullToRefreshListView) view.findViewById(R.id.lvAdList);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull runs requestdata again; the success path, the failure path and the
                // no-network branch all call onRefreshComplete to end the spinner.
                requestdata();
            }
        });

        LinearLayout header = (LinearLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.fragment_home_header, null);
        adLayout = (RelativeLayout) header.findViewById(R.id.ad_layout);
        // Banner and grid live in this header, so they scroll with the list.
        mListView.addHeaderView(header);

        topImageAdapter = new HotImageViewPagerAdapter();
        mViewPager = (ViewPager) header.findViewById(R.id.viewPager_home);
        gv02 = (NoScrollGridView) header.findViewById(R.id.gv02);
        mViewPager.setAdapter(topImageAdapter);
        // Swipes update currentIndex and drawIndex, so the next auto-scroll continues from the
        // page the user chose.
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                drawIndex = position;
                changeIndicator();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        ll_home_indicator = (LinearLayout) header.findViewById(R.id.ll_home_indicator);
        // Empties the banner list and restarts the timer; with no banners the timer is only
        // cancelled, and drawIndicator returns early.
        topImageAdapter.setImageList2();
        drawIndicator();

        // Gives the list one blank row so the header has content beneath it.
        mListView.setAdapter(new BlankAdapter());

        gridViewAdapter = new GridViewAdapter();
        gv02.setAdapter(gridViewAdapter);

        // When an earlier response was cached, it is shown right away so the screen is filled
        // before the network reply arrives.
        if (!AzkfApplication.getStringSharedPreferences("FragmentHome").equals("")) {
            String json = AzkfApplication.getStringSharedPreferences("FragmentHome");
            TResultWrapper<HomeData> result = JSON.parseObject(json,
                    new TypeReference<TResultWrapper<HomeData>>() {
                    });

            // Each section is replaced only when its array is non-empty, so a response with no
            // banners or issues keeps what is already shown.
            if (result.getData().getSlidelist() != null && result.getData().getSlidelist().length > 0) {
                topImageAdapter.setImageList(result.getData()
                        .getSlidelist());
                drawIndicator();
            }
            if (result.getData().getJournalist() != null && result.getData().getJournalist().length > 0) {
                setGridviewData(result.getData().getJournalist());
            }
        }
        gv02.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                // getItem of the grid adapter returns a JournalistData, whose id is passed to
                // ProductActivity under "ID".
                JournalistData journalist = (JournalistData) gv02.getItemAtPosition(arg2);
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("ID", journalist.getId());
                startActivity(intent);

            }
        });

        requestdata();
        CheckUpateUtils.getUpdateManager().checkAppUpdate(
                getActivity(), false);
    }

    /**
     * Flattens grouped issues into one grid list. The first issue of each group keeps its dates
     * text, and later ones get "#" appended, which getView uses to hide the group heading. For
     * example, a group dated A, B, C becomes "A", "B#", "C#", so only the first cell shows the
     * heading. Clearing first makes each call replace rather than append.
     */
    public void setGridviewData(journalist[] jourlist) {
        journalistDataList.clear();
        for (int i = 0; i < jourlist.length; i++) {
            for (int j = 0; j < jourlist[i].getData().length; j++) {
                JournalistData journalistData = new JournalistData();
                if (j == 0) {
                    journalistData.setDates(jourlist[i].getData()[j].getDates());
                } else {
                    journalistData.setDates(jourlist[i].getData()[j].getDates() + "#");
                }
                journalistData.setFrontcover(jourlist[i].getData()[j].getFrontcover());
                journalistData.setId(jourlist[i].getData()[j].getId());
                journalistData.setJournal_title(jourlist[i].getData()[j].getJournal_title());
                journalistData.setSubtitle(jourlist[i].getData()[j].getSubtitle());
                journalistDataList.add(journalistData);
            }
        }

        gridViewAdapter.notifyDataSetChanged();
    }

    private void requestdata() {
        if (NetworkUtils
                .isNetworkAvailable(getActivity())) {
            RequestParams params = new RequestParams();
            HttpManager.getHttpRequest(
                    "https://api.journal-app.example/zazhi/lists", params,
                    new CommonRequestCallback() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            TResultWrapper<HomeData> result = JSON.parseObject(responseInfo.result,
                                    new TypeReference<TResultWrapper<HomeData>>() {
                                    });
                            // The spinner stops before parsing results, so it ends even when the
                            // data turns out empty.
                            mListView.onRefreshComplete();
                            if (result != null && result.getData() != null) {
                                System.out.print("FragmentHome" + responseInfo.result);
                                // The raw response is cached before the detach check, so it is
                                // saved for the next launch even if the fragment has left its
                                // activity.
                                AzkfApplication.saveSharedPreferences("FragmentHome", responseInfo.result);
                                // The adapters need getActivity for Glide and inflation, so UI
                                // updates are skipped once the fragment is detached.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (result.getData().getSlidelist() != null && result.getData().getSlidelist().length > 0) {
                                    topImageAdapter.setImageList(result
                                            .getData().getSlidelist());
                                    drawIndicator();
                                }
                                if (result.getData().getJournalist() != null && result.getData().getJournalist().length > 0) {
                                    setGridviewData(result.getData().getJournalist());
                                }
                            }
                        }

                        @Override
                        public void onFailure(TResult mTResult, String message) {
                            mListView.onRefreshComplete();
                            ToastUtils.showToast(message);

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            ToastUtils.showToast(R.string.network_not_connected);
            mListView.onRefreshComplete();
        }
    }

    // 轮播图
    private List<slidelist> advertises = new ArrayList<slidelist>();
    // 临床专辑
    private List<journalist> journalists = new ArrayList<journalist>();
    private List<JournalistData> journalistDataList = new ArrayList<JournalistData>();

    private int currentIndex = 0;
    private int drawIndex = 0;

    /**
     * Fakes an endless banner: getCount is Integer.MAX_VALUE when there is data and each position
     * maps back with a modulo, so with 3 banners position 7 shows banner 1.
     */
    private class HotImageViewPagerAdapter extends PagerAdapter {
        /**
         * Holds only the most recently created page; each instantiateItem overwrites it.
         */
        private ImageView imageView;

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            if (advertises == null || advertises.size() == 0) {
                // getCount is 0 for an empty list, so this branch is normally not reached.
                return null;
            }
            imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            // index is captured by the click listener, so a tap opens the banner this page was
            // built for.
            final int index = position % advertises.size();
            Glide.with(getActivity()).load(advertises.get(index).getMainimg()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.color.white).crossFade().into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tapped banner opens the web view with its link, title and new_id.
                    Intent intent = new Intent(getActivity(), PayWebViewActivity.class);
                    intent.putExtra("URL", advertises.get(index).getLink());
                    intent.putExtra("Title", advertises.get(index).getTitle());
                    intent.putExtra("ID", advertises.get(index).getNew_id());
                    startActivity(intent);
                }
            });
            return imageView;
        }

        @Override
        public int getCount() {
            return advertises == null || advertises.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        public void setImageList(slidelist[] slidelists) {
            advertises.clear();
            Collections.addAll(advertises, slidelists);
            notifyDataSetChanged();
            // The timer restarts only while the fragment is resumed; otherwise onResume starts it
            // later.
            if (isResumed()) {
                startScheduled();
            }
        }

        public void setImageList2() {
            advertises.clear();
            notifyDataSetChanged();
            startScheduled();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so new images replace old ones.
            return POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume starts the timer and pause stops it, so the banner does not advance while the
        // fragment is hidden.
        startScheduled();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScheduled();
    }

    /**
     * Rebuilds one dot per banner and highlights the dot at drawIndex modulo the count; with 4
     * banners and drawIndex 6, dot 2 is lit. Each dot is 7dp square with a 10dp left margin.
     */
    private void drawIndicator() {
        if (advertises == null || advertises.size() == 0) {
            return;
        }
        ll_home_indicator.removeAllViews();
        mImages = new int[advertises.size()];
        // 循环加入点点
        for (int i = 0; i < mImages.length; i++) {
            ImageView mImageView = new ImageView(getActivity());
            if (i == drawIndex % advertises.size()) {
                mImages[i] = R.drawable.top4;
            } else {
                mImages[i] = R.drawable.top2;
            }

            // 设置宽高和边距
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.dipToPX(getActivity(), 7),
                    DeviceUtils.dipToPX(getActivity(), 7));
            lp.setMargins(DeviceUtils.dipToPX(getActivity(), 10), 0, 0, 0);
            mImageView.setLayoutParams(lp);
            mImageView.setBackgroundResource(mImages[i]);
            ll_home_indicator.addView(mImageView);

        }
    }

    /**
     * Only three dots change: the current one is lit and its neighbours are dimmed, which is
     * enough when moving one page at a time. With 3 banners and currentIndex 4, dot 1 is lit and
     * dots 0 and 2 are dimmed. It does nothing with one banner or none.
     */
    private void changeIndicator() {
        if (advertises == null || advertises.size() <= 1) {
            return;
        }
        ll_home_indicator.getChildAt(currentIndex % advertises.size()).setBackgroundResource(R.drawable.top4);
        // Skipped at index 0 because (0 - 1) % n is -1 in Java, which is not a valid child index.
        if (currentIndex != 0) {
            ll_home_indicator.getChildAt((currentIndex - 1) % advertises.size()).setBackgroundResource(R.drawable.top2);
        }
        ll_home_indicator.getChildAt((currentIndex + 1) % advertises.size()).setBackgroundResource(R.drawable.top2);
    }

    /**
     * Each tick moves the pager one page forward, which fires onPageSelected to update the dots,
     * then queues the next tick 3000 ms later; startScheduled delays the first tick by 5000 ms.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_WHAT:
                    mViewPager.setCurrentItem(++currentIndex);
                    mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 开启轮播图定时器
     */
    private void startScheduled() {
        mHandler.removeMessages(SCROLL_WHAT);
        // A single banner does not rotate, so no tick is queued.
        if (advertises.size() > 1) {
            mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, 5000);

        }

    }

    /**
     * 停止轮播图定时器
     */
    private void stopScheduled() {
        mHandler.removeMessages(SCROLL_WHAT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRightTextView:
                // Opens SearchActivity when the title's right view is clicked.
                startActivity(SearchActivity.class);
                break;
        }
    }

    // 底部空白页
    private class BlankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always one row, the blank spacer under the header.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(getActivity());
            textView.setBackgroundColor(Color.WHITE);
            return textView;
        }
    }

    /**
     * Backs the issue grid with journalistDataList, which setGridviewData refills before calling
     * notifyDataSetChanged.
     */
    private class GridViewAdapter extends BaseAdapter {

        private ProductItemViewHolder itemView;

        GridViewAdapter() {
            notifyDataSetChanged();
        }

        public int getCount() {
            return journalistDataList.size();
        }

        public Object getItem(int position) {
            return journalistDataList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A new cell is inflated only when no recycled view exists; its views are cached in a
            // holder stored in the tag, and itemView points to the holder of the cell being bound.
            if (convertView == null) {
                itemView = new ProductItemViewHolder();
                layoutInflater = LayoutInflater.from(getActivity());
                convertView = layoutInflater.inflate(R.layout.product_list_item033, null);
                itemView.product_title = (TextView) convertView.findViewById(R.id.product_titles);
                itemView.txtProductName = (TextView) convertView.findViewById(R.id.product_names);
                itemView.product_time = (TextView) convertView.findViewById(R.id.product_times);
                itemView.imgProduct = (ImageView) convertView.findViewById(R.id.product_main_ads);
                itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(itemView);
            } else {
                itemView = (ProductItemViewHolder) convertView.getTag();
            }
            JournalistData journal = journalistDataList.get(position);

            // A "#" marks an issue that is not first in its group; INVISIBLE hides the heading but
            // keeps its space, so cells in a row stay aligned.
            if (journal.getDates().contains("#")) {
                itemView.tv_title.setVisibility(View.INVISIBLE);
            } else {
                itemView.tv_title.setVisibility(View.VISIBLE);
            }
            itemView.tv_title.setText(journal.getDates());
            itemView.product_title.setText(journal.getJournal_title());
            itemView.txtProductName.setText(journal.getSubtitle());
            // The "#" marker is removed before the date is shown in the cell body.
            itemView.product_time.setText(journal.getDates().replace("#", ""));
            Glide.with(getActivity()).load(journal.getFrontcover()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.white).into(itemView.imgProduct);

            return convertView;
        }

    }

    /**
     * Caches a grid cell's views so recycled cells skip findViewById.
     */
    class ProductItemViewHolder {
        public TextView tv_title;
        TextView txtProductName;
        TextView product_time;
        TextView product_title;
        ImageView imgProduct;
        public NoScrollGridView gv;


    }

}
