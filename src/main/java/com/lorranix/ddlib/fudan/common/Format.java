/*
 * Static string and number helpers. The String null2Blank trims and then runs filterHtml, and
 * shortName builds on it, so truncation counts characters after markup removal. Integer and double
 * parsing return -1 on failure, and the null2Zero and null2Dob wrappers map that -1 to 0. The
 * remaining helpers stand alone: MD5 returns 32 lowercase hex digits, ToP folds full-width
 * characters, regex_phoneNum checks an 11-digit pattern, and geIMEI reads the device ID.
 */
package com.lorranix.ddlib.fudan.common;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 非空转换静态方法{@link #null2Blank}, md5{@link #MD5}
 * 内容过滤清理html标签{@link #filterHtml},全角转半角{@link #ToP},判断是否为手机号{@link #regex_phoneNum}
 */
public class Format {
	/**
	 * 把null和"null"改成空字符串，并过滤html
	 * 
	 * @param str
	 * @return
	 */
	public static String null2Blank(String str) {
		// The literal text "null" counts as empty. Other input is trimmed before filtering, so "
		// <b>x " becomes "x".
		return str == null ? "" : str.equals("null") ? "" : filterHtml(str.trim());
	}

	public static String null2Blank(Object str) {
		// This overload neither trims nor filters. A String reference selects the String overload
		// at compile time, so only Object-typed arguments get here.
		return str == null ? "" : str.toString();
	}

	public static int str2Int(String str) {
		// -1 is the failure value, so "abc", null and "-1" all return -1.
		int int_temp = -1;
		try {
			int_temp = Integer.parseInt(str);
		} catch (Exception e) {

		}
		return int_temp;

	}

	/**
	 * 把str转int，出错即为0
	 * 
	 * @param str
	 * @return
	 */
	public static int null2Zero(String str) {
		int int_temp = str2Int(str);
		// Because of the -1 sentinel, "-1" becomes 0 just as null or "abc" do.
		if (int_temp == -1)
			int_temp = 0;
		return int_temp;
	}

	public static int null2Zero(Object obj) {
		int int_temp = 0;
		try {
			// A null obj throws inside the try and yields 0. So does "12.5", because
			// Integer.valueOf rejects decimals.
			int_temp = Integer.valueOf(obj.toString()).intValue();
		} catch (Exception e) {

		}
		return int_temp;
	}

    	public static long null2Long(Object obj) {
          	long temp = 0;
          	try {
            		temp = Long.valueOf(obj.toString()).longValue();
          	} catch (Exception e) {

          	}
          	return temp;
    	}

	public static String subString(String str,int len,String point){
		if(str==null||"".equals(str)){
			return "";
		}else{
			// The >= means a string of exactly len characters still gets point appended: ("abcd",
			// 4, "..") gives "abcd..". shortName uses > instead.
			if(str.length()>=len){
				str=str.substring(0,len)+point;
			}
		}
		return str;
	}

	public static double str2Dob(String str) {
		double dou_temp = -1;
		try {
			dou_temp = Double.valueOf(str);
		} catch (Exception e) {

		}
		return dou_temp;
	}

	/**
	 * 把str转double，出错即为0
	 * 
	 * @param str
	 * @return
	 */
	public static double null2Dob(String str) {
		double dou_temp = str2Dob(str);
		// The same sentinel rule as null2Zero: "-1" and "-1.0" both become 0.
		if (dou_temp == -1)
			dou_temp = 0;
		return dou_temp;
	}

	/**
	 * 把null变成"&nbsp;"
	 * 
	 * @param str
	 * @return
	 */
	public static String null2bsp(String str) {
		return str == null ? "&nbsp;" : str;
	}

	/**
	 * 对名字字符串进行截取
	 * 
	 * @param name
	 * @param len
	 *            截取名字
	 * @return 添加后缀"..."后返回
	 */
	public static String shortName(String name, int len) {
		String strTemp = null2Blank(name);
		// Length is measured after null2Blank has trimmed and filtered markup: ("abcdef", 3) gives
		// "abc...", and a 3-character name is returned whole.
		if (strTemp.length() > len) {
			strTemp = strTemp.substring(0, len) + "...";
		}
		return strTemp;
	}

	/**
	 * 对字符串进行md5加密
	 * @param s
	 * @return
	 */
	public static String MD5(String s) {
		try {
			// getBytes() uses the platform default charset, so the hash of non-ASCII text depends
			// on that charset.
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char[] str = new char[j * 2];
			int k = 0;
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each byte becomes two hex characters. The mask keeps four bits after the
				// sign-extending shift, so byte 0xA3 gives 'a' then '3', and 16 digest bytes give
				// 32 characters.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			// Any exception, including a null s, makes the result null rather than propagating.
			return null;
		}
	}

	/**
	 * 过滤字符串中的html标签
	 * 
	 * @param str
	 * @return
	 */
	public static String filterHtml(String str) {
		// Empty input is returned unchanged. Null passes this test and then throws in indexOf,
		// which is why null2Blank rejects null before calling.
		if (!"".equals(str)) {
			if (str.indexOf("<font color='D00010'>") >= 0)
				str = str.replaceAll("<font color='D00010'>", "");
			if (str.indexOf("<font color=\"D00010\">") >= 0)
				str = str.replaceAll("<font color=\"D00010\">", "");
			if (str.indexOf("</font>") >= 0)
				str = str.replaceAll("</font>", "");
			if (str.indexOf("<\\/font>") >= 0)
				str = str.replace("<\\/font>", "");
			if (str.indexOf("&nbsp;") >= 0) {
				str = str.replaceAll("&nbsp;", "");
			}
			if (str.indexOf("<b>") >= 0) {
				str = str.replaceAll("<b>", "");
			}
			if (str.indexOf("<\\/b>") >= 0) {
				str = str.replaceAll("<\\\\/b>", "");
			}
			if (str.indexOf("<\\/h>") >= 0) {
				str = str.replaceAll("<\\\\/h>", "");
			}
			if (str.indexOf("<h>") >= 0) {
				str = str.replaceAll("<h>", "");
			}
			if (str.indexOf("&#8226;") >= 0) {
				// The numeric bullet entity becomes the bullet character itself rather than being
				// removed.
				str = str.replaceAll("&#8226;", "•");
			}
		}
		return str;
	}

	/**
	 * 全角字符转半角，并去掉『』
	 * @param input
	 * @return
	 */
	public static String ToP(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is U+3000, the ideographic space, and it becomes an ordinary space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms U+FF01 to U+FF5E shift down by 65248 to ASCII 33 to 126, e.g. 'Ａ'
			// (65313) becomes 'A' (65).
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		input = new String(c);
		String title = input.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
		// Corner brackets are removed outright, unlike the lenticular brackets above, which become
		// square brackets.
		String regEx = "[『』]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(title);
		return m.replaceAll("");
	}

	/**
	 * 检验是否为手机号
	 * @param str
	 * @return true为手机号，false为非手机号
	 */
	public static boolean regex_phoneNum(String str) {
		// Accepts exactly 11 digits starting with 13 or 18 followed by any digit, or 15 followed
		// by any digit except 4. "15912345678" matches and "15412345678" does not. A null str
		// throws.
		String regex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.matches();
	}

/**
	 * 获取手机的 IMEI 设备识别码
	 */
	public static String geIMEI(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Requires the phone-state permission, and can return null when the device reports no ID.
		return telephonyManager.getDeviceId();
	}
}
