/*
 * Runs the startup screen: it checks network and storage, then either seeds default organization
 * data and a bundled logo on first launch or, on later launches, refreshes organization info and
 * logo at most once per day and optionally logs in automatically. The work runs on background
 * threads (MyThread, or the anonymous thread in insertData), which publish results into
 * ActivityManager's static fields and report back by sending numbered messages to the handler. The
 * handler records update days in SharedPreferences, sets the activity result and finishes. The
 * first-launch preference decides between insertData and load, and only message 10 clears it.
 */
package com.lorranix.ddlib.fudan.index;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Logo;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo_searchModuleList;
import com.lorranix.ddlib.fudan.beans.User;
import com.lorranix.ddlib.fudan.common.AESUtil;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.db.LogoTable;
import com.lorranix.ddlib.fudan.db.OrganizationInfoTable;
import com.lorranix.ddlib.fudan.db.UserTable;
import com.lorranix.ddlib.fudan.login.db.DB_subcription;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_newestOne;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_search;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 启动页的处理如下
 * 1.没有网络时提示用户是否进入网络设置，从设置返回后如果仍没有网络且是第一次启动则退出程序，
 * 		否则继续；不进入设置时，第一次启动退出程序，否则继续。
 * 2.手机网络时提示流量，确认后继续，取消则退出。
 * 3.第一次启动写入默认的组织信息和Logo，保存本地。
 * 4.不是第一次启动则按需更新组织信息和Logo，如果设置了自动登录则登录。
 * */
public class IndexActivity extends BaseActivity {
	/*命名的规则以FALG结尾放置到shared里面的值
	 * 以DATE_FALG结尾的是保存的更新时间，格式为：yyyyMMdd*/
	
	public static final String FIRST_COME_FLAG = "first";
	/**
	 * Preference keys. The SUCCESS flags mark that an update has completed at least once, and the
	 * DATE keys hold the day of the last update as an int in yyyyMMdd form. The handler writes
	 * them and load reads them.
	 */
	public static final String ORGANIZATION_UPDATA_SUCCESS_FLAG = "organizationUpdataSuccess";
	public static final String ORGANIZATION_UPDATA_DATE_FALG = "organizationUpdataedDate";
	public static final String LOGO_UPDATA_DATE_FALG = "logoupdatadate";
	public static final String LOGO_UPDATA_SUCCESS_FLAG = "logoupdatasuccess";
			
	public static final String ORGANIZTAIONINFO_DATA = "data";
	
	/**
	 * Shared by MyThread's organization request and the auto-login requests; the logo download and
	 * upNewspaperLastOne each open their own local connection instead.
	 */
	private HttpURLConnection conn;
	private SharedPreferences shared;
	private Editor editor;
	
	/**
	 * Read by MyThread for the stored organization and, after a successful download, updated with
	 * the new info.
	 */
	private OrganizationInfoTable db_info;
	private DB_newspaper_search db_news;
	/**
	 * Trimmed credentials of the stored user, copied back onto the user parsed from the login
	 * response before it is published to ActivityManager.user.
	 */
	private String accountId;
	private String password;
	/**
	 * Set by createLocalFile and read by getSDFreeSize, so createLocalFile must run first.
	 */
	private String sdPath;
	/**
	 * Locally stored organization loaded at the start of MyThread.run; it becomes
	 * ActivityManager.info whenever the download is skipped or fails.
	 */
	private OrganizationInfo oinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_index);
		
		db_news=new DB_newspaper_search(this);
		flag=false;
		db_info = new OrganizationInfoTable(this);
		// Preferences and editor are created before any branch because every path reads the
		// first-launch flag and the handler commits through this editor.
		shared = PreferenceManager.getDefaultSharedPreferences(this);
		editor = shared.edit();
		createLocalFile();
		
		int netState = NetWorkUtil.getNetWorkStatus(IndexActivity.this); 
		// Without a network, the first button opens wireless settings with request code 100,
		// handled in onActivityResult. The second button quits on first launch, since no local
		// organization data exists yet, and otherwise continues with the stored data through load.
		if (netState==NetWorkUtil.NET_WORK_INVAILABLE) {
			showAlertDialog(R.string.noNetWork, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivityForResult(intent, 100);
					dialog.cancel();
				}
			},0, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The literal "first" is the same key as FIRST_COME_FLAG; the default true
						// makes a missing key count as a first launch.
						boolean isFirstCome = shared.getBoolean("first", true);
						if (isFirstCome) {
							IndexActivity.this.finish();
						} else {
							load();
						}
						dialog.cancel();
					}
				},0);
		} else if (netState==NetWorkUtil.NET_WORK_3G) {
			showAlertDialog(R.string.net_3g, new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchWay();
					dialog.cancel();
				}
			},0, new OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(0);
					IndexActivity.this.finish();
				}
			},0);
		}else{
			// Any other network state goes straight on to the startup work.
			switchWay();
		}
	}

/**
 * Chooses between seeding defaults (first launch) and refreshing existing data (later launches).
 */
private void switchWay(){
	boolean isFirstCome = shared.getBoolean("first", true);
	if (isFirstCome) {
		insertData();
	} else {
		load();
	}
}
/**
	 * 建立本地文件夹
	 * */
	private void createLocalFile() {
		sdPath = Common.getSdcardPath(IndexActivity.this);
		// Creates the download and cache folders under the storage path; mkdirs also creates
		// missing parent folders.
		String downfilePath = sdPath + "/examplevendor/downfile";
		File downFile = new File(downfilePath);
		if (!downFile.exists()) {
			downFile.mkdirs();
		}
		
		String cachefilePath = sdPath + "/examplevendor/cachefile";
		File cacheFile = new File(cachefilePath);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		
		// Warns when fewer than 10 MB are free, but startup continues.
		if (getSDFreeSize()<10) {
			showToast(R.string.sdcard_freelittle, 0);
		}
	}
	
	/**
	 * Free space in whole megabytes, truncated by integer division: 2560 free blocks of 4096 bytes
	 * give 10485760 bytes, which is 10, so no warning is shown.
	 */
	public long getSDFreeSize(){
		StatFs sf=new StatFs(sdPath);
		long blockSize=sf.getBlockSize();
		long freeBlocks=sf.getAvailableBlocks();
		return (freeBlocks*blockSize)/1024/1024;
	}

	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread, where
	 * the preference commits, result setting and finishing happen. The background threads only
	 * send message codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Today as an int such as yyyyMMdd, stored as the day of the update.
			int today = Integer.parseInt(getFormatData());
			switch (msg.what) {
			case 0:
				// Code 0 records a successful organization update for today.
				editor.putBoolean(ORGANIZATION_UPDATA_SUCCESS_FLAG, true);
				editor.putInt(ORGANIZATION_UPDATA_DATE_FALG, today);
				editor.commit();
				break;
			case 1:
				// Code 1 records the logo update day.
				editor.putInt(LOGO_UPDATA_DATE_FALG, today);
				editor.putBoolean(LOGO_UPDATA_SUCCESS_FLAG, true);
				editor.commit();
				break;
			case 2:
				setResult(RESULT_OK);
				finishActivity();
				break;
			case 3:
				showToast(R.string.login_autologin_fail, 0);
				// Code 3 shows the auto-login failure toast and then falls through to code 2, so
				// startup still finishes with RESULT_OK.
				handler.sendEmptyMessage(2);
				break;
			case 4:
				// Code 4 finishes like code 2 but adds a bundlephone extra, sent when the login
				// response flag is 2.
				Bundle bundle = new Bundle();
				bundle.putBoolean("bundlephone", true);
				Intent data = new Intent();
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finishActivity();
				break;
			case 5:
				// Code 5 is the failure path for any uncaught exception in MyThread; it finishes
				// with result 0.
				showToast(R.string.loaded_data_fail, 0);
				setResult(0);
				finishActivity();
				break;
			case 10:
				// Code 10 ends a first launch: it clears the first-launch flag and marks the
				// organization as updated today, so the next launch's load skips the organization
				// download for the rest of the day.
				editor.putBoolean(FIRST_COME_FLAG, false);
				editor.putBoolean(ORGANIZATION_UPDATA_SUCCESS_FLAG, true);
				editor.putInt(ORGANIZATION_UPDATA_DATE_FALG, today);
				editor.putBoolean(FIRST_COME_FLAG, false);
				editor.commit();
				setResult(RESULT_OK);
				finishActivity();
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		flag=false;
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 returns from wireless settings. The network is checked again, and a first
		// launch still without a network quits, because insertData needs none but the startup
		// dialog required one.
		if (requestCode == 100) {
			boolean isFirstCome = shared.getBoolean("first", true);
			int netStatus=NetWorkUtil.getNetWorkStatus(IndexActivity.this);
			if (isFirstCome&&netStatus==NetWorkUtil.NET_WORK_INVAILABLE) {
				IndexActivity.this.finish();
			} else if (isFirstCome) {
				insertData();
			}  else {
				load();
			}
		} else if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			} else {
				setResult(0);
			}
			finish();
		}
	}

	/**
	 * Decides what MyThread must refresh, comparing stored yyyyMMdd ints with today's.
	 */
	private void load() {
		boolean isUpdataed = shared.getBoolean(ORGANIZATION_UPDATA_SUCCESS_FLAG, false);
		// The fixed default applies when nothing was stored; in that case the success flag is also
		// false, so an update is forced anyway.
		int updataDateOrg = shared.getInt(ORGANIZATION_UPDATA_DATE_FALG, 20130101);
		boolean isUpdataedLogo = shared.getBoolean(LOGO_UPDATA_SUCCESS_FLAG, false);
		int updataDate = shared.getInt(LOGO_UPDATA_DATE_FALG, 20130101);
		int today = Integer.parseInt(getFormatData());
		
		boolean needUpOrigazitaion = false;
		// Because the days are yyyyMMdd ints, an older day is numerically smaller. A value one day
		// behind today triggers the download, and a value equal to today with the flag set skips
		// it.
		if (!isUpdataed || updataDateOrg < today) {
			// 如果没有更新过
			// 如果更新过，但是更新的日期在当前日期之前
			needUpOrigazitaion = true;
		}
		
		boolean needUpLogo = false;
		if (!isUpdataedLogo || updataDate < today) {
			needUpLogo = true;
		}
		
		boolean autoLogin = shared.getBoolean("autologin", false);
		
		// Context, flags and auto-login choice are passed in; the thread also uses the activity's
		// fields oinfo, conn, db_info and handler.
		MyThread thread = new MyThread(IndexActivity.this, needUpOrigazitaion, needUpLogo, autoLogin);
		thread.start();
	}
	
	/****
	 * 后台按需更新组织信息和Logo，网络获取失败时使用本地保存的数据，
	 * 设置了自动登录时进行登录
	 * */
	class MyThread extends Thread {
		private boolean needUpOrigazitaion = false;
		private boolean needUpLogo = false;
		private boolean autoLogin = false;
		private Context context;
		
		public MyThread(Context context, boolean needUpOrigazitaion, boolean needUpLogo, boolean autoLogin) {
			this.needUpLogo = needUpLogo;
			this.needUpOrigazitaion = needUpOrigazitaion;
			this.autoLogin = autoLogin;
			this.context = context;
		}
		
		@Override
		public void run() {
			try {
				// If no organization is stored, the getUnitID call below throws; the outer catch
				// then sends code 5.
				oinfo = db_info.selectInfoOfLeastUsed();

				if (needUpOrigazitaion) {
					try {
					// The organization is requested by unit id with POST. A non-200 status falls
					// back to the stored copy without sending code 0, so the next launch retries.
					URL url = new URL(APIUrlList.ORGANIZATION_INFO + "?unitid="
							+ oinfo.getUnitID());
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					int statu = conn.getResponseCode();
					if (statu == 200) {
						InputStream ins = conn.getInputStream();
						InputStreamReader insreader = new InputStreamReader(ins,
								"UTF-8");
						BufferedReader reader = new BufferedReader(insreader);
						StringBuffer sb = new StringBuffer();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						reader.close();
						insreader.close();
						ins.close();

						String json = sb.toString();
						
						Gson gson = new Gson();
						OrganizationInfo info = gson.fromJson(json,
								new TypeToken<OrganizationInfo>() {
								}.getType());

						/************************************
						 * selectConditionMap radioConditionMap解析部分
						 *************************************/
						int start = json.indexOf("[");
						String needJson = json.substring(start,
								json.indexOf("]") + 1);
						try {
							JSONArray jsonarray = new JSONArray(needJson);
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonobject = jsonarray
										.getJSONObject(i);
								// Braces and straight and curly quotes are stripped, so
								// {"a":"x","b":"y"} becomes a:x,b:y, the same label:code list form
								// that insertData writes.
								String selectConditionMap = jsonobject
										.get("selectConditionMap").toString()
										.replace("{", "").replace("}", "")
										.replace("\"", "").replace("“", "")
										.replace("”", "");
								String radioConditionMap = jsonobject.get(
										"radioConditionMap").toString()
										.replace("{", "").replace("}", "")
										.replace("\"", "").replace("“", "")
										.replace("”", "");
								// Array element i is matched by position to search module i, so
								// both lists must be in the same order.
								info.getSearchModuleList().get(i)
										.setSelectConditionMap_(selectConditionMap);
								info.getSearchModuleList().get(i)
										.setRadioConditionMap_(radioConditionMap);
							}
							// Only after parsing succeeds is the new info stored, published as the
							// singleton with its domain set, and code 0 sent.
							db_info.upInfo2(info);
							ActivityManager.info = info;//设置单例
							setDomainName();
							handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
							ActivityManager.info = oinfo;//设置单例
							setDomainName();
						}
					} else {
						ActivityManager.info = oinfo;//设置单例
						setDomainName();
					}
					} catch (IOException e) {
						e.printStackTrace();
						ActivityManager.info = oinfo;//设置单例
						setDomainName();
					} finally {
						// Disconnects whichever connection is in the shared field, including after
						// a failure.
						if (conn != null) {
							conn.disconnect();
						}
					}
				} else {
					ActivityManager.info = oinfo;//设置单例
					setDomainName();
				}

				LogoTable logoTable = new LogoTable(context);
				if (needUpLogo) {
					try {
						// The logo is fetched from the URL of whichever organization was just
						// published, so this must follow the branch above.
						URL url = new URL(ActivityManager.info.getLogoURL());
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("POST");
						byte[] logo = null;
						// The stream is opened before the status is checked; a failure there is
						// handled by the catch below.
						InputStream inStream = conn.getInputStream();
						if (conn.getResponseCode() == 200) {
							ByteArrayOutputStream outStream = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int len = -1;
							while ((len = inStream.read(buffer)) != -1) {
								outStream.write(buffer, 0, len);
							}
							outStream.close();
							inStream.close();
							logo = outStream.toByteArray();
						}

						// A non-200 status leaves logo null, and the bundled icon, encoded as PNG,
						// is stored in its place.
						if (logo == null) {
							Bitmap bitmap = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.icon);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							logo = baos.toByteArray();
						}
						
						Logo logoObj = new Logo();
						logoObj.setUnitid(ActivityManager.info.getUnitID());
						logoObj.setLogo(logo);
						ActivityManager.logo = logoObj;
						// Inserts a row for a unit that has none yet and updates it otherwise.
						if (logoTable.selectLogo(ActivityManager.info
								.getUnitID()) == null) {
							logoTable.insertLogo(logoObj);
						} else {
							logoTable.upLogo(logoObj);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ActivityManager.logo = logoTable.selectLogo(ActivityManager.info.getUnitID());
					}
					// Code 1 is sent whether the download succeeded, used the icon or failed, so
					// the logo day is recorded in every case.
					handler.sendEmptyMessage(1);
				}else{
					ActivityManager.logo = logoTable.selectLogo(ActivityManager.info.getUnitID());
				}
				// Auto-login uses the one stored user; if none exists, code 3 is sent.
				if (autoLogin) {
					try {
					UserTable db_user = new UserTable(context);
					User user = db_user.selecUser();
					if (user != null) {
						password = user.getPassword().trim();
						accountId = user.getAccountId().trim();
						// The uid/pw pair is AES-encrypted with Common.getKey and sent together
						// with the unit id and the device identifier from Common.geIMEI.
						String p = "uid=" + accountId + "&pw=" + password;
						String StrUrl = new APIUrlList().getLOGIN() + "?param="
								+ AESUtil.aesEncrypt(p, Common.getKey()) + "&unitid="
								+ ActivityManager.info.getUnitID() + "&mac="
								+ Common.geIMEI(context);

						URL url = new URL(StrUrl);
						conn = (HttpURLConnection) url.openConnection();
						int statu = conn.getResponseCode();
						if (statu == 200) {
							InputStream ins = conn.getInputStream();
							InputStreamReader insreader = new InputStreamReader(
									ins, "UTF-8");
							BufferedReader reader = new BufferedReader(
									insreader);
							StringBuffer sb = new StringBuffer();
							String line = null;
							while ((line = reader.readLine()) != null) {
								sb.append(line);
							}
							reader.close();
							insreader.close();
							ins.close();

							String json = sb.toString();
							Gson gson = new Gson();
							user = gson.fromJson(json,
									new TypeToken<User>() {
									}.getType());
							user.setAccountId(accountId);
							user.setPassword(password);

							// Flag 0 means the login was rejected: code 3 is sent and the rest of
							// the method is skipped.
							final int falg = Integer.parseInt(user.getFlag());
							if (falg == 0) {//用户名登录失败
								handler.sendEmptyMessage(3);
								return;
							}
							// Fetches the user's newspaper subscriptions (type 8, typeID 99) and
							// mirrors their dataIDs into the local subscription table.
							String subUrlStr = APIUrlList.PERSONT_SUBSCRIPTION
									+ "?userID=" + user.getDdlibUser().getUserID() + "&type=8" + "&typeID=99"
									+ "&unitID=" + ActivityManager.info.getUnitID();

							URL subUrl = new URL(subUrlStr);
							conn = (HttpURLConnection) subUrl.openConnection();
							int statu1 = conn.getResponseCode();
							if (statu1 == 200) {
								InputStream inss = conn.getInputStream();
								InputStreamReader insreaders = new InputStreamReader(
										inss, "UTF-8");
								BufferedReader readers = new BufferedReader(
										insreaders);
								StringBuffer sbs = new StringBuffer();
								String lines = null;
								while ((lines = readers.readLine()) != null) {
									sbs.append(lines);
								}
								readers.close();
								insreaders.close();
								inss.close();

								String jsons = sbs.toString();
								try {
									JSONObject jObject = new JSONObject(jsons);
									if (jObject != null && !jObject.equals("")) {
										JSONArray paperSubList = null;
										try {
											// A response without paperSubList is caught here, and
											// the local subscriptions are left unchanged.
											paperSubList = jObject.getJSONArray("paperSubList");
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (paperSubList != null) {
											String[] list = new String[paperSubList.length()];
											for (int i = 0; i < paperSubList.length(); i++) {
												JSONObject item = paperSubList.getJSONObject(i);
												list[i] = item.getString("dataID");
											}
											// An empty list also keeps the local subscriptions;
											// only a non-empty list replaces them after clear.
											if (list.length != 0) {
												DB_subcription db_subcription = new DB_subcription(IndexActivity.this);
												db_subcription.clear();
												db_subcription.insertInfo(list);
											}
										}
									} else {
										ActivityManager.user = null;
									}
									// Flag 1 publishes the user and finishes normally through code
									// 2; flag 2 does the same through code 4. Both first refresh
									// the newest newspaper issues.
									switch (falg) {
									case 1:
										ActivityManager.user = user;// 设置单例
										upNewspaperLastOne();
										handler.sendEmptyMessage(2);
										break;
									case 2:
										ActivityManager.user = user;// 设置单例
										upNewspaperLastOne();
										handler.sendEmptyMessage(4);
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(3);
								}
							} else {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				} else {
					// Without auto-login the newspapers are still refreshed, and the one-second
					// sleep keeps the start screen visible before code 2 finishes it.
					upNewspaperLastOne();
					sleep(1000);
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(5);
			}
		}
	}
	/**
	 * 更新最新一期
	 * */
	private void upNewspaperLastOne(){
		// The yyyyMMdd string is split into four, two and two characters for the query parameters.
		String year=Common.getYearMonthDay().substring(0, 4);
		String month=Common.getYearMonthDay().substring(4, 6);
		String day=Common.getYearMonthDay().substring(6);
		int date=Integer.parseInt(year+month+day);
		DB_subcription db_subcription=new DB_subcription(this);
		String[] paperIds=db_subcription.selectDataIds();
		// With no subscriptions there is nothing to request.
		if (paperIds==null) {
			return;
		}
		StringBuffer sb=new StringBuffer();
		for (int i = 0; i < paperIds.length; i++) {
			sb.append(","+paperIds[i]);
		}
		// Each id is prefixed with a comma and the first comma is removed: ids 3 and 7 give ",3,7"
		// and then "3,7".
		String ids=sb.toString().replaceFirst(",", "");
		
		try {
			HttpURLConnection conn=(HttpURLConnection) new URL(APIUrlList.NEWSPAPER_GETBYDATE+"?id="+ids+"&year="+year+"&month="+month+"&day="+day).openConnection();
			conn.setRequestMethod("POST");
			int statu=conn.getResponseCode();
			if (statu==200) {
				InputStream ins=conn.getInputStream();
				InputStreamReader insreader=new InputStreamReader(ins,"UTF-8");
				BufferedReader reader=new BufferedReader(insreader);
				sb=new StringBuffer();
				String line=null;
				while ((line=reader.readLine())!=null) {
					sb.append(line);
				}
				reader.close();
				insreader.close();
				ins.close();
				
				String json=sb.toString();
				Gson gson=new Gson();
				List<Bean_newspaper_newestOne> data=gson.fromJson(json, new TypeToken<List<Bean_newspaper_newestOne>>(){}.getType());
				// An empty or missing list leaves the stored newspapers untouched.
				if (data==null||data.size()==0) {
					return;
				}
				db_news.upOrInsertNewspaper(data,date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Home and back key releases are consumed, so the user cannot leave the start screen this
		// way while startup runs.
		if (keyCode==KeyEvent.KEYCODE_HOME||keyCode==KeyEvent.KEYCODE_BACK) {
			return true;
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Derives the domain from the organization's search URL through Common.getDomainName. It must
	 * be called after ActivityManager.info is set.
	 */
	public void setDomainName() {
		ActivityManager.info.setDomainName(Common.getDomainName(ActivityManager.info.getMySearchURL()));
	}
	
	/**
	 * First-launch seeding needs no network. It stores a built-in organization, publishes it with
	 * a domain and the bundled icon as logo, and ends through code 10.
	 */
	private void insertData() {
		
		new Thread() {
			@SuppressWarnings("unused")
			@Override
			public void run() {
				OrganizationInfo info = new OrganizationInfo();
				info.setUnitID("66");
				info.setUnitName("示例单位");
				info.setLogoURL("http://library.example/ddlib/images/desktop/114_aleph_66.png");
				info.setRegisterURL("http://library.example/ddlib/slogin.shtml");
				info.setMySearchURL("http://library.example/ddlib/mySearch.json");
				info.setMyBrowseURL("http://library.example/ddlib/myBrowseInfo.json");
				info.setMyFavoritesURL("http://library.example/ddlib/myFavorites.json");
				info.setReaderAdviceURL("http://library.example/ddlib/readerAdvice.json?groupid=150");
				info.setUnitCollegeURL("http://library.example/ddlib/unitCollege.json");
				// The OPAC host comes from the system property when set, otherwise from a fixed
				// fallback.
				info.setDdlibOpacUrl("http://" + System.getProperty("ddlib.fixedHost", "203.0.113.10") + ":8080/ddlibopac");
				
				// Six search modules. Condition maps are comma-separated label:code pairs, and the
				// defaults use label-code.
				List<OrganizationInfo_searchModuleList> searchModuleList = new ArrayList<OrganizationInfo_searchModuleList>();
					OrganizationInfo_searchModuleList guancang = new OrganizationInfo_searchModuleList();
					guancang.setTypeID("80");
					guancang.setShowName("馆藏");
					guancang.setSearchURL("http://library.example/ddlib/opac.json");
					guancang.setSortNO("1");
					guancang.setSelectConditionMap_("所有字段:WRD,题名关键词:WTI,题名(精确匹配):TIT,正题名(精确匹配):ETI,著者:WAU,主题词:WSU,出版社:WPU,ISSN:ISS,ISBN:ISB,索书号:CAL,系统号:SYS,条形码:BAR");
					guancang.setSelectDefault("所有字段-WRD");
					guancang.setRadioConditionMap_("中文文献:FDU01,英文文献:FDU09");
					guancang.setRadioDefault("中文文献-FDU01");
				searchModuleList.add(guancang);

					OrganizationInfo_searchModuleList qikan = new OrganizationInfo_searchModuleList();
					qikan.setTypeID("24");
					qikan.setShowName("期刊");
					qikan.setSearchURL("http://library.example/ddlib/query.json?tid=24");
					qikan.setSortNO("2");
					qikan.setSelectConditionMap_("全部: all,题名:title,作者:author,刊名:parent_name,ISSN:isbn_issn,关键词:keyword,简介:summary");
					qikan.setSelectDefault("全部-all");
				searchModuleList.add(qikan);

					OrganizationInfo_searchModuleList tushu = new OrganizationInfo_searchModuleList();
					tushu.setTypeID("46");
					tushu.setShowName("电子书");
					tushu.setSearchURL("http://library.example/ddlib/query.json?tid=46");
					tushu.setSortNO("3");
					tushu.setSelectConditionMap_("全部:all,著者:author,题名:title,主题:keyword,ISBN:isbn_issn");
					tushu.setSelectDefault("全部-all");
				searchModuleList.add(tushu);

					OrganizationInfo_searchModuleList lunwen = new OrganizationInfo_searchModuleList();
					lunwen.setTypeID("2");
					lunwen.setShowName("论文");
					lunwen.setSearchURL("http://library.example/ddlib/query.json?tid=2");
					lunwen.setSortNO("4");
					lunwen.setSelectConditionMap_("全部:all,题名:title,作者:author,简介:summary");
					lunwen.setSelectDefault("全部-all");
				searchModuleList.add(lunwen);

					OrganizationInfo_searchModuleList weiming = new OrganizationInfo_searchModuleList();
					weiming.setTypeID("96");
					weiming.setShowName("西文");
					weiming.setSortNO("7");
					weiming.setSearchURL("http://library.example/ddlib/scholar.json");
					weiming.setSelectConditionMap_("全部:all,题名:title");
					weiming.setSelectDefault("全部-all");
				searchModuleList.add(weiming);
				
					OrganizationInfo_searchModuleList xinwen = new OrganizationInfo_searchModuleList();
					xinwen.setTypeID("98");
					xinwen.setShowName("新闻");
					xinwen.setSortNO("17");
					xinwen.setSearchURL("http://library.example/ddlib/news.json");
					xinwen.setSelectConditionMap_("新闻全文:all,新闻标题:title");
					xinwen.setSelectDefault("新闻全文-all");
				searchModuleList.add(xinwen);
					
				info.setSearchModuleList(searchModuleList);
				// The seeded info is inserted before publishing, so the next launch's load finds
				// it in the table.
				OrganizationInfoTable oDB = new OrganizationInfoTable(IndexActivity.this);
				oDB.insertInfo(info);
				
				ActivityManager.info = info;//设置单例
				
				setDomainName();
				
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] logo = baos.toByteArray();
				Logo logoObj = new Logo();
				logoObj.setUnitid(ActivityManager.info.getUnitID());
				logoObj.setLogo(logo);
				LogoTable logoTable=new LogoTable(IndexActivity.this);
				logoTable.insertLogo(logoObj);
				ActivityManager.logo = logoObj;
				// Code 10 clears the first-launch flag only after all local data is written.
				handler.sendEmptyMessage(10);
			}
		}.start();
	}
}
