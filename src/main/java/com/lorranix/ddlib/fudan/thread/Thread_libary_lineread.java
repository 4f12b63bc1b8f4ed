/*
 * Fetches one page of a book into fileDir, text when txtOrPic is 0 and a picture otherwise, as a
 * Runnable that announces its outcome by broadcast. run probes downUrl and, if it does not answer
 * HTTP 200, asks sourceUrl for a fresh address up to tryCount times. It then writes the response
 * to page.txt, or to page_1000_1330 plus downUrl's extension. Each run ends by calling finish,
 * failed or cancled; each of these sends an intent whose action names the outcome, with downUrl as
 * an extra, and removes downUrl from Service_onlineread.tastlist. failed and cancled also delete
 * the page file.
 */
package com.lorranix.ddlib.fudan.thread;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.service.Service_onlineread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Thread_libary_lineread implements Runnable {
	// 广播的Action
	public static final String DOWN_START = "ddlib.lorranix.thread.lineread.start";
	/**
	 * Actions of the broadcasts sent by finish, cancled and failed; receivers tell which page it
	 * was from the downUrl extra.
	 */
	public static final String DOWN_FINISH = "ddlib.lorranix.thread.lineread.finish";
	public static final String DOWN_CANCLE = "ddlib.lorranix.thread.lineread.cancle";
	public static final String DOWN_FAILED = "ddlib.lorranix.thread.lineread.failed";
	public static final String DOWN_CLEAR = "ddlib.lorranix.thread.lineread.clearall";

	private Context context;
	private String downUrl;// 文件的url
	private String sourceUrl;//提交给服务器请求文件的url
	private String fileDir;// 文件的存放文件夹
	private int page;// 该url文件所处的页
	/**
	 * 0 means text and any other value means a picture, unlike the 1/2 codes of the book
	 * downloader.
	 */
	private int txtOrPic;// 该文件是文本还是图片
	
	/**
	 * Set by cancle. run reads it before starting, in each lookup pass and after each 10 KB chunk,
	 * so a cancel can leave a partial file, which cancled then deletes.
	 */
	private volatile boolean stop = false;// 控制下载暂停
	/**
	 * Maximum number of lookup passes; with the growing sleeps, ten empty replies wait 1+2+...+10
	 * = 55 seconds in total.
	 */
	private int tryCount=10;//请求次数

	/**
	 * @param context
	 * @param sourceUrl
	 * @param downUrl 文件的唯一网络地址
	 * @param page
	 * @param txtOrPic
	 * @param fileDir 文件的本地存放地址
	 */
	public Thread_libary_lineread(Context context, String sourceUrl,String downUrl, int page,int txtOrPic, String fileDir) {
		this.context = context;
		this.sourceUrl=sourceUrl;
		this.downUrl = downUrl;
		this.page = page;
		this.txtOrPic = txtOrPic;
		this.fileDir = fileDir;
	}

	public void cancle() {
		stop = true;
	}

	/**
	 * Called from run after a stop. Besides sending the broadcast, it deletes the page file, even
	 * one that was completed earlier under the same name.
	 */
	public void cancled() {
		// 删除临时文件
		File file;
		if (txtOrPic == 0) {
			file = new File(fileDir + "/" + page + ".txt");// 临时文件路径
		} else {
			// The picture name keeps downUrl's extension, which matches the name run writes.
			file = new File(fileDir + "/" + page + "_1000_1330"
					+ downUrl.substring(downUrl.lastIndexOf(".")));// 临时文件
		}
		if (file.isFile()) {
			file.delete();
		}

		// 发送广播
		Intent intent = new Intent(DOWN_CANCLE);
		intent.putExtra("downUrl", downUrl);
		context.sendBroadcast(intent);

		// 清除下载链表
		Service_onlineread.tastlist.remove(downUrl);
	}
	/**
	 * Keeps the file; it only announces success and drops the task entry.
	 */
	public void finish(){
		// 发送广播
		Intent intent = new Intent(DOWN_FINISH);
		intent.putExtra("downUrl", downUrl);
		context.sendBroadcast(intent);

		// 清除下载链表
		Service_onlineread.tastlist.remove(downUrl);
	}
	/**
	 * Same cleanup as cancled, but the broadcast uses the failed action; run calls it on a non-200
	 * result or on any exception.
	 */
	public void failed(){
		// 删除临时文件
		File file;
		if (txtOrPic == 0) {
			file = new File(fileDir + "/" + page + ".txt");// 临时文件路径
		} else {
			file = new File(fileDir + "/" + page + "_1000_1330"
					+ downUrl.substring(downUrl.lastIndexOf(".")));// 临时文件
		}
		if (file.isFile()) {
			file.delete();
		}
		// 发送广播
		Intent intent = new Intent(DOWN_FAILED);
		intent.putExtra("downUrl", downUrl);
		context.sendBroadcast(intent);

		// 清除下载链表
		Service_onlineread.tastlist.remove(downUrl);

	}

	@Override
	public void run() {
		Log.e("TAG","进来了");
		if (!stop) {
			try {
				URL donwloadUrl = new URL(downUrl);
				// 创建URL对象
				HttpURLConnection http = (HttpURLConnection) donwloadUrl
						.openConnection();//打开链接
                http.setRequestMethod("GET");
                int statu=http.getResponseCode();//获取状态码
                
                // Here page is already the request's page number and is used as it is; for
                // example, page 3 turns rp=1 into rp=3.
                String requestSourceUrl = sourceUrl.replace("rp=1", "rp="+(page));
                HttpGet get = new HttpGet(requestSourceUrl);
    			HttpClient client = new DefaultHttpClient();
				// 状态码的errorCode为200表示请求已经成功处理，为404，则说明失败
				
				// 如果状态码的errorCode为200，表示已经可以从该imgUrl对应的url里获取到相应的资源(图片)了，这里对应的url即为服务器响应回来的url地址
				//服务器在及时整理中可能会被删除，会不止一次执行下面获取picURl的过程
				int tempCount=0;
                // The loop stops on HTTP 200, on a cancel, or after tryCount passes. A new address
                // that still fails is retried at once, while an empty reply first waits tempCount
                // seconds.
                while(statu!=HttpStatus.SC_OK&& (!stop)&&(tempCount<tryCount)){
                	tempCount++;
                	HttpResponse response = client.execute(get);
    				response.getStatusLine().getStatusCode();
    				String data = EntityUtils.toString(response.getEntity());
    				String newUrl="";
    				if(!Common.isNull(data)){
    					JSONObject jObject = new JSONObject(data);
    					// Text replies give the address under fileUrl, and picture replies under
    					// picURl.
    					if(txtOrPic==0)newUrl=jObject.getString("fileUrl");
    					else newUrl=jObject.getString("picURl");
    				}
    					
    				if(Common.isNull(newUrl)){//结果error，或newUrl为空，以404状态码调除该次循环，本次目的只获取状态吗
    					statu=HttpStatus.SC_NOT_FOUND;
    					Thread.sleep(tempCount*1000);
    					continue;
    				}else{//获取新URL，根据新URL继续请求
    					http.disconnect();
    					donwloadUrl=new URL(newUrl);
	    				http = (HttpURLConnection) donwloadUrl.openConnection();
	                	http.setRequestMethod("GET");
	                	statu=http.getResponseCode();
    				}
    				
                }              
                // The lookup client is no longer needed once the response code is settled.
                client.getConnectionManager().shutdown();
                
                //如果已经可以获取到需要的资源（图片或文字）则执行下面对资源的下载操作
                if(statu==HttpStatus.SC_OK&&(!stop)){
                	
                	InputStream inStream = http.getInputStream();
					int fileSize = http.getContentLength();
					File dir = new File(fileDir);// 目标文件夹
					String fileDir_ = "";
					if (txtOrPic == 0) {// 文本
						fileDir_ = fileDir + "/" + page + ".txt";// 文件路径
					} else {// 图片
						fileDir_ = fileDir + "/" + page + "_1000_1330"
								+ downUrl.substring(downUrl.lastIndexOf("."));// 根据传进的页number获取存储路径
					}
	
					File file = new File(fileDir_);
					if (!dir.isDirectory()) {// 文件夹不在，创建文件夹和文本
						dir.mkdirs();// 建立文件夹
						file.createNewFile();// 建立文件
						FileOutputStream fos = new FileOutputStream(file);// 将其写入到指定文件中
						try {
						byte[] buf = new byte[1024 * 10];
						while (true) {
							int offset = inStream.read(buf, 0, buf.length);
							// A stop ends the copy early; run then calls cancled, which deletes
							// the partial file.
							if (offset == -1 || stop) {
								break;
							}
							fos.write(buf, 0, offset);
						}
						fos.flush();// 关闭流
						} finally {
						fos.close();
						inStream.close();
						}
	
					} else {
						if (!file.isFile()) {// 文本不在，创建文本
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(file);// 将其写入到指定文件中
							try {
							byte[] buf = new byte[1024 * 10];
							while (true) {
								int offset = inStream.read(buf, 0, buf.length);
								if (offset == -1 || stop) {
									break;
								}
								fos.write(buf, 0, offset);
							}
							fos.flush();
							} finally {
							fos.close();
							inStream.close();
							}
	
						} else {
							FileInputStream fis = new FileInputStream(file);
							// Equal sizes keep the file, and the response is closed unread.
							int loaclSize = fis.available();
							fis.close();
							if (loaclSize != fileSize) {// 本地文件大小不等于远程大小则重新下载
								file.delete();
								file.createNewFile();
								FileOutputStream fos = new FileOutputStream(file);// 将其写入到指定文件中
								try {
								byte[] buf = new byte[1024 * 10];
								while (true) {
									int offset = inStream.read(buf, 0, buf.length);
									if (offset == -1 || stop) {
										break;
									}
									fos.write(buf, 0, offset);
								}
								fos.flush();
								} finally {
								fos.close();
								inStream.close();
								}
							} else {
								inStream.close();
								http.disconnect();
							}
						}
					
					}
				
                }
                // A 200 result with no stop counts as success, even when the existing file was
                // kept.
                if(statu==HttpStatus.SC_OK&&(!stop)){//全部成功，发广播，从队列中删除，安全退出
                	finish();
                }else if(statu!=HttpStatus.SC_OK&&(!stop)){//出错发广播
                	failed();
                }else{//手动停止，删除临时文件，发广播，从队列中删除
                	cancled();
                	
                }
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, from a bad URL to JSON without the expected key, is treated as a
				// failure.
				failed();
			}

		} else {
			// Cancelled before it started: nothing is fetched, but the cancel broadcast and
			// cleanup still happen.
			cancled();
		}
	}


}
