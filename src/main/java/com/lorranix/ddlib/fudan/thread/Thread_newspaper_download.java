/*
 * Downloads one newspaper archive on a background thread, resuming from the byte offset saved in
 * the database, then unpacks it and stores the cover picture path read from the extracted XML. run
 * waits briefly and calls doDownload, which streams the body into a file through RandomAccessFile,
 * saves the offset after every chunk, and sends throttled progress broadcasts and notification
 * updates. Once the saved length reaches the saved total, it calls upZipFile, which sends its own
 * start, progress, finish or interrupt broadcasts; a failure there gets the unzip failure
 * broadcast. pauseDownload and interruptUnzip set volatile flags that the worker thread's loops
 * read. run always ends by removing the task's entry, keyed by download URL, from the service's
 * thread list.
 */
package com.lorranix.ddlib.fudan.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.common.Common_down;
import com.lorranix.ddlib.fudan.newspapater.Activity_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaperdetail;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_my;
import com.lorranix.ddlib.fudan.service.Service_download_newspaper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class Thread_newspaper_download implements Runnable {

	private Context context;
	private Bean_newspaper_my bean;
	private DB_newspaper_my mydb;
	/**
	 * Set from another thread by pauseDownload and read by the copy loop after each chunk it
	 * writes; volatile so the change is seen on the worker thread.
	 */
	private volatile boolean pause = false;
	/**
	 * Cleared by interruptUnzip; the unzip loop stops before reading the next entry once it is
	 * false.
	 */
	private volatile boolean unzip = true;
	private Common_down common;
	/**
	 * Filled by the XML listener built in getRootElement while loadData parses, and cleared after
	 * its first entry is stored.
	 */
	private List<String> coverdirlist = new ArrayList<String>();

	// 构造方法
	public Thread_newspaper_download(Context context, Bean_newspaper_my bean) {
		mydb = new DB_newspaper_my(context);
		this.context = context;
		// doDownload works only with this reloaded row, so its stored current length is the resume
		// offset.
		this.bean = mydb.selectOneDataById(bean.getId());
		initCommon(context);
		// 这里都是原始的bean 而不是 经过mydb 查到的bean
		if (bean.getFilelenth() == 0) {
			bean.setCurrentlenth(0);
			bean.setFilelenth(10000);
		}
		Intent startInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.start");
		startInent.putExtra("bean", bean);
		context.sendBroadcast(startInent);
	}

	@Override
	public void run() {

		try {
			// If the sleep is interrupted, the stack trace is printed and the download still goes
			// ahead.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 执行下载的方法 do download
		doDownload();

		removeSomething(bean.getDownloadurl());
	}

	private void doDownload() {
		sendBroadcast_start(bean);
		// State 1 marks the download as running, in both the object and the database, before any
		// network call.
		bean.setDownstate(1);
		mydb.upDonwloadSatate(1, bean.getId());

		// This first request only supplies the status code and content length; the body is read
		// from the second, ranged connection opened below.
		HttpGet get = new HttpGet("http://mobilelibrary.example/Papers/"
				+ bean.getDownloadurl());
		HttpUriRequest request = get;
		DefaultHttpClient client = new DefaultHttpClient();

		InputStream inStream = null;
		RandomAccessFile arfile = null;

		try {
			HttpResponse response = client.execute(request);
			int statu = response.getStatusLine().getStatusCode();
			if (statu == 200) {

				long filelength = response.getEntity().getContentLength();
				// Only a zero length aborts as a failure; otherwise the length becomes the stored
				// total that later decides completion.
				if (filelength != 0) {
					// The long is converted through its decimal string; a length above
					// Integer.MAX_VALUE throws NumberFormatException, which the outer catch
					// reports as a failed download.
					bean.setFilelenth(Integer.valueOf((filelength + "")));
					mydb.upFilelength(bean.getId(), (int) filelength);
				} else {
					removeSomething(bean.getDownloadurl());
					Log.e("sendBroadcast_failed", "a1");
					sendBroadcast_failed(bean);
					return;
				}

				try {
					URL url = new URL("http://mobilelibrary.example/Papers/"
							+ bean.getDownloadurl());
					HttpURLConnection http = (HttpURLConnection) url
							.openConnection();
					http.setRequestMethod("GET");
					// Requests bytes from the saved offset onward; for example, with 4096 bytes
					// saved and a 10000-byte file, the header is bytes=4096-10000.
					http.setRequestProperty("Range", "bytes="
							+ bean.getCurrentlenth() + "-" + filelength); // 获得部分文件
					inStream = http.getInputStream();
					if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The server sent the whole body, so writing starts from the beginning.
						bean.setCurrentlenth(0);
					}

				} catch (MalformedURLException e) {
					// An error here only prints a trace; inStream then stays null, so the read
					// loop throws and the outer catch reports the download as failed.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				String str = Common.getDownfilePath(context);

				// The download URL needs at least four slash-separated parts: the first three
				// become the folder under newspaper/ and the fourth the file name, so a/b/c/d.zip
				// is written to newspaper/a/b/c/d.zip. Fewer parts throw
				// ArrayIndexOutOfBoundsException, which the outer catch handles as a failure.
				String[] sl = bean.getDownloadurl().split("/");
				String newstr = sl[0] + File.separator + sl[1] + File.separator
						+ sl[2];
				bean.setUnzipName(sl[2]);
				str = str + "/newspaper/" + newstr;
				File file = new File(str);
				File ocf = new File(file, sl[3]);

				// Creates missing folders and an empty target file; an existing file is kept so a
				// resumed run can write after its saved bytes.
				if (!file.isDirectory()) {
					file.mkdirs();
					ocf.createNewFile();
				} else {
					if (!ocf.isFile()) {
						ocf.createNewFile();
					}
				}
				// Mode rwd writes each chunk's content through to storage synchronously, matching
				// the offset saved to the database after each write.
				arfile = new RandomAccessFile(ocf, "rwd");
				arfile.seek(bean.getCurrentlenth());// 从已下载的位置继续写入，即追加

				byte[] buffer = new byte[1024 * 10]; // 这里也给个初值，不能是空
				int offset = 0;
				// 上次发送进度广播的时间
				long oldtime = System.currentTimeMillis();

				boolean tag = true;

				// The read happens before tag is tested, so once a pause is seen, one more chunk
				// is read and dropped; it is neither written nor counted in the saved offset.
				while ((offset = inStream.read(buffer, 0, buffer.length)) != -1
						&& tag) {

					arfile.write(buffer, 0, offset);
					bean.setCurrentlenth(bean.getCurrentlenth() + offset);// 读出的进度增加
					// The database offset is updated after every chunk, so a later run resumes
					// exactly after the bytes already written.
					mydb.upDownLoad(bean.getCurrentlenth(), bean.getId());
					long currenttime = System.currentTimeMillis();

					// Broadcasts and notification updates are sent at most once per
					// Service_download_newspaper.cliptime milliseconds, while the database is
					// written on every chunk.
					if (currenttime - oldtime >= Service_download_newspaper.cliptime) {
						sendBroadcast_upstate(bean);
						oldtime = currenttime;
					}
					if (pause) {
						tag = false;
						sendBroadcast_paused(bean);
					}
				}
				arfile.close();
				inStream.close();
				// A paused run skips every completion check; sendBroadcast_paused has already
				// stored state 2.
				if (tag) {
					// Completion is judged from the database row rather than the in-memory bean,
					// by comparing the saved offset with the saved total.
					Bean_newspaper_my newbean = mydb.selectOneDataById(bean.getId());
					if ((newbean.getCurrentlenth() >= newbean.getFilelenth())) {

						// Success is reported only if the state-0 update changed at least one row.
						if (mydb.upDonwloadSatate(0, bean.getId()) > 0) {
							sendBroadcast_successed(bean);

							// The archive path is rebuilt from the newspaper id and the date
							// string: its first four characters, the next two, then the rest plus
							// .zip. The extraction folder stops at the two-character level, so
							// entries unpack beside the archive.
							File zipFile = new File(
									Common.getDownfilePath(context)
											+ "/newspaper/"
											+ bean.getNewspaperid()
											+ "/"
											+ bean.getNewspaperdate()
													.substring(0, 4)
											+ "/"
											+ bean.getNewspaperdate().substring(4,
													6) + "/"
											+ bean.getNewspaperdate().substring(6)
											+ ".zip");
							// 执行解压
							try {
								upZipFile(
										zipFile,
										Common.getDownfilePath(context)
												+ "/newspaper/"
												+ bean.getNewspaperid()
												+ "/"
												+ bean.getNewspaperdate().substring(
														0, 4)
												+ "/"
												+ bean.getNewspaperdate()
														.substring(4, 6), bean);
							} catch (Exception e) {
								// Any exception from upZipFile, including an entry that resolves
								// outside the target folder, sets unzip state -1 and sends the
								// unzip failure broadcast; the download itself stays marked
								// successful.
								mydb.upZipstateAndCoverdir(-1, null, bean.getId());
								sendBroadcast_unzip_failed(bean);
							}

						} else {
							Log.e("sendBroadcast_failed", "a2");
							sendBroadcast_failed(bean);
						}

					} else {
						Log.e("sendBroadcast_failed", "a3");
						sendBroadcast_failed(bean);
					}

				}
			} else {
				Log.e("sendBroadcast_failed", "a4");
				sendBroadcast_failed(bean);
				return;
			}
		} catch (Exception e) {

			// Any other exception, such as a network error or a URL with too few parts, marks the
			// download failed (state -1) and cancels its notification.
			Log.e("sendBroadcast_failed", "a6" + e.toString());
			sendBroadcast_failed(bean);

			removeSomething(bean.getDownloadurl());

			e.printStackTrace();
		} finally {
			// Both streams are closed again quietly, because an exception can skip the explicit
			// closes above.
			Common.closeQuietly(arfile);
			Common.closeQuietly(inStream);
			// releaseConnection
			client.getConnectionManager().shutdown();
			removeSomething(bean.getDownloadurl());
		}

	}

	/**
	 * Removes only the task entry; unlike pauseDownload, it does not set the pause flag.
	 */
	public void stopDownload() {
		removeSomething(bean.getDownloadurl());
	}

	public void pauseDownload() {
		// The copy loop reads this flag, then records state 2 and sends the pause broadcast.
		pause = true;
		removeSomething(bean.getDownloadurl());
	}

	public void interruptUnzip() {
		unzip = false;
	}

	// 完成或者失败时 执行一个remove
	private void removeSomething(String id) {
		// Every caller in this class passes the download URL as the key.
		Service_download_newspaper.threadList.remove(id);
	}

	// 解压缩功能
	/**
	 * 解压缩一个文件
	 * 
	 * @param zipFile
	 *            压缩文件
	 * @param folderPath
	 *            解压缩的目标目录
	 * @throws IOException
	 *             当解压缩过程出错时抛出
	 */
	public void upZipFile(File zipFile, String folderPath,
			Bean_newspaper_my bean) throws ZipException, IOException {

		// Unzip state 2 is stored before the archive is opened, so if ZipFile throws, the row
		// stays at 2 until the caller's catch sets -1.
		bean.setUnzipstate(2);
		mydb.upZipstateAndCoverdir(2, null, bean.getId());
		ZipFile zfile = new ZipFile(zipFile);

		// The total entry count, folders included, is the progress maximum.
		int max = zfile.size();
		mydb.upZipProgress(max, 0, bean.getId());
		Bundle startBundle = new Bundle();
		startBundle.putInt("max", max);
		bean.setZipnntries(max);
		bean.setUnzipprogress(0);
		sendBroadcast_unzip_start(bean, startBundle);

		Enumeration<? extends ZipEntry> zList = zfile.entries();
		ZipEntry ze = null;
		byte[] buf = new byte[1024];
		int readLen = 0;
		int progress = 0;
		long oldtime = System.currentTimeMillis();

		mydb.upzipstatae(2, bean.getId());

		boolean tag = true;

		try {
		// Ends when the entries run out or interruptUnzip has cleared unzip; in the second case
		// tag becomes false and no further entry is read.
		while (zList.hasMoreElements() && tag) {
			if (tag && unzip) {

				ze = (ZipEntry) zList.nextElement();

				if (ze.isDirectory()) {

					String dirstr = folderPath + "/" + ze.getName();
					// The name is rebuilt by taking the string's ISO-8859-1 bytes and decoding
					// them as GB2312.
					dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");

					File f = new File(dirstr);
					checkInsideFolder(folderPath, f);
					f.mkdir();
					// Only folder entries advance progress and may send a progress broadcast; file
					// entries below do neither.
					progress++;

					// 执行UI更新 ============================================================
					Bundle upBundle = new Bundle();
					upBundle.putInt("max", max);
					upBundle.putInt("progress", progress);
					bean.setZipnntries(max);
					bean.setUnzipprogress(progress);

					mydb.upZipProgress(max, progress, bean.getId());

					long currenttime = System.currentTimeMillis();
					if (currenttime - oldtime >= Service_download_newspaper.cliptime) {

						sendBroadcast_unzip_upProgress(bean, upBundle);

						oldtime = currenttime;
					}
					// 执行UI更新 ============================================================

					continue;
				}
				// Each file entry is checked under the same name decoding that getRealFileName
				// applies, so a name such as ../x throws IOException before any file is opened.
				checkInsideFolder(folderPath, new File(folderPath, new String(ze
						.getName().getBytes("8859_1"), "GB2312")));
				OutputStream os = new BufferedOutputStream(
						new FileOutputStream(getRealFileName(folderPath,
								ze.getName())));
				InputStream is = null;
				try {
					is = new BufferedInputStream(
							zfile.getInputStream(ze));
					// Copies in 1 KB chunks; the finally block closes both streams again quietly
					// in case the copy throws.
					while ((readLen = is.read(buf, 0, 1024)) != -1) {
						os.write(buf, 0, readLen);
					}
					is.close();
					os.close();
				} finally {
					Common.closeQuietly(is);
					Common.closeQuietly(os);
				}
			} else {
				tag = false;
			}
		}
		} finally {
			zfile.close();
		}

		// If unzip is still true, the loop ran out of entries and the finish path runs; otherwise
		// the interrupt broadcast goes out and the stored unzip state is left at 2.
		if (unzip) {

			zfile.close();
			// 最后一个状态（max，max）
			mydb.upZipProgress(max, max, bean.getId());

			sendBroadcast_unzip_finish(bean);
		} else {
			sendBroadcast_unzip_interrupt(bean);
		}

	}

	/**
	 * Throws unless the canonical target path equals the base folder or lies inside it.
	 */
	private void checkInsideFolder(String folderPath, File target)
			throws IOException {
		String base = new File(folderPath).getCanonicalPath();
		String path = target.getCanonicalPath();
		// The trailing separator keeps a sibling from matching: with base /d/x, /d/x/a passes,
		// while /d/xa fails because it does not start with /d/x/.
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside the target folder: "
					+ target);
		}
	}

	/**
	 * 给定根目录，返回一个相对路径所对应的实际文件名.
	 * 
	 * @param baseDir
	 *            指定根目录
	 * @param absFileName
	 *            相对路径名，来自于ZipEntry中的name
	 * @return java.io.File 实际的文件
	 */
	public File getRealFileName(String baseDir, String absFileName) {
		// Splits on '/', decodes each part from its ISO-8859-1 bytes as GB2312 and creates the
		// parent folders; for example, a/b/c.jpg gives baseDir/a/b/c.jpg, with baseDir/a/b created
		// first.
		String[] dirs = absFileName.split("/");
		String substr = null;
		File ret = new File(baseDir);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				try {
					substr = new String(substr.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ret = new File(ret, substr);
			}
			if (!ret.exists())
				ret.mkdirs();
			substr = dirs[dirs.length - 1];
			try {
				substr = new String(substr.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ret = new File(ret, substr);
			return ret;
		} else {
			// A name with no '/' maps straight under baseDir and no folder is created.
			try {
				absFileName = new String(absFileName.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return new File(ret, absFileName);
		}
	}

	// 发送广播的方法
	private void sendBroadcast_start(Bean_newspaper_my bean) {
		// A zero file length uses 1000 as the notification maximum, so the progress bar gets a
		// nonzero range.
		common.dispatchNotifitication(bean.getId(),
				bean.getNewspapername() + "  " + bean.getNewspaperdate() + "  下载", bean.getFilelenth()==0?1000:bean.getFilelenth(),
				bean.getCurrentlenth());
	}

	private void sendBroadcast_upstate(Bean_newspaper_my bean) {
		Intent upstateInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.upstate");
		upstateInent.putExtra("bean", bean);
		context.sendBroadcast(upstateInent);
		// Also moves the notification's progress to current bytes over total bytes.
		common.upProgress(bean.getId(), bean.getCurrentlenth(), bean.getFilelenth());
	}

	private void sendBroadcast_successed(Bean_newspaper_my bean) {
		Intent successedInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.success");
		successedInent.putExtra("bean", bean);
		context.sendBroadcast(successedInent);
	}

	private void sendBroadcast_failed(Bean_newspaper_my bean) {

		// State -1 is stored before the broadcast goes out; the notification is cancelled only
		// when common exists.
		mydb.upDonwloadSatate(-1, bean.getId());
		bean.setDownstate(-1);
		Intent failedInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.failed");
		failedInent.putExtra("bean", bean);
		context.sendBroadcast(failedInent);
		if (common != null)
			common.cancleNotify(bean.getId());
	}

	private void sendBroadcast_paused(Bean_newspaper_my bean) {
		// State 2 in the database marks the download as paused.
		mydb.upDonwloadSatate(2, bean.getId());
		if (common != null)
			common.cancleNotify(bean.getId());
		Intent pausedInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.pause");
		pausedInent.putExtra("bean", bean);
		context.sendBroadcast(pausedInent);
	}

	private void sendBroadcast_stoped(Bean_newspaper_my bean) {
		Intent stopedInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.stop");
		stopedInent.putExtra("bean", bean);
		context.sendBroadcast(stopedInent);
	}

	public void sendBroadcast_unzip_start(Bean_newspaper_my bean, Bundle bunlde) {
		Intent unzip_startInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.unzip.start");
		unzip_startInent.putExtra("bean", bean);
		unzip_startInent.putExtras(bunlde);
		context.sendBroadcast(unzip_startInent);
		// The notification switches from byte progress to entry progress, starting at 0 of max.
		common.upProgress(bean.getId(), 0, bunlde.getInt("max"), bean.getNewspapername() + "  " + bean.getNewspaperdate() + "  解压");
	}

	public void sendBroadcast_unzip_upProgress(Bean_newspaper_my bean,
			Bundle bunlde) {
		Intent unzip_upProgressInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.unzip.upprogress");
		unzip_upProgressInent.putExtra("bean", bean);
		unzip_upProgressInent.putExtras(bunlde);
		context.sendBroadcast(unzip_upProgressInent);
		common.upProgress(bean.getId(), bunlde.getInt("progress"), bunlde.getInt("max"), bean.getNewspapername() + "  " + bean.getNewspaperdate() + "  解压");
	}

	public void sendBroadcast_unzip_finish(Bean_newspaper_my bean) {

		// Unzip state 1 is stored first; if the XML yields a cover path, it is stored again
		// together with that path.
		mydb.upUnzipstate(1, bean.getId());

		loadData(bean);

		if (coverdirlist.size() > 0) {
			String dir = coverdirlist.get(0);
			Log.e("解压", "dir:" + dir);

			// Only the first collected text is kept as the cover folder, with any Papers/
			// substring removed.
			mydb.upZipstateAndCoverdir(1, dir.replace("Papers/", ""),
					bean.getId());

			coverdirlist.clear();
		}

		// The finish broadcast carries a fresh copy from the database, so it includes the stored
		// cover path and states.
		Bean_newspaper_my ibean = mydb.selectOneDataById(bean.getId());

		Intent unzip_finishInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.unzip.finish");
		unzip_finishInent.putExtra("bean", ibean);
		common.dispatchSuccessNotifitication(ibean.getId());
		context.sendBroadcast(unzip_finishInent);

	}

	private void loadData(Bean_newspaper_my bean) {

		String xmldir = Common.getDownfilePath(context) + "/newspaper/"
				+ bean.getXmldir();

		try {
			// Reads the whole XML file into one buffer sized by available() and decodes it as GBK.
			// It then re-encodes with the platform default charset before parsing as UTF-8; on
			// Android that default is UTF-8. Errors only print a trace and leave coverdirlist
			// empty, so no cover path is stored.
			FileInputStream ins = new FileInputStream(xmldir);
			int length = ins.available();
			byte[] buffer = new byte[length];
			ins.read(buffer);
			String res = new String(buffer, "GBK");
			ins.close();
			InputStream in = new ByteArrayInputStream(res.getBytes());

			RootElement root = getRootElement(bean.getId());

			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a four-level element path from Bean_newspaperdetail's constants; the text of each
	 * matching innermost element is appended to coverdirlist.
	 */
	private RootElement getRootElement(int id) {
		// 1.创建了元素
		android.sax.RootElement root = new android.sax.RootElement(
				Bean_newspaperdetail.papersE);

		Element paperElement = root.getChild(Bean_newspaperdetail.paperE);
		// 建立二级元素
		Element paperedtionElement = paperElement
				.getChild(Bean_newspaperdetail.paperedtionE);
		// 建立3级元素
		Element briefpictureElement0 = paperedtionElement
				.getChild(Bean_newspaperdetail.briefpicE);

		// 获取当前元素下的文本内容
		briefpictureElement0
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						coverdirlist.add(body);
						Log.e("body", body);
					}
				});

		return root;
	}

	public void sendBroadcast_unzip_failed(Bean_newspaper_my bean) {
		Intent unzip_failedInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.unzip.failed");
		// Unzip state -1 is set here only on the bean sent in the broadcast; the caller updates
		// the database row.
		bean.setUnzipstate(-1);
		unzip_failedInent.putExtra("bean", bean);
		context.sendBroadcast(unzip_failedInent);
		common.cancleNotify(bean.getId());
	}

	private void sendBroadcast_unzip_interrupt(Bean_newspaper_my bean) {

		Intent unzip_interruptInent = new Intent("com.sursrn.ddlib.service.downloadnewspaper.unzip.interrupt");
		unzip_interruptInent.putExtra("bean", bean);
		context.sendBroadcast(unzip_interruptInent);
		if (common != null) {
			common.cancleNotify(bean.getId());
		}

	}

	private void initCommon(Context context) {

		common = new Common_down(context, Activity_newspaper_my.class);

	}

}
