/*
 * Shows a paged list of search results for one channel and keyword, fetching pages from the query
 * URL and appending them to a list that the adapter renders. onCreate reads the channel, keyword,
 * filter and base from the launch extras once. loadData then posts these with the current page and
 * sort order, and cancels any earlier request first. The listener's end callback merges each page,
 * records the total count from the first non-null reply, and removes the load-more footer once
 * everything is loaded; error rolls the page back instead. Changing the sort starts again at page
 * 0, and tapping a row opens the detail screen, whose OK result also closes this one.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_libaryVideoPeriodicalDissertation;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_search_list;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.request.Request_periodicalAnddissertationAndlibary;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_periodicalAnddissertationAndlibary_searchlist extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Key under which the launching intent passes the channel id that is read into titleFlag.
     */
    public static final String EXTRAS = "titleFlag";
    
    /**
     * Sent as tid, picks the title label in setTitle2, and is handed to the adapter and the detail
     * screen as the type id.
     */
    private int titleFlag;// 子频道ID
    private String keyword = null;// 关键字

    private View footview;
    private Button loadmore;
    private ProgressBar loadmorePB;
    private ListView listview;
    private Adapter_periodicalAnddissertationAndlibaryAndVideo adapter;
    private Request_periodicalAnddissertationAndlibary request;   
    
    // 排序方式
    public static final int SORT_RELATED = 0;
    /**
     * Sort codes sent as the o parameter; the radio listener switches nowSort between them,
     * starting from relevance.
     */
    public static final int SORT_DATE = 1;

    private RadioGroup sort_group;
    private RadioButton sort_rel;// 相关度
    private RadioButton sort_date;// 出版时间
    private int nowSort = SORT_RELATED;
    private String filter;
    private String base;
    /**
     * Zero-based page sent as p: the load-more button raises it, a sort change resets it, error
     * lowers it, and end overwrites it with the page the server reports.
     */
    private int currentPage = 0;
    /**
     * The adapter holds this same list by reference, so any change here followed by
     * notifyDataSetChanged updates the rows.
     */
    private List<Bean_search_list> data = new ArrayList<Bean_search_list>();
    /**
     * True until the first non-null reply has set totalCount and the title number, so later pages
     * leave that count unchanged.
     */
    private boolean write = true;
    /**
     * Total result count from the server; when data.size() reaches it, the footer button is
     * removed.
     */
    int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_periodicalanddissertationandlibary_searchlist);
        setBackground();
        iniTitleBar();
        initIsloadingNotify();
        initTitleNumberLay();
      
        // 获取bundle
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras: the channel id under EXTRAS, the keyword under
        // "k", an optional filter under "f" and an optional radio condition under "base".
        this.titleFlag = bundle.getInt(EXTRAS);
        this.keyword = bundle.getString("k");
        if (bundle.containsKey("f")) {
            this.filter = bundle.getString("f").trim();
        }
        this.base = bundle.getString("base");
        
        // Must run after the extras are read, because the title label and the adapter both depend
        // on titleFlag.
        initWidget();
        initTitleNumberLay();
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
    	// Any earlier request is cancelled before a new one is built, so the field only ever
    	// refers to the latest request.
    	if (request != null) {
    	    request.cancal();
    	}
    	request = new Request_periodicalAnddissertationAndlibary(this);
        request.setRequestUrl(new APIUrlList().getQUERY());
        request.setRequestListener(listener);
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("k", keyword));
        params.add(new BasicNameValuePair("tid", titleFlag + ""));
        params.add(new BasicNameValuePair("p", currentPage + ""));
        params.add(new BasicNameValuePair("o", nowSort + ""));
        // Filter and base are sent only when the launch extras supplied them; getString returns
        // null for an absent base.
        if (filter != null) {
            params.add(new BasicNameValuePair("f", filter));
        }
        if (base != null) {
            params.add(new BasicNameValuePair("base", base));
        }
             
        request.postRequest(params);
        Log.e("TAG", "检索：" + new APIUrlList().getQUERY() + "?k=" + keyword + "&tid=" + titleFlag
                + "&p=" + currentPage + "&f=" + filter);
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	setTitle2();
    }
    
    /**
     * Each call prepends the channel's label to the current title text. Ids 2 and 109 both use the
     * dissertation label, and any other id leaves the title unchanged.
     */
    private void setTitle2() {
    	switch (titleFlag) {
		case 24:
			// 期刊检索
			title.setText(getString(R.string.label_periodical) + title.getText().toString());
			break;
		case 87:
			// 影音检索
			title.setText(getString(R.string.label_tv) + title.getText().toString());
			break;
		case 96:
			// 外文图书
			title.setText(getString(R.string.label_westernlanguage) + title.getText().toString());
			break;
		case 2:// 论文检索
			title.setText(getString(R.string.label_dissertation) + title.getText().toString());
			break;
		case 46:
			// 平台检索
			title.setText(getString(R.string.label_library) + title.getText().toString());
			break;
		case 109:
			title.setText(getString(R.string.label_dissertation) + title.getText().toString());
			break;
		}
    }
    
    private void initWidget() {
    	
    	setTitle2();

        sort_rel = (RadioButton) findViewById(R.id.titlebar_numbg_sort_rel);
        sort_date = (RadioButton) findViewById(R.id.titlebar_numbg_sort_date);
        sort_group = (RadioGroup) findViewById(R.id.titlebar_numbg_sort_group);
        sort_group.setVisibility(View.VISIBLE);
      
        // 给相关度和时间排序添加事件监听器
        sort_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked date button selects SORT_DATE and any other check selects
                // SORT_RELATED; the chosen button gets the highlight colour and the other gets the
                // grey one.
                if (group.getCheckedRadioButtonId() == R.id.titlebar_numbg_sort_date) {
                    sort_date.setBackgroundColor(getResources().getColor(R.color.sort_23a4ff));
                    sort_rel.setBackgroundColor(getResources().getColor(R.color.sort_5a5a5a));
                    nowSort = SORT_DATE;
                } else {
                    sort_rel.setBackgroundColor(getResources().getColor(R.color.sort_23a4ff));
                    sort_date.setBackgroundColor(getResources().getColor(R.color.sort_5a5a5a));
                    nowSort = SORT_RELATED;
                }
                // A new sort starts over at page 0, so when the reply reports page 0, end clears
                // the old rows before adding the new ones.
                currentPage = 0;
                // Cancelling the progress dialog also cancels the running request.
                showProgressDialog(R.string.isloading_data, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (request != null)
                            request.cancal();
                    }
                }, null);
                loadData();
            }
        });

        listview = (ListView) findViewById(R.id.layout_periodical_dissertation_libary_listview);
        
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views to appear.
        addFootButton();
        adapter = new Adapter_periodicalAnddissertationAndlibaryAndVideo(titleFlag, this, data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    /**
     * 初始化加载更多
     */
    private void addFootButton() {
        footview = LayoutInflater.from(this).inflate(R.layout.layout_button, null);
        loadmore = (Button) footview.findViewById(R.id.layout_button);
        loadmorePB = (ProgressBar) footview.findViewById(R.id.layout_button_progress);
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the next page. The button stays disabled and the spinner stays visible
                // until end or error enables it again.
                currentPage++;
                loadmorePB.setVisibility(View.VISIBLE);
                loadmore.setClickable(false);
                loadData();
            }
        });
        listview.addFooterView(footview);
    }

    /**
     * 移除加载更多的button
     */
    private void removeFootButton() {
        listview.removeFooterView(footview);
    }

    @Override
    protected void onDestroy() {
        // The running request is cancelled and cleared before the activity is torn down.
        if (request != null) {
            request.cancal();
            request = null;
        }
        super.onDestroy();
    }

    /**
     * Receives the replies to every request built in loadData; error, end and cancel each hide the
     * loading notice.
     */
    RequestListener<Bean_libaryVideoPeriodicalDissertation> listener = new RequestListener<Bean_libaryVideoPeriodicalDissertation>() {
        @Override
        public void start() {
        }

        @Override
        public void error(String description) {
            llay_isloadingNotify.setVisibility(View.GONE);
            dismissProgressDialog();
            // Shows the server's message when there is one, otherwise a generic failure text.
            if (Common.isNull(description)) {
                showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
            } else {
                showToast(description, Toast.LENGTH_SHORT);
            }

            // A failure with nothing loaded closes the screen. Otherwise the page count is rolled
            // back, not below 0, and the button is enabled again.
            if (Activity_periodicalAnddissertationAndlibary_searchlist.this.data.size() == 0) {
                showToast(R.string.loaded_data_null, Toast.LENGTH_SHORT);
                Activity_periodicalAnddissertationAndlibary_searchlist.this.finishActivity();
            } else {
                if (currentPage > 0) currentPage--;
                loadmorePB.setVisibility(View.GONE);
                loadmore.setClickable(true);
            }
        }

        @Override
        public void end(Bean_libaryVideoPeriodicalDissertation body) {
            if (body != null) {
                // The server's page number replaces the local one, and a missing value counts as
                // page 0; for example, a reply reporting page 2 sets currentPage to 2, so the next
                // click asks for page 3.
                if (!Common.isNull(body.getCurrentPage())) {
                    currentPage = Integer.parseInt(body.getCurrentPage());
                } else {
                    currentPage = 0;
                }
                // Page 0 replaces the list, as after a sort change; later pages are appended.
                if (currentPage == 0) {
                    Activity_periodicalAnddissertationAndlibary_searchlist.this.data.clear();
                }
                if (body.getSearch() != null && body.getSearch().size() > 0) {
                    Activity_periodicalAnddissertationAndlibary_searchlist.this.data.addAll(body.getSearch());   
                }
                adapter.notifyDataSetChanged();

                if (write) {
                    // The record count is used first and the total count second; if both are
                    // empty, totalCount keeps its earlier value, 0 on the first reply.
                    if (Common.isNull(body.getRecordCount())) {
                        if (!Common.isNull(body.getTotalCount())) {
                            totalCount = Integer.parseInt(body.getTotalCount());
                        }
                    } else {
                        totalCount = Integer.parseInt(body.getRecordCount());
                    }

                    setTitleNumText(totalCount + "");
                    write = false;
                }
                // Only an exact match removes the footer; for example, 20 loaded rows of 20 total
                // removes it, so no further page can be requested.
                if (Activity_periodicalAnddissertationAndlibary_searchlist.this.data.size()==totalCount) {
					removeFootButton();
				}
            }

            // Also reached when body is null: with nothing loaded, the screen shows the empty
            // message and closes.
            if (Activity_periodicalAnddissertationAndlibary_searchlist.this.data.size() == 0) {
                showToast(R.string.loaded_data_null, Toast.LENGTH_SHORT);
                Activity_periodicalAnddissertationAndlibary_searchlist.this.finishActivity();
            } else {
                listview.setVisibility(View.VISIBLE);
            }

            llay_isloadingNotify.setVisibility(View.GONE);
            loadmorePB.setVisibility(View.GONE);
            loadmore.setClickable(true);

            dismissProgressDialog();
        }

        @Override
        public void cancel() {
            llay_isloadingNotify.setVisibility(View.GONE);
            request.cancal();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the detail URL and the channel id, and the cover URL only when it is non-empty,
        // under request code 100, which onActivityResult checks.
        Bundle bundle = new Bundle();
        Bean_search_list bean = data.get(position);
        bundle.putString("detailURL", bean.getDetailURL());
        bundle.putInt("typeid", titleFlag);
        if(!Common.isNull(bean.getCoverURL()))bundle.putString("coverurl", bean.getCoverURL());
        startActvityForResult(this, Activity_periodicalAnddissertationAndlibary_detail.class, bundle, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result from the detail screen closes this list as well.
        if (requestCode == 100 && resultCode == RESULT_OK)
            finishActivity();
    }
}
