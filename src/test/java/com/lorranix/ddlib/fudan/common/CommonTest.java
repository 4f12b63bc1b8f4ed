/*
 * Tests helpers of Common and AESUtil directly, without screens. It covers an AES-encrypted login
 * param fetched through Common.getImage, the null and MD5 rules, the date stamp, and writing,
 * counting and deleting files under the cache directory.
 */
package com.lorranix.ddlib.fudan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorranix.ddlib.fudan.AppTest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class CommonTest extends AppTest {

	private String loginFlag(String param) throws Exception {
		// getImage returns the raw body bytes. Here they form a JSON object whose flag reports
		// whether the param was accepted.
		byte[] b = Common.getImage("http://library.example/ddlib/login.json?param=" + param + "&unitid=66");
		return new JSONObject(new String(b, "UTF-8")).getString("flag");
	}

	@Test
	public void theStandInDecryptsTheParamMadeWithTheAppsKey() throws Exception {
		// The param encrypted with the app's key gets flag 1, while the same text under another
		// key gets 0.
		assertEquals("1", loginFlag(AESUtil.aesEncrypt("uid=a1&pw=p1", Common.getKey())));
		assertEquals("0", loginFlag(AESUtil.aesEncrypt("uid=a1&pw=p1", "0123456789abcdef")));
	}

	@Test
	public void stringRules() {
		assertTrue(Common.isNull(null) && Common.isNull(" ") && Common.isNull("null"));
		assertFalse(Common.isNull("0"));
		// This is the standard MD5 test vector for "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Common.md5("abc"));
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), Common.getYearMonthDay());
	}

	@Test
	public void filesAreCountedDeletedAndCleared() throws Exception {
		File dir = new File(Common.getCachefilePath(context()), "t");
		Common.writeSDFile(dir + "/a/1.txt", "一");
		Common.writeSDFile(dir + "/a/b/2.txt", "二");
		Common.writeSDFile(dir + "/3.txt", "三");
		assertEquals("二", Common.readSDFile(dir + "/a/b/2.txt"));
		// Three files spread over nested folders give a count of 3, so folders themselves are not
		// counted.
		assertEquals(3, Common.getFilesCount(dir));
		final List<Integer> progress = new ArrayList<Integer>();
		Common.delFiles(new File(dir, "a"), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				progress.add(msg.getData().getInt("progress"));
			}
		});
		settle(50);
		// delFiles posts one message per deleted file, numbered 1 and 2 for the two files under a.
		assertEquals("[1, 2]", progress.toString());
		assertFalse(new File(dir, "a").exists());
		Common.deleteFile(dir);
		// deleteFile empties the folder but keeps it, and reading a removed file gives an empty
		// string.
		assertTrue(dir.isDirectory() && dir.list().length == 0);
		assertEquals("", Common.readSDFile(dir + "/3.txt"));
	}
}
