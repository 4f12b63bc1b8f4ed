/*
 * Part of the backend stand-in (see Backend): the endpoints that this part of the app calls.
 * Holdings (OPAC): the search of the unit's typeID 80 module (opac.json, t=80), its next pages,
 * a book's holdings, the two-step reserve and the shelf map on the unit's OPAC address
 * (/ddlibopac/..., port 8080); the recommended apps (appProduce.json) with their icons and
 * screenshots; the RSS list with its entries and covers. Data under stubs/data/holdings.
 */
package com.lorranix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


class HoldingsRoutes {

	/** Rows of a holdings search page. */
	static final int OPAC_PAGE = 5;
	/** Apps of an appProduce.json page. */
	static final int APP_PAGE = 15;

	static void register(final Backend b) {
		// opac.json: t=80 馆藏检索, t=84 预约 (the reserve form's action); the loans and reserves
		// of the person center (other t) are PersonRoutes'.
		b.route("/ddlib/opac.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				Backend.Answer mine = PersonRoutes.opac(b, r);
				if (mine != null) {
					return mine;
				}
				String t = r.get("t", "");
				if (t.equals("80")) {
					return search(b, r);
				}
				return t.equals("84") ? reserve(b, r) : null;
			}
		});
		// 下一页: nextPageURL on the OPAC address
		b.route("/ddlibopac/search.do", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return search(b, r);
			}
		});
		b.route("/ddlibopac/detail.do", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return detail(b, r);
			}
		});
		b.route("/ddlibopac/cover.do", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonObject book = book(b, r.get("id", ""));
				return book == null ? null : png(120, 160, book.get("bookName").getAsString().hashCode());
			}
		});
		b.route("/ddlibopac/preReserve.do", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return preReserve(b, r);
			}
		});
		b.route("/ddlibopac/reserve.do", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return reserve(b, r);
			}
		});
		// 架位详图: a page naming the copy's library, shelf and call number
		b.route("/ddlibopac/map.do", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonObject[] found = copy(b, r.get("barcode", ""));
				if (found == null) {
					return null;
				}
				String html = "<html><head><meta charset=\"utf-8\"><title>架位详图</title></head><body><h3>"
						+ found[0].get("bookName").getAsString() + "</h3><p>" + found[1].get("place").getAsString()
						+ " " + found[1].get("shelf").getAsString() + "</p><p>索书号：" + found[0].get("callNo").getAsString()
						+ "</p></body></html>";
				return new Backend.Answer(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			}
		});

		// 应用推荐: unitID (the unit, or 53 for the outside apps), p from 0, 15 a page
		b.route("/ddlib/appProduce.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonArray all = new JsonArray();
				for (JsonElement e : b.data("holdings/apps.json").getAsJsonArray()) {
					if (e.getAsJsonObject().get("unitID").getAsString().equals(r.get("unitID", ""))) {
						all.add(app(e.getAsJsonObject()));
					}
				}
				JsonObject o = new JsonObject();
				o.add("appProductList", Backend.page(all, r.getInt("p", 0) + 1, APP_PAGE));
				return Backend.json(o);
			}
		});
		b.route("/ddlib/appicon/", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return png(72, 72, r.path.hashCode());
			}
		});
		b.route("/ddlib/appshot/", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return png(180, 320, r.path.hashCode());
			}
		});

		// RSS: the entries of the feed type rtype
		b.route("/functionpub/index_json.jsp", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonArray out = new JsonArray();
				for (JsonElement e : b.data("holdings/rss.json").getAsJsonArray()) {
					JsonObject row = e.getAsJsonObject();
					if (!row.get("rtype").getAsString().equals(r.get("rtype", "1"))) {
						continue;
					}
					String id = row.get("id").getAsString();
					JsonObject o = new JsonObject();
					o.addProperty("title", row.get("title").getAsString());
					o.addProperty("content", row.get("content").getAsString());
					if (row.get("cover").getAsBoolean()) {
						o.addProperty("cover", "http://feeds.portal.example/functionpub/cover/" + id + ".png");
					}
					o.addProperty("url", "http://feeds.portal.example/functionpub/item.jsp?id=" + id);
					out.add(o);
				}
				return Backend.json(out);
			}
		});
		b.route("/functionpub/item.jsp", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				for (JsonElement e : b.data("holdings/rss.json").getAsJsonArray()) {
					JsonObject row = e.getAsJsonObject();
					if (row.get("id").getAsString().equals(r.get("id", ""))) {
						String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + row.get("title").getAsString()
								+ "</h3><p>" + row.get("content").getAsString() + "</p></body></html>";
						return new Backend.Answer(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
					}
				}
				return null;
			}
		});
		b.route("/functionpub/cover/", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return png(100, 75, r.path.hashCode());
			}
		});
	}

	/**
	 * 馆藏检索: k in the field f (WRD: any field), in the database base; p from 1. No match
	 * answers no count, as the OPAC does.
	 */
	static Backend.Answer search(Backend b, Backend.Request r) throws Exception {
		String k = r.get("k", "");
		String f = r.get("f", "WRD");
		String base = r.get("base", "");
		int p = r.getInt("p", 1);
		JsonArray hits = new JsonArray();
		for (JsonElement e : b.data("holdings/opac.json").getAsJsonObject().getAsJsonArray("books")) {
			JsonObject book = e.getAsJsonObject();
			if (k.trim().length() > 0 && (base.length() == 0 || base.equals(book.get("base").getAsString()))
					&& hit(book, f, k)) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "bookName", "author", "press", "publishDate" }) {
					row.add(key, book.get(key));
				}
				row.addProperty("detailURL", "detail.do?id=" + book.get("id").getAsString());
				hits.add(row);
			}
		}
		JsonObject o = new JsonObject();
		if (hits.size() > 0) {
			o.addProperty("totalCount", String.valueOf(hits.size()));
			o.addProperty("realTotalCount", String.valueOf(hits.size()));
		}
		o.addProperty("nextPageURL", p * OPAC_PAGE < hits.size() ? "search.do?k=" + URLEncoder.encode(k, "UTF-8") + "&f=" + f
				+ "&base=" + base + "&p=" + (p + 1) : "");
		o.add("search", Backend.page(hits, p, OPAC_PAGE));
		return Backend.json(o);
	}

	static boolean hit(JsonObject book, String f, String k) {
		String[] fields;
		if (f.equals("WTI")) {
			fields = new String[] { "bookName" };
		} else if (f.equals("TIT") || f.equals("ETI")) {
			return book.get("bookName").getAsString().equalsIgnoreCase(k.trim());
		} else if (f.equals("WAU")) {
			fields = new String[] { "author" };
		} else if (f.equals("WSU")) {
			fields = new String[] { "topic" };
		} else if (f.equals("WPU")) {
			fields = new String[] { "press" };
		} else if (f.equals("ISB")) {
			fields = new String[] { "isbn" };
		} else if (f.equals("CAL")) {
			fields = new String[] { "callNo" };
		} else if (f.equals("SYS")) {
			return book.get("docnum").getAsString().equals(k.trim());
		} else if (f.equals("BAR")) {
			for (JsonElement c : book.getAsJsonArray("copies")) {
				if (c.getAsJsonObject().get("barcode").getAsString().equals(k.trim())) {
					return true;
				}
			}
			return false;
		} else {
			fields = new String[] { "bookName", "author", "press", "isbn", "callNo", "topic" };
		}
		for (String field : fields) {
			if (Backend.matches(book, field, k)) {
				return true;
			}
		}
		return false;
	}

	/** 书目详情: the book's fields and its copies, each with its state, map and reserve links. */
	static Backend.Answer detail(Backend b, Backend.Request r) throws Exception {
		JsonObject book = book(b, r.get("id", ""));
		if (book == null) {
			return null;
		}
		String id = book.get("id").getAsString();
		JsonObject o = new JsonObject();
		o.add("bookName", book.get("bookName"));
		o.add("author", book.get("author"));
		o.add("publisher", book.get("press"));
		o.add("publishDate", book.get("publishDate"));
		o.add("isbn", book.get("isbn"));
		o.addProperty("coverUrl", book.get("cover").getAsBoolean() ? "cover.do?id=" + id : "");
		o.add("pageNum", book.get("pageNum"));
		o.add("topic", book.get("topic"));
		o.add("indexvalue", book.get("callNo"));
		o.add("language", book.get("language"));
		JsonArray list = new JsonArray();
		for (JsonElement e : book.getAsJsonArray("copies")) {
			JsonObject c = e.getAsJsonObject();
			String barcode = c.get("barcode").getAsString();
			// a copy on loan may be reserved, once
			boolean canPre = c.get("status").getAsString().equals("3") && !b.state.containsKey("holdings.reserved." + barcode);
			JsonObject item = new JsonObject();
			item.add("callNo", book.get("callNo"));
			item.add("place", c.get("place"));
			item.addProperty("barcode", barcode);
			item.add("status", c.get("status"));
			item.add("bookCode", book.get("docnum"));
			item.addProperty("isCanPre", String.valueOf(canPre));
			if (c.has("returnDate")) {
				item.add("returnDate", c.get("returnDate"));
			}
			item.addProperty("preReserveURL", canPre ? "preReserve.do?id=" + id + "&barcode=" + barcode : "");
			item.addProperty("mapUrl", "http://" + r.host + "/ddlibopac/map.do?barcode=" + barcode);
			list.add(item);
		}
		o.add("libraryList", list);
		return Backend.json(o);
	}

	/** 预约第一步: the reserve form of a copy, with the pickup places to choose from. */
	static Backend.Answer preReserve(Backend b, Backend.Request r) throws Exception {
		JsonObject user = CoreRoutes.userByParam(b, r.get("param", ""));
		JsonObject[] found = copy(b, r.get("barcode", ""));
		if (user == null || found == null) {
			return Backend.json(Backend.map("result", user == null ? "读者证号或密码错误" : "没有该册"));
		}
		JsonObject hidden = new JsonObject();
		hidden.add("bookName", found[0].get("bookName"));
		hidden.addProperty("url", "");
		hidden.add("docnum", found[0].get("docnum"));
		hidden.add("base", found[0].get("base"));
		hidden.add("itemsequence", found[1].get("itemsequence"));
		hidden.add("singledocnum", found[0].get("docnum"));
		JsonObject show = new JsonObject();
		show.add("pickuplocMap", b.data("holdings/opac.json").getAsJsonObject().get("places"));
		JsonObject form = new JsonObject();
		form.addProperty("actionURL", "reserve.do");
		form.add("hiddenElement", hidden);
		form.add("showElement", show);
		JsonObject o = new JsonObject();
		o.add("preReserve", form);
		return Backend.json(o);
	}

	/**
	 * 预约: the copy (docnum and itemsequence, or bookIDList), the pickup place, the reader in
	 * param. Each copy can be reserved once; the reserves are kept under "holdings.reserves.<uid>".
	 */
	@SuppressWarnings("unchecked")
	static Backend.Answer reserve(Backend b, Backend.Request r) throws Exception {
		JsonObject user = CoreRoutes.userByParam(b, r.get("param", ""));
		if (user == null) {
			return Backend.json(Backend.map("result", "读者证号或密码错误"));
		}
		String docnum = r.get("docnum", "");
		String seq = r.get("itemsequence", r.get("bookIDList", ""));
		String place = null;
		for (Map.Entry<String, JsonElement> e : b.data("holdings/opac.json").getAsJsonObject().getAsJsonObject("places").entrySet()) {
			if (e.getValue().getAsString().equals(r.get("pickuplocMap", ""))) {
				place = e.getKey();
			}
		}
		for (JsonElement e : b.data("holdings/opac.json").getAsJsonObject().getAsJsonArray("books")) {
			JsonObject book = e.getAsJsonObject();
			if (!book.get("docnum").getAsString().equals(docnum)) {
				continue;
			}
			for (JsonElement c : book.getAsJsonArray("copies")) {
				JsonObject copy = c.getAsJsonObject();
				if (!copy.get("itemsequence").getAsString().equals(seq)) {
					continue;
				}
				String barcode = copy.get("barcode").getAsString();
				if (!copy.get("status").getAsString().equals("3")) {
					return Backend.json(Backend.map("result", "该册在馆，无需预约"));
				}
				String uid = user.get("uid").getAsString();
				if (b.state.putIfAbsent("holdings.reserved." + barcode, uid) != null) {
					return Backend.json(Backend.map("result", "该册已被预约"));
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("bookName", book.get("bookName").getAsString());
				row.put("barcode", barcode);
				row.put("pickupLoaction", place == null ? copy.get("place").getAsString() : place);
				synchronized (b.state) {
					List<Map<String, String>> mine = (List<Map<String, String>>) b.state.get("holdings.reserves." + uid);
					if (mine == null) {
						mine = new ArrayList<Map<String, String>>();
						b.state.put("holdings.reserves." + uid, mine);
					}
					mine.add(row);
				}
				return Backend.json(Backend.map("result", "预约成功，请到" + row.get("pickupLoaction") + "取书"));
			}
		}
		return Backend.json(Backend.map("result", "没有该册"));
	}

	static JsonObject book(Backend b, String id) throws Exception {
		for (JsonElement e : b.data("holdings/opac.json").getAsJsonObject().getAsJsonArray("books")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The book and the copy of a barcode, or null. */
	static JsonObject[] copy(Backend b, String barcode) throws Exception {
		for (JsonElement e : b.data("holdings/opac.json").getAsJsonObject().getAsJsonArray("books")) {
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("copies")) {
				if (c.getAsJsonObject().get("barcode").getAsString().equals(barcode)) {
					return new JsonObject[] { e.getAsJsonObject(), c.getAsJsonObject() };
				}
			}
		}
		return null;
	}

	/** An app row as the app reads it (AppProductInfo), its pictures on the app host. */
	static JsonObject app(JsonObject row) {
		String id = row.get("id").getAsString();
		JsonObject o = new JsonObject();
		o.add("title", row.get("title"));
		o.add("content", row.get("content"));
		o.add("akpName", row.get("akpName"));
		o.addProperty("logoUrl", "http://app.example/ddlib/appicon/" + id + ".png");
		o.addProperty("apkUrl", "http://app.example/ddlib/apk/" + row.get("akpName").getAsString() + ".apk");
		JsonArray shots = new JsonArray();
		for (int i = 1; i <= row.get("shots").getAsInt(); i++) {
			shots.add("http://app.example/ddlib/appshot/" + id + "_" + i + ".png");
		}
		o.add("pictureUrlList", shots);
		return o;
	}

	/** A small PNG of one colour, made on request. */
	static Backend.Answer png(int w, int h, int seed) throws Exception {
		return Backend.bytes("image/png", Backend.png(w, h, 0x404040 | (seed & 0xbfbfbf)));
	}
}
