/*
 * Base screen for fragment-hosting activities: each instance registers itself with ActivityManager
 * on create and clears itself on destroy. On the first onStart it either calls loadData directly
 * or, when flagCheckLogin is set and ActivityManager.user is null, opens Login for a result.
 * onActivityResult then calls loadData on RESULT_OK and closes the screen on any other result.
 * Subclasses set flagCheckLogin before onStart, override loadData, and call iniTitleBar or
 * initIsloadingNotify after setContentView, since both look up views by id.
 */
package com.lorranix.ddlib.fudan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.beans.DdlibUser;
import com.lorranix.ddlib.fudan.beans.User;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.login.Login;
import com.lorranix.ddlib.fudan.person_center.Activity_person_center;

public class Base_fragmentActivity extends FragmentActivity {

	/**
	 * Read only in the first onStart, so a subclass must set it in onCreate or earlier; a later
	 * change does not affect the login gate.
	 */
	public boolean flagCheckLogin = false;
	// 一些需要显示加载的图标或提示
	public LinearLayout llay_isloadingNotify;
	public TextView tv_isnull;

	/**
	 * Request code that marks the Login launch, so onActivityResult can pick out its result.
	 */
	private final static int LOGIN_MUST = 0xFFFE;//根据数值在需要登录的Activity里处理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.addActivity(this);
	}

	/**
	 * Makes checklogin run once per instance; later onStart calls, such as after returning from
	 * Login, skip it and leave the reload to onActivityResult.
	 */
	private boolean comed = false;

	@Override
	protected void onStart() {
		super.onStart();
		if (!comed) {
			comed = true;
			checklogin();//只在第一次onStart()时检查登录
		}
	}

	protected void loadData() {
	}

	/**
	 * Both branches lead to one loadData call for the first start: directly, or after Login
	 * returns RESULT_OK.
	 */
	private void checklogin() {
		if (flagCheckLogin && ActivityManager.user == null) {
			startActvityForResult(this, Login.class, new Bundle(), LOGIN_MUST);
		}else{
			loadData();
		}
		
	}

	/**
	 * The bundle becomes the Intent's extras, so callers pass an empty Bundle when there are none;
	 * the forward slide animation is played at once.
	 */
	public void startActvityForResult(Context packageContext, Class<?> cls,
			Bundle bundle, int requestCode) {
		Intent intent = new Intent(packageContext, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.left2center_translate,
				R.anim.center2right_translate);// 动画
	}

	@Override
	protected void onDestroy() {
		// Removes this instance from ActivityManager, undoing the add made in onCreate.
		ActivityManager.clearActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.right2center_translate,
				R.anim.center2left_translate);// 动画
	}

	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	/**
	 * Resolves the string resource id and delegates to the text overload.
	 */
	public void showToast(int text, int duration) {
		showToast(getString(text), duration);
	}

	/**
	 * 初始化TitleBar
	 */

	public TextView title;
	public LinearLayout userLay;
	private TextView userName;
	private Button left;

	/**
	 * The layout must contain the back button, user area and user name views, because they are
	 * used without null checks; only the title view is optional.
	 */
	public void iniTitleBar() {
		title = (TextView) findViewById(R.id.layout_title_title);
		String titleStr = getTitle().toString();
		// The title is set only when Common.isNull returns false for it and the title view exists.
		if (!Common.isNull(titleStr))
			if (title != null)
				title.setText(titleStr);

		left = (Button) findViewById(R.id.layout_title_leftbtn);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right2center_translate,
						R.anim.center2left_translate);// 动画
			}
		});

		userLay = (LinearLayout) findViewById(R.id.layout_title_lay_user);
		// Shown and made clickable here, then hidden again below when nobody is signed in.
		userLay.setVisibility(View.VISIBLE);
		userLay.setClickable(true);
		userLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Base_fragmentActivity.this,
						Activity_person_center.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left2center_translate,
						R.anim.center2right_translate);// 动画
			}
		});
		userName = (TextView) findViewById(R.id.layout_title_user);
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

	public void initIsloadingNotify() {
		// Either field stays null if the current layout lacks that id.
		llay_isloadingNotify = (LinearLayout) findViewById(R.id.layout_isloading_notify);
		tv_isnull = (TextView) findViewById(R.id.layout_isnull);
	}

	public void finishActivity() {
		finish();
		overridePendingTransition(R.anim.right2center_translate,
				R.anim.center2left_translate);// 动画
	}
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理登陆界面返回数据
		switch (requestCode) {
		case LOGIN_MUST://需要登录
			// Cancelling Login, for example with the back key, returns RESULT_CANCELED, so the
			// screen closes in that case too.
			if (resultCode==RESULT_OK) {
				loadData();//登录成功，重新加载刚才操作(loadData)
			} else {
				finishActivity();//登录失败，直接关闭
			}
			break;
		}
	}
}
