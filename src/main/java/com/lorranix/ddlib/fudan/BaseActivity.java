/*
 * A base activity that screens extend to share start-up, navigation, dialog and title-bar
 * behaviour. onCreate opens the default shared preferences and registers the activity with
 * ActivityManager, and onDestroy closes any open dialogs and unregisters it. On the first onStart,
 * checklogin either sends the user to Login with the LOGIN_MUST request code or calls the
 * overridable loadData; onActivityResult then loads the data on RESULT_OK or closes the screen.
 * Subclasses call helpers to bind the title bar, the loading notice, the result-count strip and
 * the background, and to show alert, list and progress dialogs, which are kept in the dialog and
 * pdialog fields so onDestroy can dismiss them.
 */
package com.lorranix.ddlib.fudan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.beans.DdlibUser;
import com.lorranix.ddlib.fudan.beans.User;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.login.Login;
import com.lorranix.ddlib.fudan.person_center.Activity_person_center;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Subclasses set flagCheckLogin and isSetBackground before onStart and onRestart read them, and
 * override loadData to fetch their content.
 */
public class BaseActivity extends Activity {

	/**
	 * The default shared preferences and one editor made from them in onCreate; setBackground
	 * reads the background keys and writes through the same editor, which still needs commit after
	 * each write.
	 */
	public SharedPreferences shared;
	public SharedPreferences.Editor editor;
	public TextView title;
	private Button left;
	public static final boolean LOAD_LOGO = true;
	public TextView tv_isnull;			// 无数据提示的控件
	/** 是否需要先登录才能加载数据 */
	public boolean flagCheckLogin = false;

	public LinearLayout llay_isloadingNotify;	// 显示消息的布局
	public RelativeLayout titleNumLay;			// 标题栏下面灰色标题对应的父布局
	public TextView titleNumTextview;			// 标题栏下面灰色标题

	public boolean flag = true;//判断activity的onRestart是否需要重新加载title
	/**
	 * Checked both in onRestart and inside setBackground itself, so setBackground does nothing
	 * unless a subclass sets this to true.
	 */
	public boolean isSetBackground = false;
	/**
	 * These gate whether appearAnimation and disappearAnimation start the title and bottom
	 * animations; when one is false, an animation already running on that view is still cancelled,
	 * but no new one starts.
	 */
	private boolean titleCanAnim = true;
	private boolean bottomCanAnim = true;

	/**
	 * Set on the first onStart, so checklogin and loadData run once per instance and not again
	 * each time the activity comes back to the foreground.
	 */
	private boolean comed = false;

	/**
	 * Request code used by checklogin's launch of Login; onActivityResult handles this code alone,
	 * so a login started with gologin() and code 100 gets no handling in this class.
	 */
	private static final int LOGIN_MUST = 65534;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		shared = PreferenceManager.getDefaultSharedPreferences(this);
		editor = shared.edit();
		// Paired with ActivityManager.clearActivity in onDestroy.
		ActivityManager.addActivity(this);
	}


	/** 如果需要登录就登录一下，不需要登录就直接进入展示数据的方法 */
	private void checklogin() {
		// The login gate applies only when a subclass set flagCheckLogin; with no user in
		// ActivityManager, loadData is deferred until onActivityResult receives the Login result.
		if (flagCheckLogin) {
			if (ActivityManager.user == null) {
				gologin(LOGIN_MUST);
			} else {
				loadData();
			}
		} else {
			loadData();
		}
	}

	public 	boolean isTitleCanAnim() {
		return titleCanAnim;
	}

	public 	void setTitleCanAnim(boolean titleCanAnim) {
		this.titleCanAnim = titleCanAnim;
	}

	public boolean isBottomCanAnim() {
		return bottomCanAnim;
	}

	public void setBottomCanAnim(boolean bottomCanAnim) {
		this.bottomCanAnim = bottomCanAnim;
	}

	/** 初始化提示面板 */
	public void initIsloadingNotify() {
		// Both lookups give null when the current layout lacks those ids, so call this after
		// setContentView with a layout that includes them.
		llay_isloadingNotify = (LinearLayout) findViewById(R.id.layout_isloading_notify);
		tv_isnull = (TextView) findViewById(R.id.layout_isnull);
	}


	@Override
	protected void onDestroy() {
		// Dialogs still showing are dismissed before the window goes away; only the references
		// held in dialog and pdialog are reached here.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
		if(pdialog != null && pdialog.isShowing())
		{
			pdialog.dismiss();
			pdialog = null;
		}
		ActivityManager.clearActivity(this);
		super.onDestroy();
	}

	/**
	 * Rebinding the title bar on return makes the user area follow any login or logout done on
	 * another screen, since iniTitleBar reads ActivityManager.user again.
	 */
	protected void onRestart() {
		super.onRestart();
		if(flag)
			iniTitleBar();
		if (isSetBackground) {
			setBackground();
		}
	}
	
	protected void onStart() {
		super.onStart();
		if (!comed) {
			comed = true;
			checklogin();
		}
	}
	


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit transition is the mirror of the one used by the startActvity helpers.
		overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
	}

	/** 请求网络获取数据 */
	public void loadData() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGIN_MUST : {
			// Login returned RESULT_OK, so the data can load now; any other result, including
			// backing out of Login, closes this screen.
			if (resultCode == RESULT_OK) {
				loadData();
			} else {
				finishActivity();
			}
		} break;
		}
	}
	
	public void setBackground(){
		if (isSetBackground) {
			// The current layout must contain layout_bg, because the view is used below without a
			// null check.
			View layout=findViewById(R.id.layout_bg);
			// backgroundfrom picks the source: 0 uses the drawable id saved under
			// background_system (bj4 by default), 1 uses a file path saved under background_phone,
			// and any other value leaves the background unchanged.
			int bgfrom=shared.getInt("backgroundfrom", 0);
			switch (bgfrom) {
			case 0:
				int res=shared.getInt("background_system",R.drawable.bj4);
				layout.setBackgroundResource(res);
				break;
			case 1:
				String pathName=shared.getString("background_phone", null);
				if(pathName!=null){
					// A null path leaves the background unchanged; a path that cannot be decoded
					// gives a null drawable, so the saved resource is used instead and the
					// preferences are reset to source 0 with bj4, so later calls skip the path.
					Drawable drawable=Drawable.createFromPath(pathName);
					if(drawable!=null)
						layout.setBackgroundDrawable(drawable);
					else{
						int ress=shared.getInt("background_system",R.drawable.bj4);
						layout.setBackgroundResource(ress);
						editor.putInt("backgroundfrom",0);
						editor.putInt("background_system",R.drawable.bj4);
						editor.commit();
					}
				}
				break;
			}
		}
	}


	// //////////////////////////给普通的列表布局加上一个标题栏下面的灰色标题////////////////////////////////////
	
	/**
	 * 加上一个标题栏下面的灰色标题
	 */
	public void initTitleNumberLay() {
		// Must run before setTitleNumText or invalidTitleNumText, which use these views without
		// null checks.
		titleNumLay = (RelativeLayout) findViewById(R.id.titlebar_numbg_lay);
		titleNumTextview = (TextView) findViewById(R.id.titlebar_numbg_text);
	}

	/**
	 * 设置 标题栏下面的灰色标题 里面的内容
	 * @param num
	 */
	public void setTitleNumText(String num) {
		// Both the strip and its text are shown, then the count is set in red between two grey
		// labels, with non-breaking spaces; for example, num "12" reads 共检索到 12 条.
		titleNumLay.setVisibility(View.VISIBLE);
		titleNumTextview.setVisibility(View.VISIBLE);
		titleNumTextview.setText(Html.fromHtml("<font color='#999999'>"
				+ "共检索到" + "</font>" + "&nbsp;"
				+ "<font color='red'>" + num + "</font>" + "&nbsp;"
				+ "<font color='#999999'>" + "条" + "</font>"));
	}

	/**
	 * 使 标题栏下面的灰色标题 看不见
	 */
	public void invalidTitleNumText() {
		titleNumLay.setVisibility(View.GONE);
		titleNumTextview.setVisibility(View.GONE);
	}
	
	
	public 	void iniTitleBar(){
		title = (TextView) findViewById(R.id.layout_title_title);
		// The activity title is copied into the bar unless Common.isNull rejects it, and a missing
		// title view is skipped; the left button and user area are used without null checks, so
		// the layout must contain them.
		String titleStr = getTitle().toString();
		if (!Common.isNull(titleStr) && title != null) {
			title.setText(titleStr);
		}
		left = (Button) findViewById(R.id.layout_title_leftbtn);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the overridable leftButtonClickAction, so subclasses can change the
				// back button without rebinding it.
				leftButtonClickAction();
			}
		});
		userLay = (LinearLayout) findViewById(R.id.layout_title_lay_user);
		// Made visible here, then set again below according to whether a user is logged in.
		userLay.setVisibility(View.VISIBLE);
		userLay.setClickable(true);
		userLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActvity(BaseActivity.this, Activity_person_center.class, new Bundle());
			}
		});
		userName = (TextView) findViewById(R.id.layout_title_user);
		// With a user, the name comes from its DdlibUser; without one, the user area is hidden and
		// its text cleared.
		if (ActivityManager.user != null) {
			userLay.setVisibility(View.VISIBLE);
			User user = ActivityManager.user;
			DdlibUser duser = user.getDdlibUser();
			userName.setText(duser.getUserName());
		} else {
			userLay.setVisibility(View.GONE);
			userName.setText("");
		}
	}
	
	public  void finishActivity(){
		finish();
		overridePendingTransition(R.anim.right2center_translate,R.anim.center2left_translate);
	
	}
	
	/**
	 * By default this matches finishActivity; subclasses override it to change what the title
	 * bar's left button does.
	 */
	protected void leftButtonClickAction(){
		finish();
		overridePendingTransition(R.anim.right2center_translate,R.anim.center2left_translate);
	}

	public LinearLayout userLay;
	private TextView userName;

	/**
	 * Every start helper uses the forward transition pair, the reverse of the pair used when
	 * finishing.
	 */
	public void startActvity(Context context,Class<?> cls,Bundle bundle){
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
	}

	protected void startActvity(Context context,Class<?> cls,String name,Serializable value){
		Intent intent = new Intent(context, cls);
		intent.putExtra(name, value);
		startActivity(intent);
		overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
	}

	/**
	 * The result arrives in onActivityResult, which handles only LOGIN_MUST here; subclasses
	 * override it to handle other request codes.
	 */
	public void startActvityForResult(Context context,Class<?> cls,Bundle bundle,int request){
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, request);
		overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
	}
	
	
	/**
	 * Shared by all the alert-style helpers: each call replaces these references, so onDestroy
	 * dismisses only the dialog shown last.
	 */
	private TextView dialogTitle, dialogMsg;
	private Button dialogPriv, dialogNev;
	public AlertDialog dialog;
	public View dialogView;
	
	/**
	 * One-button alert, not cancelable by back press; the second button is hidden.
	 */
	public void showAlertDialog(String msg, View.OnClickListener positiveListener, String positiove)
	{
		// dialogView goes to the builder, but after show the window content is replaced with a
		// fresh inflation of the same layout, so the widgets below come from window.findViewById
		// and not from dialogView.
		dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		// The width is the first value from Common.getDevicePix minus 40, and the height wraps the
		// content.
		window.setLayout(Common.getDevicePix(this)[0] - 40,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.layout_dialog);
		dialogTitle = (TextView) window.findViewById(R.id.layout_dialog_title);
		dialogMsg = (TextView) window.findViewById(R.id.layout_dialog_content);
		dialogPriv = (Button) window.findViewById(R.id.layout_dialog_btn_submit);
		dialogNev = (Button) window.findViewById(R.id.layout_dialog_cancle);
		// The title is the unit name from ActivityManager.info when that is set, else the app
		// name.
		dialogTitle.setText(ActivityManager.info==null?getResources().getString(R.string.app_name) : ActivityManager.info.getUnitName());
		dialogMsg.setText(msg);
		dialogPriv.setOnClickListener(positiveListener);
		dialogPriv.setText(positiove);
		dialogPriv.setVisibility(View.VISIBLE);
		dialogNev.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideInputDialog(View view){
		// The view supplies only the window token, so the keyboard is hidden for the window that
		// view belongs to.
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public void showAlertDialog(int msg, View.OnClickListener positiveListener, int positiove)
	{
		showAlertDialog(getString(msg), positiveListener, getString(positiove));
	}

	/**
	 * Two-button alert: a null text falls back to the ok or cancle string, and a null listener
	 * means this call sets no click handler on that button.
	 */
	public void showAlertDialog(String msg, View.OnClickListener positiveListener, String positiove,
			View.OnClickListener negativeListener, String negative)
	{
		dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(Common.getDevicePix(this)[0] - 40,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.layout_dialog);
		dialogTitle = (TextView) window.findViewById(R.id.layout_dialog_title);
		dialogMsg = (TextView) window.findViewById(R.id.layout_dialog_content);
		dialogPriv = (Button) window.findViewById(R.id.layout_dialog_btn_submit);
		dialogNev = (Button) window.findViewById(R.id.layout_dialog_cancle);
		dialogTitle.setText(ActivityManager.info==null?getResources().getString(R.string.app_name):ActivityManager.info.getUnitName());
		dialogMsg.setText(msg);
		
		
		if (positiove != null) {
			dialogPriv.setText(positiove);
		} else {
			dialogPriv.setText(R.string.ok);
		}
		if (positiveListener != null) {
			dialogPriv.setOnClickListener(positiveListener);
		}

		if (negative != null) {
			dialogNev.setText(negative);
		} else {
			dialogNev.setText(R.string.cancle);
		}
		if (negativeListener != null) {
			dialogNev.setOnClickListener(negativeListener);
		}
	}

	/**
	 * Like the two-button variant, but the title is passed in and the window keeps its default
	 * size because setLayout is not called.
	 */
	public void showAlertDialog(String title, String msg, View.OnClickListener positiveListener, String positiove,
			View.OnClickListener negativeListener, String negative)
	{
		dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		dialogTitle = (TextView) window.findViewById(R.id.layout_dialog_title);
		dialogMsg = (TextView) window.findViewById(R.id.layout_dialog_content);
		dialogPriv = (Button) window.findViewById(R.id.layout_dialog_btn_submit);
		dialogNev = (Button) window.findViewById(R.id.layout_dialog_cancle);
		dialogTitle.setText(title);
		dialogMsg.setText(msg);
		
		
		if (positiove != null) {
			dialogPriv.setText(positiove);
		} else {
			dialogPriv.setText(R.string.ok);
		}
		if (positiveListener != null) {
			dialogPriv.setOnClickListener(positiveListener);
		}

		if (negative != null) {
			dialogNev.setText(negative);
		} else {
			dialogNev.setText(R.string.cancle);
		}
		if (negativeListener != null) {
			dialogNev.setOnClickListener(negativeListener);
		}
	}
	
	private ProgressBar dialogPB;
	
	/**
	 * Unlike the alerts, this dialog can be cancelled; the cancel is forwarded to OnCancelListener
	 * without a null check, so callers must pass one. A null msg keeps the layout's own text.
	 */
	public void showProgressDialog(final iDialogOnCancelListener OnCancelListener, String msg, int progress, int max)
	{
		dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_progress_load, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				OnCancelListener.onCancel(dialog);
			}
		});
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_progress_load);
		dialogMsg = (TextView) window.findViewById(R.id.layout_dialog_progress_msg);
		if(msg != null)
			dialogMsg.setText(msg);
		// Kept in a field so upProgressDialog can advance the same bar later.
		dialogPB = (ProgressBar) window.findViewById(R.id.layout_dialog_progress_loading);
		dialogPB.setMax(max);
		dialogPB.setProgress(progress);
	}
	
	/**
	 * Adds to the current value rather than setting it: at 30 of 100, upProgressDialog(10) gives
	 * 40. Before any progress dialog is shown, dialogPB is null and nothing happens.
	 */
	public void upProgressDialog(int progress){
		if(dialogPB != null)
			dialogPB.setProgress(dialogPB.getProgress()+progress);
	}
	
	/**
	 * Uses a separate layout with its own ids; a null title falls back to the unit name or the app
	 * name, and the checkbox reports its changes only to cblistener.
	 */
	public void showAlertDialogWithCheckBox(String title, String msg, View.OnClickListener positiveListener, String positiove,
			View.OnClickListener negativeListener, String negative, CompoundButton.OnCheckedChangeListener cblistener)
	{
		dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_alert_delete_newspaper, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_alert_delete_newspaper);
		dialogTitle = (TextView) window.findViewById(R.id.layout_dialog_alert_delete_title);
		dialogMsg = (TextView) window.findViewById(R.id.layout_dialog_alert_delete_content);
		dialogPriv = (Button) window.findViewById(R.id.layout_dialog_alert_delete_btn_delete);
		dialogNev = (Button) window.findViewById(R.id.layout_dialog_alert_delete_btn_cancle);
		if(title == null)
			dialogTitle.setText(ActivityManager.info==null?getResources().getString(R.string.app_name):ActivityManager.info.getUnitName());
		else
			dialogTitle.setText(title);
		dialogMsg.setText(msg);
		
		
		if (positiove != null) {
			dialogPriv.setText(positiove);
		} else {
			dialogPriv.setText(R.string.ok);
		}
		if (positiveListener != null) {
			dialogPriv.setOnClickListener(positiveListener);
		}

		if (negative != null) {
			dialogNev.setText(negative);
		} else {
			dialogNev.setText(R.string.cancle);
		}
		if (negativeListener != null) {
			dialogNev.setOnClickListener(negativeListener);
		}
		
		CheckBox cb = (CheckBox) window.findViewById(R.id.layout_dialog_alert_delete_cb_preference);
		cb.setOnCheckedChangeListener(cblistener);
	}
	
	/**
	 * Same as the five-argument showAlertDialog except that the window keeps its default size.
	 */
	public void showAlertDialog2(String msg, View.OnClickListener positiveListener, String positiove,
			View.OnClickListener negativeListener, String negative)
	{
		dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		dialogTitle = (TextView) window.findViewById(R.id.layout_dialog_title);
		dialogMsg = (TextView) window.findViewById(R.id.layout_dialog_content);
		dialogPriv = (Button) window.findViewById(R.id.layout_dialog_btn_submit);
		dialogNev = (Button) window.findViewById(R.id.layout_dialog_cancle);
		String title = ActivityManager.info==null?getResources().getString(R.string.app_name):ActivityManager.info.getUnitName();
		dialogTitle.setText(title);
		dialogMsg.setText(msg);
		
		
		if (positiove != null) {
			dialogPriv.setText(positiove);
		} else {
			dialogPriv.setText(R.string.ok);
		}
		if (positiveListener != null) {
			dialogPriv.setOnClickListener(positiveListener);
		}

		if (negative != null) {
			dialogNev.setText(negative);
		} else {
			dialogNev.setText(R.string.cancle);
		}
		if (negativeListener != null) {
			dialogNev.setOnClickListener(negativeListener);
		}

		
	}
	
	/**
	 * Not cancelable, so the onclick listener given for the cancel button must dismiss dialog
	 * itself.
	 */
	public void showListviewDialog(View.OnClickListener onclick, AdapterView.OnItemClickListener ite, ListAdapter adapter){
		dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_listview, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_listview);
		Button btn = (Button) window.findViewById(R.id.layout_dialog_listview_btn_cancle);
		btn.setOnClickListener(onclick);
		ListView lv = (ListView) window.findViewById(R.id.layout_dialog_listview_list);
		lv.setOnItemClickListener(ite);
		lv.setAdapter(adapter);
	}

	public void showAlertDialog(int msg, View.OnClickListener positiveListener, int positiove,
			View.OnClickListener negativeListener, int negative){
		// A button id of 0 becomes null, so the default ok or cancle text is used; msg has no such
		// fallback and must be a real string id.
		showAlertDialog(getResources().getString(msg), positiveListener, positiove == 0?null:getResources().getString(positiove)
		, negativeListener, negative == 0?null:getResources().getString(negative));
	}
	public void showAlertDialog(int title, int msg, View.OnClickListener positiveListener, int positiove,
			View.OnClickListener negativeListener, int negative){
		showAlertDialog(getResources().getString(title),getResources().getString(msg), positiveListener, positiove == 0?null:getResources().getString(positiove)
				, negativeListener, negative == 0?null:getResources().getString(negative));
	}
	public void showAlertDialog2(int msg, View.OnClickListener positiveListener, int positiove,
			View.OnClickListener negativeListener, int negative){
		showAlertDialog2(getResources().getString(msg), positiveListener, positiove == 0?null:getResources().getString(positiove)
				, negativeListener, negative == 0?null:getResources().getString(negative));
	}

	/**
	 * Kept apart from dialog, so a progress dialog and an alert can be open together, and
	 * dismissProgressDialog touches only this one.
	 */
	public ProgressDialog pdialog;

	public void showProgressDialog(String msg, DialogInterface.OnCancelListener cancelListener
			, DialogInterface.OnDismissListener dismissListener){
		// Each call makes a new ProgressDialog and replaces the reference, so
		// dismissProgressDialog reaches only the latest.
		pdialog = new ProgressDialog(this);
		pdialog.setMessage(msg);
		pdialog.setOnCancelListener(cancelListener);
		pdialog.setOnDismissListener(dismissListener);
		pdialog.show();
	}
	public void showProgressDialog(int msg, DialogInterface.OnCancelListener cancelListener
			, DialogInterface.OnDismissListener dismissListener){
		showProgressDialog(getResources().getString(msg), cancelListener, dismissListener);
	}
	public void dismissProgressDialog(){
		if(pdialog != null && pdialog.isShowing())
			pdialog.dismiss();
	}

	/*
	 * 获取当前日期，格式 yyyyMMdd
	 */
	public 	String getFormatData() {
		
		// Uses the default time zone and gives eight digits: four for the year, then two each for
		// month and day.
		Date now = new Date();
		SimpleDateFormat temp = new SimpleDateFormat(
				"yyyyMMdd");
		String str = temp.format(now);
		return str;
	}
	
	public void showToast(String text, int duration){
		Toast.makeText(this, text, duration).show();
	}
	
	public void showToast(int text, int duration){
		showToast(getString(text), duration);
	}
	
	/**
	 * Code 100 is not LOGIN_MUST, so the result falls through onActivityResult here; a subclass
	 * must handle 100 itself.
	 */
	public void gologin() {
		startActvityForResult(this, Login.class, new Bundle(), 100);
	}

	/** 登录，使用指定的请求码 */
	public void gologin(int requestCode) {
		// Passing LOGIN_MUST sends the result through onActivityResult's load-or-finish branch.
		startActvityForResult(this, Login.class, new Bundle(), requestCode);
	}

	/**
	 * Lets callers of showProgressDialog receive the cancel event without implementing the full
	 * DialogInterface listener.
	 */
	public interface iDialogOnCancelListener
	{
		public void onCancel(DialogInterface dialog);
	}

	/**
	 * 标题栏和下面列表的隐藏动画，左右滑动时使用
	 * @param titleView
	 * @param bottomView
	 */
	public void disappearAnimation(final View titleView, final View bottomView) {
		// When the title animation ends, the title becomes INVISIBLE and keeps its space, while
		// the bottom view becomes GONE and gives its space up; both then clear the finished
		// animation.
		Animation titleAni = AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_up);
		titleAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleView.setVisibility(View.INVISIBLE);
				titleView.clearAnimation();
			}
		});

		Animation titlelistAni = AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_down);
		titlelistAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomView.setVisibility(View.GONE);
				bottomView.clearAnimation();
			}
		});

		// Any animation still running is cancelled first, so quick repeated swipes do not stack
		// animations on the same view.
		if (titleView.getAnimation() != null && !titleView.getAnimation().hasEnded()) {
			titleView.getAnimation().cancel();
		}
		if (bottomView.getAnimation() != null && !bottomView.getAnimation().hasEnded()) {
			bottomView.getAnimation().cancel();
		}

		if (titleCanAnim)
			titleView.startAnimation(titleAni);

		if (bottomCanAnim)
			bottomView.startAnimation(titlelistAni);
	}

	/**
	 * 标题栏和下面列表的显示动画，左右滑动时使用
	 * @param titleView
	 * @param bottomView
	 */
	public void appearAnimation(final View titleView, final View bottomView) {
		// When these animations end, each view only becomes VISIBLE; unlike disappearAnimation,
		// the finished animation is not cleared.
		Animation titleAni = AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_up);
		titleAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleView.setVisibility(View.VISIBLE);
			}
		});

		Animation titlelistAni = AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_down);
		titlelistAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomView.setVisibility(View.VISIBLE);
			}
		});

		// The same cancel-before-start rule as in disappearAnimation applies, so an appear can cut
		// off a disappear that is still running.
		if (titleView.getAnimation() != null && !titleView.getAnimation().hasEnded()) {
			titleView.getAnimation().cancel();
		}
		if (bottomView.getAnimation() != null && !bottomView.getAnimation().hasEnded()) {
			bottomView.getAnimation().cancel();
		}

		if (titleCanAnim)
			titleView.startAnimation(titleAni);

		if (bottomCanAnim)
			bottomView.startAnimation(titlelistAni);
	}
}
