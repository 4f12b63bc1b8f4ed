/*
 * Downloads a book page by page on its own thread, as text pages when txtOrPic is 1 or picture
 * pages when it is 2, saving each page under the book's folder and recording progress in the
 * matching database table. The constructor marks the book as downloading, and run resumes from the
 * page count stored in the database row. pause and faile can be called from another thread; they
 * stop run at its next check through the volatile flags. For each page it first tries a direct URL
 * and, if that does not answer HTTP 200, keeps asking the request URL for a fresh file address
 * until one answers 200 or the task is stopped. run leaves status at 0 once the saved page count
 * reaches the total, at 3 after deleting the book, and otherwise at 2 when the loop was stopped.
 */
package com.lorranix.ddlib.fudan.thread;

import android.content.Context;
import android.util.Log;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.libary.bean.Bean_book;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_pic;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_txt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 图书下载工具,txtOrPic=1则为txt,2则为pic
 * 异常状态码： 
 * 		status值则为 1：表示正在下载（默认） 
 *               2：表示意外结束下载或正常暂停 
 *               3：表示出错已自动删除该书 
 *               0：表示已下完该书
 * 
 */
public class Thread_libary_download_txtOrPic extends Thread {

	private Bean_book book;//正在下载的书
	private Context context;//上下文
	private DB_libary_txt db_txt;//数据库存储工具
	private DB_libary_pic db_pic;//数据库存储工具
	/**
	 * 1 selects text and 2 selects pictures; it picks the database table, the URL form and the
	 * file name for every page.
	 */
	private int txtOrPic=1;
	/**
	 * Volatile so that a value written by run is seen by callers of getStatus on another thread;
	 * see the class comment for the codes.
	 */
	private volatile int status=1;//下载状态
	/**
	 * Number of pages finished, which is also the index of the next page. It is set from the book
	 * at construction, set to i+1 after each saved page, and compared with the total at the end of
	 * run.
	 */
	private int currentpage=0;//已下的页数
	/**
	 * Cleared by pause. run checks it before each page, in the URL lookup loop and before saving,
	 * so a stop takes effect between those points and never during a file write.
	 */
	private volatile boolean canContinueDown = true;//可继续下载
	private boolean alreadyPause = false;//是否已经暂停
	/**
	 * Makes the stop branch of run delete the book row and set status 3 instead of 2.
	 */
	private volatile boolean setFaile=false;//状态设置为出错
	
	public Thread_libary_download_txtOrPic(Bean_book book,Context context,int txtOrPic) {
		this.txtOrPic=txtOrPic;
		this.book = book;
		this.context = context;
		db_txt = new DB_libary_txt(context);
		db_pic = new DB_libary_pic(context);
		// Seeds currentpage so that getCurrentpage and the final completion check start from the
		// book's saved progress; run itself resumes from the database row.
		currentpage=book.getCurrentpage();
		//修改数据库的下载状态
		switch (txtOrPic) {
		case 1:
			db_txt.upDownloadStatus(book.getId(), 1);
			break;

		case 2:
			db_pic.upDownloadStatus(book.getId(), 1);
			break;
		}
		
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public boolean isAlreadyPause() {
		return alreadyPause;
	}

	public void setAlreadyPause(boolean alreadyPause) {
		this.alreadyPause = alreadyPause;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int page) {
		this.currentpage = page;
	}
	/***** 暂停下载----该方法会结束run方法 *****/
	public void pause() {
		// run sees this at its next check, so a page already being written is finished first.
		canContinueDown = false;
		// A part that has already finished counts as paused, so that pausing the other part ends
		// the whole task.
		if (status == 0) {
			status = 2;
		}
	}
	/*****由于异常结束下载*****/
	public void faile(){
		// The deletion is done by run's stop branch, so it takes effect only if the loop checks
		// another page after this call.
		setFaile=true;
		pause();
	}

	/***** 子线程工作内容：下载文件 *****/
	@Override
	public void run() {
		//设置url,下载开始页
		String url=book.getDownurl();
		// Resume index: the saved page count from the database row, or 0 when no row matches the
		// book code. For example, a stored count of 3 makes the loop start at i = 3, the fourth
		// page.
		int currentP=0;
		switch (txtOrPic) {
		case 1:
			Bean_book bbt=db_txt.selectByCode(book.getBookcode());
			if(bbt!=null){
				currentP=bbt.getCurrentpage();
			}
			break;

		case 2:
			Bean_book bbp=db_pic.selectByCode(book.getBookcode());
			if(bbp!=null){
				currentP=bbp.getCurrentpage();
			}
			break;
		}
		
		for (int i = currentP; i < book.getTotalpages(); i++) {

			if (canContinueDown) {// 当下载多页仍继续
				Log.e("TAG",(txtOrPic==1?"文本 ":"图片")+ "下载中" + i);
				HttpURLConnection http = null;
				HttpClient client = null;
				try {
					if(txtOrPic==1){
						// Page numbers in URLs and file names are 1-based, so index i asks for
						// rp=i+1; for example, i = 4 turns rp=1 into rp=5.
						url = book.getRequestUrl().replace("rp=1", "rp="+(i+1));//批量下载
					}else if(txtOrPic==2){
						// Keeps everything up to the last slash and from the last dot, and puts
						// the page number between them; for example, .../dir/1.jpg with i = 2
						// becomes .../dir/3_1000_1330.jpg. Because url is reassigned here, the
						// next page is derived from this result.
						url=url.substring(0,url.lastIndexOf("/")+1)+(i+1)+"_1000_1330"+url.substring(url.lastIndexOf("."));
					}
				
					URL donwloadUrl = new URL(url);
					// 创建URL对象
					http = (HttpURLConnection) donwloadUrl
							.openConnection();//打开链接
	                http.setRequestMethod("GET");
	                // Only a non-200 answer here starts the lookup loop below; a 200 reply is read
	                // directly.
	                int statu=http.getResponseCode();//获取状态码	 
	                
	                // The lookup request always uses the request URL with this page's rp, for
	                // pictures as well as text.
	                String requestSourceUrl = book.getRequestUrl().replace("rp=1", "rp="+(i+1));
	                HttpGet get = new HttpGet(requestSourceUrl);
	    			client = new DefaultHttpClient();
	    			// 状态码的errorCode为200表示请求已经成功处理，为404，则说明失败
					
					// 如果状态码的errorCode为200，表示已经可以从该imgUrl对应的url里获取到相应的资源(图片)了，这里对应的url即为服务器响应回来的url地址
					//服务器在及时整理中可能会被删除，会不止一次执行下面获取picURl的过程
	                while(statu!=HttpStatus.SC_OK&& canContinueDown){
	                	
	                	// Each pass asks the server for a fresh file address; the reply is JSON
	                	// with a status field and the address under txt or picURl. This loop has
	                	// no retry limit and ends only on HTTP 200, a pause or an exception.
	                	HttpResponse response = client.execute(get);
	    				response.getStatusLine().getStatusCode();
	    				String data = EntityUtils.toString(response.getEntity());
	    				String newUrl="";
	    				// Local variable that shadows the status field, so the server's code here
	    				// never changes the download status.
	    				int status=-1;
	    				if(!Common.isNull(data)){
	    					JSONObject jObject = new JSONObject(data);
	    					status =jObject.getInt("status");
	    					if(txtOrPic==1)newUrl=jObject.getString("txt");
	    					else newUrl=jObject.getString("picURl");
	    				}
	    					
	    				if(Common.isNull(newUrl)||status!=1){//结果error或newUrl为空，以404状态码调除该次循环，本次目的只获取状态吗
	    					statu=HttpStatus.SC_NOT_FOUND;
	    					sleep(1000);
	    				}else{//获取新URL，根据新URL继续请求
	    					donwloadUrl=new URL(newUrl);
	    					// The old connection is closed before the new address is probed, and
	    					// the loop condition then tests the new response code.
	    					http.disconnect();
		    				http = (HttpURLConnection) donwloadUrl.openConnection();
		                	http.setRequestMethod("GET");
		                	statu=http.getResponseCode();
	    				}
	    				
	                }   
	                
	                //如果已经可以获取到需要的资源（图片或文字）则执行下面对资源的下载操作
	                if(statu==HttpStatus.SC_OK&&canContinueDown){
	                	InputStream inStream = http.getInputStream();
						int size = http.getContentLength();
						File dir = new File(book.getFiledir());// 目标文件夹
						String fileDir = "";
						if(txtOrPic==1){
							fileDir = book.getFiledir() + "/" + (i+1) + ".txt";// 文件路径
						}else if(txtOrPic==2){
							fileDir = book.getFiledir() + "/" + (i+1) + "_1000_1330"+url.substring(url.lastIndexOf("."));// 根据传进的页number获取存储路径
						}
						
						File file = new File(fileDir);
						// Three cases follow: no folder, a folder without the file, and an
						// existing file; in each case the file is created before it is written.
						if (!dir.isDirectory()) {
							dir.mkdirs();// 建立文件夹
							file.createNewFile();// 建立文件
							if(txtOrPic==1&&inStream!=null){
								InputStreamReader isr=new InputStreamReader(inStream,"UTF-8");
								BufferedReader reader=new BufferedReader(isr);
								
								StringBuffer sb=new StringBuffer();
								String result=null;
								// readLine drops line breaks, so the JSON text is joined into one
								// line before parsing.
								while((result=reader.readLine())!=null){
									sb.append(result);
								}
								
								reader.close();
								isr.close();
								inStream.close();
								
								JSONObject jObject=new JSONObject(sb.toString());
								String txt="";
								try{
								txt=jObject.getJSONObject("txtMap").toString();
								// Takes the text between the first ":" and the last "} of the
								// serialized txtMap; for example, {"p":"abc"} gives abc. If txtMap
								// is absent, txt stays empty and an empty page file is written.
								txt=txt.substring(txt.indexOf("\":\"")+3,txt.lastIndexOf("\"}"));
								}catch(Exception e){
									e.printStackTrace();
								}
								FileOutputStream fos=new FileOutputStream(file);
								
								fos.write(txt.getBytes());
								
								fos.flush();
								fos.close();
							}
							
							if(txtOrPic==2&&inStream!=null){
								
								FileOutputStream fos = new FileOutputStream(file);// 将其写入到指定文件中
								// Copies the picture in 10 KB chunks until read returns -1 at the
								// end of the stream.
								byte[] buf = new byte[1024 * 10];
								while (true) {
									int offset = inStream
											.read(buf, 0, buf.length);
									if (offset == -1) {
										break;
									}
									fos.write(buf, 0, offset);
								}
								fos.flush();
								fos.close();
								inStream.close();
							}
						} else {
							if (!file.isFile()) {
								file.createNewFile();
								
								if(txtOrPic==1&&inStream!=null){
									InputStreamReader isr=new InputStreamReader(inStream,"UTF-8");
									BufferedReader reader=new BufferedReader(isr);
									
									StringBuffer sb=new StringBuffer();
									String result=null;
									while((result=reader.readLine())!=null){
										sb.append(result);
									}
									
									reader.close();
									isr.close();
									inStream.close();
									
									JSONObject jObject=new JSONObject(sb.toString());
									String txt="";
									try{
										txt=jObject.getJSONObject("txtMap").toString();
										txt=txt.substring(txt.indexOf("\":\"")+3,txt.lastIndexOf("\"}"));
									}catch(Exception e){
										e.printStackTrace();
									}
									FileOutputStream fos=new FileOutputStream(file);
									
									fos.write(txt.getBytes());
									
									fos.flush();
									fos.close();
								}
								
								if(txtOrPic==2&&inStream!=null){
									FileOutputStream fos = new FileOutputStream(
											file);
									byte[] buf = new byte[1024 * 10];
									while (true) {
										int offset = inStream.read(buf, 0,
												buf.length);
										if (offset == -1) {
											break;
										}
										fos.write(buf, 0, offset);
									}
									fos.flush();
									fos.close();
									inStream.close();
								}
								
							} else {
								// An existing text page is always deleted and written again, with
								// no size check.
								if(txtOrPic==1&&inStream!=null){
									file.delete();
									file.createNewFile();
									InputStreamReader isr=new InputStreamReader(inStream,"UTF-8");
									BufferedReader reader=new BufferedReader(isr);
									
									StringBuffer sb=new StringBuffer();
									String result=null;
									while((result=reader.readLine())!=null){
										sb.append(result);
									}
									
									reader.close();
									isr.close();
									inStream.close();								
									
									JSONObject jObject=new JSONObject(sb.toString());
									String txt="";
									try{
										txt=jObject.getJSONObject("txtMap").toString();
										txt=txt.substring(txt.indexOf("\":\"")+3,txt.lastIndexOf("\"}"));
									}catch(Exception e){
										e.printStackTrace();
									}
									FileOutputStream fos=new FileOutputStream(file);
									
									fos.write(txt.getBytes());
									
									fos.flush();
									fos.close();
								}
								
								if(txtOrPic==2&&inStream!=null){
									FileInputStream fis = new FileInputStream(
											file);
									// An existing picture is kept only when its size equals the
									// Content-Length. A length of -1, which is given when the
									// server sends none, never matches, so in that case the
									// picture is written again.
									int fileSize = fis.available();
									if (fileSize != size) {
										file.delete();
										file.createNewFile();
										FileOutputStream fos = new FileOutputStream(
												file);// 将其写入到指定文件中
										byte[] buf = new byte[1024 * 10];
										while (true) {
											int offset = inStream.read(buf, 0,
													buf.length);
											if (offset == -1) {
												break;
											}
											fos.write(buf, 0, offset);
										}
										fis.close();
										fos.flush();
										fos.close();
										inStream.close();
									} else {
										fis.close();
										inStream.close();
									}
								}
							
							}
						}
						//修改页数
						switch (txtOrPic) {
						case 1:
							DB_libary_txt db_txt = new DB_libary_txt(context);
							// Stores i+1 as the number of pages done, which is the index the next
							// run resumes from.
							db_txt.upCurrentpage(book.getId(), (i+1));
							
							break;

						case 2:
							DB_libary_pic db_pic = new DB_libary_pic(context);
							db_pic.upCurrentpage(book.getId(), (i+1));
							break;
						}
						currentpage=(i+1);//记录当前下完的页数
					
	                }
	               
				}  catch (Exception exception) {
					// 捕获异常
					Log.e("TAG","---------------------异常------1------------------");
					exception.printStackTrace();
					// Index 0 means the first page of the book failed, not merely the first page
					// of this run, so the book row is deleted and status becomes 3. A failure on
					// any later page, including the first page of a resumed run, keeps the row and
					// marks it with status 2.
					if (i == 0) {
						status = 3;
						switch (txtOrPic) {
						case 1:
							DB_libary_txt db_txt = new DB_libary_txt(context);
							db_txt.deleteBookById(book.getId());
							break;

						case 2:
							DB_libary_pic db_pic = new DB_libary_pic(context);
							db_pic.deleteBookById(book.getId());
							break;
						}
						
						// Pushes i past the total so that the for loop ends after its increment.
						i=book.getTotalpages()+100;
					}else{
						status=2;
						canContinueDown = false;//意外结束
						//修改数据库状态
						switch (txtOrPic) {
						case 1:
							DB_libary_txt db_txt = new DB_libary_txt(context);
							db_txt.upDownloadStatus(book.getId(), 2);
							
							break;

						case 2:
							DB_libary_pic db_pic = new DB_libary_pic(context);
							db_pic.upDownloadStatus(book.getId(), 2);
							break;
						}
					}
				} finally {
					// Runs for every page, whether or not it succeeded, closing both the
					// connection and the lookup client.
					if (http != null) {
						http.disconnect();
					}
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}
			
			} else {
				// Reached on the first page checked after pause or faile; when setFaile is set,
				// the book row is deleted as well.
				i=book.getTotalpages()+100;//未下完结束下载，若继续下则退出循环
				status=2;//暂停状态
				Log.e("TAG", (txtOrPic==1?"-----------------txt":"-------------------pic")+"暂停-----------------------");
				if(setFaile){
					status=3;
					switch (txtOrPic) {
					case 1:
						db_txt.deleteBookById(book.getId());
						break;

					case 2:
						db_pic.deleteBookById(book.getId());
						break;
					}
				}
				
				
			}
		}
		
		// Any stop, whether pause, failure or error, ends as status 2 unless the book was deleted
		// (status 3) or the last page was reached.
		if(!canContinueDown&&status!=3){//如果结束下载循环方式是为不可继续下载，则为暂停状态
			status=2;
		}
		// Overrides the status set above when every page was saved, so a pause after the last page
		// still ends as 0.
		if(currentpage==book.getTotalpages()){//下满状态
			status=0;
		}
		Log.e("TAG", "-----------------status:"+status+"-------------------");
	}

}
