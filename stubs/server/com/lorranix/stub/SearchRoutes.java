/*
 * Part of the backend stand-in (see Backend): the endpoints that this part of the app calls.
 * Search and item detail (query.json, queryDetail.json), the detail page's menu (recommend,
 * comment, mail, favourite; PersonRoutes keeps the comments and favourites, NewspaperRoutes
 * answers subscribe), browsing by classification, hot recommendations, the OCF book service
 * (categories, a category's books, a book's summary), each OCF book as the zip that the reader
 * opens, and the covers, all made from stubs/data/search.
 */
package com.lorranix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipOutputStream;

class SearchRoutes {

	/** Rows in one page of query.json; the app sends no page size there. */
	static final int QUERY_ROWS = 10;
	static final String COVER = "http://images.example/search/cover/";
	static final String OCF_ZIP = "http://convert.media.example:8085/UOMLConvert/ocf/";

	static void register(final Backend b) {
		// 检索: k, tid, p (from 0), o (0 relevance, 1 date), f (field, "all" for every field).
		b.route("/ddlib/query.json", r -> {
			List<JsonObject> hits = new ArrayList<JsonObject>();
			String f = r.get("f", "all").trim();
			for (JsonObject item : items(b)) {
				if (item.get("typeID").getAsString().equals(r.get("tid", "")) && hit(item, f, r.get("k", ""))) {
					hits.add(item);
				}
			}
			final String k = r.get("k", "");
			if (r.getInt("o", 0) == 1) {
				Collections.sort(hits, Comparator.comparing((JsonObject i) -> i.get("publishDate").getAsString()).reversed());
			} else {
				Collections.sort(hits, Comparator.comparing((JsonObject i) -> Backend.matches(i, "title", k) ? 0 : 1));
			}
			int p = Math.max(0, r.getInt("p", 0));
			JsonArray rows = new JsonArray();
			for (JsonElement e : Backend.page(toArray(hits), p + 1, QUERY_ROWS)) {
				rows.add(row(e.getAsJsonObject(), r));
			}
			JsonObject out = new JsonObject();
			out.addProperty("keyword", k);
			out.addProperty("searchField", f);
			out.addProperty("sortType", r.get("o", "0"));
			out.addProperty("typeID", r.get("tid", ""));
			out.addProperty("currentPage", String.valueOf(p));
			out.addProperty("shouRow", String.valueOf(QUERY_ROWS));
			out.addProperty("pageCount", String.valueOf((hits.size() + QUERY_ROWS - 1) / QUERY_ROWS));
			out.addProperty("recordCount", String.valueOf(hits.size()));
			out.add("search", rows);
			return Backend.json(out);
		});

		// 摘要页: ?id= → the item's fields and its detailMap ({"1":{"标题":..},...}).
		b.route("/ddlib/queryDetail.json", r -> {
			JsonObject item = item(b, r.get("id", ""));
			return item == null ? Backend.text(404, "no such item") : Backend.json(detail(b, item));
		});

		// 推荐: unitID, userID, typeID, dateID, auth.
		b.route("/ddlib/recommendBook.json", r -> {
			if (!CoreRoutes.authorized(b, r.get("userID"), r.get("auth"))) {
				return Backend.json(Backend.map("message", "登录已失效，请重新登录"));
			}
			boolean added = remembered(b, "recommend:" + r.get("dateID"), r.get("userID"), r.params);
			return Backend.json(Backend.map("message", added ? "推荐成功" : "您已推荐过"));
		});

		// 评论: unitID, userID, t, dateID, title, url, readerComments, s.
		b.route("/ddlib/commentBook.json", r -> {
			JsonObject user = CoreRoutes.user(b, r.get("userID", ""));
			if (user == null || !user.get("unitid").getAsString().equals(r.get("unitID"))) {
				return Backend.json(Backend.map("message", "用户不存在"));
			}
			if (r.get("readerComments", "").trim().length() == 0) {
				return Backend.json(Backend.map("message", "评论内容不能为空"));
			}
			PersonRoutes.addComment(b, r.get("userID"), r.get("t"), r.get("dateID"), r.get("title"), r.get("readerComments"));
			return Backend.json(Backend.map("message", "评论成功"));
		});

		// 发送到邮箱: userid, auth, email, typeID, itemName, sourceID.
		b.route("/ddlib/sendMail.json", r -> {
			if (!CoreRoutes.authorized(b, r.get("userid"), r.get("auth"))) {
				return Backend.json(Backend.map("message", "登录已失效，请重新登录"));
			}
			String email = r.get("email", "");
			if (!email.matches("[^@\\s]+@[^@\\s]+")) {
				return Backend.json(Backend.map("message", "邮箱地址有误，请到个人中心修改"));
			}
			remembered(b, "mail:" + r.get("userid"), r.get("sourceID") + "#" + System.nanoTime(), r.params);
			return Backend.json(Backend.map("message", "《" + r.get("itemName", "") + "》已发送到" + email));
		});

		// 收藏: userid, unitid, typeid, id, title, url, auth.
		b.route("/ddlib/addFavorites.json", r -> {
			if (!CoreRoutes.authorized(b, r.get("userid"), r.get("auth"))) {
				return Backend.json(Backend.map("message", "登录已失效，请重新登录"));
			}
			boolean added = remembered(b, "favorites:" + r.get("userid"), r.get("typeid") + ":" + r.get("id"), r.params);
			PersonRoutes.addFavorite(b, r.get("userid"), r.get("typeid"), r.get("id"), r.get("title"), r.get("url"));
			return Backend.json(Backend.map("message", added ? "收藏成功" : "您已收藏过"));
		});

		// 分类导航: ?type=clc|letter → [{"key":..,"value":"<path under /ddlib/>"}], per resource type.
		b.route("/ddlib/bookNavigate.json", r -> Backend.json(navigate(b, "46", r.get("type", ""))));
		b.route("/ddlib/journalNavigate.json", r -> Backend.json(navigate(b, "24", r.get("type", ""))));
		b.route("/ddlib/toPapersNav.json", r -> Backend.json(navigate(b, "2", r.get("type", ""))));

		// 类别项列表: tid, type, code, ps, p (from 1) → {"search":[..],"recordCount":..}.
		b.route("/ddlib/navList.json", r -> {
			String tid = r.get("tid", "");
			String code = r.get("code", "");
			boolean letter = "letter".equals(r.get("type"));
			JsonArray all = new JsonArray();
			if (tid.equals("24")) {
				for (JsonElement j : b.data("search/nav.json").getAsJsonObject().getAsJsonArray("journals")) {
					if (j.getAsJsonObject().get("letter").getAsString().equals(code)) {
						all.add(journalRow(j.getAsJsonObject()));
					}
				}
			} else {
				for (JsonObject item : items(b)) {
					String v = item.get(letter ? "letter" : "clc").getAsString();
					if (item.get("typeID").getAsString().equals(tid) && (letter ? v.equals(code) : v.startsWith(code))) {
						all.add(row(item, r));
					}
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("currentPage", r.get("p", "1"));
			out.addProperty("recordCount", String.valueOf(all.size()));
			out.add("search", Backend.page(all, r.getInt("p", 1), r.getInt("ps", 20)));
			return Backend.json(out);
		});

		// 热门推荐: ?t= (empty for every type) → {"hotList":[..]}, the most read first, at most 10.
		b.route("/ddlib/toHotRecommend.json", r -> {
			List<JsonObject> hot = new ArrayList<JsonObject>();
			for (JsonObject item : items(b)) {
				if (r.get("t", "").length() == 0 || item.get("typeID").getAsString().equals(r.get("t"))) {
					hot.add(item);
				}
			}
			Collections.sort(hot, Comparator.comparing((JsonObject i) -> i.get("hot").getAsInt()).reversed());
			JsonArray list = new JsonArray();
			for (JsonObject item : hot.subList(0, Math.min(10, hot.size()))) {
				JsonObject o = new JsonObject();
				for (String key : new String[] { "title", "author", "publishDate", "summary" }) {
					o.add(key, item.get(key));
				}
				// An item without a cover has the server's bare image folder, which the app drops.
				o.addProperty("coverURL", item.get("cover").getAsBoolean() ? COVER + id(item) + ".png" : "http://ddlib.example:80/ddlib/");
				o.addProperty("dataURL", detailUrl(r, id(item)));
				list.add(o);
			}
			JsonObject out = new JsonObject();
			out.add("hotList", list);
			return Backend.json(out);
		});

		// 书生OCF: ?Param=<JSON> whose JsonInfo.Interface is 分类接口, 分类浏览接口 (KindName, Page from
		// 1, LineCount) or 摘要接口 (Bkid); the answer's JsonInfo.Results is an array, or one object
		// where there is one result.
		b.route("/UOMLConvert/GetDocData.aspx", r -> {
			JsonObject info = JsonParser.parseString(r.get("Param", "{}")).getAsJsonObject().getAsJsonObject("JsonInfo");
			String face = info == null || !info.has("Interface") ? "" : info.get("Interface").getAsString();
			JsonObject data = b.data("search/ocf.json").getAsJsonObject();
			JsonObject out = new JsonObject();
			out.addProperty("Interface", face);
			if (face.equals("分类接口")) {
				JsonArray kinds = new JsonArray();
				for (JsonElement k : data.getAsJsonArray("kinds")) {
					JsonObject o = new JsonObject();
					o.add("KindName", k);
					kinds.add(o);
				}
				out.add("Results", kinds);
			} else if (face.equals("分类浏览接口")) {
				JsonArray all = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("books")) {
					JsonObject book = e.getAsJsonObject();
					if (book.get("KindName").getAsString().equals(str(info, "KindName"))) {
						JsonObject o = new JsonObject();
						for (String key : new String[] { "BookName", "Author", "ISBN", "PubName", "PubYear", "ReadCount" }) {
							o.add(key, book.get(key));
						}
						o.addProperty("CoverUrl", COVER + book.get("bkid").getAsString() + ".png");
						o.add("bkid", book.get("bkid"));
						all.add(o);
					}
				}
				JsonArray page = Backend.page(all, Integer.parseInt(str(info, "Page")), Integer.parseInt(str(info, "LineCount")));
				out.add("Results", page.size() == 1 ? page.get(0) : page);
			} else if (face.equals("摘要接口")) {
				JsonObject book = ocfBook(b, str(info, "Bkid"));
				if (book == null) {
					return Backend.text(404, "no such book");
				}
				JsonObject o = new JsonObject();
				for (String key : new String[] { "Author", "PubName", "PubYear", "ISBN", "Introduction", "ReadCount" }) {
					o.add(key, book.get(key));
				}
				o.addProperty("CoverUrl", COVER + book.get("bkid").getAsString() + ".png");
				o.addProperty("ContentUrl", OCF_ZIP + book.get("bkid").getAsString() + ".zip");
				out.add("Results", o);
			} else {
				return Backend.text(400, "no such interface: " + face);
			}
			JsonObject root = new JsonObject();
			root.add("JsonInfo", out);
			return Backend.json(root);
		});

		// 一本OCF书: META-INF/book.ncx and the pages it lists under oebps/.
		b.route("/UOMLConvert/ocf/", r -> {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			JsonObject book = name.endsWith(".zip") ? ocfBook(b, name.substring(0, name.length() - 4)) : null;
			return book == null ? Backend.text(404, "no such book") : NewspaperRoutes.ranged(r, "application/zip", ocfZip(book));
		});

		// 封面: <id>.png for an item with a cover or an OCF book.
		b.route("/search/cover/", r -> {
			String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
			JsonObject item = item(b, id);
			if ((item == null || !item.get("cover").getAsBoolean()) && ocfBook(b, id) == null) {
				return Backend.text(404, "no such cover");
			}
			return HoldingsRoutes.png(90, 120, id.hashCode());
		});
	}

	static List<JsonObject> items(Backend b) throws Exception {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : b.data("search/items.json").getAsJsonArray()) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	static JsonObject item(Backend b, String id) throws Exception {
		for (JsonObject item : items(b)) {
			if (id(item).equals(id)) {
				return item;
			}
		}
		return null;
	}

	static String id(JsonObject item) {
		return item.get("dataID").getAsString();
	}

	static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	static JsonArray toArray(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	/** Whether the item holds the keyword in field f: "all" looks in every text field, "parent_name" in the journal. */
	static boolean hit(JsonObject item, String f, String k) {
		if (f.equals("all")) {
			for (String field : new String[] { "title", "author", "keyword", "summary", "isbn_issn", "publisher", "source" }) {
				if (k.trim().length() > 0 && Backend.matches(item, field, k)) {
					return true;
				}
			}
			return k.trim().length() == 0;
		}
		return Backend.matches(item, f.equals("parent_name") ? "source" : f, k);
	}

	static String detailUrl(Backend.Request r, String id) {
		return "http://" + (r.host == null ? "portal.example" : r.host) + "/ddlib/queryDetail.json?id=" + id;
	}

	/** A result row as the lists read it. */
	static JsonObject row(JsonObject item, Backend.Request r) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "title", "author", "source", "publishDate", "summary" }) {
			if (item.has(key)) {
				o.add(key, item.get(key));
			}
		}
		if (item.get("cover").getAsBoolean()) {
			o.addProperty("coverURL", COVER + id(item) + ".png");
		}
		o.addProperty("detailURL", detailUrl(r, id(item)));
		return o;
	}

	/** A journal of the periodical navigation: the row opens the journal's issues. */
	static JsonObject journalRow(JsonObject j) {
		JsonObject o = new JsonObject();
		o.add("title", j.get("title"));
		o.add("publishDate", j.get("cycle"));
		o.addProperty("summary", j.get("publisher").getAsString() + " ISSN " + j.get("issn").getAsString());
		o.addProperty("detailURL", "http://portal.example/ddlib/" + issuesPath(j.get("journalID").getAsString()));
		return o;
	}

	/** Where a journal's issue list lies, under http://portal.example/ddlib/. */
	static String issuesPath(String journalID) {
		return "journalPeriod.json?id=" + journalID;
	}

	static JsonObject detail(Backend b, JsonObject item) throws Exception {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "dataID", "typeID", "title", "author", "publisher", "publishDate", "summary", "source", "journalPeriod" }) {
			if (item.has(key)) {
				o.add(key, item.get(key));
			}
		}
		o.addProperty("coverURl", item.get("cover").getAsBoolean() ? COVER + id(item) + ".png" : "");
		o.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(id(item).getBytes(StandardCharsets.UTF_8)))));
		boolean journal = item.has("source");
		if (journal) {
			o.add("journalName", item.get("source"));
			for (JsonElement j : b.data("search/nav.json").getAsJsonObject().getAsJsonArray("journals")) {
				if (j.getAsJsonObject().get("title").equals(item.get("source"))) {
					o.addProperty("journalPeriodURL", issuesPath(j.getAsJsonObject().get("journalID").getAsString()));
				}
			}
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(journal ? "篇名" : "标题", item.get("title").getAsString());
		fields.put("作者", item.get("author").getAsString());
		if (journal) {
			fields.put("期刊", item.get("source").getAsString());
			fields.put("刊号", item.get("journalPeriod").getAsString());
			fields.put("ISSN", item.get("isbn_issn").getAsString());
		} else {
			fields.put("出版机构", item.get("publisher").getAsString());
			fields.put("出版日期", item.get("publishDate").getAsString());
			fields.put("ISBN", item.get("isbn_issn").getAsString());
		}
		fields.put("页数", item.get("pages").getAsString());
		fields.put("中图分类号", item.get("clc").getAsString());
		fields.put("关键词", item.get("keyword").getAsString());
		fields.put("摘要", item.get("summary").getAsString());
		JsonObject map = new JsonObject();
		int n = 1;
		for (Map.Entry<String, String> e : fields.entrySet()) {
			JsonObject one = new JsonObject();
			one.addProperty(e.getKey(), e.getValue());
			map.add(String.valueOf(n++), one);
		}
		o.add("detailMap", map);
		return o;
	}

	/** The classes (all of them) or the initials (those that the type's items or journals have). */
	static JsonArray navigate(Backend b, String tid, String type) throws Exception {
		JsonArray out = new JsonArray();
		JsonObject nav = b.data("search/nav.json").getAsJsonObject();
		if (type.equals("clc")) {
			for (JsonElement e : nav.getAsJsonArray("clc")) {
				String code = e.getAsJsonObject().get("code").getAsString();
				out.add(entry(code + " " + e.getAsJsonObject().get("name").getAsString(), tid, type, code));
			}
		} else if (type.equals("letter")) {
			TreeSet<String> letters = new TreeSet<String>();
			if (tid.equals("24")) {
				for (JsonElement j : nav.getAsJsonArray("journals")) {
					letters.add(j.getAsJsonObject().get("letter").getAsString());
				}
			} else {
				for (JsonObject item : items(b)) {
					if (item.get("typeID").getAsString().equals(tid)) {
						letters.add(item.get("letter").getAsString());
					}
				}
			}
			for (String l : letters) {
				out.add(entry(l, tid, type, l));
			}
		}
		return out;
	}

	static JsonObject entry(String key, String tid, String type, String code) {
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.addProperty("value", "navList.json?tid=" + tid + "&type=" + type + "&code=" + code);
		return o;
	}

	/** Adds a sent form under a key of the state's list; false when that id was there already. */
	@SuppressWarnings("unchecked")
	static boolean remembered(Backend b, String list, String id, Map<String, String> form) {
		synchronized (b.state) {
			Map<String, Map<String, String>> m = (Map<String, Map<String, String>>) b.state.get(list);
			if (m == null) {
				m = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
				b.state.put(list, m);
			}
			return m.put(id, new LinkedHashMap<String, String>(form)) == null;
		}
	}

	static JsonObject ocfBook(Backend b, String bkid) throws Exception {
		for (JsonElement e : b.data("search/ocf.json").getAsJsonObject().getAsJsonArray("books")) {
			if (e.getAsJsonObject().get("bkid").getAsString().equals(bkid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The book's zip: the folders, META-INF/book.ncx with one navPoint a page (id and playOrder
	 * from 1), and the pages: the introduction, then the book's chapters. The same book always
	 * gives the same bytes, so that a download can resume.
	 */
	static byte[] ocfZip(JsonObject book) throws Exception {
		List<String[]> pages = new ArrayList<String[]>();
		pages.add(new String[] { "内容简介", "<p>" + NewspaperRoutes.esc(book.get("Introduction").getAsString()) + "</p><p>"
				+ NewspaperRoutes.esc(book.get("Author").getAsString() + "，" + book.get("PubName").getAsString() + "，"
						+ book.get("PubYear").getAsString()) + "</p>" });
		if (book.has("chapters")) {
			for (JsonElement c : book.getAsJsonArray("chapters")) {
				StringBuilder text = new StringBuilder();
				for (JsonElement t : c.getAsJsonObject().getAsJsonArray("text")) {
					text.append("<p>").append(NewspaperRoutes.esc(t.getAsString())).append("</p>");
				}
				pages.add(new String[] { c.getAsJsonObject().get("title").getAsString(), text.toString() });
			}
		}
		StringBuilder ncx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ncx><docTitle><text>")
				.append(NewspaperRoutes.esc(book.get("BookName").getAsString())).append("</text></docTitle>\n<navMap>\n");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		NewspaperRoutes.put(zip, "META-INF/", null);
		NewspaperRoutes.put(zip, "oebps/", null);
		for (int i = 0; i < pages.size(); i++) {
			String title = NewspaperRoutes.esc(pages.get(i)[0]);
			ncx.append("<navPoint id=\"").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>").append(title)
					.append("</text></navLabel><content src=\"p").append(i + 1).append(".html\"/></navPoint>\n");
			String html = "<html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h3>" + title + "</h3>"
					+ pages.get(i)[1] + "</body></html>";
			NewspaperRoutes.put(zip, "oebps/p" + (i + 1) + ".html", html.getBytes(StandardCharsets.UTF_8));
		}
		ncx.append("</navMap></ncx>\n");
		NewspaperRoutes.put(zip, "META-INF/book.ncx", ncx.toString().getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bos.toByteArray();
	}
}
