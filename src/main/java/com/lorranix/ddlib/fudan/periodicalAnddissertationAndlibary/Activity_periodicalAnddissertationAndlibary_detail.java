/*
 * Shows the detail page for one periodical, dissertation or library book, chosen by the typeid
 * extra, and turns taps into trial reading, shelf downloads or account requests. loadData posts to
 * detailUrl. listener then fills the header, summary and extra-field list, and checks the matching
 * local table to grey out the shelf entry. A trial chains two requests: txtlibary_listener records
 * the text version, then requestLibaryPicUrl and piclibary_listener record the picture version.
 * The page counts and URLs they leave in fields feed bean builders that insert a row and start
 * Service_download or a reader. Menu actions share noparseRequest and noparseListener, and taps
 * made without a user go through gologin and onActivityResult.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.collections.adapter.Adapter_only_textview;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.dissertation.Activity_dissertation_reader;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info_pictxt;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.libary.Activity_libary_reader;
import com.lorranix.ddlib.fudan.libary.bean.Bean_book;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical_datelist;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical_reader;
import com.lorranix.ddlib.fudan.periodical.Activity_pictxt;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info_pictxt;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_periodicalAnddissertationAndlibary_detail;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.request.Request_periodicalAnddissertationAndlibary_detail;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.service.Service_download;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view that initWidget and initBottomWidget register, and
 * onClick dispatches on the view id. Most of those paths read ids and titles from detailBean, so
 * they need the detail response to have arrived first.
 */
public class Activity_periodicalAnddissertationAndlibary_detail extends BaseActivity implements View.OnClickListener {
    public String TAG = Activity_periodicalAnddissertationAndlibary_detail.class.getSimpleName();
    /**
     * Assigned in listener.end, even when the body is null. Downloads, menu requests, the cover
     * placeholder text and the bean builders all read the data id, title, type id, md5 or source
     * from it.
     */
    private Bean_periodicalAnddissertationAndlibary_detail detailBean;
    private Request_periodicalAnddissertationAndlibary_detail request;

    private TextView coverBookname;
    private ImageView bookcoverImageview;
    private TextView booknameTextview;
    private TextView subTexeview;
    private TextView journalNameTextView;
    private ListView listview;
    private TextView btn_more;
    private ScrollView midSv;
    private Button btn_onlineRead;
    private Button btn_onlineRead_dissertation;
    /**
     * Set to true only by the two try buttons and never reset in this class. piclibary_listener
     * maps it to downOrTry 2 instead of 1, and the cancel and parse-failure callbacks use it to
     * decide whether btn_onlineRead comes back.
     */
    private boolean onlineRead = false;// 是否在线试读

    private LinearLayout bottomLay;
    private LinearLayout lay_jiarushujia;
    private ImageView shujiaImg;
    private TextView shujiaText;
    private LinearLayout lay_tuweunhunpai;
    private LinearLayout lay_cankaowenxian;
    private LinearLayout lay_quanguoguancang;

    private TextView menu_tuijian;
    private TextView menu_pinglun;
    private TextView menu_fasongyouxiang;
    private TextView menu_shoucang;
    private TextView menu_dingyue;

    private TextView summaryTextview;

    private String detailUrl;// 详细页url
    private String coverurl;// 书皮url
    /**
     * Holds the cover URL that addCover chose. periodicalDown and godownPeriodical store this one
     * as the cover, while the dissertation and library builders store coverurl instead.
     */
    private String url;// 书皮url
    /**
     * Read from the extras in onCreate. The values 24, 2 or 109, and 46 select the periodical,
     * dissertation and library branches throughout, and any other value falls to default cases
     * that do nothing.
     */
    private int typeid;
    /**
     * The type id string from the detail response, which is separate from typeid. It fills the t
     * parameter of both pre-download URLs and stays null until that response arrives.
     */
    private String requestTypeid;

    /**
     * Page counts from the text and picture responses. The builders store their sum as the total,
     * so 12 text pages and 30 picture pages give 42.
     */
    private int totalPage_txt = 0; // 总页数
    private int totalPage_pic = 0;// 总页数
    /**
     * Filled from the fileUrl and picURl fields of the two responses. piclibary_listener fails the
     * page when both are empty, and the part builders copy them as each part's download URL.
     */
    private String txtDownLoadUrl = null;
    private String picDownLoadUrl = null;
    /**
     * The txt field of the text response. The builders test this, not txtDownLoadUrl or haveTxt,
     * to decide whether a text part exists.
     */
    private String txt = null;
    private String journalPeriodURL;

    /**
     * The pre-download request URLs. They are rebuilt before each request and stored on the beans
     * as each part's source or request URL.
     */
    private String perDownloadurlTxt = null;// txt请求url
    private String perDownloadurlPic = null;// pic请求url

    /**
     * Replaced by a new instance for every text or picture request, including retries, so the
     * progress dialog's cancel and onDestroy act on the most recent one.
     */
    private Request_noparse libary_request;
    /**
     * Runs the 2-second retries posted when a download response reports status 2.
     */
    private Handler retryHandler = new Handler();

    /**
     * Created on the first comment tap and reused afterwards, so its text field keeps whatever was
     * typed before.
     */
    private AlertDialog pinglunDialog;
    /**
     * Created lazily in onClick and shared by the subscribe, recommend, comment, email and
     * favourite calls. Each call just sets a new URL and posts, so all their replies reach
     * noparseListener.
     */
    private Request_noparse noparseRequest;

    /**
     * Request codes handed to gologin. onActivityResult maps each one back to the menu action that
     * asked for a login.
     */
    public static final int REQUESTCODE_DINGYUE = 0;
    public static final int REQUESTCODE_PINGLUN = 1;
    public static final int REQUESTCODE_FASONGYOUXIANG = 2;
    public static final int REQUESTCODE_SHOUCANG = 3;
    public static final int REQUESTCODE_TUIJIAN = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_periodicalanddissertationandlibary_detail);
        setBackground();
        iniTitleBar();
        initIsloadingNotify();

        // getExtras returns null when the Intent carries no extras, so the launcher must supply
        // them. A missing typeid reads as 0, which matches no branch in the switches.
        Bundle bundle = getIntent().getExtras();
        typeid = bundle.getInt("typeid");
        if (bundle.containsKey("coverurl")) {
            coverurl = bundle.getString("coverurl");
        }
        // Needs typeid, so it has to follow the extras read above.
        setTitle2();

        // loadData is not called in this class, but it posts to this URL, so detailUrl must be set
        // before whatever invokes it.
        detailUrl = bundle.getString("detailURL");

        // initWidget has to come first: the switch in initBottomWidget uses btn_onlineRead,
        // btn_onlineRead_dissertation, bookcoverImageview and coverBookname, which stay null until
        // initWidget finds them.
        initWidget();
        initBottomWidget();
    }

    /**
     * Prepends a type label to the title's current text rather than replacing it, so a title
     * reading Detail becomes the label followed by Detail. Types 2 and 109 share the dissertation
     * label, and any other typeid leaves the title as it is.
     */
    private void setTitle2() {
        switch (typeid) {
            case 24:
                title.setText(getString(R.string.label_periodical) + title.getText());
                break;
            case 2:
            case 109:
                title.setText(getString(R.string.label_dissertation) + title.getText());
                break;
            case 46:
                title.setText(getString(R.string.label_library) + title.getText());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs setTitle2 again each time the activity restarts, prefixing the label to whatever
        // text the title holds at that moment.
        setTitle2();
    }

    /**
     * Finds the bottom bar and menu views, routes their clicks to onClick, then shows or hides
     * entries by typeid. Views not named in a case keep the visibility from the layout.
     */
    private void initBottomWidget() {
        lay_jiarushujia = (LinearLayout) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_jiarushujia);
        lay_jiarushujia.setOnClickListener(this);
        shujiaImg = (ImageView) findViewById(R.id.layout_jiarushujiaImg);
        shujiaText = (TextView) findViewById(R.id.layout_jiarushujiaText);
        lay_tuweunhunpai = (LinearLayout) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_tuweunhunpai);
        lay_tuweunhunpai.setOnClickListener(this);
        lay_cankaowenxian = (LinearLayout) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_cankaowenxian);
        lay_cankaowenxian.setOnClickListener(this);
        lay_quanguoguancang = (LinearLayout) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_quanguoguancang);
        lay_quanguoguancang.setOnClickListener(this);

        menu_tuijian = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_tuijian);
        menu_tuijian.setOnClickListener(this);
        menu_pinglun = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_pinglun);
        menu_pinglun.setOnClickListener(this);
        menu_fasongyouxiang = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_fasongyouxiang);
        menu_fasongyouxiang.setOnClickListener(this);
        menu_shoucang = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_shoucang);
        menu_shoucang.setOnClickListener(this);
        menu_dingyue = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_dingyue);
        menu_dingyue.setOnClickListener(this);

        switch (typeid) {
            case 24:// 期刊
                // Periodicals lose lay_tuweunhunpai and btn_onlineRead, which initWidget
                // relabelled. They show four menu entries, and periodicals are the only type that
                // makes menu_dingyue visible here.
                lay_tuweunhunpai.setVisibility(View.GONE);

                menu_dingyue.setVisibility(View.VISIBLE);
                menu_tuijian.setVisibility(View.VISIBLE);
                menu_pinglun.setVisibility(View.VISIBLE);
                menu_fasongyouxiang.setVisibility(View.VISIBLE);

                btn_onlineRead.setVisibility(View.GONE);
                break;
            case 46:// 图书
                // Library books hide lay_quanguoguancang and keep both try buttons. menu_dingyue
                // is not made visible for them.
                lay_quanguoguancang.setVisibility(View.GONE);

                menu_tuijian.setVisibility(View.VISIBLE);
                menu_pinglun.setVisibility(View.VISIBLE);
                menu_fasongyouxiang.setVisibility(View.VISIBLE);

                break;
            case 2: // 论文
            case 109:
                // Dissertations hide both try buttons, the cover image with its title overlay, and
                // lay_cankaowenxian. listener skips addCover only for typeid 2; for 109 it still
                // loads into the hidden view.
                btn_onlineRead.setVisibility(View.GONE);
                btn_onlineRead_dissertation.setVisibility(View.GONE);

                bookcoverImageview.setVisibility(View.GONE);

                lay_cankaowenxian.setVisibility(View.GONE);

                coverBookname.setVisibility(View.GONE);

                menu_tuijian.setVisibility(View.VISIBLE);
                menu_pinglun.setVisibility(View.VISIBLE);
                menu_fasongyouxiang.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        Drawable drawable = getResources().getDrawable(R.drawable.bottom_fayoujian);
        // / 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables draws with the bounds already set on the drawable, which is why
        // setBounds is called first. Passing null for the top, right and bottom slots clears any
        // drawables the layout put there.
        menu_fasongyouxiang.setCompoundDrawables(drawable, null, null, null);// 设置图片显示在左侧
    }

    /**
     * Finds the header, list and try-button views and wires the clickable ones. It runs before
     * initBottomWidget, which depends on these fields.
     */
    private void initWidget() {
        coverBookname = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_imageview_bookcover_bookname);
        bookcoverImageview = (ImageView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_imageview_bookcover);
        booknameTextview = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_textview_bookname);
        subTexeview = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_textview_subtext);
        journalNameTextView = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_textview_journalName);
        journalNameTextView.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_listview);
        summaryTextview = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_textview_summary);
        btn_more = (TextView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_textview_more);
        btn_more.setOnClickListener(this);
        midSv = (ScrollView) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_mid_lay);

        bottomLay = (LinearLayout) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay);
        btn_onlineRead = (Button) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_button_try);
        btn_onlineRead.setOnClickListener(this);
        btn_onlineRead_dissertation = (Button) findViewById(R.id.layout_periodicalanddissertationandlibary_detail_button_try_dissertation);
        btn_onlineRead_dissertation.setOnClickListener(this);

        // For periodicals btn_onlineRead is relabelled, and onClick forwards its tap to
        // lay_jiarushujia instead of starting a trial.
        if (typeid == 24) {
            btn_onlineRead.setText(R.string.add2shelf);
        }
    }

    @Override
    public void loadData() {
        // Creates a new request on each call. The parameter list is empty, so detailUrl alone
        // identifies the item, and listener receives the parsed detail bean.
        request = new Request_periodicalAnddissertationAndlibary_detail(this);
        request.setRequestUrl(detailUrl);
        Log.e("TAG", "摘要页Url：" + detailUrl);
        request.setRequestListener(listener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        request.postRequest(params);
    }

    // 摘要页
    RequestListener<Bean_periodicalAnddissertationAndlibary_detail> listener = new RequestListener<Bean_periodicalAnddissertationAndlibary_detail>() {

        // Nothing to do at start: the loading notice from initIsloadingNotify is already showing,
        // and the other three callbacks hide it.
        @Override
        public void start() {

        }

        @Override
        public void error(String description) {
            // A failed detail request closes the page after the toast, with no retry.
            llay_isloadingNotify.setVisibility(View.GONE);
            showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
            finishActivity();
        }

        @Override
        public void end(Bean_periodicalAnddissertationAndlibary_detail body) {
            // Stored before the null test, so a null body leaves detailBean null while the page
            // closes.
            detailBean = body;
            if (body != null) {
                // Only typeid 2 skips the cover. Type 109 still calls addCover even though
                // initBottomWidget hid the cover view.
                if (typeid != 2) {
                    addCover(body.getCoverURl()); // 添加图片
                }

                String bookname = body.getTitle();
                requestTypeid = body.getTypeID();

                booknameTextview.setText(bookname);

                String journalName = body.getJournalName();
                journalPeriodURL = body.getJournalPeriodURL();
                String author = body.getAuthor();
                String publisher = body.getPublisher();
                String publishdate = body.getPublishDate();
                String journalPeriod = body.getJournalPeriod();

                // Each field that is present adds one labelled line ending in a newline. With only
                // author A and publisher P, the text is 作者：A followed by a newline, then 出版商：P
                // followed by a newline.
                String subStr = "";
                // The journal name gets its own clickable blue line instead of joining subStr.
                // When it is empty, the view keeps its layout visibility and text.
                if (!Common.isNull(journalName)) {
                    String journalNameStr = "刊名：" + journalName;
                    journalNameTextView.setText(journalNameStr);
                    journalNameTextView.setVisibility(View.VISIBLE);
                    journalNameTextView.setTextColor(getResources().getColor(R.color.blue));
                }
                if (!Common.isNull(author)) {
                    subStr += "作者：" + author + "\n";
                }
                if (!Common.isNull(publisher)) {
                    subStr += "出版商：" + publisher + "\n";
                }
                if (!Common.isNull(publishdate)) {
                    subStr += "出版日期：" + publishdate + "\n";
                }
                if (!Common.isNull(journalPeriod)) {
                    subStr += "刊号：" + journalPeriod + "\n";
                }

                subTexeview.setText(subStr);

                String summary = body.getSummary();
                // An empty summary removes its view instead of leaving a blank block.
                if (!Common.isNull(summary)) {
                    summaryTextview.setText(summary);
                } else {
                    summaryTextview.setVisibility(View.GONE);
                }

                // The page counts as failed only when the title and every subStr field are all
                // empty; a journal name or summary alone does not keep it open. This return also
                // skips the final hiding of the loading notice.
                if (Common.isNull(subStr) && Common.isNull(bookname)) {
                    showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
                    finishActivity();
                    return;
                }

                // Turns the detail map text into label:value rows by plain string splitting rather
                // than JSON parsing. Every }, becomes the separator -~, the remaining } are
                // dropped, and each piece is split on a quote followed by a colon. A piece like
                // "k":"Pages":"300" splits into three parts and yields the row Pages:300.
                String detailMap = body.getDetailMapStr().replace("},", "-~").replace("}", "");
                // If the whole map is empty, everything below is skipped, including the
                // shelf-state check and showing midSv, so the middle scroll view keeps its layout
                // visibility.
                if (!Common.isNull(detailMap)) {
                    String[] split = detailMap.split("-~");
                    List<String> data = new ArrayList<String>();
                    for (int i = 0; i < split.length; i++) {
                        String temp = split[i];
                        String[] temp2 = temp.split("\":");
                        // Exactly three parts are needed. The second part holds the label with a
                        // leading quote, which is why the comparisons below include that quote,
                        // and the third holds the value. Pieces that split any other way, or whose
                        // value is empty once quotes are removed, are skipped.
                        if (temp2.length == 3) {
                            if (!Common.isNull(temp2[2].replaceAll("\"", ""))) {
                                // 舍弃不需要的条目
                                if (!(temp2[1].equals("\"摘要") || temp2[1].equals("\"作者") || temp2[1].equals("\"期刊") || temp2[1].equals("\"刊号")
                                        || temp2[1].equals("\"篇名") || temp2[1].equals("\"标题") || temp2[1].equals("\"出版机构") || temp2[1]
                                                .equals("\"出版日期"))) {
                                    // Rows keep the order of the map text. Labels in the skip list
                                    // above are left out, and quotes are stripped from both label
                                    // and value before joining them with a colon.
                                    data.add(temp2[1].replaceAll("\"", "") + ":" + temp2[2].replaceAll("\"", ""));
                                }
                            }
                        }
                    }
                    // Copied into an array for Adapter_only_textview, which also receives the
                    // subtitle's text size so the rows match the header text.
                    String[] listData = new String[data.size()];
                    for (int j = 0; j < data.size(); j++) {
                        listData[j] = data.get(j);
                    }

                    Adapter_only_textview otherFieldListAdapter = new Adapter_only_textview(Activity_periodicalAnddissertationAndlibary_detail.this,
                            listData, subTexeview.getTextSize());
                    listview.setAdapter(otherFieldListAdapter);

                    // 已在书架中则置灰“加入书架”
                    switch (typeid) {
                        // Each branch shows the bottom bar. A stored item also gets the grey icon,
                        // the in-shelf text and an unclickable lay_jiarushujia, which setClickable
                        // never re-enables.
                        case 46:
                            // The library table is checked here with haveThis on the data id,
                            // while the download builders use selectOneByCode.
                            DB_libary_more db = new DB_libary_more(Activity_periodicalAnddissertationAndlibary_detail.this);
                            Bean_libary bean_libary = db.haveThis(detailBean.getDataID());
                            // A stored library book greys out and disables add-to-shelf. The try
                            // buttons are hidden when the book was stored as a download (downOrTry
                            // 1) whose status is neither 0 nor -1.
                            if (bean_libary != null) {
                                if ((bean_libary.getStatus() != 0 && bean_libary.getStatus() != -1) && bean_libary.getDownOrTry() == 1) {
                                    btn_onlineRead.setVisibility(View.GONE);
                                    btn_onlineRead_dissertation.setVisibility(View.GONE);
                                }

                                bottomLay.setVisibility(View.VISIBLE);
                                lay_jiarushujia.setVisibility(View.VISIBLE);
                                shujiaImg.setImageResource(R.drawable.bottom_jiarushujia_hui);
                                shujiaText.setText(R.string.inframbook);
                                lay_jiarushujia.setClickable(false);
                            } else {
                                bottomLay.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 24:
                            // Any stored periodical row hides both try buttons, whatever its
                            // status or downOrTry, unlike the library and dissertation checks.
                            DB_periodical_info db2 = new DB_periodical_info(Activity_periodicalAnddissertationAndlibary_detail.this);
                            Bean_periodical_info bean_info = db2.selectOne(detailBean.getDataID());
                            if (bean_info != null) {
                                bottomLay.setVisibility(View.VISIBLE);
                                btn_onlineRead.setVisibility(View.GONE);
                                btn_onlineRead_dissertation.setVisibility(View.GONE);

                                shujiaImg.setImageResource(R.drawable.bottom_jiarushujia_hui);
                                shujiaText.setText(R.string.inframbook);

                                lay_jiarushujia.setClickable(false);
                            } else {
                                bottomLay.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                        case 109:
                            DB_dissertation_info db3 = new DB_dissertation_info(Activity_periodicalAnddissertationAndlibary_detail.this);
                            Bean_dissertation_info diss_info = db3.selectOne(detailBean.getDataID());
                            if (diss_info != null) {
                                // For dissertations, only status 0 keeps the try buttons. Unlike
                                // the library check, status -1 also hides them when downOrTry is
                                // 1.
                                if ((diss_info.getStatus() != 0) && diss_info.getDownOrTry() == 1) {
                                    btn_onlineRead.setVisibility(View.GONE);
                                    btn_onlineRead_dissertation.setVisibility(View.GONE);
                                }
                                bottomLay.setVisibility(View.VISIBLE);

                                shujiaImg.setImageResource(R.drawable.bottom_jiarushujia_hui);
                                shujiaText.setText(R.string.inframbook);

                                lay_jiarushujia.setClickable(false);

                            } else {
                                bottomLay.setVisibility(View.VISIBLE);
                            }
                            break;

                        default:
                            break;
                    }

                    // midSv becomes visible only here, after a non-empty detail map.
                    midSv.setVisibility(View.VISIBLE);
                }
            } else {
                // A null body closes the page without the failure toast used above.
                finishActivity();
            }
            // Reached on every path of end except the early return for an empty header.
            llay_isloadingNotify.setVisibility(View.GONE);
        }

        @Override
        public void cancel() {
            // A cancelled detail request hides the notice but leaves the page open and unfilled.
            llay_isloadingNotify.setVisibility(View.GONE);
        }
    };

    // 摘要页添加封面
    private void addCover(String imageurl) {
        // 添加图片
        AsyncLoadImage loadimage = new AsyncLoadImage(this);
        // Picks the cover URL into the url field. A coverurl extra is used for every type except
        // periodicals; otherwise the response's imageurl is used. With coverurl set and typeid 46,
        // coverurl is chosen; with typeid 24 only imageurl counts, and if both candidates are
        // null, url keeps its previous value.
        if (coverurl != null && typeid != 24) {
            url = coverurl;// 如果来自搜索
        } else if (imageurl != null) {
            url = imageurl;// 如果是自己跳转
        }

        if (url != null) {
            // The view is tagged only for a non-null url, but a null url is still passed to
            // loadDrawable below.
            bookcoverImageview.setTag(url);
        }
        // A non-null return is applied at once. Otherwise the title is written on the placeholder
        // overlay until the callback supplies an image or a default cover.
        Drawable drawable = loadimage.loadDrawable(url, bookcoverImageview, new AsyncLoadImage.ImageCallback() {

            @Override
            public void imageLoad(Drawable image, Object iv_cover, String imageUrl) {
                // 如果加载错误就删除这张，并显示默认封面
                if (image != null) {
                    ((ImageView) iv_cover).setImageDrawable(image);
                    // The title overlay is hidden only once a real image is shown.
                    coverBookname.setVisibility(View.GONE);// 隐藏
                } else {
                    // A failed load deletes the stored image for that URL and then shows a cover
                    // from Common.rodomDefaultCover(), leaving the overlay visible.
                    Common.deleteImage(imageUrl, Activity_periodicalAnddissertationAndlibary_detail.this);
                    ((ImageView) iv_cover).setImageResource(Common.rodomDefaultCover());
                }
            }

        });
        if (drawable != null) {
            bookcoverImageview.setImageDrawable(drawable);
        } else {
            // detailBean is already set here because end assigns it before calling addCover.
            coverBookname.setText(detailBean.getTitle());
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the detail, menu and download requests and clears retries before the base class
        // tears the activity down.
        if (request != null) {
            request.cancal();
            request = null;
        }
        if (noparseRequest != null) {
            noparseRequest.cancal();
            noparseRequest = null;
        }
        // Passing null removes every pending runnable, so a queued 2-second retry cannot call
        // xiazai or requestLibaryPicUrl after the activity is destroyed.
        retryHandler.removeCallbacksAndMessages(null);
        if (libary_request != null) {
            libary_request.cancal();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Created on the first click of any kind and then reused. The listener is set on every
        // click, so all menu requests report to noparseListener.
        if (noparseRequest == null) {
            noparseRequest = new Request_noparse(this);
        }
        noparseRequest.setRequestListener(noparseListener);
        Bundle bundle;
        String journalURL;
        switch (v.getId()) {
            case R.id.layout_periodicalanddissertationandlibary_detail_textview_journalName:
                // Joins APIUrlList.api, a fixed path segment and the journalPeriodURL taken from
                // the detail response. Activity_periodical_datelist receives the full URL as the
                // url extra.
                journalURL = APIUrlList.api + "/ddlib/" + journalPeriodURL;
                bundle = new Bundle();
                bundle.putString("url", journalURL);
                startActvity(this, Activity_periodical_datelist.class, bundle);
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_textview_more:
                // The more entry only toggles the extra-field list between visible and gone.
                if (listview.getVisibility() == View.VISIBLE) {
                    listview.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_button_try_dissertation:
            case R.id.layout_periodicalanddissertationandlibary_detail_button_try:
                // Periodicals treat the try button as add-to-shelf by performing lay_jiarushujia's
                // click. Other types mark a trial, hide btn_onlineRead against repeat taps and
                // start the text request; the cancel and parse-failure callbacks show the button
                // again.
                if (typeid == 24) {
                    lay_jiarushujia.performClick();
                } else {
                    onlineRead = true;
                    btn_onlineRead.setVisibility(View.GONE);
                    xiazai();
                }
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_jiarushujia:
                // Downloads proceed on Wi-Fi, or on 3G when the shared preference 3G_IS_STOPLOAD
                // is false. A missing preference reads as true, so 3G is blocked by default, and
                // any other network status gets the long toast.
                if (NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_WIFI || (NetWorkUtil.getNetWorkStatus(this)==NetWorkUtil.NET_WORK_3G&&!shared.getBoolean("3G_IS_STOPLOAD", true))) {// wi-fi或允许非wifi下载时才可以添加书架
                    // Both pre-download URLs are built here for the godown methods, whose part
                    // builders copy them onto each part. Periodicals, typeid 24, also append the
                    // item's md5 and source parameters.
                    perDownloadurlTxt = APIUrlList.DOWN_PRE_URL + detailBean.getDataID() + "&t=" + requestTypeid + "&rp=1&rt=txt&unitID="
                            + ActivityManager.info.getUnitID()+ (typeid==24?"&md5="+detailBean.getMd5()+"&s="+detailBean.getSource():"");
                    Log.e("TAG","libaryPerDownloadurlTxt:"+perDownloadurlTxt);
                    perDownloadurlPic = APIUrlList.DOWN_PRE_URL + detailBean.getDataID() + "&t=" + requestTypeid + "&rp=1&rt=1000*1330&unitID="
                            + ActivityManager.info.getUnitID()+ (typeid==24?"&md5="+detailBean.getMd5()+"&s="+detailBean.getSource():"");
                    Log.e("TAG","libaryPerDownloadurlPic:"+perDownloadurlPic);

                    // Unlike the try path, no text or picture request is sent here. The godown
                    // methods read the page counts and download URLs from whatever earlier
                    // responses left in the fields.
                    switch (typeid) {
                        case 24:
                            godownPeriodical();
                            break;
                        case 2:
                        case 109:
                            godownDissertation();
                            break;
                        case 46:
                            godownLibary();
                            break;

                        default:
                            break;
                    }
                } else {
                    showToast("已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG);
                }
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_tuweunhunpai:
                // Each bottom entry and menu item is made unclickable before its action runs, to
                // absorb repeat taps. setClickable, called from noparseListener's callbacks, turns
                // them all back on.
                lay_tuweunhunpai.setClickable(false);
                tuwenhunpai();
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_cankaowenxian:
                // cankaowenxian and guancang have empty bodies, so these two entries stay
                // unclickable until setClickable runs after some menu request.
                lay_cankaowenxian.setClickable(false);
                cankaowenxian();
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_quanguoguancang:
                lay_quanguoguancang.setClickable(false);
                guancang();
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_menu_dingyue:
                // Each menu action follows one pattern: with a signed-in ActivityManager.user it
                // runs now. Otherwise gologin receives the request code, and onActivityResult
                // either runs the action or re-enables the item.
                menu_dingyue.setClickable(false);
                if (ActivityManager.user != null) {
                    dingyue();
                } else {
                    gologin(REQUESTCODE_DINGYUE);
                }
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_menu_tuijian:
                menu_tuijian.setClickable(false);
                if (ActivityManager.user != null) {
                    tuijian();
                } else {
                    gologin(REQUESTCODE_TUIJIAN);
                }
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_menu_pinglun:
                menu_pinglun.setClickable(false);
                if (ActivityManager.user != null) {
                    pinglun();
                } else {
                    gologin(REQUESTCODE_PINGLUN);
                }
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_menu_fasongyouxiang:
                menu_fasongyouxiang.setClickable(false);
                if (ActivityManager.user != null) {
                    fasongyouxiang();
                } else {
                    gologin(REQUESTCODE_FASONGYOUXIANG);
                }
                break;
            case R.id.layout_periodicalanddissertationandlibary_detail_menu_shoucang:
                menu_shoucang.setClickable(false);
                if (ActivityManager.user != null) {
                    shoucang();
                } else {
                    gologin(REQUESTCODE_SHOUCANG);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Re-enables every entry that onClick disables. lay_jiarushujia is not among them, so a shelf
     * entry greyed by listener stays unclickable.
     */
    private void setClickable() {
        lay_cankaowenxian.setClickable(true);
        lay_tuweunhunpai.setClickable(true);
        lay_quanguoguancang.setClickable(true);
        menu_dingyue.setClickable(true);
        menu_fasongyouxiang.setClickable(true);
        menu_pinglun.setClickable(true);
        menu_shoucang.setClickable(true);
        menu_tuijian.setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the action runs and is re-enabled later by noparseListener; any other
        // result re-enables the item at once. Unknown request codes are ignored.
        switch (requestCode) {
            case REQUESTCODE_DINGYUE:
                if (resultCode == Activity.RESULT_OK) {
                    dingyue();
                } else {
                    menu_dingyue.setClickable(true);
                }
                break;
            case REQUESTCODE_PINGLUN:
                if (resultCode == Activity.RESULT_OK) {
                    pinglun();
                } else {
                    menu_pinglun.setClickable(true);
                }
                break;
            case REQUESTCODE_FASONGYOUXIANG:
                if (resultCode == Activity.RESULT_OK) {
                    fasongyouxiang();
                } else {
                    menu_fasongyouxiang.setClickable(true);
                }
                break;
            case REQUESTCODE_SHOUCANG:
                if (resultCode == Activity.RESULT_OK) {
                    shoucang();
                } else {
                    menu_shoucang.setClickable(true);
                }
                break;
            case REQUESTCODE_TUIJIAN:
                if (resultCode == Activity.RESULT_OK) {
                    tuijian();
                } else {
                    menu_tuijian.setClickable(true);
                }
                break;
            default:
                break;
        }
    }

    // 参考文献
    public void cankaowenxian() {

    }

    // 文献目录
    public void wenxianmulu() {

    }

    // 图文混排
    public void tuwenhunpai() {
        // Only the data id is passed to Activity_pictxt. The entry is re-enabled right away
        // because no noparseRequest is involved.
        Bundle bundle = new Bundle();
        bundle.putString("dataId", detailBean.getDataID());
        startActvity(this, Activity_pictxt.class, bundle);

        lay_tuweunhunpai.setClickable(true);
    }

    // 定阅
    public void dingyue() {
        // Needs a signed-in user, which the callers check first. typeID here is the server's type
        // string from detailBean, dateID carries the data id, and the reply arrives in
        // noparseListener.
        noparseRequest.setRequestUrl(new APIUrlList().getSubscribe());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
        params.add(new BasicNameValuePair("userID", ActivityManager.user.getDdlibUser().getUserID()));
        params.add(new BasicNameValuePair("typeID", detailBean.getTypeID()));
        params.add(new BasicNameValuePair("dateID", detailBean.getDataID()));
        params.add(new BasicNameValuePair("from", "android"));
        params.add(new BasicNameValuePair("auth", ActivityManager.user.getAuth()));
        noparseRequest.postRequest(params);
    }

    // 全国馆藏
    public void guancang() {

    }

    // 下载
    public void xiazai() {
        // Starts the two-request chain by asking for the text version. A new Request_noparse is
        // created on every call, including each 2-second retry, and txtlibary_listener handles the
        // reply.
        perDownloadurlTxt = APIUrlList.DOWN_PRE_URL + detailBean.getDataID() + "&t=" + requestTypeid + "&rp=1&rt=txt&unitID="
                + ActivityManager.info.getUnitID()+ (typeid==24?"&md5="+detailBean.getMd5()+"&s="+detailBean.getSource():"");
        Log.e("TAG","libaryPerDownloadurlTxt:"+perDownloadurlTxt);
        libary_request = new Request_noparse(this);
        libary_request.setRequestUrl(perDownloadurlTxt);
        libary_request.setRequestListener(txtlibary_listener);
        List<NameValuePair> paramLibary = new ArrayList<NameValuePair>();
        libary_request.postRequest(paramLibary);

        if (!onlineRead) {// 不是在线试读需要隐藏加入书架
            lay_jiarushujia.setVisibility(View.GONE);
        }
    }
    /**
     * Handles the text step of the chain. totalPage_txt, txtDownLoadUrl, txt and haveTxt must be
     * set before requestLibaryPicUrl runs, since piclibary_listener and the builders read them.
     */
    RequestListener<String> txtlibary_listener = new RequestListener<String>() {

        @Override
        public void start() {
            // The progress dialog shown here stays up through the picture step. Cancelling it
            // cancels the current libary_request.
            showProgressDialog(R.string.isloading_data, new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    libary_request.cancal();
                }
            }, null);
        }

        @Override
        public void error(String description) {
            // A failure in either step closes the page after a toast.
            dismissProgressDialog();
            showToast(R.string.loading_data_null, Toast.LENGTH_SHORT);
            finishActivity();
        }

        @Override
        public void end(String body) {
            try {
                JSONObject jObject = new JSONObject(body);
                // Status 0 means no text and goes straight to the pictures. Status 1 records the
                // text details first, and status 2 schedules a retry after 2000 ms. Any other
                // value sends nothing further and leaves the dialog showing.
                int status = jObject.getInt("status");
                switch (status) {
                    case 0:// 没有txt直接跳过
                        haveTxt = false;
                        requestLibaryPicUrl();
                        break;
                    case 1:
                        totalPage_txt = jObject.getInt("totalPage");
                        // haveTxt depends on the page count alone. With totalPage 0 it stays
                        // false, even though fileUrl and txt are still stored below.
                        if (totalPage_txt != 0) {
                            haveTxt = true;
                        }
                        txtDownLoadUrl = jObject.getString("fileUrl");

                        txt = jObject.getString("txt");

                        requestLibaryPicUrl();
                        break;
                    case 2:// 排队
                        // The retry first calls this listener's own cancel(), which dismisses the
                        // dialog and restores the shelf entry, then xiazai posts a new text
                        // request.
                        retryHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                cancel();
                                xiazai();
                            }
                        }, 2000);
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                // A malformed reply restores the shelf entry and, for trials, btn_onlineRead, but
                // leaves the page open.
                e.printStackTrace();
                dismissProgressDialog();
                lay_jiarushujia.setVisibility(View.VISIBLE);
                if (onlineRead) {
                    btn_onlineRead.setVisibility(View.VISIBLE);
                }
            }
        }

        // Besides a real cancellation, this is also invoked directly by the status-2 retry above.
        @Override
        public void cancel() {
            dismissProgressDialog();

            lay_jiarushujia.setVisibility(View.VISIBLE);
            if (onlineRead) {
                btn_onlineRead.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Set only by the text step and read only by status 0 of the picture step, to tell whether
     * text alone is enough to continue.
     */
    private boolean haveTxt = false;// 是否有txt

    private void requestLibaryPicUrl() {

        // Builds the picture pre-download URL. Its rt value differs from the text one, and typeid
        // 24 again adds md5 and source.
        perDownloadurlPic = APIUrlList.DOWN_PRE_URL + detailBean.getDataID() + "&t=" + requestTypeid + "&rp=1&rt=1000*1330&unitID="
                + ActivityManager.info.getUnitID()+ (typeid==24?"&md5="+detailBean.getMd5()+"&s="+detailBean.getSource():"");
        Log.e("TAG","libaryPerDownloadurlPic:"+perDownloadurlPic);
        libary_request = new Request_noparse(this);
        libary_request.setRequestUrl(perDownloadurlPic);
        libary_request.setRequestListener(piclibary_listener);
        List<NameValuePair> paramLibary = new ArrayList<NameValuePair>();
        libary_request.postRequest(paramLibary);

        // The shelf entry is hidden here unconditionally. The cancel and parse-failure callbacks
        // of both steps show it again.
        lay_jiarushujia.setVisibility(View.GONE);
    }

    RequestListener<String> piclibary_listener = new RequestListener<String>() {

        // Nothing to do at start, since the dialog from the text step is still showing.
        @Override
        public void start() {

        }

        @Override
        public void error(String description) {
            dismissProgressDialog();
            showToast(R.string.loading_data_null, Toast.LENGTH_SHORT);
            finishActivity();
        }

        @Override
        public void end(String body) {
            try {
                JSONObject jObject = new JSONObject(body);
                String returnMsg = null;
                int status = jObject.getInt("status");
                switch (status) {
                    case 0:
                        // With status 0 and no text, the item has nothing to read, so the page
                        // closes with the server's returnMessage. With text, it falls through to
                        // the download below using the text part only.
                        if (!haveTxt) {// 如果这本书没有图片和文字取消这本书
                            returnMsg = jObject.getString("returnMessage");
                            // org.json's getString returns the text null for a JSON null, which is
                            // why that literal is swapped for the generic failure message.
                            if (returnMsg.equals("null")) {
                                returnMsg = getResources().getString(R.string.loaded_data_fail);
                            }
                            showToast(returnMsg, Toast.LENGTH_SHORT);
                            finishActivity();
                            return;
                        }

                        break;
                    case 1:
                        totalPage_pic = jObject.getInt("totalPage");

                        picDownLoadUrl = jObject.getString("picURl");
                        // The picture page count is set first and then checked together with the
                        // text count. Counts of 0 and 0 close the page, while 12 text pages and 0
                        // picture pages go on.
                        if (totalPage_pic == 0 && totalPage_txt == 0) {
                            returnMsg = jObject.getString("returnMessage");
                            if (returnMsg.equals("null")) {
                                returnMsg = getResources().getString(R.string.loaded_data_fail);
                            }
                            showToast(returnMsg, Toast.LENGTH_SHORT);
                            finishActivity();
                            return;
                        }

                        break;
                    case 2:// 排队
                        // A queued picture request retries only this step after 2000 ms. The text
                        // details already stored are kept and the dialog stays up.
                        retryHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                requestLibaryPicUrl();
                            }
                        }, 2000);
                        return;
                    default:
                        break;
                }
                // Final guard on the two download URLs, after which the builders choose the parts
                // from picDownLoadUrl and txt. Trials pass downOrTry 2, and other calls pass 1.
                if (Common.isNull(picDownLoadUrl) && Common.isNull(txtDownLoadUrl)) {
                    showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
                    finishActivity();
                } else {
                    // 开始下载
                    switch (typeid) {
                        case 24:
                            if (onlineRead) {
                                periodicalDown(2);
                            } else {
                                periodicalDown(1);
                            }
                            break;
                        case 2:
                        case 109:
                            if (onlineRead) {
                                dissertationDown(2);
                            } else {
                                dissertationDown(1);
                            }
                            break;
                        case 46:
                            if (onlineRead) {
                                libaryPreDown(2);
                            } else {
                                libaryPreDown(1);
                            }
                            break;
                        default:
                            break;
                    }
                    // Dismissed after the builder runs, which may already have started a reader or
                    // the shelf animation.
                    dismissProgressDialog();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgressDialog();
                lay_jiarushujia.setVisibility(View.VISIBLE);
                if (onlineRead) {
                    btn_onlineRead.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void cancel() {
            dismissProgressDialog();

            lay_jiarushujia.setVisibility(View.VISIBLE);
            if (onlineRead) {
                btn_onlineRead.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds a dissertation row from the two steps' fields and either opens the reader or starts a
     * background download. The file directory ends in the md5 of the data id, so the same item
     * maps to the same folder, and readed is 1 for downloads and 0 for trials.
     */
    private void dissertationDown(int downOrTry) {
        Bean_dissertation_info info = new Bean_dissertation_info();
        info.setBookcode(detailBean.getDataID());
        info.setBookName(detailBean.getTitle());
        info.setDownOrTry(downOrTry);
        info.setCoverUrl(coverurl);
        info.setCurrentpage(0);
        info.setTotalpages(totalPage_pic + totalPage_txt);
        info.setDownDate(Common.getTodayDate());
        if (downOrTry == 1) {
            info.setReaded(1);
        } else {
            info.setReaded(0);
        }
        info.setStatus(1);
        info.setVisitDate(Common.getTodayDate());
        info.setFileDir(Common.getDownfilePath(this) + "/dissertation/" + Common.md5(detailBean.getDataID()));
        // Parts are chosen from picDownLoadUrl and txt: pictures only give 1, text only gives 0,
        // and both give 2. When both are empty, no part is attached and the value stays 1.
        int bookSavestatus = 1;// 0txt, 1pic, 2 2个都要
        if (!(Common.isNull(picDownLoadUrl)) && Common.isNull(txt)) {
            // 只有图片
            bookSavestatus = 1;
            info.setPic(createInfoPicTxt(1, downOrTry, info.getFileDir()));
        } else if ((Common.isNull(picDownLoadUrl)) && !Common.isNull(txt)) {
            // 只有文字
            bookSavestatus = 0;
            info.setTxt(createInfoPicTxt(0, downOrTry, info.getFileDir()));
        } else if (!(Common.isNull(picDownLoadUrl)) && !Common.isNull(txt)) {
            // 全都有
            bookSavestatus = 2;
            info.setTxt(createInfoPicTxt(0, downOrTry, info.getFileDir()));
            info.setPic(createInfoPicTxt(1, downOrTry, info.getFileDir()));
        }
        info.setBookSavestatus(bookSavestatus);
        DB_dissertation_info db_info = new DB_dissertation_info(this);
        // An existing row is looked up by the data id before any insert, so a repeat request adds
        // no second row. An existing row opens the reader with the stored bean for trials, or
        // toasts and restores the shelf entry for downloads.
        Bean_dissertation_info bean_info = db_info.selectOne(info.getBookcode());
        if (bean_info == null) {
            // A trial inserts without checking the result, opens the reader, broadcasts the
            // download action with the same bean, and then plays the shelf animation, which
            // finishes the page.
            if (onlineRead) {
                db_info.insertOne(info);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", info);

                startActvity(this, Activity_dissertation_reader.class, bundle);
                Intent intent = new Intent("com.lorranix.ddlib.fudan.thread.libary.start.Thread_dissertation_info_down");
                intent.putExtra("data", info);
                sendBroadcast(intent);
                goShelfAnima();
            } else {
                // A download starts Service_download only when insertOne returns a value above -1.
                // The service receives the typeid, the same action string the trial broadcast
                // uses, and the bean.
                if (db_info.insertOne(info) > -1) {
                    Intent service = new Intent(this, Service_download.class);
                    service.putExtra("typeid", 2);
                    service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.start.Thread_dissertation_info_down");
                    service.putExtra("data", info);
                    startService(service);
                    goShelfAnima();
                }
            }
        } else {
            if (onlineRead) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean_info);
                startActvity(this, Activity_dissertation_reader.class, bundle);
            } else {
                showToast(R.string.download_success, 500);
                lay_jiarushujia.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds one dissertation part from the shared fields: savestatus 0 takes the text values and
     * 1 the picture values, while any other value leaves the page count and URLs unset. The source
     * URL records the pre-download request that produced the part.
     */
    private Bean_dissertation_info_pictxt createInfoPicTxt(int savestatus, int downOrTry, String fileDir) {
        Bean_dissertation_info_pictxt pictxt = new Bean_dissertation_info_pictxt();
        pictxt.setBookcode(detailBean.getDataID());
        pictxt.setCurrentpage(0);
        pictxt.setFileDir(fileDir);
        pictxt.setStatus(1);
        switch (savestatus) {
            case 0:
                pictxt.setTotalpages(totalPage_txt);
                pictxt.setDonwUrl(txtDownLoadUrl);
                pictxt.setSourceUrl(perDownloadurlTxt);
                break;
            case 1:
                pictxt.setTotalpages(totalPage_pic);
                pictxt.setDonwUrl(picDownLoadUrl);
                pictxt.setSourceUrl(perDownloadurlPic);
                break;
        }
        return pictxt;
    }

    /**
     * Follows the same flow as dissertationDown for periodicals, except the cover comes from url,
     * as chosen by addCover, rather than coverurl, and the files go under a periodical folder.
     */
    private void periodicalDown(int downOrTry) {
        Bean_periodical_info info = new Bean_periodical_info();
        info.setBookcode(detailBean.getDataID());
        info.setBookName(detailBean.getTitle());
        info.setDownOrTry(downOrTry);
        info.setCoverUrl(url);
        info.setCurrentpage(0);
        info.setTotalpages(totalPage_pic + totalPage_txt);
        info.setDownDate(Common.getTodayDate());
        if (downOrTry == 1) {
            info.setReaded(1);
        } else {
            info.setReaded(0);
        }
        info.setStatus(1);
        info.setVisitDate(Common.getTodayDate());
        info.setFileDir(Common.getDownfilePath(this) + "/periodical/" + Common.md5(detailBean.getDataID()));
        int bookSavestatus = 1;// 0txt, 1pic, 2 2个都要
        // Uses the same part selection as the dissertation builder, including 1 with no parts when
        // neither pictures nor text exist.
        if (!(Common.isNull(picDownLoadUrl)) && Common.isNull(txt)) {
            // 只有图片
            bookSavestatus = 1;
            info.setPic(createInfo(1, downOrTry, info.getFileDir()));

        } else if ((Common.isNull(picDownLoadUrl)) && !Common.isNull(txt)) {
            // 只有文字
            bookSavestatus = 0;
            info.setTxt(createInfo(0, downOrTry, info.getFileDir()));

        } else if (!(Common.isNull(picDownLoadUrl)) && !Common.isNull(txt)) {
            // 全都有
            bookSavestatus = 2;
            info.setTxt(createInfo(0, downOrTry, info.getFileDir()));
            info.setPic(createInfo(1, downOrTry, info.getFileDir()));

        }
        info.setBookSavestatus(bookSavestatus);
        DB_periodical_info db_info = new DB_periodical_info(this);
        // An existing periodical row is never replaced. Trials reopen it in
        // Activity_periodical_reader, and downloads only show a toast.
        Bean_periodical_info bean_info = db_info.selectOne(info.getBookcode());
        if (bean_info == null) {
            if (onlineRead) {
                db_info.insertOne(info);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", info);

                startActvity(this, Activity_periodical_reader.class, bundle);

                Intent intent = new Intent("com.lorranix.ddlib.fudan.thread.libary.start.Thread_periodical_info_down");
                intent.putExtra("data", info);
                sendBroadcast(intent);
                goShelfAnima();
            } else {
                if (db_info.insertOne(info) > -1) {
                    Intent service = new Intent(this, Service_download.class);
                    service.putExtra("typeid", 24);
                    service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.start.Thread_periodical_info_down");
                    service.putExtra("data", info);
                    startService(service);
                    goShelfAnima();
                }
            }
        } else {
            if (onlineRead) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean_info);
                startActvity(this, Activity_periodical_reader.class, bundle);
            } else {
                showToast(R.string.download_success, 500);
                lay_jiarushujia.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Periodical counterpart of createInfoPicTxt, with the same savestatus mapping.
     */
    private Bean_periodical_info_pictxt createInfo(int savestatus, int downOrTry, String fileDir) {
        Bean_periodical_info_pictxt pictxt = new Bean_periodical_info_pictxt();
        pictxt.setBookcode(detailBean.getDataID());
        pictxt.setCurrentpage(0);
        pictxt.setFileDir(fileDir);
        pictxt.setStatus(1);
        switch (savestatus) {
            case 0:
                pictxt.setTotalpages(totalPage_txt);
                pictxt.setDonwUrl(txtDownLoadUrl);
                pictxt.setSourceUrl(perDownloadurlTxt);
                break;
            case 1:
                pictxt.setTotalpages(totalPage_pic);
                pictxt.setDonwUrl(picDownLoadUrl);
                pictxt.setSourceUrl(perDownloadurlPic);
                break;
        }
        return pictxt;
    }

    /**
     * Builds a library row. Unlike the other two builders, it defaults bookSavestatus to 2, sets
     * the bookmark and length fields, and stores coverurl only when that extra was given.
     */
    private void libaryPreDown(int downOrTry) {
        Bean_libary bean_libary = new Bean_libary();
        bean_libary.setBookcode(detailBean.getDataID());
        bean_libary.setBookMark(0);// 书签
        bean_libary.setBookName(detailBean.getTitle()); // 书名
        bean_libary.setTotalLength(totalPage_pic + totalPage_txt); // 一共多长
        bean_libary.setFileDir(Common.getDownfilePath(this) + "/libary/" + Common.md5(detailBean.getDataID()));
        bean_libary.setCurrentlength(0); // 当前多长
        if (coverurl != null) {
            bean_libary.setCoveruir(coverurl);
        }
        int bookSavestatus = 2;// 0txt, 1pic, 2 2个都要
        if (!(Common.isNull(picDownLoadUrl)) && Common.isNull(txt)) {
            // 只有图片
            bookSavestatus = 1;
            bean_libary.setPicBook(createBook(1, downOrTry, bean_libary.getFileDir()));
        } else if ((Common.isNull(picDownLoadUrl)) && !Common.isNull(txt)) {
            // 只有文字
            bookSavestatus = 0;
            bean_libary.setTxtBook(createBook(0, downOrTry, bean_libary.getFileDir()));
        } else if (!(Common.isNull(picDownLoadUrl)) && !Common.isNull(txt)) {
            // 全都有
            bookSavestatus = 2;
            bean_libary.setTxtBook(createBook(0, downOrTry, bean_libary.getFileDir()));
            bean_libary.setPicBook(createBook(1, downOrTry, bean_libary.getFileDir()));
        }
        bean_libary.setBookSavestatus(bookSavestatus);
        bean_libary.setDownDate(Common.getTodayDate());
        if (downOrTry == 1) {
            bean_libary.setReaded(1);
        } else {
            bean_libary.setReaded(0);
        }
        bean_libary.setStatus(1);
        bean_libary.setDownOrTry(downOrTry); // 本书来源:1 下载，2 在线试读
        bean_libary.setVisitDate(Common.getTodayDate());

        DB_libary_more db_more = new DB_libary_more(this);
        // Looked up with selectOneByCode before any insert, so an existing book is reused rather
        // than duplicated.
        Bean_libary tem = db_more.selectOneByCode(bean_libary.getBookcode());
        if (onlineRead) {// 在线试读
            if (tem == null) {// 没有这本书
                // The reader receives the bean returned by insertBook, while the broadcast carries
                // the bean built above.
                Bean_libary new_libary = db_more.insertBook(bean_libary);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", new_libary);
                startActvity(this, Activity_libary_reader.class, bundle);
                Intent intent = new Intent("com.lorranix.ddlib.fudan.thread.libary.start");
                intent.putExtra("data", bean_libary);
                sendBroadcast(intent);
                goShelfAnima();
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", tem);
                startActvity(this, Activity_libary_reader.class, bundle);
                // For a book already stored, a trial opens the reader and closes this page at
                // once, without the animation.
                finishActivity();
            }
        } else {
            if (tem == null) {// 没有这本书(下载书籍)
                Bean_libary new_libary = db_more.insertBook(bean_libary);
                // The id returned from insertBook must be above 0 before the service starts.
                // Otherwise no download starts and the page stays open.
                if (new_libary.getId() > 0) {
                    Intent service = new Intent(this, Service_download.class);
                    service.putExtra("typeid", 46);
                    service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.start");
                    service.putExtra("data", new_libary);
                    startService(service);
                    goShelfAnima();
                }
            } else {
                showToast(R.string.download_success, 500);
                lay_jiarushujia.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one library part: status 0 takes the text count and URLs, and 1 the picture ones. The
     * part also records the name, date and downOrTry, which the periodical and dissertation part
     * builders do not.
     */
    private Bean_book createBook(int status, int downOrTry, String fileDir) {
        Bean_book book = new Bean_book();
        book.setBookcode(detailBean.getDataID());
        book.setBookname(detailBean.getTitle());
        book.setCurrentpage(0);
        book.setStatus(1);
        book.setDownDate(Common.getTodayDate());
        book.setDownOrTry(downOrTry);
        book.setFiledir(fileDir);
        switch (status) {
            case 0:
                // txt
                book.setTotalpages(totalPage_txt);
                book.setDownurl(txtDownLoadUrl);
                book.setRequestUrl(perDownloadurlTxt);
                break;
            case 1:
                // pic
                book.setTotalpages(totalPage_pic);
                book.setDownurl(picDownLoadUrl);
                book.setRequestUrl(perDownloadurlPic);
                break;
        }
        return book;
    }

    // 推荐
    public void tuijian() {
        // Sends the local typeid as a number string, whereas dingyue, fasongyouxiang and shoucang
        // send the server's type id from detailBean.
        noparseRequest.setRequestUrl(new APIUrlList().getRECOMMEND());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
        params.add(new BasicNameValuePair("userID", ActivityManager.user.getDdlibUser().getUserID()));
        params.add(new BasicNameValuePair("typeID", typeid + ""));
        params.add(new BasicNameValuePair("dateID", detailBean.getDataID()));
        params.add(new BasicNameValuePair("from", "android"));
        params.add(new BasicNameValuePair("auth", ActivityManager.user.getAuth()));
        noparseRequest.postRequest(params);
    }

    // 评论
    public void pinglun() {
        // The dialog is built only once. Later taps just show it again, with whatever text was
        // left in the field.
        if (pinglunDialog == null) {
            View pinglunView = LayoutInflater.from(this).inflate(R.layout.layout_pinglun, null);
            pinglunDialog = new AlertDialog.Builder(this).create();
            pinglunDialog.setView(pinglunView);
            pinglunDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    menu_pinglun.setClickable(true);
                }
            });
            // show() must come first: setContentView on the shown window replaces the content the
            // dialog installed, including pinglunView, so the views are then found through the
            // window.
            pinglunDialog.show();
            Window window = pinglunDialog.getWindow();
            window.setContentView(R.layout.layout_pinglun);

            final EditText pinglunContentEt = (EditText) window.findViewById(R.id.layout_pinglun_content);
            Button submitBtn = (Button) window.findViewById(R.id.layout_pinglun_btn_submit);
            submitBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Text that Common.isNull judges empty only shows a toast and keeps the dialog
                    // open.
                    String pinglunContent = pinglunContentEt.getText().toString();
                    // 评论不能为空才可以提交，否则提示
                    if (!Common.isNull(pinglunContent)) {
                        // Hides the keyboard, then posts the comment through noparseRequest.
                        // Unlike the other menu calls, no auth value is sent, and the item is
                        // identified by t, dateID, title, the detail url and the source.
                        hideInputDialog(pinglunContentEt);
                        noparseRequest.setRequestUrl(new APIUrlList().getADD_COMMONT());
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
                        params.add(new BasicNameValuePair("userID", ActivityManager.user.getDdlibUser().getUserID()));
                        params.add(new BasicNameValuePair("t", typeid + ""));
                        params.add(new BasicNameValuePair("dateID", detailBean.getDataID()));
                        params.add(new BasicNameValuePair("title", detailBean.getTitle()));
                        params.add(new BasicNameValuePair("url", detailUrl));
                        params.add(new BasicNameValuePair("readerComments", pinglunContent));
                        params.add(new BasicNameValuePair("from", "android"));
                        params.add(new BasicNameValuePair("s", detailBean.getSource()));
                        noparseRequest.postRequest(params);
                        Log.e("TAG", "提交评论:" + new APIUrlList().getADD_COMMONT() + params.toString());
                    } else {
                        showToast(R.string.commont_cannot_empty, 1000);
                    }
                }
            });
            Button cancleBtn = (Button) window.findViewById(R.id.layout_pinglun_btn_cancle);
            cancleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling the dialog re-enables the comment entry here. After a submit,
                    // noparseListener re-enables it through setClickable().
                    pinglunDialog.cancel();
                    menu_pinglun.setClickable(true);
                }
            });
        } else {
            // Later taps reuse the dialog. noparseListener cancels it after a reply, and the
            // cancel listener set above re-enables menu_pinglun.
            pinglunDialog.show();
        }
    }

    // 发送邮箱
    public void fasongyouxiang() {
        // Asks for the item to be sent to the email address on the user's profile. The rp and rt
        // values are fixed strings here, and sourceID carries the data id.
        noparseRequest.setRequestUrl(new APIUrlList().getFANGSONGYOUJIAN());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", ActivityManager.user.getDdlibUser().getUserID()));
        params.add(new BasicNameValuePair("auth", ActivityManager.user.getAuth()));
        params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
        params.add(new BasicNameValuePair("from", "android"));
        params.add(new BasicNameValuePair("isDelivery", "N"));

        params.add(new BasicNameValuePair("rt", "1000*133"));
        params.add(new BasicNameValuePair("rp", "1"));
        params.add(new BasicNameValuePair("email", ActivityManager.user.getDdlibUser().getEmail()));
        params.add(new BasicNameValuePair("typeID", detailBean.getTypeID()));

        params.add(new BasicNameValuePair("itemName", detailBean.getTitle()));
        params.add(new BasicNameValuePair("sourceID", detailBean.getDataID()));
        noparseRequest.postRequest(params);
    }

    // 收藏
    public void shoucang() {
        // Adds a favourite. These parameter names are lower-case, and the item's own detailUrl is
        // sent as url.
        noparseRequest.setRequestUrl(new APIUrlList().getSHOUCANG_TIANJIA());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", ActivityManager.user.getDdlibUser().getUserID()));
        params.add(new BasicNameValuePair("unitid", ActivityManager.info.getUnitID()));
        params.add(new BasicNameValuePair("typeid", detailBean.getTypeID()));
        params.add(new BasicNameValuePair("id", detailBean.getDataID()));
        params.add(new BasicNameValuePair("title", detailBean.getTitle()));
        params.add(new BasicNameValuePair("url", detailUrl));
        params.add(new BasicNameValuePair("auth", ActivityManager.user.getAuth()));
        noparseRequest.postRequest(params);
    }

    // 当是非正底下的菜单的状态方法回调
    RequestListener<String> noparseListener = new RequestListener<String>() {

        // Shows the progress dialog for any menu request. Cancelling it runs this listener's
        // cancel, which re-enables the menu, and then cancels the request.
        @Override
        public void start() {
            showProgressDialog(R.string.isloading_data, new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // The field is read only when the dialog is cancelled, after its initializer
                    // has finished, so it is assigned by then.
                    noparseListener.cancel();
                    noparseRequest.cancal();
                }
            }, null);
        }

        @Override
        public void error(String description) {
            dismissProgressDialog();
            // A server description is shown when there is one; otherwise a generic failure toast
            // appears.
            if (Common.isNull(description)) {
                showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
            } else {
                showToast(description, Toast.LENGTH_SHORT);
            }
            setClickable();
        }

        @Override
        public void end(String body) {
            String msg = "";
            try {
                // The reply's message text is shown as a toast. A reply without it is only logged,
                // with no toast.
                msg = new JSONObject(body).get("message").toString();
                dismissProgressDialog();
                showToast(msg, Toast.LENGTH_SHORT);
            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }

            // Every reply that reaches end cancels the comment dialog if it exists, because all
            // menu actions share this listener.
            if (pinglunDialog != null) {
                pinglunDialog.cancel();
            }

            setClickable();
        }

        @Override
        public void cancel() {
            // Re-enables every entry, because the listener cannot tell which action was cancelled.
            dismissProgressDialog();
            setClickable();
        }
    };

    /**
     * Plays two animations on the cover in sequence and only then sets RESULT_OK and finishes.
     * Every path that calls it closes the page once the second animation ends.
     */
    private void goShelfAnima() {
        final Animation ani2 = AnimationUtils.loadAnimation(this, R.anim.animation_book_scale_translate);
        // fillAfter keeps the cover at the end state of the second animation until the activity
        // finishes.
        ani2.setFillAfter(true);
        ani2.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setResult(Activity.RESULT_OK);
                finishActivity();
            }
        });
        Animation ani1 = AnimationUtils.loadAnimation(this, R.anim.animation_book_scale);
        ani1.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chained from the first animation's end, so the two play one after the other
                // rather than together.
                bookcoverImageview.startAnimation(ani2);
            }
        });

        bookcoverImageview.startAnimation(ani1);

    }

    /**
     * Adds a periodical to the shelf without the text and picture requests: downOrTry is 1, status
     * is 3 and readed is 1. Both text and picture parts are attached regardless of which URLs are
     * set.
     */
    private void godownPeriodical() {
        int downOrTry = 1;

        Bean_periodical_info info = new Bean_periodical_info();
        info.setBookcode(detailBean.getDataID());
        info.setBookName(detailBean.getTitle());
        info.setDownOrTry(downOrTry);
        info.setCoverUrl(url);
        info.setCurrentpage(0);
        info.setTotalpages(totalPage_pic + totalPage_txt);
        info.setDownDate(Common.getTodayDate());
        info.setReaded(1);
        info.setStatus(3);
        info.setVisitDate(Common.getTodayDate());
        info.setFileDir(Common.getDownfilePath(this) + "/periodical/" + Common.md5(detailBean.getDataID()));
        // Always 2 here, since both parts are attached below, whereas periodicalDown picks the
        // value from the URLs.
        int bookSavestatus = 2;// 0txt, 1pic, 2 2个都要

        info.setTxt(createInfo(0, downOrTry, info.getFileDir()));
        info.setPic(createInfo(1, downOrTry, info.getFileDir()));
        
        info.setBookSavestatus(bookSavestatus);
        DB_periodical_info db_info = new DB_periodical_info(this);
        Bean_periodical_info bean_info = db_info.selectOne(info.getBookcode());
        // A new row starts Service_download when insertOne returns above -1. An existing row only
        // toasts and shows the shelf entry again.
        if (bean_info == null) {
                if (db_info.insertOne(info) > -1) {
                    Intent service = new Intent(this, Service_download.class);
                    service.putExtra("typeid", 24);
                    service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.start.Thread_periodical_info_down");
                    service.putExtra("data", info);
                    startService(service);
                    goShelfAnima();

                }
            
        } else {
            showToast(R.string.download_success, 500);
            lay_jiarushujia.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Dissertation version of godownPeriodical. After starting the service, it sets RESULT_OK and
     * finishes directly instead of playing goShelfAnima.
     */
    private void godownDissertation() {
        int downOrTry = 1;
        Bean_dissertation_info info = new Bean_dissertation_info();
        info.setBookcode(detailBean.getDataID());
        info.setBookName(detailBean.getTitle());
        info.setDownOrTry(downOrTry);
        info.setCoverUrl(coverurl);
        info.setCurrentpage(0);
        info.setTotalpages(totalPage_pic + totalPage_txt);
        info.setDownDate(Common.getTodayDate());
        info.setReaded(1);
        info.setStatus(3);
        info.setVisitDate(Common.getTodayDate());
        info.setFileDir(Common.getDownfilePath(this) + "/dissertation/" + Common.md5(detailBean.getDataID()));
        int bookSavestatus = 2;// 0txt, 1pic, 2 2个都要
        info.setTxt(createInfoPicTxt(0, downOrTry, info.getFileDir()));
        info.setPic(createInfoPicTxt(1, downOrTry, info.getFileDir()));

        info.setBookSavestatus(bookSavestatus);
        DB_dissertation_info db_info = new DB_dissertation_info(this);
        Bean_dissertation_info bean_info = db_info.selectOne(info.getBookcode());
        if (bean_info == null) {
                if (db_info.insertOne(info) > -1) {
                    Intent service = new Intent(this, Service_download.class);
                    service.putExtra("typeid", 2);
                    service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.start.Thread_dissertation_info_down");
                    service.putExtra("data", info);
                    startService(service);
                    setResult(Activity.RESULT_OK);
                    finishActivity();
                }
        } else {
            showToast(R.string.download_success, 500);
            lay_jiarushujia.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Library version with status 3, readed 1 and downOrTry 1, both parts attached with downOrTry
     * 1. It then runs the same selectOneByCode, insertBook and id check as libaryPreDown.
     */
    private void godownLibary() {
        Bean_libary bean_libary = new Bean_libary();
        bean_libary.setBookcode(detailBean.getDataID());
        bean_libary.setBookMark(0);// 书签
        bean_libary.setBookName(detailBean.getTitle()); // 书名
        bean_libary.setTotalLength(totalPage_pic + totalPage_txt); // 一共多长
        bean_libary.setFileDir(Common.getDownfilePath(this) + "/libary/" + Common.md5(detailBean.getDataID()));
        bean_libary.setCurrentlength(0); // 当前多长
        if (coverurl != null) {
            bean_libary.setCoveruir(coverurl);
        }
        int bookSavestatus = 2;// 0txt, 1pic, 2 2个都要
        bean_libary.setTxtBook(createBook(0, 1, bean_libary.getFileDir()));
        bean_libary.setPicBook(createBook(1, 1, bean_libary.getFileDir()));
        bean_libary.setBookSavestatus(bookSavestatus);
        bean_libary.setDownDate(Common.getTodayDate());
        bean_libary.setReaded(1);
        bean_libary.setStatus(3);
        bean_libary.setDownOrTry(1); // 本书来源:1 下载
        bean_libary.setVisitDate(Common.getTodayDate());

        DB_libary_more db_more = new DB_libary_more(this);
        Bean_libary tem = db_more.selectOneByCode(bean_libary.getBookcode());
            if (tem == null) {// 没有这本书(下载书籍)
                Bean_libary new_libary = db_more.insertBook(bean_libary);
                if (new_libary.getId() > 0) {
                    Intent service = new Intent(this, Service_download.class);
                    service.putExtra("typeid", 46);
                    service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.start");
                    service.putExtra("data", new_libary);
                    startService(service);
                    goShelfAnima();
                }
            } else {
                showToast(R.string.download_success, 500);
                lay_jiarushujia.setVisibility(View.VISIBLE);
            }
        
    }

}
