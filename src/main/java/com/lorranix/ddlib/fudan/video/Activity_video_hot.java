/*
 * Shows a tabbed screen of hot video categories: it fetches the category list, then builds one
 * radio-button tab and one pager page per category and keeps the tab strip, a sliding indicator
 * and the pager in step. The listener's end callback fills datalist and only then calls initView,
 * so tabs and adapter are built after data arrives; an empty result closes the screen. A checked
 * tab drives the pager, indicator and strip scroll, and a swiped page clicks its tab, so both
 * paths meet in one handler. newsCanche is shared with the page fragments, keyed by category name,
 * holding each page's items and paging state.
 */
package com.lorranix.ddlib.fudan.video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorranix.ddlib.fudan.Base_fragmentActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot;
import com.lorranix.ddlib.fudan.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class Activity_video_hot extends Base_fragmentActivity {

    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    /**
     * Left x of the indicator after the last move, used as the start point of the next slide
     * animation; 0 puts it under the first tab.
     */
    private int currentIndicatorLeft = 0;
    private ViewPager mViewPager;
    private RelativeLayout rl_nav;
    private ImageView iv_nav_left;
    private ImageView iv_nav_right;
    /**
     * One quarter of the screen width, set in initView; used for the indicator and for every tab
     * so they line up.
     */
    private int indicatorWidth;
    private TabFragmentPagerAdapter mAdapter;
    private LayoutInflater mInflater;
    private Request_noparse request;

    /**
     * One map per category, read by "name"; an index here is at once the tab id, the tab's child
     * position and the pager position.
     */
    private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();

    /**
     * Per-category state shared with the fragments: each adds an entry before its first load and
     * writes back items, page number and load-more flag after each page.
     */
    public Map<String, Bean_hot> newsCanche = new HashMap<String, Bean_hot>();

    /**
     * Callbacks for the category request; error and cancel both close the screen through
     * finishActivity.
     */
    RequestListener<String> listener = new RequestListener<String>() {

        @Override
        public void start() {

        }

        @Override
        public void error(String description) {

            finishActivity();
        }

        @Override
        public void end(String body) {
            // An empty body ends the screen with the slide-out transition.
            if (Common.isNull(body)) {
                finish();
                overridePendingTransition(R.anim.right2center_translate,
                        R.anim.center2left_translate);
            } else {
                datalist.addAll(Common.nameRows(body)); // the type names
            }

            // The tab bar and pager stay hidden under the loading notice until at least one
            // category is known; initView must run after datalist is filled because it builds the
            // tabs and adapter from it.
            if (datalist.size() > 0) {
                llay_isloadingNotify.setVisibility(View.GONE);
                rl_nav.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                Activity_video_hot.this.initView();
            } else {
                finishActivity();
            }
        }

        @Override
        public void cancel() {
            finishActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hot_video);
        iniTitleBar();
        initIsloadingNotify();
        initWidget();
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        /** 导航栏每屏显示4个标题 */
        indicatorWidth = dm.widthPixels / 4;
        // With a 1080-pixel-wide screen the indicator and each tab are 270 px wide.
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
                .getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still created.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mAdapter);
    }

    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        // Each button's id is its index, which lets the check listener find the button with
        // getChildAt(checkedId) and hand the same number to the pager.
        for (int i = 0; i < datalist.size(); i++) {

            RadioButton rb = (RadioButton) mInflater.inflate(
                    R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(datalist.get(i).get("name"));
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

    private void initWidget() {
        this.rl_nav = (RelativeLayout) findViewById(R.id.layout_hot_video_rl_tab);
        this.mHsv = (SyncHorizontalScrollView) findViewById(R.id.layout_hot_video_mHsv);
        this.rg_nav_content = (RadioGroup) findViewById(R.id.layout_hot_video_rg_nav_content);
        this.iv_nav_indicator = (ImageView) findViewById(R.id.layout_hot_video_iv_nav_indicator);
        this.iv_nav_left = (ImageView) findViewById(R.id.layout_hot_video_iv_nav_left);
        this.iv_nav_right = (ImageView) findViewById(R.id.layout_hot_video_iv_nav_right);
        this.mViewPager = (ViewPager) findViewById(R.id.layout_hot_video_mViewPager);
        this.mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Clicking the tab sends swipes through the same check handler that moves
                        // the indicator and scrolls the strip; the count check skips positions
                        // that have no tab.
                        if (rg_nav_content != null
                                && rg_nav_content.getChildCount() > position) {
                            ((RadioButton) rg_nav_content.getChildAt(position))
                                    .performClick();
                        }
                    }
                });

        rg_nav_content
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // checkedId equals the button's index, as set in initNavigationHSV, so
                        // getChildAt returns the chosen tab.
                        if (rg_nav_content.getChildAt(checkedId) != null) {
                            TranslateAnimation animation = new TranslateAnimation(
                                    currentIndicatorLeft,
                                    ((RadioButton) rg_nav_content
                                            .getChildAt(checkedId)).getLeft(),
                                    0f, 0f);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setDuration(100);
                            // Fill-after keeps the indicator drawn at its end point, since the
                            // animation moves only the drawing, not the view's layout position.
                            animation.setFillAfter(true);

                            // 执行位移动画
                            iv_nav_indicator.startAnimation(animation);
                            // When a swipe started this through performClick, the pager is already
                            // on checkedId.
                            mViewPager.setCurrentItem(checkedId); // ViewPager
                            // 跟随一起
                            // 移动

                            currentIndicatorLeft = ((RadioButton) rg_nav_content
                                    .getChildAt(checkedId)).getLeft();

                            // Keeps later tabs in view: with 270 px tabs, choosing tab 3 scrolls
                            // to 810 - 540 = 270, tab 2 gives 0, and tabs 0 and 1 give -540, which
                            // the scroll view clamps to 0.
                            if (rg_nav_content.getChildAt(2) != null) {
                                mHsv.smoothScrollTo(
                                        (checkedId > 1 ? ((RadioButton) rg_nav_content
                                                .getChildAt(checkedId)).getLeft()
                                                : 0)
                                                - ((RadioButton) rg_nav_content
                                                .getChildAt(2)).getLeft(), 0);
                            } else {
                                // fewer than three tabs: nothing to scroll
                                mHsv.smoothScrollTo(0, 0);
                            }

                        }

                    }
                });

    }

    @Override
    public void loadData() {
        // Posts with an empty parameter list; the result arrives in listener.
        request = new Request_noparse(this);
        request.setRequestUrl(APIUrlList.HOT_VIDEO_TYPE);
        request.setRequestListener(listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        request.postRequest(params);
    }

    class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A new page for each type. Its URL already carries ?type= and the encoded name, because the
         * fragment appends &ps= and &p= to it.
         */
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is stored for the position;
            // the name passed as "type" is also the fragment's key into newsCanche.
            Fragment ft = new Fragment_hot_video();
            Bundle args = new Bundle();
            args.putString("url", APIUrlList.HOT_VIDEO_TYPE_DETAILLIST
                    + "?type="
                    + Uri.encode(datalist.get(position).get("name")));
            args.putString("type", datalist.get(position).get("name"));
            ft.setArguments(args);
            return ft;
        }

        @Override
        public int getCount() {
            // One page per category, matching the tab count.
            return datalist.size();
        }

    }

}
