/*
 * Shows the contents of one subject, which arrives in the Intent under the bundle "content" and
 * key "info". loadData sends a GET request for that subject's detail items, and the listener
 * passes a non-empty body to dealJson. dealJson parses the "specialDetailList" array with Gson and
 * sorts the items by accessory type into four lists. It then posts handler messages, each of which
 * reveals and fills one section: the video gallery, two reading entries, the picture gallery or
 * the audio gallery. Clicks in those sections open detail screens with the matching list item.
 */
package com.lorranix.ddlib.fudan.subject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.subject.bean.Read_info;
import com.lorranix.ddlib.fudan.subject.bean.SpecialDetailInfo;
import com.lorranix.ddlib.fudan.subject.bean.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题阅读界面
 */
public class Activity_subject_con extends BaseActivity implements View.OnClickListener{
	/**主界面的专题*/
	private SubjectInfo parent_subjectInfo;
	/**返回的专题内容*/
	private List<SpecialDetailInfo> templist=new ArrayList<SpecialDetailInfo>();
	
	/**标题*/
	private TextView title_tv;
	/**副标题*/
	private TextView time_tv;
	/**视频摘要上面标题*/
	private LinearLayout videoLabelLayout;
	/**专题阅读部分，列表阅读标题*/
	private RelativeLayout readLabelLayout; 
	/**图片摘要上面标题*/
	private LinearLayout picLabelLayout;
	/**音频摘要上面标题*/ 
	private LinearLayout voiceLabelLayout;
	/**列表阅读*/
	private RelativeLayout read1;
	/**左列表阅读*/
	private TextView read1_tv;
	/**列表阅读中间*/
	private RelativeLayout read2;
	/**右列表阅读*/
	private TextView read2_tv;
	/**查看所有阅读*/
	private TextView read3_tv;
	//两个阅读的图片
	private AsyncImageView read1_iv;
	private AsyncImageView read2_iv;
	
	/**
	 * Video section gallery; element positions match list1 indices, which its click handler uses
	 * directly.
	 */
	private TextGallery vedio_pic_gallery;
	
	/**
	 * Picture section gallery; it gets one element per accessory URL, so positions count URLs
	 * across all list3 entries rather than entries.
	 */
	private TextGallery pic_pic_gallery;
	
	/**
	 * Audio section gallery; element positions match list4 indices, as in the video gallery.
	 */
	private TextGallery voice_pic_gallery;

	/**视频摘要*/
	private static final int VEDIO_HAVE = 1; 
	/**专题阅读栏信息*/	
	private static final int READ_HAVE = 2; 
	/**图片摘要*/	
	private static final int PIC_HAVE = 3; 
	/**音频摘要*/	
	private static final int VOICE_HAVE = 4; 

	/**滚动栏*/
	private ScrollView scrollView;
	
	/**
	 * Loading notice, bound in initIsloadingNotify and hidden when SHOW_SV is handled.
	 */
	public LinearLayout llay_isloadingNotify;
	
	/**网络请求*/
	private Request_noparse request;
	//保存专题的缓存目录
	private final static String str_pathCache = Environment.getExternalStorageDirectory()
		  + "/lorranix/subjectCache/";
	/**
	 * Every outcome except a usable body closes this screen with the same slide-back transition,
	 * so the user never stays on an empty subject page.
	 */
	RequestListener<String> listener = new RequestListener<String>() {
		@Override
		public void start() {
		}
		@Override
		public void error(String description) {
			finish();
			overridePendingTransition(R.anim.right2center_translate,R.anim.center2left_translate);
		}
		@Override
		public void end(String body) {
			// A body that Common.isNull flags is treated like an error and closes the screen
			// instead of reaching dealJson.
			if(Common.isNull(body)){
				finish();
				overridePendingTransition(R.anim.right2center_translate,R.anim.center2left_translate);
				return ;
			}
			dealJson(body);
		}
		
		@Override
		public void cancel() {
			finish();
			overridePendingTransition(R.anim.right2center_translate,R.anim.center2left_translate);
			
		}
	};
	
	/**
	 * The four lists are filled only by dealJson and are never cleared here; the handler cases and
	 * click listeners read them afterwards.
	 */
	private List<SpecialDetailInfo> list1 = new ArrayList<SpecialDetailInfo>();//视频摘要
	private List<SpecialDetailInfo> list2 = new ArrayList<SpecialDetailInfo>();//阅读栏信息 
	private List<SpecialDetailInfo> list3 = new ArrayList<SpecialDetailInfo>();//图片摘要 
	private List<SpecialDetailInfo> list4 = new ArrayList<SpecialDetailInfo>();//音频摘要
	
	
	/**
	 * Reveals the scroll view and hides the loading notice; this case fills no section.
	 */
	private static final int SHOW_SV = 5;
	
    /** 定义Handler */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Each section case runs only after dealJson has found at least one item of that type,
    		// so index 0 of the matching list exists.
    		switch(msg.what){
    		case PIC_HAVE:
    			picLabelLayout.setVisibility(View.VISIBLE);
    			pic_pic_gallery.setVisibility(View.VISIBLE);

    			pic_pic_gallery.setNullImage(BitmapFactory.decodeResource(getResources(), R.drawable.shipin_jiazai));
    			pic_pic_gallery.setTextBGColor(Color.argb(128, 0, 0, 0));
    			pic_pic_gallery.setTextBGLineColor(Color.GRAY);
    			pic_pic_gallery.setTextColor(Color.WHITE);
    			pic_pic_gallery.setTextSize(12);
    			pic_pic_gallery.setTextPadding(12);
    			
    			pic_pic_gallery.setTag(3);
    			pic_pic_gallery.setOnItemClickListener(oicl);  

    			// k numbers every URL. For example, entries with 2 and 3 URLs give positions 0 to
    			// 4, and position 3 is the second entry's second URL, shown under that entry's
    			// title.
    			int k=0;
    			for(SpecialDetailInfo mSpecialDetailInfo:list3){
    				for(String str:mSpecialDetailInfo.getAccessoryUrlList()){
    					pic_pic_gallery.addElement(mSpecialDetailInfo.getTitle(), k++, str, str);
    				}
    			}
    			// Stored in the public static field so the elements, in position order, stay
    			// reachable from outside this instance.
    			picList=pic_pic_gallery.getElements();
    			
    			// Replaces the listener set a few lines above, so a tap here opens the picture
    			// detail screen.
    			pic_pic_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Shows the pictures of picList from the one tapped; positions index picList.
						Intent it=new Intent(Activity_subject_con.this, Activity_pic_detail.class);
						it.putExtra("position", position);
						startActivity(it);
						 
						overridePendingTransition(R.anim.left2center_translate,R.anim.center2right_translate);
						
					}
    			});
    			break;
    		case READ_HAVE:
    			readLabelLayout.setVisibility(View.VISIBLE);
    			read1.setVisibility(View.VISIBLE);
    			// The reading section shows at most two items: the first always, and the second
    			// only when list2 has more than one.
    			read1_tv.setText(list2.get(0).getTitle());
    			if(list2.get(0).getLogoList()!=null&&list2.get(0).getLogoList().size()>0){
    				read1_iv.setImageResource(R.drawable.icon);
					// Shows the icon until the download ends. The second argument is the logo path
					// after the host marker, flattened by replaceStr.
					read1_iv.asyncLoadBitmapFromUrl(list2.get(0).getLogoList().get(0), replaceStr(list2.get(0).getLogoList().get(0).split("special.ddlib.com/")[1]));
    			}
    			if(list2.size()>1){
	    			read2.setVisibility(View.VISIBLE);
	    			read2_tv.setText(list2.get(1).getTitle());
	    			if(list2.get(1).getLogoList()!=null&&list2.get(1).getLogoList().size()>0){
	    				read2_iv.setImageResource(R.drawable.icon);
	    				read2_iv.asyncLoadBitmapFromUrl(list2.get(1).getLogoList().get(0), replaceStr(list2.get(1).getLogoList().get(0).split("special.ddlib.com/")[1]));
	    			}
    			}
    			break;
			case VEDIO_HAVE:
				videoLabelLayout.setVisibility(View.VISIBLE);
				vedio_pic_gallery.setVisibility(View.VISIBLE);

				vedio_pic_gallery.setNullImage(BitmapFactory.decodeResource(getResources(), R.drawable.shipin_jiazai));
				vedio_pic_gallery.setTextBGColor(Color.argb(128, 0, 0, 0));
				vedio_pic_gallery.setTextBGLineColor(Color.GRAY);
				vedio_pic_gallery.setTextColor(Color.WHITE);
				vedio_pic_gallery.setTextSize(12);
				vedio_pic_gallery.setTextPadding(12);
				// Every entry adds exactly one element, with a placeholder drawable when it has no
				// logo. Positions thus match list1 indices, and i counts every entry, so a logo
				// lands in its own element's slot.
				int i=0;
				for(SpecialDetailInfo mSpecialDetailInfo:list1){
					if(mSpecialDetailInfo.getLogoList()==null||mSpecialDetailInfo.getLogoList().size()==0){
						vedio_pic_gallery.addElement(mSpecialDetailInfo.getTitle(), R.drawable.shipin_jiazai);
						i++;
					}else{
						vedio_pic_gallery.addElement(mSpecialDetailInfo.getTitle(), i++, mSpecialDetailInfo.getLogoList().get(0), mSpecialDetailInfo.getLogoList().get(0));
					}
				}
	            
				// The tapped position indexes list1 directly. The item goes in under "asd", and
				// the type label tells the shared detail screen that it is a video.
				vedio_pic_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
		                bundle.putSerializable("asd", list1.get(position));
		                bundle.putString("type", "视频摘要");
						startActvity(Activity_subject_con.this, Activity_video_detail.class, bundle);
					}
				});
				break;
			case VOICE_HAVE:
    			voiceLabelLayout.setVisibility(View.VISIBLE);
    			voice_pic_gallery.setVisibility(View.VISIBLE);
    			voice_pic_gallery.setNullImage(BitmapFactory.decodeResource(getResources(), R.drawable.shipin_jiazai));
    			voice_pic_gallery.setTextBGColor(Color.argb(128, 0, 0, 0));
    			voice_pic_gallery.setTextBGLineColor(Color.GRAY);
    			voice_pic_gallery.setTextColor(Color.WHITE);
    			voice_pic_gallery.setTextSize(12);
    			voice_pic_gallery.setTextPadding(12);
    			voice_pic_gallery.setTag(4);
    			// j counts every entry, including those without a logo, so each element's position
    			// stays equal to its list4 index.
    			int j=0;
    			for(SpecialDetailInfo mSpecialDetailInfo:list4){
    				if(mSpecialDetailInfo.getLogoList()==null||mSpecialDetailInfo.getLogoList().size()==0){
    					voice_pic_gallery.addElement(mSpecialDetailInfo.getTitle(), R.drawable.shipin_jiazai);
    					j++;
    				}else{
    					voice_pic_gallery.addElement(mSpecialDetailInfo.getTitle(), j++, mSpecialDetailInfo.getLogoList().get(0), mSpecialDetailInfo.getLogoList().get(0));
    				}
    			}
    			
    			voice_pic_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
		                // Audio items open the same detail screen as videos and differ only in the
		                // "type" label.
		                bundle.putSerializable("asd", list4.get(position));
		                bundle.putString("type", "音频摘要");
						startActvity(Activity_subject_con.this, Activity_video_detail.class, bundle);
					
					}
				});
    			break;
    		case SHOW_SV:
    			scrollView.setVisibility(View.VISIBLE);
    			llay_isloadingNotify.setVisibility(View.GONE);
    			break;
    		}
    		
    	}
    };
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_con);
        // Must run before setUI, which reads the title and publish date from this object.
        parent_subjectInfo = (SubjectInfo) getIntent().getBundleExtra("content").getSerializable("info");
 		setUI();
 		iniTitleBar();
   	 	// The notice view must be bound before any SHOW_SV message is handled, or that case would
   	 	// dereference a null field.
   	 	initIsloadingNotify();
	}
 
	@Override
	public void loadData() {
        request = new Request_noparse(this);
	    request.setMethod("GET");
	    new APIUrlList();
		// The unit id is appended directly after the base constant, followed by the subject id as
		// the "pid" parameter.
		request.setRequestUrl(APIUrlList.SUBJECT_con+ActivityManager.info.getUnitID()+"&pid="+parent_subjectInfo.getId());
        request.setRequestListener(listener);
        request.getRequest();
	}
	
	private void dealJson(String body){
		try {
			//将JSON字符串转换成对象  
			JSONObject jsonObj=new JSONObject(body);
			// The array is turned back into text so that Gson can map it to a typed list through
			// the TypeToken.
			String type=jsonObj.getJSONArray("specialDetailList").toString();
			Gson gson=new Gson();
			templist= gson.fromJson(type,new TypeToken<List<SpecialDetailInfo>>(){}.getType());
			// Sent before sorting, so the scroll view appears even when the array is empty. The
			// handler runs messages in the order they are sent, so this one comes before the
			// section messages.
			handler.sendEmptyMessage(SHOW_SV);
			if(templist.size()==0||templist.size()<=0){
				return ;
			}
			//分门别类
			for(SpecialDetailInfo info:templist){
				if(info.getAccessoryType().equals("视频")){
					list1.add(info);
				}else if(info.getAccessoryType().equals("其他")){
					list2.add(info);
				}else if(info.getAccessoryType().equals("图片")){
					list3.add(info);
				}else if(info.getAccessoryType().equals("音频")){
					list4.add(info);
				}
			}
			//视频摘要
			if(list1.size()>0){
				handler.sendEmptyMessage(VEDIO_HAVE);
			}
			//阅读栏信息 
			if(list2.size()>0){
				handler.sendEmptyMessage(READ_HAVE);
			}
			//图片摘要
			if(list3.size()>0){
				handler.sendEmptyMessage(PIC_HAVE);
			}
			//音频摘要
			if(list4.size()>0){
				handler.sendEmptyMessage(VOICE_HAVE);
			}

		} catch (JSONException e) {  
			e.printStackTrace();  
			finish();
			overridePendingTransition(R.anim.right2center_translate,R.anim.center2left_translate);
		}
	}
	
	/**
	 * Turns a URL path into a single segment, for example "img/a/b.jpg" becomes
	 * "img_tot_a_tot_b.jpg".
	 */
	private String replaceStr(String str){
		return str.replace("/", "_tot_");
	}
	/**
	 * 初始化UI
	 */
	private void setUI(){
		// Binds every view that the handler later fills and sets the header from
		// parent_subjectInfo. Views start in the visibility set by the layout until the handler
		// reveals them.
		scrollView = (ScrollView) findViewById(R.id.subject_sv);
		title_tv = (TextView) findViewById(R.id.subject_con_title);
		title_tv.setText(parent_subjectInfo.getTitle());// 标题等于专题的名称
		time_tv = (TextView) findViewById(R.id.subject_con_time);
		time_tv.setText(Activity_subject.getTimeString(parent_subjectInfo.getPublishDate()));
		videoLabelLayout = (LinearLayout) findViewById(R.id.label_lookvadio_title);
		readLabelLayout = (RelativeLayout) findViewById(R.id.label_readpage_title);
		picLabelLayout = (LinearLayout) findViewById(R.id.label_pic_title);
		voiceLabelLayout = (LinearLayout) findViewById(R.id.label_aboutvoice_title);
		read1 = (RelativeLayout) findViewById(R.id.read1);
		read1.setOnClickListener(this);
		read2 = (RelativeLayout) findViewById(R.id.read2);
		read2.setOnClickListener(this);
		read1_tv = (TextView) findViewById(R.id.read1_tv);
		read2_tv = (TextView) findViewById(R.id.read2_tv);
		read3_tv = (TextView) findViewById(R.id.read3);
		read3_tv.setOnClickListener(this);
		read1_iv = (AsyncImageView) findViewById(R.id.read1_iv);
		read2_iv = (AsyncImageView) findViewById(R.id.read2_iv);
		vedio_pic_gallery=(TextGallery) findViewById(R.id.subject_vedio_pic_gallery);
		pic_pic_gallery=(TextGallery) findViewById(R.id.subject_pic_pic_gallery);
		voice_pic_gallery=(TextGallery) findViewById(R.id.subject_voice_pic_gallery);
		
	}

   /**
    * @Title: initIsloadingNotify 
    * @Description: 初始化提示是否正在加载
    */ 
	@Override
	public void initIsloadingNotify() {
		llay_isloadingNotify = (LinearLayout) findViewById(R.id.layout_isloading_notify);
	}
	
	/**
	 * Set by the picture case of the handler, and null until a subject with pictures has loaded.
	 */
	public static ArrayList<TextGallery.TextGalleryElement> picList;
	 
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent=new Intent();
			Class<Activity> mClass=null;
			System.out.println(Integer.parseInt((String)parent.getTag()));
			switch(Integer.parseInt((String)parent.getTag())){
			case 1:
			{
				List<SpecialDetailInfo> list=list1;
				break;
			}
			case 2:
			{
				List<SpecialDetailInfo> list=list2;
				break;
			}
			case 3:
			{
				List<SpecialDetailInfo> list=list3;
				break;
			}
			case 4:
			{
				List<SpecialDetailInfo> list=list4;
				break;
			}
			default:
				break;
			}
			intent.setClass(Activity_subject_con.this, mClass);
		}
	};
    
	@Override
	public void onClick(View v) {
		// All three targets receive the whole list2 wrapped in Read_info; only the start page and
		// the target screen differ.
		switch (v.getId()) {
		// Opens the reading detail at item 0, which matches the first displayed entry.
		case R.id.read1:
			Read_info readInfo= new Read_info();
			readInfo.setList(list2);
			readInfo.setPage(0);
			Bundle b1 = new Bundle();
			b1.putSerializable("list", readInfo);
			startActvity(this, Activity_read_detail.class, b1);
			break;
		// Opens the reading detail at item 1, which matches the second entry; read2 is only
		// visible when list2 has at least two items.
		case R.id.read2:
			Read_info readInfo2= new Read_info();
			readInfo2.setList(list2);
			readInfo2.setPage(1);
			Bundle b2 = new Bundle();
			b2.putSerializable("list", readInfo2);
			startActvity(this, Activity_read_detail.class, b2);
			break;
		// Opens the full list screen, starting at page 0.
		case R.id.read3:
			Read_info readInfo3= new Read_info();
			readInfo3.setList(list2);
			readInfo3.setPage(0);
			Bundle b3 = new Bundle();
			b3.putSerializable("list", readInfo3);
			startActvity(this, Activity_read_list.class, b3);
			break;
		default:
			break;
		}
	}
}
