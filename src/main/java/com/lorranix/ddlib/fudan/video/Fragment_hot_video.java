/*
 * Shows one video category as a grid inside a scroll view, loading it page by page and recording a
 * tapped video in a recently-viewed database before opening its detail screen. loadData advances
 * currentPage and posts a request; the listener appends the parsed items, decides whether more
 * pages exist and writes list, page and flag into the host's newsCanche under the response's type.
 * onActivityCreated restores from that entry when present, otherwise creates it and loads the
 * first page, so the host must be Activity_video_hot. More pages load when a touch ends at the
 * bottom of the scroll view, with isLoading and canLoadmore preventing overlapping or surplus
 * requests.
 */
package com.lorranix.ddlib.fudan.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.video.adapter.Adapter_hot_video_item;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot_video_typeitem;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently;
import com.lorranix.ddlib.fudan.video.db.DB_videorecently;
import com.lorranix.ddlib.fudan.view.MyGridview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_hot_video extends Fragment implements AdapterView.OnItemClickListener {

    private MyGridview listview;
    private Adapter_hot_video_item adapter;

    private String url;
    private String type;
    private List<Bean_hot_video_typeitem> list = new ArrayList<Bean_hot_video_typeitem>();
    private Request_noparse request;
    /**
     * Turns false once a page comes back empty or shorter than loadCount; stops loading on scroll
     * to the bottom.
     */
    private boolean canLoadmore = true;
    /**
     * Index of the last requested page; -1 so the first loadData asks for page 0. Failed loads
     * step it back so the same page is requested again.
     */
    private int currentPage = -1;
    /**
     * Page size sent as ps, and the threshold for deciding that a short page is the last.
     */
    private int loadCount = 30;
    /**
     * True from loadData until end, error or cancel, so a second bottom touch cannot start an
     * overlapping request.
     */
    private boolean isLoading = false;
    private TextView tv_refresh;
    private ScrollView scrollview;
    private LinearLayout llay;
    private LinearLayout llay_isloadingNotify;
    private RelativeLayout rl_isloading;
    /**
     * Broadcast action sent when a video is opened, carrying its recently-viewed record under
     * "data".
     */
    public static final String VIDEO_RECENTLY = "com.ddlib.lorranix.videorecntly";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_hot_video_item,
                container, false);

        tv_refresh = (TextView) rootView
                .findViewById(R.id.layout_hot_video_refresh);
        tv_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requests the page after currentPage; failed loads have already stepped
                // currentPage back, so this repeats the failed page.
                loadData();
            }
        });

        scrollview = (ScrollView) rootView
                .findViewById(R.id.layout_hot_video_scrollview);
        llay = (LinearLayout) rootView
                .findViewById(R.id.layout_hot_video_scrollview_linearlayout);
        scrollview.setOnTouchListener(new View.OnTouchListener() {

            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Checked only as the finger lifts: the view is at its bottom when scrollY equals
                // content height minus viewport height, e.g. 2400 - 1600 = 800.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastY = scrollview.getScrollY();
                    if (lastY == (llay.getHeight() - scrollview.getHeight())) {
                        if (canLoadmore && !isLoading) {
                            loadData();
                            llay_isloadingNotify.setVisibility(View.VISIBLE);
                            tv_refresh.setVisibility(View.GONE);
                        }
                    }
                }
                // Returning false leaves the touch to the scroll view, so scrolling itself still
                // works.
                return false;
            }
        });

        rl_isloading = (RelativeLayout) rootView
                .findViewById(R.id.layout_loadmore);
        llay_isloadingNotify = (LinearLayout) rootView
                .findViewById(R.id.layout_isloading_notify);

        listview = (MyGridview) rootView
                .findViewById(R.id.layout_hot_video_list);
        listview.setOnItemClickListener(this);
        adapter = new Adapter_hot_video_item(getActivity(), list);
        listview.setAdapter(adapter);

        Bundle bundle = getArguments();
        url = bundle.getString("url");
        type = bundle.getString("type");
        listview.setTag(type);
        Log.e("TAG", "url:" + url);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.e("TAG", "loadData");
        // Cleared first so that a repeat of this callback refills the list instead of duplicating
        // items.
        list.clear();
        // An entry exists once an earlier instance for this type has started loading; its items,
        // page and flag replace the defaults.
        if (((Activity_video_hot) getActivity()).newsCanche.get(type) != null) {
            Bean_hot temp = ((Activity_video_hot) getActivity()).newsCanche
                    .get(type);
            currentPage = temp.getCurrentpage();
            canLoadmore = temp.isCanLoadMore();

            list.addAll(temp.getCanche());
            adapter.notifyDataSetChanged();
            // The entry's items can still be empty if its first load has not finished, in which
            // case the loading notice stays.
            if (temp.getCanche().size() != 0) {
                llay_isloadingNotify.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.VISIBLE);
            }
        } else {
            if (canLoadmore && !isLoading) {
                // Registered before the request so that end finds an entry under the returned type
                // and can store the results there.
                Bean_hot bh = new Bean_hot();
                bh.setCurrentpage(currentPage);
                bh.setCanLoadMore(true);
                bh.setLoading(true);
                ((Activity_video_hot) getActivity()).newsCanche.put(type, bh);
                loadData();
            }
        }
    }

    RequestListener<String> listener = new RequestListener<String>() {

        @Override
        public void start() {
        }

        @Override
        public void error(String description) {
            llay_isloadingNotify.setVisibility(View.GONE);
            rl_isloading.setVisibility(View.GONE);
            // Undoes the increment from loadData so the next attempt asks for the same page.
            currentPage--;
            isLoading = false;

        }

        @Override
        public void end(String body) {
            if (Common.isNull(body)) {
                currentPage--;
            } else {
                try {
                    JSONObject jObject = new JSONObject(body);
                    // The cache key comes from the response's type field, not from this fragment's
                    // type argument.
                    String typeStr = jObject.getString("type");
                    String search = jObject.getJSONArray("list").toString();

                    // Stripping the brackets leaves nothing for an empty array "[]", which marks
                    // the category as finished.
                    if (Common.isNull(search.replace("[", "").replace("]", ""))) {
                        canLoadmore = false;
                        if (((Activity_video_hot) getActivity()).newsCanche
                                .get(typeStr) != null) {
                            ((Activity_video_hot) getActivity()).newsCanche
                                    .get(typeStr).setCanLoadMore(false);
                            Toast.makeText(getActivity(), R.string.nomore, 500)
                                    .show();
                        }

                    } else {
                        Gson gson = new Gson();

                        List<Bean_hot_video_typeitem> templist = gson
                                .fromJson(
                                        search,
                                        new TypeToken<List<Bean_hot_video_typeitem>>() {
                                        }.getType());
                        if (templist.size() > 0) {
                            // The looked-up list is only logged; it does not affect loading.
                            ListView nlistview = (ListView) getActivity()
                                    .findViewById(
                                            R.id.layout_news_nuit_list);
                            if (nlistview != null) {
                                Log.e("fragment_news", "tag:"
                                        + nlistview.getTag());
                            }
                            list.addAll(templist);
                            adapter.notifyDataSetChanged();
                            if (((Activity_video_hot) getActivity()).newsCanche
                                    .get(typeStr) != null) {
                                Bean_hot canche = ((Activity_video_hot) getActivity()).newsCanche
                                        .get(typeStr);
                                // Stores a copy because onActivityCreated clears list before
                                // refilling it from the cache; sharing one list would wipe the
                                // cached items.
                                canche.setCanche(new ArrayList<Bean_hot_video_typeitem>(list));
                                // With loadCount 30, a full page of 30 keeps loading on; a page of
                                // 12 marks the category finished.
                                if (templist.size() < loadCount) {
                                    canLoadmore = false;
                                    canche.setCanLoadMore(false);
                                } else {
                                    canche.setCanLoadMore(true);
                                    canLoadmore = true;
                                }
                                canche.setCurrentpage(currentPage);
                                canche.setLoading(false);
                            }
                        } else {
                            if (((Activity_video_hot) getActivity()).newsCanche
                                    .get(typeStr) != null) {
                                ((Activity_video_hot) getActivity()).newsCanche
                                        .get(typeStr).setCanLoadMore(false);
                                Toast.makeText(getActivity(), R.string.nomore,
                                        500).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response steps the page back and shows the refresh link for a
                    // manual retry.
                    currentPage--;
                    tv_refresh.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

            // The grid is shown only once it has items; the loading indicators and the isLoading
            // guard are reset on every path through end.
            if (list.size() > 0) {
                listview.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.VISIBLE);
            }
            llay_isloadingNotify.setVisibility(View.GONE);
            isLoading = false;
            rl_isloading.setVisibility(View.GONE);
        }

        @Override
        public void cancel() {
            llay_isloadingNotify.setVisibility(View.GONE);
            rl_isloading.setVisibility(View.GONE);
            // With nothing loaded this page has no content, so the host screen is closed.
            if (list.size() == 0) {
                getActivity().finish();
            }
            isLoading = false;
        }
    };

    private void loadData() {
        // Incremented before the request; error, an empty body or bad JSON undo it.
        currentPage++;
        rl_isloading.setVisibility(View.VISIBLE);
        isLoading = true;
        request = new Request_noparse(getActivity());
        // url already holds ?type=…, so paging is appended, e.g. &ps=30&p=0 for the first page.
        request.setRequestUrl(url + "&ps=" + loadCount + "&p=" + currentPage);
        request.setRequestListener(listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        request.postRequest(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        DB_videorecently db_videorecently = new DB_videorecently(getActivity());
        // Looks up the tapped video by lesson ID to choose between inserting a new record and
        // updating the visit date.
        Bean_video_recently temp = db_videorecently.selectOne(list
                .get(position).getLessonID());

        Intent broad = new Intent();
        broad.setAction(VIDEO_RECENTLY);
        if (temp == null) {
            Bean_video_recently db_bean = new Bean_video_recently();
            db_bean.setVideoCode(list.get(position).getLessonID());
            db_bean.setVideoName(list.get(position).getTitle());
            // Lecturer and university appear on two lines as the author.
            db_bean.setAuthor(list.get(position).getLecturer() + "\n"
                    + list.get(position).getUniversity());
            db_bean.setSummary(list.get(position).getIntroduction());
            // The item's image path is relative, so the media host is prefixed to make the cover
            // URL.
            db_bean.setCoverUrl("http://media.example/"
                    + list.get(position).getImageSrc());
            db_bean.setVisitDate(Common.getTodayDate());
            db_videorecently.insertOne(db_bean);
            broad.putExtra("data", db_bean);
        } else {
            // For a known video only the stored visit date changes; the broadcast carries the
            // record as it was read.
            db_videorecently.upVisitDate(temp.getVideoCode(),
                    Common.getTodayDate());
            broad.putExtra("data", temp);
        }
        getActivity().sendBroadcast(broad);

        Bundle bundle = new Bundle();
        // The detail screen receives the whole item, serialized, under "dataHot".
        bundle.putSerializable("dataHot", list.get(position));
        Intent intent = new Intent(getActivity(), Activity_video_detail.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.left2center_translate,
                R.anim.center2right_translate);
    }

    @Override
    public void onDestroy() {
        // Cancels any page request still running when the fragment is destroyed; clearing the
        // field prevents a second cancel.
        if (request != null) {
            request.cancal();
            request = null;
        }
        super.onDestroy();
    }
}
