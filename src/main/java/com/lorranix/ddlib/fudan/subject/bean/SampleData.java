/*
 * Sample payloads kept as constants, with no logic and no mutable state. Each of the three JSON
 * strings has the paged shape (totalCount, currentPage, pageSize, pageCount, nextPageURL) with the
 * list under specialList, specialDetailList or appProductList, the keys that SubjectInfo,
 * SpecialDetailInfo and AppProductInfo name. SUBJECT_ITEMS_JSON gives one item for each
 * accessoryType (音频, 视频, 图片, 其他), so every branch on that field has a row to show. Its publishDate
 * and createDate values are epoch milliseconds, as SubjectInfo reads them. The JSON escapes \r\n\t
 * inside content, so after parsing, content starts with a line break and a tab. The backslashes in
 * some URLs are kept as they are. The three String arrays below split one set of brief images into
 * groups.
 */
package com.lorranix.ddlib.fudan.subject.bean;

/**
 * 测试用的样例数据
 *
 */
public class SampleData {
	
	/**
	 * 专题列表json数据
	 */
	public static final String SUBJECT_LIST_JSON = "{\"totalCount\":5,\"currentPage\":1,\"pageSize\":10,\"pageCount\":1,\"nextPageURL\":null,\"specialList\":[{\"unitUserID\":\"42\",\"title\":\"44444444444444444444444444444\",\"content\":\"\r\n\t444444444444444444\r\n\r\n\t4444444444444\r\n\r\n\t44444444444444444444\r\n\r\n\t4444444444444444\",\"accessoryUrl\":null,\"accessoryType\":\"\",\"state\":\"Y\",\"sortNo\":\"0\",\"remark\":null,\"publishDate\":1397059200000,\"createDate\":1397059200000,\"id\":\"15\"},{\"unitUserID\":\"42\",\"title\":\"3333333333333\",\"content\":\"\r\n\t333333333333\",\"accessoryUrl\":null,\"accessoryType\":\"\",\"state\":\"Y\",\"sortNo\":\"0\",\"remark\":null,\"publishDate\":1397059200000,\"createDate\":1397059200000,\"id\":\"14\"},{\"unitUserID\":\"42\",\"title\":\"2222222222222\",\"content\":\"\r\n\t2222222222222222222\",\"accessoryUrl\":null,\"accessoryType\":\"\",\"state\":\"Y\",\"sortNo\":\"0\",\"remark\":null,\"publishDate\":1397059200000,\"createDate\":1397059200000,\"id\":\"13\"},{\"unitUserID\":\"42\",\"title\":\"111111\",\"content\":\"\r\n\t11111111111111111111\",\"accessoryUrl\":null,\"accessoryType\":\"\",\"state\":\"Y\",\"sortNo\":\"0\",\"remark\":null,\"publishDate\":1397059200000,\"createDate\":1397059200000,\"id\":\"12\"},{\"unitUserID\":\"42\",\"title\":\"标题测试\",\"content\":\"\r\n\t内容测试\",\"accessoryUrl\":null,\"accessoryType\":\"\",\"state\":\"Y\",\"sortNo\":\"0\",\"remark\":null,\"publishDate\":1397059200000,\"createDate\":1397059200000,\"id\":\"11\"}]}";
	
	/**
	 * 专题列表-专题内容列表的json数据
	 */
	public static final String SUBJECT_ITEMS_JSON = "{\"totalCount\":1,\"currentPage\":1,\"pageSize\":10,\"pageCount\":1,\"nextPageURL\":null,\"specialDetailList\":[{\"parentID\":\"11\",\"title\":\"1111111111\",\"content\":\"\r\n\t123\",\"accessoryUrl\":null,\"accessoryType\":\"音频\",\"logoUrl\":null,\"state\":\"Y\",\"sortNo\":\"0\",\"remark\":null,\"publishDate\":1397318400000,\"createDate\":null,\"accessoryUrlList\":[\"http://special.library.example/42/36/img\\3.jpg\",\"http://special.library.example/42/36/img\\1.jpg\"],\"logoList\":[\"http://special.library.example/42/36/logo/4.jpg\"],\"id\":\"36\"},{\"parentID\":\"11\",\"title\":\"1111111111\",\"content\":\"\r\n\t123\",\"accessoryUrl\":null,\"accessoryType\":\"视频\",\"logoUrl\":null,\"state\":\"Y\",\"sortNo\":\"0\",\"remark\":null,\"publishDate\":1397318400000,\"createDate\":null,\"accessoryUrlList\":[\"http://special.library.example/42/36/img\\3.jpg\",\"http://special.library.example/42/36/img\\1.jpg\"],\"logoList\":[\"http://special.library.example/42/36/logo/4.jpg\"],\"id\":\"36\"},{\"parentID\":\"11\",\"title\":\"1111111111\",\"content\":\"\r\n\t123\",\"accessoryUrl\":null,\"accessoryType\":\"图片\",\"logoUrl\":null,\"state\":\"Y\",\"sortNo\":\"0\",\"remark\":null,\"publishDate\":1397318400000,\"createDate\":null,\"accessoryUrlList\":[\"http://special.library.example/42/36/img\\3.jpg\",\"http://special.library.example/42/36/img\\1.jpg\"],\"logoList\":[\"http://special.library.example/42/36/logo/4.jpg\"],\"id\":\"36\"},{\"parentID\":\"11\",\"title\":\"1111111111\",\"content\":\"\r\n\t123\",\"accessoryUrl\":null,\"accessoryType\":\"其他\",\"logoUrl\":null,\"state\":\"Y\",\"sortNo\":\"0\",\"remark\":null,\"publishDate\":1397318400000,\"createDate\":null,\"accessoryUrlList\":[\"http://special.library.example/42/36/img\\3.jpg\",\"http://special.library.example/42/36/img\\1.jpg\"],\"logoList\":[\"http://special.library.example/42/36/logo/4.jpg\"],\"id\":\"36\"}]}";

	/**
	 * 应用apk列表的json数据
	 */
	public static final String APP_LIST_JSON = "{\"totalCount\":1,\"currentPage\":1,\"pageSize\":10,\"pageCount\":1,\"nextPageURL\":null,\"appProductList\":[{\"unitUserID\":\"43\",\"title\":\"测试上传\",\"content\":\"\",\"apkUrl\":\"http://app.library.example/43/apk/4.jpg\",\"logoUrl\":\"http://app.library.example/43/logo/3.jpg\",\"pictureUrl\":null,\"state\":\"Y\",\"sortNo\":\"0\",\"createDate\":1397318400000,\"publishDate\":1397318400000,\"pictureUrlList\":[\"http://app.library.example/43/image\\1.jpg\",\"http://app.library.example/43/image\\2.jpg\"],\"id\":\"3\"},{\"unitUserID\":\"43\",\"title\":\"测试上传\",\"content\":\"\",\"apkUrl\":\"http://app.library.example/43/apk/4.jpg\",\"logoUrl\":\"http://app.library.example/43/logo/3.jpg\",\"pictureUrl\":null,\"state\":\"Y\",\"sortNo\":\"0\",\"createDate\":1397318400000,\"publishDate\":1397318400000,\"pictureUrlList\":[\"http://app.library.example/43/image\\1.jpg\",\"http://app.library.example/43/image\\2.jpg\"],\"id\":\"3\"}]}";
	
	//2014-04-10简报的图片样本
	public static final String[] s1 = new String[]{
			"http://mobilelibrary.paper.example/Papers/1002/2014/04/10/Articles/DefaultType/Biref_1/20140410_brief.jpg",
			"http://mobilelibrary.paper.example/Papers/1002/2014/04/10/Articles/DefaultType/Biref_2/20140410_brief.jpg",
			"http://mobilelibrary.paper.example/Papers/1002/2014/04/10/Articles/DefaultType/Biref_3/20140410_brief.jpg"
	};
	/**
	 * The second group holds Biref_4 and Biref_5, two images against three in s1 and three in s3.
	 * Code that walks the groups must therefore read each array's length and not assume a fixed
	 * size of three.
	 */
	public static final String[] s2 = new String[]{
			"http://mobilelibrary.paper.example/Papers/1002/2014/04/10/Articles/DefaultType/Biref_4/20140410_brief.jpg",
			"http://mobilelibrary.paper.example/Papers/1002/2014/04/10/Articles/DefaultType/Biref_5/20140410_brief.jpg"
	};
	/**
	 * The last group holds Biref_6 to Biref_8. Read in order s1, s2, s3, the arrays cover Biref_1
	 * to Biref_8 once each with no gaps, which is 3 + 2 + 3 = 8 URLs. Any image added or moved
	 * must keep that order if the groups are joined into one sequence.
	 */
	public static final String[] s3 = new String[]{
			"http://mobilelibrary.paper.example/Papers/1002/2014/04/10/Articles/DefaultType/Biref_6/20140410_brief.jpg",
			"http://mobilelibrary.paper.example/Papers/1002/2014/04/10/Articles/DefaultType/Biref_7/20140410_brief.jpg",
			"http://mobilelibrary.paper.example/Papers/1002/2014/04/10/Articles/DefaultType/Biref_8/20140410_brief.jpg"
	};
}
