/*
 * Signs a user in and records the result. onClick checks that both fields are filled, shows a
 * progress dialog the user cannot dismiss, and starts LoginThread. The thread calls the login API
 * with AES-encrypted credentials, then fetches the user's newspaper subscriptions into
 * DB_subcription and refreshes the newest issues through upNewspaperLastOne. It then posts a
 * message code to handler. On the main thread, handler saves the user in UserTable, stores the
 * auto-login choice, and finishes the screen, opening Activity_bundPhone first when phone binding
 * is required. The thread and handler share the fields user and accountId and the global
 * ActivityManager.user.
 */
package com.lorranix.ddlib.fudan.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.User;
import com.lorranix.ddlib.fudan.common.AESUtil;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.db.UserTable;
import com.lorranix.ddlib.fudan.login.db.DB_subcription;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_newestOne;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_search;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements OnClickListener
{
	private ImageView appIcon;
	private TextView appName;
	private EditText passWord, userName;
	private ImageButton ib_clear;
	private CheckBox autoLogin;
	private Button loginBtn;
	/**
	 * Written by LoginThread from the server reply and read by handler on the main thread after
	 * the thread posts its message.
	 */
	private User user;

	private UserTable db;
	// 自动登录存储标识
	public static final String AUTO_LOGIN_TAG = "autologin";
	/**
	 * Captured in onClick from the username field exactly as typed, without trimming. Both the
	 * thread and handler use it to find the stored row.
	 */
	private String accountId;

	private String passWordStr;
	private DB_newspaper_search db_news;

	// 存入数据库
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message codes: 0 means success that still needs a phone bound, 2 means plain
			// success, and 3 means failure. They come from the server flag, where 2 maps to 0, 1
			// maps to 2, and 0 maps to 3.
			switch (msg.what)
			{
			case 0:
				// Updates the stored user if one already exists for this account, and inserts a
				// new row otherwise.
				User rUser = db.selectByAccountId(accountId);
				long _id;
				if (rUser == null)
				{
					_id = db.insertUser(user);
					user.set_id((int) _id);
				} else
				{
					_id = db.upUser(user);
					user.set_id((int) _id);
				}
				// The checkbox state is saved only here, after a successful login.
				editor.putBoolean(AUTO_LOGIN_TAG, autoLogin.isChecked()).commit();
				// 登录成功，跳转绑定手机
				showToast(R.string.login_success_nophone, Toast.LENGTH_SHORT);
				Bundle bundle = new Bundle();
				// Starts the bind-phone screen before this activity finishes, so it takes this
				// screen's place.
				startActvity(Login.this, Activity_bundPhone.class, bundle);
				setResult(Activity.RESULT_OK);
				finishActivity();
				break;
			case 2:
				rUser = db.selectByAccountId(accountId);
				if (rUser == null)
				{
					_id = db.insertUser(user);
					user.set_id((int) _id);
				} else
				{
					_id = db.upUser(user);
					user.set_id((int) _id);
				}
				editor.putBoolean(AUTO_LOGIN_TAG, autoLogin.isChecked()).commit();
				// 登录成功
				showToast(R.string.login_success, Toast.LENGTH_SHORT);
				setResult(Activity.RESULT_OK);
				finishActivity();
				break;
			// 登录失败
			case 3:
				// Turns the login button back on, which onClick disabled, so the user can try
				// again.
				showToast(R.string.login_fail, Toast.LENGTH_SHORT);
				loginBtn.setClickable(true);
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		db_news = new DB_newspaper_search(this);
		db = new UserTable(this);
		setBackground();
		iniTitleBar();
		initWidget();
	}

	private void initWidget()
	{
		appIcon = (ImageView) findViewById(R.id.layout_login_appicon_img);
		appName = (TextView) findViewById(R.id.layout_login_appname_textview);
		// Uses the unit logo and name only if they have already been loaded into ActivityManager.
		if (ActivityManager.logo != null)
			appIcon.setImageBitmap(BitmapFactory.decodeByteArray(ActivityManager.logo.getLogo(), 0, ActivityManager.logo.getLogo().length));
		if (ActivityManager.info != null)
			appName.setText(ActivityManager.info.getUnitName());
		passWord = (EditText) findViewById(R.id.layout_login_edit_password);
		userName = (EditText) findViewById(R.id.layout_login_edit_username);
		ib_clear = (ImageButton) findViewById(R.id.layout_login_ib_clear);
		ib_clear.setOnClickListener(this);
		// Sets the clear button's starting visibility. The watcher below then keeps it in step
		// with whether the username field is empty.
		if(!Common.isNull(userName.getText().toString())){
			ib_clear.setVisibility(View.VISIBLE);
		}
		userName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				if(content != null && content.length() >0){
					ib_clear.setVisibility(View.VISIBLE);
				}
				else{
					ib_clear.setVisibility(View.GONE);
				}
			}
		});
		autoLogin = (CheckBox) findViewById(R.id.layout_login_checkbox_autologin);
		// Auto-login defaults to on when no choice has been saved.
		autoLogin.setChecked(shared.getBoolean(AUTO_LOGIN_TAG, true));
		autoLogin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unchecking saves false right away. Checking the box is not saved until a later
				// login succeeds.
				if (!autoLogin.isChecked())
				{
					editor.putBoolean(AUTO_LOGIN_TAG, autoLogin.isChecked());
					editor.commit();
				}
			}
		});
		loginBtn = (Button) findViewById(R.id.layout_login_btn_login);
		loginBtn.setOnClickListener(this);
		// Fills the form from the stored user, which pre-enters the saved password. This local
		// variable hides the user field.
		User user = db.selecUser();
		if (user != null)
		{
			userName.setText(user.getAccountId());
			passWord.setText(user.getPassword());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_login_ib_clear:
			userName.setText("");
			passWord.setText("");
			break;	
		case R.id.layout_login_btn_login:
			// The button stays disabled until a validation failure here or message 3 from the
			// thread turns it back on.
			loginBtn.setClickable(false);
			accountId = userName.getText().toString();
			passWordStr = passWord.getText().toString();
			if (Common.isNull(accountId))
			{
				showToast(R.string.login_writ_username, Toast.LENGTH_SHORT);
				loginBtn.setClickable(true);
				return;
			} else if (Common.isNull(passWordStr))
			{
				showToast(R.string.login_writ_password, Toast.LENGTH_SHORT);
				loginBtn.setClickable(true);
				return;
			} else
			{
				// The dialog cannot be cancelled, so the user cannot interact with the form while
				// LoginThread runs. Message 3 is what dismisses it.
				showUncacleProgressDialog();
				LoginThread thread = new LoginThread(accountId, passWordStr, this);
				thread.start();
			}
			break;
		default:
			break;
		}
	}

	private void showUncacleProgressDialog()
	{
		pdialog = new ProgressDialog(this);
		pdialog.setMessage(getResources().getString(R.string.login_logining));
		pdialog.setCancelable(false);
		pdialog.show();
	}

	// 线程
	class LoginThread extends Thread
	{
		private String userName;
		private String password;
		private Context context;

		public LoginThread(String userName, String password, Context context)
		{
			this.userName = userName;
			this.password = password;
			this.context = context;
		}

		/**
		 * Runs on a background thread because it makes blocking HTTP calls. Its only way back to
		 * the UI is handler messages. Any exception not caught inside, including a failed flag
		 * parse, ends in message 3.
		 */
		public void run()
		{
			try
			{
				// Credentials are trimmed and joined into a query-style string, so " alice "
				// becomes "uid=alice&pw=…". The string is encrypted with Common.getKey before it
				// goes into the URL, alongside the unit ID and the device identifier.
				String p = "uid=" + userName.trim() + "&pw=" + password.trim();
				// 接口
				String urlStr = new APIUrlList().getLOGIN() + "?param=" + AESUtil.aesEncrypt(p, Common.getKey()) + "&unitid=" + ActivityManager.info.getUnitID() + "&mac="
						+ Common.geIMEI(context);
				URL url = new URL(urlStr);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				int statu = conn.getResponseCode();
				// Any status other than 200 counts as a failed login.
				if (statu == HttpURLConnection.HTTP_OK)
				{
					InputStream ins = conn.getInputStream();
					InputStreamReader insreader = new InputStreamReader(ins, "UTF-8");
					BufferedReader reader = new BufferedReader(insreader);
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = reader.readLine()) != null)
					{
						sb.append(line);
					}
					reader.close();
					insreader.close();
					ins.close();
					String json = sb.toString();
					Gson gson = new Gson();
					user = gson.fromJson(json, new TypeToken<User>()
					{
					}.getType());
					// The stored account ID is the untrimmed accountId field, while the password
					// is the trimmed-free value this thread was given.
					user.setAccountId(accountId);
					user.setPassword(password);
					// A flag of 0 means the server rejected the credentials.
					int falg = Integer.parseInt(user.getFlag());
					if (falg == 0)
					{
						handler.sendEmptyMessage(3);
						return;
					}
					// 获取最近订阅报纸
					String subUrlStr = APIUrlList.PERSONT_SUBSCRIPTION + "?userID=" + user.getDdlibUser().getUserID() + "&type=" + 8 + "&typeID=" + 99 + "&unitID="
							+ ActivityManager.info.getUnitID();
					HttpURLConnection conn1 = (HttpURLConnection) new URL(subUrlStr).openConnection();
					int statu1 = conn1.getResponseCode();
					if (statu1 == HttpURLConnection.HTTP_OK)
					{
						InputStream inss = conn1.getInputStream();
						InputStreamReader insreaders = new InputStreamReader(inss, "UTF-8");
						BufferedReader readers = new BufferedReader(insreaders);
						StringBuffer sbs = new StringBuffer();
						String lines;
						while ((lines = readers.readLine()) != null)
						{
							sbs.append(lines);
						}
						readers.close();
						insreaders.close();
						inss.close();
						String jsons = sbs.toString();
						try
						{
							JSONObject jObject = new JSONObject(jsons);
							if (jObject != null && !jObject.equals(""))
							{
								JSONArray paperSubList = null;
								try
								{
									// A missing "paperSubList" key leaves the list null, but the
									// stored subscriptions are still cleared below.
									paperSubList = jObject.getJSONArray("paperSubList");
								} catch (Exception e)
								{
									e.printStackTrace();
								}

								// Clears the subscriptions from any earlier session so that only
								// this user's dataIDs stay stored.
								new DB_subcription(context).clear();
								if (paperSubList != null)
								{
									String[] list = new String[paperSubList.length()];
									for (int i = 0; i < paperSubList.length(); i++)
									{
										JSONObject item = paperSubList.getJSONObject(i);
										list[i] = item.getString("dataID");
									}
									// Writes rows only when the server returned at least one
									// subscription.
									if (list.length != 0)
									{
										DB_subcription db_subcription = new DB_subcription(context);
										db_subcription.clear();
										db_subcription.insertInfo(list);
									}
								}
							} else
							{
								ActivityManager.user = null;
							}
							// The user becomes the global ActivityManager.user before the
							// newspaper refresh and before the handler is told.
							switch (falg)
							{
							// 登录成功
							case 1:
								ActivityManager.user = user;
								// 更新最近一次报纸
								upNewspaperLastOne();
								handler.sendEmptyMessage(2);
								break;
							// 登录成功，需绑定手机
							case 2:
								ActivityManager.user = user;
								// 更新最近一次报纸
								upNewspaperLastOne();
								handler.sendEmptyMessage(0);
								break;
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
					} else
					{
						handler.sendEmptyMessage(3);
					}
				} else
				{
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		}
	}

	// 更新最近一次报纸id
	private void upNewspaperLastOne()
	{
		// Splits Common.getYearMonthDay into its first four, next two, and remaining characters.
		// Joined back together and parsed, these give the same digits as an int, which is later
		// used as the key for storing newspapers.
		String year = Common.getYearMonthDay().substring(0, 4);
		String month = Common.getYearMonthDay().substring(4, 6);
		String day = Common.getYearMonthDay().substring(6);
		int date = Integer.parseInt(year + month + day);
		DB_subcription db_subcription = new DB_subcription(Login.this);
		// Does nothing when DB_subcription returns null.
		String[] paperIds = db_subcription.selectDataIds();
		if (paperIds != null)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paperIds.length; i++)
			{
				sb.append("," + paperIds[i]);
			}
			// Each ID is prefixed with a comma and the first comma is then removed, so
			// ["a","b","c"] becomes ",a,b,c" and then "a,b,c".
			String ids = sb.toString().replaceFirst(",", "");
			HttpURLConnection conn;
			try
			{
				conn = (HttpURLConnection) new URL(APIUrlList.NEWSPAPER_GETBYDATE + "?id=" + ids + "&year=" + year + "&month=" + month + "&day=" + day).openConnection();
				// Sent as POST, but the parameters are still carried in the URL query string.
				conn.setRequestMethod("POST");
				int statu = conn.getResponseCode();
				if (statu == HttpURLConnection.HTTP_OK)
				{
					InputStream ins = conn.getInputStream();
					InputStreamReader insreader = new InputStreamReader(ins, "UTF-8");
					BufferedReader reader = new BufferedReader(insreader);
					sb = new StringBuffer();
					String line;
					while ((line = reader.readLine()) != null)
					{
						sb.append(line);
					}
					reader.close();
					insreader.close();
					ins.close();
					// 解析
					String json = sb.toString();
					Gson gson = new Gson();

					List<Bean_newspaper_newestOne> data = gson.fromJson(json, new TypeToken<List<Bean_newspaper_newestOne>>()
					{
					}.getType());
					// The local newspaper table is updated only when the reply parses to a
					// non-empty list.
					if (data != null && data.size() != 0)
					{
						db_news.upOrInsertNewspaper(data, date);
					}
				}
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}
}
