/*
 * Downloads one dissertation file over HTTP into a local file, resuming from the byte count stored
 * on the bean. It reports progress through notifications, broadcasts and the DB_dissertation
 * table. The constructor calls the overridden start(), which only posts the first notification and
 * a DOWNLOAD_START broadcast and never calls super.start(). The thread therefore does not launch
 * itself; run() executes only when something calls it. Each run ends in success, pause or faile,
 * each broadcasting the bean; pause and faile also remove the URL from Service_download.tastlist.
 */
package com.lorranix.ddlib.fudan.thread;

import android.content.Context;
import android.content.Intent;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.common.Common_down;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_local;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical;
import com.lorranix.ddlib.fudan.service.Service_download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**论文下载子线程
 * 
 */
public class Thread_dissertation_download extends Thread {

	public static final String DOWNLOAD_START = "com.lorranix.ddlib.fudan.thread.dissertation.start";
	public static final String DOWNLOAD_UP = "com.lorranix.ddlib.fudan.thread.dissertation.up";
	public static final String DOWNLOAD_PAUSE = "com.lorranix.ddlib.fudan.thread.dissertation.pause";
	public static final String DOWNLOAD_CANCLE = "com.lorranix.ddlib.fudan.thread.dissertation.cancle";
	public static final String DOWNLOAD_SUCCESS = "com.lorranix.ddlib.fudan.thread.dissertation.success";
	public static final String DOWNLOAD_FAILE = "com.lorranix.ddlib.fudan.thread.dissertation.faile";
	/**
	 * Cleared by pause(); volatile so that a change made on another thread is seen by the copy
	 * loop in run().
	 */
	private volatile boolean toDown = true;
	private Context context;
	private Common_down commondown;
	private DB_dissertation db;
	/**
	 * Minimum gap in milliseconds between progress updates; with chunks arriving every 100 ms,
	 * upData fires about once per ten chunks.
	 */
	private long cliptime = 1000l;
	private Bean_dissertation_local bean;

	public Thread_dissertation_download(Bean_dissertation_local bean,Context context) {
		this.context = context;
		this.bean = bean;
		this.db = new DB_dissertation(context);
		commondown= new Common_down(context, Activity_periodical.class);
		start();
	}

	@Override
	public void start() {

		// The download date cast to int is the notification id used by every notify and cancel
		// call for this bean.
		commondown.dispatchNotifitication((int)bean.getDownDate(), bean.getBookName(), 1000, 0);
		Intent intent = new Intent(DOWNLOAD_START);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void upData(){
		commondown.upProgress((int)bean.getDownDate(),(int)bean.getCurrentLength() ,(int) bean.getTotlalLength());
		Intent intent = new Intent(DOWNLOAD_UP);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void pause(){
		commondown.cancleNotify((int)bean.getDownDate());
		Service_download.tastlist.remove(bean.getDownUrl());
		db.upDownStatus(bean.getId(), 2);//设置状态为暂停
		bean.setStatus(2);
		toDown = false;
		Intent intent = new Intent(DOWNLOAD_PAUSE);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void cancle(){
		commondown.cancleNotify((int)bean.getDownDate());
		Intent intent = new Intent(DOWNLOAD_CANCLE);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void success(){
		commondown.dispatchSuccessNotifitication((int)bean.getDownDate());
		
		Intent intent = new Intent(DOWNLOAD_SUCCESS);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void faile(){
		commondown.cancleNotify((int)bean.getDownDate());
		Service_download.tastlist.remove(bean.getDownUrl());
		// A failed download deletes its database row instead of recording a status.
		db.deleteById(bean.getId());
		Intent intent = new Intent(DOWNLOAD_FAILE);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	@Override
	public void run() {

		String urlString=bean.getDownUrl();

		if(!Common.isNull(urlString)){
			try {

				URL donwloadUrl= new URL(urlString);
				// This first connection only reads the status and length; the ranged GET is made
				// on a second connection. A non-200 reply or an unknown length (-1) ends the task
				// as paused or failed.
				HttpURLConnection shothttp= (HttpURLConnection)donwloadUrl.openConnection();
				int statu=shothttp.getResponseCode();	
				int contentlength=shothttp.getContentLength();
				shothttp.disconnect();

				if(statu== HttpURLConnection.HTTP_OK && contentlength>0){//返回响应值：200 代表访问服务器成功  并且文件长度大于0
					bean.setTotlalLength(Long.parseLong(contentlength+""));//设置总文件长度
					db.upTotallength(bean.getId(), bean.getTotlalLength());
					
					HttpURLConnection http= (HttpURLConnection)donwloadUrl.openConnection();
					http.setRequestMethod("GET");
					// Asks for the rest of the file from the saved offset; with 4000 of 10000
					// bytes saved the header reads bytes=4000-10000.
					http.setRequestProperty("Range","bytes="+bean.getCurrentLength()+"-"+bean.getTotlalLength());
					 
					//获取输入流
					InputStream inStream = http.getInputStream();
					if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The server sent the whole body, so writing starts from the beginning.
						bean.setCurrentLength(0);
					}
					
					// The parent directory is everything before the last slash of getBookDir, so
					// that path must contain a slash.
					File dir=new File(bean.getBookDir().substring(0, bean.getBookDir().lastIndexOf("/")));
					File file=new File(bean.getBookDir());
					if(!dir.isDirectory()){
						dir.mkdirs();
						file.createNewFile();
					}else{
						if(!file.isFile()){
							file.createNewFile();	
						}
					}

					// rwd mode writes each chunk's content synchronously to storage, and seeking
					// to the saved offset continues after the bytes already on disk.
					RandomAccessFile arfile = new RandomAccessFile(file, "rwd");
					try {
					arfile.seek(bean.getCurrentLength());
					byte[] buffer = new byte[10*1024];//10k的缓冲
					int offset = 0;
					long oldtime=System.currentTimeMillis();
					boolean tag=true;
					// The read runs before tag is tested, so after a pause one extra chunk is read
					// and dropped; currentLength is not advanced for it, so a resume requests
					// those bytes again.
					while ((offset = inStream.read(buffer, 0, buffer.length)) != -1 && tag) {
						

						arfile.write(buffer, 0, offset);
						bean.setCurrentLength(bean.getCurrentLength()+offset);
						// The offset is stored after every chunk so the resume point stays
						// current; only notification and broadcast updates are throttled.
						db.upCurrentlength(bean.getId(), bean.getCurrentLength());
						
						long current=System.currentTimeMillis();
						if(current-oldtime>=cliptime){
							oldtime=current;
							upData();
						}

						if(!toDown){
							tag=false;
						}


					}
					} finally {
					arfile.close();

					inStream.close();
					}




					if(toDown){
						
						if(bean.getCurrentLength() >= bean.getTotlalLength()){
							db.upDownStatus(bean.getId(), 5);
							bean.setStatus(5);
							success();
							
						}else if(bean.getCurrentLength()>0){
							// The stream ended short of the total but with data saved, so the task
							// is kept as paused for a later resume.
							pause();
							
						}else if(bean.getCurrentLength()==0){
							faile();
						}
					}
					
					
				}else if(bean.getCurrentLength()>0){
					pause();
				}else{
					faile();
				}
			} catch (IOException e) {
				
				//判断是否下载完成
				if(bean.getTotlalLength() > 0 && bean.getCurrentLength() >= bean.getTotlalLength()){
					db.upDownStatus(bean.getId(), 5);
					bean.setStatus(5);
					success();
					
					
				}else if(bean.getCurrentLength()>0){
					pause();
					
				}else if(bean.getCurrentLength()==0){
					faile();
				}
				e.printStackTrace();
			}
		}else{
			faile();
		}
	}
}
