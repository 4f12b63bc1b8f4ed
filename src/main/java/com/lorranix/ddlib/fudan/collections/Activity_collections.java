/*
 * Runs a library holdings search screen: the user types a keyword or arrives with a scanned
 * 13-digit ISBN, picks a search field and an optional base, and loadData posts the query to the
 * holdings module's search URL. setParamList must run after initWidget, because it fills the field
 * list and the base button from the module whose type ID is "80" and builds the searchURL that
 * loadData needs. Every response goes through old_listener, which parses the JSON page and appends
 * results to the shared data list behind the adapter. On a new search it also shows the total, and
 * it removes the load-more footer once every result is loaded. For a scanned ISBN with no results,
 * the listener re-queries with hyphenated forms of the ISBN before reporting that nothing was
 * found.
 */
package com.lorranix.ddlib.fudan.collections;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo_searchModuleList;
import com.lorranix.ddlib.fudan.collections.adapter.Adapter_oldcollection;
import com.lorranix.ddlib.fudan.collections.adapter.Adapter_paramlist;
import com.lorranix.ddlib.fudan.collections.bean.Bean_collection_old;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 馆藏
 */


public class Activity_collections extends BaseActivity implements
        OnClickListener
{
    /**
     * Preferences key for the last typed keyword; initWidget reads it back to prefill the search
     * box.
     */
    public static final String SEARCH_KEYWORD = "keyword";
    // 参数联动 搜索ISBN码的末尾*-*+*+*+ [3位数字] [10位数字] - [3] - [5] - [1] /
    // [13位数字] - [3] - [1] - [5] - [3] - [1] / [13位数字] - [3] - [1] - [4] -
    // [4] - [1]
    // 准确搜索
    private static final int[] SEARCH_33511 =
    { 3, 3, 5, 1, 1 };
    // 常用搜索
    private static final int[] SEARCH_31531 =
    { 3, 1, 5, 3, 1 };
    // 模糊激进搜索
    private static final int[] SEARCH_31441 =
    { 3, 1, 4, 4, 1 };
    // 搜索关键字
    private EditText keyword;
    // 切换参数
    private Button showParamsBtn;
    // 切换参数列表
    private ListView paramsList;
    private Adapter_paramlist adapter_paramlist;
    /**
     * Index into paramsStr and paramsUTF8 of the chosen search field; setParamList picks the
     * starting value, and loadData sends paramsStr at this index as the f parameter.
     */
    private int paramPosition = 0;
    // 搜索关键词
    private String keywordStr;
    // 显示数据列表
    private ListView dataList;
    private Adapter_oldcollection adapter;
    /**
     * Results shown by the adapter. A new search clears it and each parsed page is appended, so
     * its size is compared with the total to decide when paging is done.
     */
    private List<Bean_collection_old> data = new ArrayList<Bean_collection_old>();
    // 显示条数以及本次加载时显示的条数
    private RelativeLayout titlebar_numbg_lay;
    private TextView titlebar_numbg_text;
    // 列表次要操作
    private View footview;// 底部加载
    private Button loadmore;
    private ProgressBar loadmorePb;
    // 默认情况下本页数据搜索
    private String searchURL;
    /**
     * Values sent as f, parallel to paramsUTF8, which holds the labels shown in the field list;
     * both stay null when the module has no select condition map, and then loadData sends no f.
     */
    private String[] paramsStr;// 值
    private String[] paramsUTF8;
    // 以中文搜索或者英文搜索
    private Button chineseorenglish;
    /**
     * Labels and server values of the base options, parallel arrays filled by setParamList.
     */
    private String[] radioConditionMapStrUTF8;
    private String[] radioConditionMapStrStr;
    /**
     * Selected base option, or -1 when none is selected; loadData adds the base parameter only
     * when this is not -1.
     */
    private int radioConditionMapStrPosition = -1;
    // 请求总数
    private String totalDataCount = "";
    // 网络请求信息
    private Request_guancang request;
    private Request_noparse request_noparse;
    /**
     * Shared callback for every request. start locks the keyword box and search button; error and
     * end unlock them through fouceAction, and cancel does it directly.
     */
    RequestListener<String> old_listener = new RequestListener<String>()
    {

        public void start()
        {
            isNull.setVisibility(View.GONE);
            keyword.setFocusable(false);
            insteadSearch.setClickable(false);
            // A new search clears data before posting, so the full loading notice appears only for
            // a first page; load more relies on its footer progress bar instead.
            if (data.size() == 0) {
                llay_isloadingNotify.setVisibility(View.VISIBLE);
            }
        }

        public void error(String description)
        {
            // An empty description falls back to the generic load-failed message.
            if (Common.isNull(description)) {
                showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
            } else {
                showToast(description, Toast.LENGTH_SHORT);
            }
            // The empty notice appears only when nothing is listed, so a failed load-more keeps
            // the earlier results visible.
            if (data.size() == 0) {
                isNull.setVisibility(View.VISIBLE);
            }
            llay_isloadingNotify.setVisibility(View.GONE);
            fouceAction();
        }

        private void noResult()
        {
            // how_search_now is compared with equals, which on arrays is reference identity, so it
            // must hold one of the SEARCH_ constants itself. A scanned search walks from
            // SEARCH_33511 to SEARCH_31531 to SEARCH_31441; the empty result is reported only
            // after the last pattern, or for a typed search.
            if (from2Code && !how_search_now.equals(SEARCH_31441)) {
                // This chain re-queries from isbnKey, not from the typed text, so a typed search
                // leaves scan mode before it is sent.
                if (from2Code && how_search_now.equals(SEARCH_31531))
                    code2Search(SEARCH_31441);
                else if (from2Code && how_search_now.equals(SEARCH_33511))
                    code2Search(SEARCH_31531);
            } else {
                showToast(R.string.loaded_data_null, Toast.LENGTH_SHORT);
                isNull.setVisibility(View.VISIBLE);
                llay_isloadingNotify.setVisibility(View.GONE);
                fouceAction();
            }
        }

        public void end(String jsonStr)
        {
            // A null body skips parsing but still resets writeNum and unlocks the input below.
            if (jsonStr != null) {
                String searchstring = "";
                try {
                    JSONObject jObject = new JSONObject(jsonStr);
                    // A missing key throws JSONException, which leaves searchstring empty and
                    // skips the keys after it, including nextPageURL, so reqNextUrl keeps its
                    // previous value.
                    String totalCount_ = jObject.getString("totalCount");
                    String realTotalCount_ = jObject.getString("realTotalCount");
                    titlebar_numbg_lay.setVisibility(View.VISIBLE);
                    // writeNum is true only for a new search, so the count is worked out and shown
                    // once per query and later pages keep it.
                    if (writeNum) {
                        // realTotalCount wins when it is present and non-zero. For example,
                        // totalCount "500" with realTotalCount "0" shows 500, while realTotalCount
                        // "37" shows 37.
                        if(realTotalCount_ != null && realTotalCount_.length() > 0 && Integer.parseInt(realTotalCount_) != 0){
                            totalDataCount = realTotalCount_;
                        }else {
                            totalDataCount = totalCount_;
                        }
                        titlebar_numbg_text.setText(Html
                                .fromHtml("<font color='black'>共检索到</font>&nbsp;<font color='red'>"
                                        + totalDataCount
                                        + "</font>&nbsp;<font color='black'>条</font>"));
                    }
                    reqNextUrl = jObject.getString("nextPageURL");
                    searchstring = jObject.getJSONArray("search").toString();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Gson maps the search array text straight into Bean_collection_old items; the
                // null check covers text that yields no list.
                Gson gson = new Gson();
                List<Bean_collection_old> tempList = gson.fromJson(
                        searchstring,
                        new TypeToken<List<Bean_collection_old>>() {
                        }.getType());
                if (tempList != null) {
                    data.addAll(tempList);
                }
                // An empty total is handled the same way as an empty result.
                if (Common.isNull(totalDataCount)) {
                    noResult();
                    return;
                }
                // Once the loaded items reach the total, the load-more footer is removed, and
                // loadData(null) adds it back on the next search. For example, a total of 25
                // delivered as 20 and then 5 items removes it after the second page.
                if (data.size() == Integer.parseInt(totalDataCount)) {// 此时不显示加载更多
                    removeFootButton();// 移除“加载更多”这个按钮
                }
                // noResult returns before writeNum is reset below, so during the scanned ISBN
                // retry chain the next response still records the count.
                if (data.size() == 0) {
                    noResult();
                    return;
                }
                dataList.setVisibility(View.VISIBLE);
                isNull.setVisibility(View.GONE);
                loadmore.setClickable(true);
                loadmorePb.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                dataList.setVisibility(View.VISIBLE);
            }
            // Reset after each handled page so that load-more responses leave the shown total
            // alone.
            writeNum = false;
            llay_isloadingNotify.setVisibility(View.GONE);
            fouceAction();
        }

        // Restores the keyword box and search button but, unlike fouceAction, leaves the footer
        // controls as they are.
        public void cancel()
        {
            llay_isloadingNotify.setVisibility(View.GONE);
            keyword.setFocusable(true);
            insteadSearch.setClickable(true);
        }

    };
    private Button insteadSearch;
    private PopupWindow popupWindow;
    private TextView isNull;
    /**
     * True from onCreate and from each typed search until a response is handled; it decides
     * whether end recalculates and shows the total.
     */
    private boolean writeNum;

    /**
     * True when the screen is opened from a scan; every typed or field-change search sets it
     * false, which stops the ISBN retry chain in noResult.
     */
    private boolean from2Code;
    private String isbnKey;
    /**
     * Pattern of the current scanned ISBN query, compared by identity in noResult and starting as
     * SEARCH_33511. Each SEARCH_ array lists group lengths that sum to 13; code2Search uses the
     * first four to place its hyphens.
     */
    private int[] how_search_now;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_collections);
        setBackground();
        writeNum = true;
        how_search_now = SEARCH_33511;
        flag = false;
        flagCheckLogin = true;
        // The extras bundle is read directly, so this screen has to be started with extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("isbnKey")) {
            isbnKey = bundle.getString("isbnKey");
        }
        if (bundle.containsKey("from2Code")) {
            from2Code = bundle.getBoolean("from2Code");
        }
        // Order matters here: initWidget reads isbnKey to prefill the box, and setParamList uses
        // from2Code and the widgets made in initWidget, so both extras are read first.
        iniTitleBar();
        initIsloadingNotify();
        initWidget();
        setParamList();
        // A scan with a non-empty ISBN starts searching at once, using the raw ISBN as the
        // keyword.
        if (from2Code && !Common.isNull(isbnKey)) {
            keywordStr = isbnKey;
            code2Search(null);
        }

    }

    /**
     * 二维码扫描ISBN搜索书籍&&//// 参数联动 搜索ISBN码的末尾*-*+*+*+ [3位数字] [10位数字] - [3]
     * - [5] - [1] / [13位数字] - [3] - [1] - [5] - [3] - [1] / [13位数字] - [3] -
     * [1] - [4] - [4] - [1]
     * 
     * @param how
     */
    private void code2Search(int[] how)
    {
        // Only a 13-character key is searched; any other length does nothing. With a pattern, each
        // of the first four group lengths moves j past that many digits and a hyphen is inserted
        // there: 9787111234567 with SEARCH_31531 gives 978-7-11123-456-7, and with SEARCH_31441 it
        // gives 978-7-1112-3456-7. A null pattern sends keywordStr as it is, which onCreate set to
        // the raw ISBN, and labels the query SEARCH_33511, so noResult continues with
        // SEARCH_31531.
        if (isbnKey.length() == 13) {
            how_search_now = how;
            if (how != null) {
                StringBuilder sb = new StringBuilder(isbnKey);
                int j = 0;
                for (int i = 0; i < how.length - 1; i++) {
                    j = j + how[i];
                    sb.insert(j, "-");
                    // Steps over the inserted hyphen so the next offset counts digits only.
                    j = j + 1;
                }
                keywordStr = sb.toString();
                loadData(null);
            } else {
                // 默认准确搜索
                how_search_now = SEARCH_33511;
                loadData(null);
            }
        }
    }

    private void initWidget()
    {
        insteadSearch = (Button) findViewById(R.id.layout_collections_butto_search_touming);
        insteadSearch.setOnClickListener(this);
        chineseorenglish = (Button) findViewById(R.id.layout_title_lay_chineseorenglish);
        chineseorenglish.setOnClickListener(this);
        isNull = (TextView) findViewById(R.id.layout_collections_isnull);
        keyword = (EditText) findViewById(R.id.layout_collections_edittext_keyword);
        keyword.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acts only when Enter is released, so the key-down event does not start a second
                // search.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    keywordStr = keyword.getEditableText().toString();
                    if (keywordStr == null
                            || keywordStr.replaceAll(" ", "").length() <= 0) {
                        showToast(R.string.keyword_isnull, 500);
                        // Consumes Enter on an empty or all-space keyword, so the toast is shown
                        // instead of a search.
                        return true;
                    }
                    showParamsBtn
                            .setBackgroundResource(R.drawable.search_params_btn_left_pressed);
                    paramsList.setVisibility(View.GONE);
                    writeNum = true;
                    // The keyword is saved before the request so that initWidget prefills it next
                    // time.
                    editor.putString(SEARCH_KEYWORD, keywordStr);
                    editor.commit();
                    from2Code = false;
                    loadData(null);
                }
                return false;
            }
        });
        // The saved keyword prefills the box, but a scanned ISBN overrides it.
        String defaultKeyword = shared.getString(SEARCH_KEYWORD, null);
        if (!Common.isNull(defaultKeyword)) {
            keyword.setText(defaultKeyword);
        }
        if (!Common.isNull(isbnKey)) {
            keyword.setText(isbnKey);
        }
        showParamsBtn = (Button) findViewById(R.id.layout_collections_button_showparams);
        showParamsBtn.setOnClickListener(this);
        paramsList = (ListView) findViewById(R.id.layout_collections_params_listview);
        paramsList.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                paramPosition = position;
                CheckBox cb;
                // Only visible rows exist as children, so the child index is offset by the first
                // visible position to find the tapped row's checkbox.
                for (int i = 0; i < paramsList.getChildCount(); i++) {
                    cb = (CheckBox) paramsList.getChildAt(i).findViewById(
                            R.id.layout_textview_checkbox);
                    if (paramsList.getFirstVisiblePosition() + i == paramPosition) {
                        cb.setChecked(true);
                        adapter_paramlist.setSelectedPosition(paramPosition);
                    } else {
                        cb.setChecked(false);
                    }
                }
                paramsList.setVisibility(View.GONE);
                keywordStr = keyword.getEditableText().toString();
                // Choosing a field with an empty keyword only stores the choice; no toast is shown
                // and no search is run.
                if (keywordStr == null
                        || keywordStr.replaceAll(" ", "").length() <= 0) {
                    return;
                }
                showParamsBtn
                        .setBackgroundResource(R.drawable.search_params_btn_left_pressed);
                paramsList.setVisibility(View.GONE);
                writeNum = true;
                editor.putString(SEARCH_KEYWORD, keywordStr);
                editor.commit();
                from2Code = false;
                loadData(null);
            }
        });
        dataList = (ListView) findViewById(R.id.layout_collections_listview);
        dataList.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                Bundle bundle = new Bundle();
                // The tapped item's detail URL is passed on to the summary screen.
                bundle.putString("url", data.get(position).getDetailURL());
                startActvity(Activity_collections.this,
                        Activity_collection_summary_old.class, bundle);
            }
        });
        // The footer is added before setAdapter, the order that older ListView releases require
        // for footer views.
        addFootButton();
        adapter = new Adapter_oldcollection(this, data);
        dataList.setAdapter(adapter);
        titlebar_numbg_lay = (RelativeLayout) findViewById(R.id.layout_collections_numbg_lay);
        titlebar_numbg_text = (TextView) findViewById(R.id.layout_collections_numbg_text);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {

            case R.id.layout_collections_button_showparams:// 切换参数
                // The same button opens and closes the field list, and its background marks which
                // state it is in.
                if (paramsList.getVisibility() == View.GONE) {
                    paramsList.setVisibility(View.VISIBLE);
                    showParamsBtn
                            .setBackgroundResource(R.drawable.search_params_btn_pressed);
                } else {
                    paramsList.setVisibility(View.GONE);
                    showParamsBtn
                            .setBackgroundResource(R.drawable.search_params_btn_left_pressed);
                }
                break;
            case R.id.layout_collections_butto_search_touming:// 搜索按钮
                keywordStr = keyword.getEditableText().toString();
                if (keywordStr == null
                        || keywordStr.replaceAll(" ", "").length() <= 0) {
                    showToast(R.string.keyword_isnull, 500);
                    return;
                }
                // Only the search button path hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keyword.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                showParamsBtn
                        .setBackgroundResource(R.drawable.search_params_btn_left_pressed);
                paramsList.setVisibility(View.GONE);
                writeNum = true;
                editor.putString(SEARCH_KEYWORD, keywordStr);
                editor.commit();
                from2Code = false;
                loadData(null);
                break;
            case R.id.layout_title_lay_chineseorenglish:// 切换参数
                // A tap while the popup is showing dismisses it instead of opening another one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPWofParams();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换中英文
     */
    private void showPWofParams()
    {
        // A fresh adapter and popup are built each time the popup opens, starting from the current
        // radioConditionMapStrPosition.
        Adapter_paramlist adapter_paramlist = new Adapter_paramlist(
                radioConditionMapStrUTF8, this, radioConditionMapStrPosition);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_listview,
                null);
        final ListView pmListview = (ListView) view
                .findViewById(R.id.layout_listview);
        pmListview.setAdapter(adapter_paramlist);
        // The popup is as wide as the button and 80 pixels tall per option, so three options give
        // 240.
        int d = chineseorenglish.getWidth();
        popupWindow = new PopupWindow(view, d,
                radioConditionMapStrUTF8.length * 80);

        // 设置某一项点击之后
        pmListview.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {

                // The choice only updates state and the button text; it is sent as base on the
                // next loadData, not searched at once.
                radioConditionMapStrPosition = position;
                chineseorenglish
                        .setText(radioConditionMapStrUTF8[radioConditionMapStrPosition]);
                int childCount = pmListview.getChildCount();
                CheckBox cb;
                for (int i = 0; i < childCount; i++) {
                    cb = (CheckBox) pmListview.getChildAt(i).findViewById(
                            R.id.layout_textview_checkbox);
                    if (i == radioConditionMapStrPosition) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        // The background drawable works with setOutsideTouchable so that a touch outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置可以响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(chineseorenglish);
    }

    public void setParamList()
    {

        // Looks for the search module with type ID "80", the same t value that loadData sends;
        // setting i to the size ends the loop at the first match.
        List<OrganizationInfo_searchModuleList> organizationInfoList = ActivityManager.info
                .getSearchModuleList();
        OrganizationInfo_searchModuleList organizationInfo;
        OrganizationInfo_searchModuleList guancang = null;
        int i;
        for (i = 0; i < organizationInfoList.size(); i++) {
            organizationInfo = organizationInfoList.get(i);
            if (organizationInfo.getTypeID().equals("80")) {// 表示馆藏搜索
                guancang = organizationInfo;
                i = organizationInfoList.size();
            }
        }
        // The base search URL carries the module's unit ID as a query string, and loadData posts
        // the keyword fields to it.
        searchURL = guancang.getSearchURL() + "?unitid="
                + guancang.getUnitId();
        String selectConditionMap = guancang.getSelectConditionMap_();
        String defaultSelectConditionMap = guancang.getSelectDefault();
        String tempSelectUTF8 = null;
        if (!Common.isNull(defaultSelectConditionMap)) {
            // Only the text before the first "-" of the default is compared with the labels.
            tempSelectUTF8 = defaultSelectConditionMap.split("-")[0];
        }
        if (!Common.isNull(selectConditionMap)) {
            // Entries are label:value pairs separated by commas, with backslashes stripped from
            // both parts. For example, Title:title,ISBN:isbn gives the labels Title and ISBN with
            // the values title and isbn.
            String[] paramsSource = selectConditionMap.split(",");
            // 中文
            paramsUTF8 = new String[paramsSource.length];
            // 字符串
            paramsStr = new String[paramsSource.length];
            String param;
            String[] sParam;
            for (i = 0; i < paramsSource.length; i++) {
                param = paramsSource[i];
                sParam = param.split(":");
                paramsUTF8[i] = sParam[0].replace("\\", "");
                paramsStr[i] = sParam[1].replace("\\", "");
                // For a scan, the last entry whose value contains isbn or ISBN becomes the field,
                // so the example above picks 1. Otherwise the last entry whose raw label equals
                // the default label is chosen; with no match, paramPosition keeps its value, 0 at
                // first.
                if ((paramsStr[i].indexOf("isbn") != -1 || paramsStr[i]
                        .indexOf("ISBN") != -1) && from2Code) {
                    paramPosition = i;
                } else if (sParam[0].equals(tempSelectUTF8) && !from2Code) {
                    paramPosition = i;
                }
            }
            // The adapter is built after paramPosition is settled, so the default field starts
            // checked.
            adapter_paramlist = new Adapter_paramlist(paramsUTF8, this,
                    paramPosition);
            paramsList.setAdapter(adapter_paramlist);
        }

        // 记录显示在“输入框”右天的条件
        String radioConditionMapStr = guancang.getRadioConditionMap_();
        if (!Common.isNull(radioConditionMapStr)) {
            String radioDefault = guancang.getRadioDefault();
            // The part of radioDefault before the first "-" names the default option label.
            String defatulSelete = radioDefault.split("-")[0];
            // When base options exist, this button takes the place of userLay in the title area.
            chineseorenglish.setVisibility(View.VISIBLE);
            userLay.setVisibility(View.GONE);
            String[] radioConditionMapSource = radioConditionMapStr.split(",");
            radioConditionMapStrUTF8 = new String[radioConditionMapSource.length];
            radioConditionMapStrStr = new String[radioConditionMapSource.length];
            String[] temp;
            for (i = 0; i < radioConditionMapSource.length; i++) {
                temp = radioConditionMapSource[i].split(":");
                radioConditionMapStrUTF8[i] = temp[0];
                radioConditionMapStrStr[i] = temp[1];
                if (defatulSelete.equals(temp[0])) {
                    radioConditionMapStrPosition = i;
                }
            }
            // The button shows the option at radioConditionMapStrPosition, or the first option
            // when no default matched.
            chineseorenglish.setText(radioConditionMapStrUTF8[radioConditionMapStrPosition != -1 ? radioConditionMapStrPosition : 0]);
        } else {
            // Without a radio map the button is hidden and the position stays -1, so no base is
            // sent.
            chineseorenglish.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy()
    {
        if (request != null) {
            request.cancal();
            request = null;
        }
        super.onDestroy();
    }

    private void addFootButton()
    {
        footview = LayoutInflater.from(this)
                .inflate(R.layout.layout_button, null);
        loadmorePb = (ProgressBar) footview
                .findViewById(R.id.layout_button_progress);
        loadmore = (Button) footview.findViewById(R.id.layout_button);
        loadmore.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showParamsBtn
                        .setBackgroundResource(R.drawable.search_params_btn_pressed);
                paramsList.setVisibility(View.GONE);
                // The button stays disabled and the progress bar visible until fouceAction
                // re-enables them after the response.
                loadmore.setClickable(false);
                loadmorePb.setVisibility(View.VISIBLE);
                // reqNextUrl comes from the last parsed nextPageURL; while it is still null, this
                // call runs a fresh first-page search instead.
                loadData(reqNextUrl);
            }
        });
        dataList.addFooterView(footview);
    }

    private void removeFootButton()
    {
        dataList.removeFooterView(footview);
    }

    // 下一页的
    private String reqNextUrl;

    private void loadData(String nextUrl)
    {
        // Each call creates a new Request_noparse, and request_noparse holds only the latest one.
        request_noparse = new Request_noparse(this);
        if (nextUrl == null) {
            // Clearing before posting makes start show the full loading notice and lets the
            // response replace the list.
            data.clear();
            // Adds back the footer that end removes once a previous search is fully loaded.
            if (dataList.getFooterViewsCount() == 0) {
                dataList.addFooterView(footview);
            }
            request_noparse.setRequestUrl(searchURL);
            request_noparse.setRequestListener(old_listener);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Form fields are k for the keyword, f for the chosen field value, t for module type
            // 80 and base for the chosen option value; f and base are left out when there is
            // nothing to choose.
            params.add(new BasicNameValuePair("k", keywordStr));
            if (paramsStr != null) {
                params.add(new BasicNameValuePair("f", paramsStr[paramPosition]
                        .trim()));
            }
            params.add(new BasicNameValuePair("t", "80"));
            if (radioConditionMapStrPosition != -1) {
                params.add(new BasicNameValuePair("base",
                        radioConditionMapStrStr[radioConditionMapStrPosition]
                                .trim()));
            }
            Log.e("TAG", "馆藏检索：" + searchURL + params.toString());
            request_noparse.postRequest(params);
        } else {
            // The next page comes from the OPAC base URL plus the relative nextPageURL, with the
            // unit ID and t=80 appended and an empty POST body.
            request_noparse.setRequestUrl(ActivityManager.info.getDdlibOpacUrl()
                    + "/" + nextUrl + "&unitid="
                    + ActivityManager.info.getUnitID() + "&t=80");
            request_noparse.setRequestListener(old_listener);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            request_noparse.postRequest(params);
        }
    }

    private void fouceAction()
    {
        // Undoes what start and the load-more click disabled, once a response or error has been
        // handled.
        keyword.setFocusable(true);
        keyword.setFocusableInTouchMode(true);
        insteadSearch.setClickable(true);
        if (loadmorePb != null) {
            loadmorePb.setVisibility(View.GONE);
        }
        if (loadmore != null) {
            loadmore.setClickable(true);
        }
    }
}
