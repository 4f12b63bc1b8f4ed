/*
 * Builds the search form for one kind of holding, chosen by the integer typeID passed in the
 * launching Intent, and starts the result-list screen with the keyword and chosen options.
 * onCreate reads typeID, then initWidget wires the keyword box and the options panel, then
 * setParamList fills the option list and the two-way radio choice from the matching entry of
 * ActivityManager.info, and initWidgetOfother wires the three-tab browse area. Option labels and
 * their codes sit in parallel arrays indexed by paramPosition and radioConditionMapStrPosition;
 * doSearch reads those indexes and saves the keyword per typeID so the next visit shows it again.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo_searchModuleList;
import com.lorranix.ddlib.fudan.common.Common;

import java.util.List;

/**
 * Acts as both the click listener for the search and panel buttons and the checked-change listener
 * that recolours the three browse tabs.
 */
public class Activity_periodicalAnddissertationAndlibary extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener  {

	private String TAG=Activity_periodicalAnddissertationAndlibary.class.getSimpleName();
	
	/**
	 * Drives the title, the saved-keyword key, the option lookup in setParamList and the extras
	 * sent by doSearch; 87 skips the option list entirely.
	 */
	private int typeID;
	
	private Button searchBtn;
	private Button showParamsBtn;
	private Button showSelectParamsListBtn;
	private EditText keyword;
	private TextView paramTextView;
	private ListView paramsList;
	private LinearLayout paramslay;
	private RadioGroup radiogroup;
	private RadioButton leftRadioButton;
	private RadioButton rightRadioButton;
	
	private RadioGroup radioGroup;
	private LinearLayout shujukuLay;
	private LinearLayout shujuku_tongfangLay;
	private LinearLayout shujuku_weipuLay;
	private LinearLayout shujuku_wanfangLay;
	private ScrollView xuekeScrollview;
	private LinearLayout xueke_maliezhuzuoLay;
	private LinearLayout xueke_zhengzhifalvLay;
	private LinearLayout xueke_jingjiLay;
	private LinearLayout xueke_shehuikexuezonglunLay;
	private LinearLayout xueke_zirankexuezonglunLay;
	private LinearLayout xueke_shulikexuehehuaxueLay;
	private LinearLayout xueke_zhexuezongjiaoLay;
	private LinearLayout xueke_wenhuakexuejiaoyutituLay;
	private LinearLayout xueke_junshiLay;
	private ScrollView zimuScrollview;
	private Button zimu_a;
	private Button zimu_b;
	private Button zimu_c;
	private Button zimu_d;
	private Button zimu_e;
	private Button zimu_f;
	private Button zimu_g;
	private Button zimu_h;
	private Button zimu_i;
	private Button zimu_j;
	private Button zimu_k;
	private Button zimu_l;
	private Button zimu_m;
	private Button zimu_n;
	private Button zimu_o;
	private Button zimu_p;
	private Button zimu_q;
	private Button zimu_r;
	private Button zimu_s;
	private Button zimu_t;
	private Button zimu_u;
	private Button zimu_v;
	private Button zimu_w;
	private Button zimu_x;
	private Button zimu_y;
	private Button zimu_z;
	private Button zimu_others;
	private Button zimu_09;
	
	private RadioButton rb_zimu;
	private RadioButton rb_xueke;
	private RadioButton rb_shujuku;
	
	/**
	 * Whether the options panel paramslay is open; the list flag below can only be true while this
	 * one is also true.
	 */
	private boolean isShowing_paramFrame=false;
	private boolean isShowing_paramsList=false;
	
	/**
	 * Codes sent as "f", kept index-aligned with paramsUTF8, which holds the labels shown in
	 * paramsList and paramTextView.
	 */
	private String[] paramsStr;
	private String[] paramsUTF8;
	
	/**
	 * Index into paramsStr and paramsUTF8; stays 0, the first option, when no entry matches the
	 * default.
	 */
	private int paramPosition=0;
	
	/**
	 * -1 means no radio choice is set, and doSearch then omits "base"; otherwise 0 for the left
	 * button and 1 for the right, indexing the two arrays below.
	 */
	private int radioConditionMapStrPosition=-1;
	private String[] radioConditionMapStrUTF8;
	private String[] radioConditionMapStrStr;
	
	/**
	 * Copied from the keyword box on each search tap so doSearch can both save it and send it.
	 */
	private String keywordStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_periodical_dissertation_libary);
		
		setBackground();
		
		iniTitleBar();
		
		Intent intent=getIntent();
		Bundle b=intent.getExtras();
		// getInt returns 0 when the key is absent, which matches no case in the switches below.
		typeID=b.getInt("typeID");
		setTitle2();
		
		// initWidget must run before setParamList, which writes into paramsList, paramTextView,
		// radiogroup and the left and right buttons found here.
		initWidget();
		if(typeID!=87){//编码为87是影视频
		setParamList();
	}
		initWidgetOfother();
	}
	
	/**
	 * Re-applies the title whenever the screen comes back from being stopped, for example after
	 * returning from the result list.
	 */
	protected void onRestart(){
		super.onRestart();
		setTitle2();
	};
	
	/**
	 * Unknown typeIDs leave the title as it is.
	 */
	private void setTitle2(){
		switch (typeID) {
		case 2:
			title.setText(R.string.label_dissertation);
			break;
		case 24:
			title.setText(R.string.label_periodical);
			break;

		case 46:
			title.setText(R.string.label_library);
			break;
		case 87:
			title.setText(R.string.label_tv);
			break;
		case 96:
			title.setText(R.string.label_westernlanguage);
			break;
		}
	}
	
	/**
	 * Wires the browse area: the radioGroup tabs switch which of the three containers is visible,
	 * and each entry inside them is given this activity as its click listener.
	 */
	private void initWidgetOfother(){
		radioGroup=(RadioGroup) findViewById(R.id.layout_periodical_dissertation_libary_radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				accordCheckIdShowWidget(checkedId);
			}
		});
		shujukuLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_linearlayout_shujulay);
		shujuku_tongfangLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_tongfang);
		shujuku_tongfangLay.setOnClickListener(this);
		shujuku_weipuLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_weipu);
		shujuku_weipuLay.setOnClickListener(this);
		shujuku_wanfangLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_wanfang);
		shujuku_wanfangLay.setOnClickListener(this);
		
		xuekeScrollview=(ScrollView) findViewById(R.id.layout_periodical_dissertation_libary_scrollview_xuekelay);
		xueke_jingjiLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_jingji);
		xueke_jingjiLay.setOnClickListener(this);
		xueke_junshiLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_junshi);
		xueke_junshiLay.setOnClickListener(this);
		xueke_maliezhuzuoLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_maliezhuzuo);
		xueke_maliezhuzuoLay.setOnClickListener(this);
		xueke_shehuikexuezonglunLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_shehuikexuezonglun);
		xueke_shehuikexuezonglunLay.setOnClickListener(this);
		xueke_shulikexuehehuaxueLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_shulikexueyuhuaxue);
		xueke_shulikexuehehuaxueLay.setOnClickListener(this);
		xueke_wenhuakexuejiaoyutituLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_wenhuakexuejiaoyutitu);
		xueke_wenhuakexuejiaoyutituLay.setOnClickListener(this);
		xueke_zhengzhifalvLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_zhengzhifalv);
		xueke_zhengzhifalvLay.setOnClickListener(this);
		xueke_zhexuezongjiaoLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_zhexuezongjiao);
		xueke_zhexuezongjiaoLay.setOnClickListener(this);
		xueke_zirankexuezonglunLay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_lllay_zirankexuezonglun);
		xueke_zirankexuezonglunLay.setOnClickListener(this);
		
		zimuScrollview=(ScrollView) findViewById(R.id.layout_periodical_dissertation_libary_scrollview_zimulay);
		zimu_09=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_09);
		zimu_09.setOnClickListener(this);
		zimu_a=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_a);
		zimu_a.setOnClickListener(this);
		zimu_b=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_b);
		zimu_b.setOnClickListener(this);
		zimu_c=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_c);
		zimu_c.setOnClickListener(this);
		zimu_d=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_d);
		zimu_d.setOnClickListener(this);
		zimu_e=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_e);
		zimu_e.setOnClickListener(this);
		zimu_f=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_f);
		zimu_f.setOnClickListener(this);
		zimu_g=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_g);
		zimu_g.setOnClickListener(this);
		zimu_h=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_h);
		zimu_h.setOnClickListener(this);
		zimu_i=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_i);
		zimu_i.setOnClickListener(this);
		zimu_j=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_j);
		zimu_j.setOnClickListener(this);
		zimu_k=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_k);
		zimu_k.setOnClickListener(this);
		zimu_l=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_l);
		zimu_l.setOnClickListener(this);
		zimu_m=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_m);
		zimu_m.setOnClickListener(this);
		zimu_n=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_n);
		zimu_n.setOnClickListener(this);
		zimu_o=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_o);
		zimu_o.setOnClickListener(this);
		zimu_p=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_p);
		zimu_p.setOnClickListener(this);
		zimu_q=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_q);
		zimu_q.setOnClickListener(this);
		zimu_r=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_r);
		zimu_r.setOnClickListener(this);
		zimu_s=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_s);
		zimu_s.setOnClickListener(this);
		zimu_t=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_t);
		zimu_t.setOnClickListener(this);
		zimu_u=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_u);
		zimu_u.setOnClickListener(this);
		zimu_v=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_v);
		zimu_v.setOnClickListener(this);
		zimu_w=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_w);
		zimu_w.setOnClickListener(this);
		zimu_x=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_x);
		zimu_x.setOnClickListener(this);
		zimu_y=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_y);
		zimu_y.setOnClickListener(this);
		zimu_z=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_z);
		zimu_z.setOnClickListener(this);
		zimu_others=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_others);
		zimu_others.setOnClickListener(this);
		
		rb_zimu=(RadioButton) findViewById(R.id.layout_periodical_dissertation_libary_button_zimu);
		rb_xueke=(RadioButton) findViewById(R.id.layout_periodical_dissertation_libary_button_xueke);
		rb_shujuku=(RadioButton) findViewById(R.id.layout_periodical_dissertation_libary_button_shujuku);
		// Registered on each tab as well as on the group, so the group listener handles visibility
		// and onCheckedChanged below handles text colour.
		rb_shujuku.setOnCheckedChangeListener(this);
		rb_zimu.setOnCheckedChangeListener(this);
		rb_xueke.setOnCheckedChangeListener(this);
		
	}
	
	/**
	 * Shows exactly one of the three containers for the checked tab and hides the other two; any
	 * other id changes nothing.
	 */
	private void accordCheckIdShowWidget(int checkedId){
		switch (checkedId) {
		case R.id.layout_periodical_dissertation_libary_button_zimu:
			zimuScrollview.setVisibility(View.VISIBLE);
			xuekeScrollview.setVisibility(View.GONE);
			shujukuLay.setVisibility(View.GONE);
			break;
		case R.id.layout_periodical_dissertation_libary_button_xueke:
			zimuScrollview.setVisibility(View.GONE);
			xuekeScrollview.setVisibility(View.VISIBLE);
			shujukuLay.setVisibility(View.GONE);
			break;

		case R.id.layout_periodical_dissertation_libary_button_shujuku:
			zimuScrollview.setVisibility(View.GONE);
			xuekeScrollview.setVisibility(View.GONE);
			shujukuLay.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Finds the search-form widgets, pre-fills the keyword and installs the listeners for the
	 * option list and the left or right radio choice.
	 */
	private void initWidget() {
		keyword=(EditText) findViewById(R.id.layout_periodical_dissertation_libary_edittext_keyword);
		// Each typeID reads its own preference key, the same key doSearch writes, so the box shows
		// the last keyword searched for that kind.
		String defaultK = "";
		switch (typeID) {
		case 2:
			defaultK=shared.getString("lunwen", "");
			break;
		case 24:
			defaultK=shared.getString("qikan", "");
			break;

		case 46:
			defaultK=shared.getString("tushu", "");
			break;
		case 87:
			defaultK=shared.getString("shipin", "");
			break;
		case 96:
			defaultK=shared.getString("xiwen", "");
			break;
		}
		
		if(!Common.isNull(defaultK)){
			keyword.setText(defaultK);
		}
		
		searchBtn=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_search);
		searchBtn.setOnClickListener(this);
		showParamsBtn=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_showparams);
		showParamsBtn.setOnClickListener(this);
		paramTextView=(TextView) findViewById(R.id.layout_periodical_dissertation_libary_textview_params);
		showSelectParamsListBtn=(Button) findViewById(R.id.layout_periodical_dissertation_libary_button_showparamslist);
		showSelectParamsListBtn.setOnClickListener(this);
		paramsList=(ListView) findViewById(R.id.layout_periodical_dissertation_libary_params_listview);
		// Picking an option stores its index, shows its label and closes the list while leaving
		// the panel open, so both flags stay consistent.
		paramsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				paramPosition=position;
				paramTextView.setText(paramsUTF8[paramPosition]);
				isShowing_paramsList=false;
				paramsList.setVisibility(View.GONE);
			}
			
		});
		paramslay=(LinearLayout) findViewById(R.id.layout_periodical_dissertation_libary_paramslay);
		radiogroup=(RadioGroup) findViewById(R.id.layout_periodical_dissertation_libary_radioGroup);
		// Keeps radioConditionMapStrPosition in step with the buttons; this also fires when
		// setParamList calls setChecked, since the group is listened to before that call.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.layout_periodical_dissertation_libary_radio_left:
					radioConditionMapStrPosition=0;
					break;

				case R.id.layout_periodical_dissertation_libary_radio_right:
					radioConditionMapStrPosition=1;
					break;
				}
				
			}
		});
		leftRadioButton=(RadioButton) findViewById(R.id.layout_periodical_dissertation_libary_radio_left);
		rightRadioButton=(RadioButton) findViewById(R.id.layout_periodical_dissertation_libary_radio_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_periodical_dissertation_libary_button_search:
			
			// Disabled until doSearch finishes or the keyword is rejected, so a second tap cannot
			// start a second search.
			searchBtn.setClickable(false);
			
			keywordStr=keyword.getText().toString();
			// An empty keyword shows a toast and re-enables the button without leaving the screen.
			if(!Common.isNull(keywordStr)){
				
				
				hideInputDialog(keyword);
				
				doSearch();
			}else{
				showToast(R.string.collections_keyword_empty, Toast.LENGTH_SHORT);
				searchBtn.setClickable(true);
			}
			break;
		case R.id.layout_periodical_dissertation_libary_button_showparams:

			// Toggles the panel; closing it also clears the list flag, so reopening shows the
			// panel with the list hidden.
			if(!isShowing_paramFrame){
				isShowing_paramFrame=true;
				showParamsBtn.setBackgroundResource(R.drawable.search_params_btn_pressed);
				paramslay.setVisibility(View.VISIBLE);
				paramsList.setVisibility(View.GONE);
			}else {
				isShowing_paramFrame=false;
				isShowing_paramsList=false;
				showParamsBtn.setBackgroundResource(R.drawable.search_params_btn_left_pressed);
				paramslay.setVisibility(View.GONE);
				paramsList.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_periodical_dissertation_libary_button_showparamslist:
			// Toggles only the list, but first forces the panel open, so tapping it with the panel
			// closed opens both.
			if(!isShowing_paramsList){
				isShowing_paramsList=true;
				isShowing_paramFrame=true;
				showParamsBtn.setBackgroundResource(R.drawable.search_params_btn_pressed);
				paramslay.setVisibility(View.VISIBLE);
				paramsList.setVisibility(View.VISIBLE);
			}else{
				isShowing_paramsList=false;
				isShowing_paramFrame=true;
				showParamsBtn.setBackgroundResource(R.drawable.search_params_btn_pressed);
				paramslay.setVisibility(View.VISIBLE);
				paramsList.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Saves the keyword under the typeID's preference key, then builds the extras for the result
	 * list from typeID, the keyword and the chosen option codes.
	 */
	private void doSearch() {
		String defaultK="";
		switch (typeID) {
		case 2:
			defaultK="lunwen";
			break;
		case 24:
			defaultK="qikan";
			break;

		case 46:
			defaultK="tushu";
			break;
		case 96:
			defaultK="xiwen";
			break;
		case 87:
			defaultK="shipin";
			break;
		}
		// For a typeID with no key, defaultK stays empty and nothing is saved.
		if(!Common.isNull(defaultK)){
			editor.putString(defaultK, keywordStr);
			editor.commit();
		}
		Bundle bundle=new Bundle();
		bundle.putInt("titleFlag", typeID);
		bundle.putString("k", keywordStr);
		// Only non-87 types have paramsStr filled by setParamList, so only they read it; e.g.
		// paramPosition 1 with paramsStr {"x","y"} sends f = "y".
		if(typeID!=87){
		bundle.putString("f", paramsStr[paramPosition]);
		bundle.putBoolean("isFast", false);
		// the left or right radio condition's code, sent as "base" as the holdings search does
		if(radioConditionMapStrPosition!=-1){
			bundle.putString("base", radioConditionMapStrStr[radioConditionMapStrPosition]);
		}
		}else{
			bundle.putString("f", "all");//在影视频里面f随便传递一个参数
			bundle.putBoolean("isFast", false);
		}
		
		startActvity(this, Activity_periodicalAnddissertationAndlibary_searchlist.class, bundle);
		
		// Re-enabled once the result screen has been requested, so returning to this form allows a
		// new search.
		searchBtn.setClickable(true);
		
	}

	/**
	 * Finds the module entry whose typeID string equals this typeID, splits its option map and
	 * radio map into label and code arrays, selects each default, and shows or hides the radio
	 * choice.
	 */
	public void setParamList(){
		List<OrganizationInfo_searchModuleList> organizationInfoList = ActivityManager.info.getSearchModuleList();
			OrganizationInfo_searchModuleList info=null;
			for (int i = 0; i < organizationInfoList.size(); i++) {
				OrganizationInfo_searchModuleList organizationInfo = organizationInfoList.get(i);
				if (organizationInfo.getTypeID().equals(typeID + "")) {
					info = organizationInfo;
					// Setting i to the size ends the loop at the first match, so a later duplicate
					// typeID is ignored.
					i = organizationInfoList.size();
				}
			}
				String selectConditionMap=info.getSelectConditionMap_();
				String defaultSelectConditionMap=info.getSelectDefault();
				String tempSelectUTF8=null;
				
				// Only the part before the first "-" of the default is compared against labels;
				// e.g. default "B-1" gives "B".
				if(!Common.isNull(defaultSelectConditionMap)){
					String[] tempSelect=defaultSelectConditionMap.split("-");
					tempSelectUTF8=tempSelect[0];
				}
				
				// Entries are comma-separated "label:code" pairs; e.g. "A:x,B:y" with default "B"
				// gives labels {"A","B"}, codes {"x","y"} and paramPosition 1.
				String[] paramsSource=selectConditionMap.split(",");
				paramsUTF8=new String[paramsSource.length];
				paramsStr=new String[paramsSource.length];
				for (int i = 0; i < paramsSource.length; i++) {
					String param=paramsSource[i];
					String[] sParam=param.split(":");
					paramsUTF8[i]=sParam[0];
					paramsStr[i]=sParam[1];
					// When several labels equal the default, the last one wins because the loop
					// keeps overwriting the index.
					if(sParam[0].equals(tempSelectUTF8)){
						paramPosition=i;
					}
				}
				
				// The adapter shows paramsUTF8, so list positions line up with indexes into
				// paramsStr.
				ArrayAdapter<String> adapter=new ArrayAdapter<String>(
						this, R.layout.layout_textview, R.id.layout_textview, paramsUTF8);
				paramsList.setAdapter(adapter);
				
				paramTextView.setText(paramsUTF8[paramPosition]);
				
				String radioConditionMapStr=info.getRadioConditionMap_();
				
				// The radio map uses the same "label:code" comma format; only entries 0 and 1 get
				// buttons.
				if(!Common.isNull(radioConditionMapStr)){
					String radioDefault=info.getRadioDefault();
					String defatulSelete=radioDefault.split("-")[0];
					radiogroup.setVisibility(View.VISIBLE);
					String[] radioConditionMapSource=radioConditionMapStr.split(",");
					radioConditionMapStrUTF8=new String[radioConditionMapSource.length];
					radioConditionMapStrStr=new String[radioConditionMapSource.length];
					for (int i = 0; i < radioConditionMapSource.length; i++) {
						String b[]=radioConditionMapSource[i].split(":");
						radioConditionMapStrUTF8[i]=b[0];
						radioConditionMapStrStr[i]=b[1];
						// If no label matches the default, the position stays -1 and the else
						// branch below checks the right button.
						if(defatulSelete.equals(b[0])){
							radioConditionMapStrPosition=i;
						}
					}
					leftRadioButton.setText(radioConditionMapStrUTF8[0]);
					rightRadioButton.setText(radioConditionMapStrUTF8[1]);
					
					// setChecked fires the radiogroup listener, so the position ends as 0 or 1
					// even when it was -1 here.
					if(radioConditionMapStrPosition==0){
						leftRadioButton.setChecked(true);
					}else{
						rightRadioButton.setChecked(true);
					}
				}else{
					// Hidden with the position left at -1, so doSearch sends no "base".
					radiogroup.setVisibility(View.GONE);
				}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.layout_periodical_dissertation_libary_button_zimu:
				rb_zimu.setTextColor(getResources().getColor(R.color.white));
				rb_xueke.setTextColor(getResources().getColor(R.color.blue));
				rb_shujuku.setTextColor(getResources().getColor(R.color.blue));
				break;
			case R.id.layout_periodical_dissertation_libary_button_xueke:
				rb_xueke.setTextColor(getResources().getColor(R.color.white));
				rb_zimu.setTextColor(getResources().getColor(R.color.blue));
				rb_shujuku.setTextColor(getResources().getColor(R.color.blue));
				break;

			case R.id.layout_periodical_dissertation_libary_button_shujuku:
				rb_shujuku.setTextColor(getResources().getColor(R.color.white));
				rb_zimu.setTextColor(getResources().getColor(R.color.blue));
				rb_xueke.setTextColor(getResources().getColor(R.color.blue));
				break;
			}
		}
	}
}
