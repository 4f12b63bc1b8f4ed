/*
 * Part of the backend stand-in (see Backend): the endpoints that this part of the app calls.
 * The person center, the message centre and the suggestion box: favourites, comments, loans,
 * renewals and reservations (opac.json with the AES param), the profile, browse and search
 * history, the notification switches, pushed messages and suggestions. Data under
 * stubs/data/person; what users change is kept in b.state while the server runs.
 */
package com.lorranix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PersonRoutes {

	static void register(final Backend b) {
		// 我的收藏: userid, auth, p (from 0), ps → {"totalCount","favoritesList"}; 403 on a wrong auth.
		b.route("/ddlib/myFavorites.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String userid = r.get("userid", "");
				if (!CoreRoutes.authorized(b, userid, r.get("auth"))) {
					return Backend.text(403, "auth");
				}
				JsonArray all = new JsonArray();
				JsonElement mine = b.data("person/favorites.json").getAsJsonObject().get(userid);
				if (mine != null) {
					all.addAll(mine.getAsJsonArray());
				}
				all.addAll(added(b, "favorites." + userid));
				return Backend.json(paged(all, "favoritesList", r.getInt("p", 0), r.getInt("ps", 10)));
			}
		});

		// 评论: t=list (userid, auth, p) → the items the user commented on, newest first;
		// t=detail (typeID, dataID, p) → the comments on one item, five a page.
		b.route("/ddlib/bookComment.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonArray all = new JsonArray();
				all.addAll(b.data("person/comments.json").getAsJsonArray());
				all.addAll(added(b, "comments"));
				int p = r.getInt("p", 0);
				if ("detail".equals(r.get("t"))) {
					JsonArray on = new JsonArray();
					for (JsonElement c : all) {
						JsonObject o = c.getAsJsonObject();
						if (o.get("typeID").getAsString().equals(r.get("typeID", ""))
								&& o.get("dataID").getAsString().equals(r.get("dataID", ""))) {
							on.add(o);
						}
					}
					JsonObject out = paged(on, "commentList", p, 5);
					out.addProperty("currentPage", p);
					out.addProperty("pageCount", (on.size() + 4) / 5);
					return Backend.json(out);
				}
				String userid = r.get("userid", "");
				if (!CoreRoutes.authorized(b, userid, r.get("auth"))) {
					return Backend.text(403, "auth");
				}
				Map<String, JsonObject> items = new LinkedHashMap<String, JsonObject>();
				for (int i = all.size() - 1; i >= 0; i--) {
					JsonObject o = all.get(i).getAsJsonObject();
					String key = o.get("typeID").getAsString() + "/" + o.get("dataID").getAsString();
					if (o.get("userID").getAsString().equals(userid) && !items.containsKey(key)) {
						items.put(key, o);
					}
				}
				JsonArray list = new JsonArray();
				for (JsonObject o : items.values()) {
					list.add(o);
				}
				return Backend.json(paged(list, "commentList", p, 10));
			}
		});

		// 借阅、续借、预约、取消预约 (opac.json, shared with the holdings' OPAC search: see opac()).
		b.route("/ddlib/opac.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				Backend.Answer a = opac(b, r);
				return a == null ? Backend.text(404, "not a person center call") : a;
			}
		});

		// 个人信息: userid, auth → the user's name, college, major, year and e-mail.
		b.route("/ddlib/userInfo.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String userid = r.get("userid", "");
				if (!CoreRoutes.authorized(b, userid, r.get("auth"))) {
					return Backend.text(403, "auth");
				}
				return Backend.json(profile(b, userid));
			}
		});

		// 修改个人信息: userid, auth, email, college, branches, schoolYear → {"message"}.
		b.route("/ddlib/userInfoModify.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String userid = r.get("userid", "");
				if (!CoreRoutes.authorized(b, userid, r.get("auth"))) {
					return Backend.json(Backend.map("message", "用户认证失败，请重新登录"));
				}
				String email = r.get("email", "");
				if (email.length() > 0 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					return Backend.json(Backend.map("message", "邮箱格式不正确"));
				}
				JsonObject p = profile(b, userid);
				for (String k : new String[] { "email", "college", "branches", "schoolYear" }) {
					p.addProperty(k, r.get(k, ""));
				}
				b.state.put("userinfo." + userid, p);
				return Backend.json(Backend.map("message", "更新用户信息成功"));
			}
		});

		// 我的浏览 / 我的搜索: userid, auth, p (from 0), ps.
		b.route("/ddlib/myBrowseInfo.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return history(b, r, "person/browse.json", "browseHistoryList");
			}
		});
		b.route("/ddlib/mySearch.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return history(b, r, "person/searches.json", "searchHistoryList");
			}
		});

		// 消息通知设置: userID → {"appPushStatus" ("0" on), "smsStatus" ("Y" on)}.
		b.route("/ddlib/messagePushDetail.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String userID = r.get("userID", "");
				if (CoreRoutes.user(b, userID) == null) {
					return Backend.text(404, "no such user");
				}
				return Backend.json(notifySettings(b, userID));
			}
		});

		// 修改通知设置: userID and status (0/1) or smsStatus (Y/N) → "true", or "false" when refused.
		b.route("/ddlib/messagePushStatus.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String userID = r.get("userID", "");
				String status = r.get("status");
				String sms = r.get("smsStatus");
				if (CoreRoutes.user(b, userID) == null || (status == null && sms == null)
						|| (status != null && !status.matches("[01]")) || (sms != null && !sms.matches("[YN]"))) {
					return Backend.text(200, "false");
				}
				JsonObject n = notifySettings(b, userID);
				if (status != null) {
					n.addProperty("appPushStatus", status);
				}
				if (sms != null) {
					n.addProperty("smsStatus", sms);
				}
				b.state.put("notify." + userID, n);
				return Backend.text(200, "true");
			}
		});

		// 消息中心: userID → {"list"}: the messages to everyone and to this user, newest first.
		b.route("/ddlib/messageList.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String userID = r.get("userID", "");
				JsonArray list = new JsonArray();
				JsonArray all = b.data("person/messages.json").getAsJsonArray();
				for (int i = all.size() - 1; i >= 0; i--) {
					JsonObject o = all.get(i).getAsJsonObject();
					if (!o.has("userID") || o.get("userID").getAsString().equals(userID)) {
						JsonObject row = new JsonObject();
						row.add("msgID", o.get("msgID"));
						row.add("title", o.get("title"));
						row.add("publishDate", o.get("publishDate"));
						list.add(row);
					}
				}
				JsonObject out = new JsonObject();
				out.add("list", list);
				return Backend.json(out);
			}
		});

		// 消息详情: msgID, isHtml → {"messageCenter":{"title","content"}}; plain text unless isHtml.
		b.route("/ddlib/messageDetail.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				for (JsonElement m : b.data("person/messages.json").getAsJsonArray()) {
					JsonObject o = m.getAsJsonObject().deepCopy();
					if (o.get("msgID").getAsString().equals(r.get("msgID", ""))) {
						if (!"true".equals(r.get("isHtml"))) {
							o.addProperty("content", o.get("content").getAsString().replaceAll("<[^>]*>", ""));
						}
						o.remove("userID");
						JsonObject out = new JsonObject();
						out.add("messageCenter", o);
						return Backend.json(out);
					}
				}
				return Backend.text(404, "no such message");
			}
		});

		// 消息里的图片: made on request, a PNG whose colour follows the name.
		b.route("/ddlib/msgimg/", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return Backend.bytes("image/png", CoreRoutes.logo(r.path.hashCode() & 0xFFFFFF));
			}
		});

		// 意见箱: unitID, uid (the account), advice → {"message"}; kept under b.state "advice".
		b.route("/ddlib/addAdvice.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String advice = r.get("advice", "").trim();
				if (advice.length() == 0) {
					return Backend.json(Backend.map("message", "意见内容不能为空"));
				}
				JsonObject user = null;
				for (JsonElement u : b.data("core/users.json").getAsJsonArray()) {
					JsonObject o = u.getAsJsonObject();
					if (o.get("uid").getAsString().equals(r.get("uid", ""))
							&& o.get("unitid").getAsString().equals(r.get("unitID", ""))) {
						user = o;
					}
				}
				if (user == null) {
					return Backend.json(Backend.map("message", "提交失败：用户不存在"));
				}
				JsonObject row = new JsonObject();
				row.add("userID", user.get("userID"));
				row.addProperty("advice", advice);
				row.addProperty("createDate", today());
				add(b, "advice", row);
				return Backend.json(Backend.map("message", "提交成功，感谢您的意见！"));
			}
		});
	}

	/**
	 * The person center's calls to opac.json, or null for any other call there (the OPAC search,
	 * t=80, is the holdings' part). t=81 with the AES param lists the user's loans, loan history,
	 * renewable loans and reservations; t=81 with cancelReserveURL cancels a reservation; t=83
	 * with exeRenewURL renews a loan. Results answer {"result"} with 成功 on success.
	 */
	static Backend.Answer opac(Backend b, Backend.Request r) throws Exception {
		String t = r.get("t", "");
		if (t.equals("83") && r.get("exeRenewURL") != null) {
			Map<String, String> q = query(r.get("exeRenewURL"));
			JsonObject loans = loans(b, q.get("uid"));
			int max = b.data("person/loans.json").getAsJsonObject().get("maxRenew").getAsInt();
			synchronized (b.state) {
				for (JsonElement e : loans == null ? new JsonArray() : loans.getAsJsonArray("borrowInfo")) {
					JsonObject o = e.getAsJsonObject();
					if (o.get("barcode").getAsString().equals(q.get("barcode"))) {
						int n = o.get("renewNum").getAsInt();
						if (n >= max) {
							return Backend.json(Backend.map("result", "续借失败：已达到最大续借次数"));
						}
						o.addProperty("renewNum", String.valueOf(n + 1));
						o.addProperty("returnDate", plus30(o.get("returnDate").getAsString()));
						return Backend.json(Backend.map("result", "续借成功，应还日期：" + o.get("returnDate").getAsString()));
					}
				}
			}
			return Backend.json(Backend.map("result", "续借失败：没有这条借阅记录"));
		}
		if (!t.equals("81")) {
			return null;
		}
		if (r.get("cancelReserveURL") != null) {
			Map<String, String> q = query(r.get("cancelReserveURL"));
			JsonObject loans = loans(b, q.get("uid"));
			synchronized (b.state) {
				JsonArray reserves = loans == null ? new JsonArray() : loans.getAsJsonArray("reserveInfo");
				for (int i = 0; i < reserves.size(); i++) {
					if (reserves.get(i).getAsJsonObject().get("id").getAsString().equals(q.get("id"))) {
						reserves.remove(i);
						return Backend.json(Backend.map("result", "取消预约成功"));
					}
				}
				// a reservation made through the holdings (HoldingsRoutes.reserve) frees its copy
				JsonObject user = CoreRoutes.user(b, q.get("uid"));
				List<?> held = user == null ? null : (List<?>) b.state.get("holdings.reserves." + user.get("uid").getAsString());
				for (int i = 0; held != null && i < held.size(); i++) {
					if (("h" + ((Map<?, ?>) held.get(i)).get("barcode")).equals(q.get("id"))) {
						held.remove(i);
						b.state.remove("holdings.reserved." + q.get("id").substring(1));
						return Backend.json(Backend.map("result", "取消预约成功"));
					}
				}
			}
			return Backend.json(Backend.map("result", "取消预约失败：没有这条预约"));
		}
		if (r.get("param") == null) {
			return null;
		}
		JsonObject user = CoreRoutes.userByParam(b, r.get("param"));
		if (user == null) {
			return Backend.json(Backend.map("message", "用户名或密码错误"));
		}
		String uid = user.get("userID").getAsString();
		JsonObject loans = loans(b, uid);
		if (loans == null) {
			loans = new JsonObject();
			loans.add("borrowInfo", new JsonArray());
			loans.add("borrowHistoryInfo", new JsonArray());
			loans.add("reserveInfo", new JsonArray());
		}
		int max = b.data("person/loans.json").getAsJsonObject().get("maxRenew").getAsInt();
		JsonObject out = new JsonObject();
		synchronized (b.state) {
			JsonArray renew = new JsonArray();
			for (JsonElement e : loans.getAsJsonArray("borrowInfo")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("renewNum").getAsInt() < max) {
					JsonObject row = new JsonObject();
					row.add("barcode", o.get("barcode"));
					row.addProperty("exeRenewURL", "http://library.example/ddlib/opac.json?rt=renew&uid=" + uid
							+ "&barcode=" + o.get("barcode").getAsString());
					renew.add(row);
				}
			}
			JsonArray reserves = new JsonArray();
			JsonArray all = loans.getAsJsonArray("reserveInfo").deepCopy();
			// and those made through the holdings' reserve form (HoldingsRoutes.reserve)
			List<?> held = (List<?>) b.state.get("holdings.reserves." + user.get("uid").getAsString());
			for (int i = 0; held != null && i < held.size(); i++) {
				JsonObject o = Backend.GSON.toJsonTree(held.get(i)).getAsJsonObject();
				o.addProperty("id", "h" + o.get("barcode").getAsString());
				o.addProperty("status", "等待到书");
				all.add(o);
			}
			for (JsonElement e : all) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("cancelReserveURL", "http://library.example/ddlib/opac.json?rt=cancelReserve&uid=" + uid
						+ "&id=" + o.get("id").getAsString());
				o.remove("id");
				reserves.add(o);
			}
			out.add("borrowInfo", loans.getAsJsonArray("borrowInfo").deepCopy());
			out.add("renewInfo", renew);
			out.add("borrowHistoryInfo", loans.getAsJsonArray("borrowHistoryInfo").deepCopy());
			out.add("reserveInfo", reserves);
		}
		return Backend.json(out);
	}

	/** 收藏: called by the detail screen's addFavorites.json route; a favourite kept once. */
	static void addFavorite(Backend b, String userID, String typeID, String id, String title, String url) {
		for (JsonElement e : added(b, "favorites." + userID)) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("typeID").getAsString().equals(typeID) && o.get("id").getAsString().equals(id)) {
				return;
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", id);
		row.addProperty("typeID", typeID);
		row.addProperty("typeName", typeName(typeID));
		row.addProperty("title", title);
		row.addProperty("url", url);
		row.addProperty("createDate", today());
		add(b, "favorites." + userID, row);
	}

	/** 评论: called by the detail screen's commentBook.json route. */
	static void addComment(Backend b, String userID, String typeID, String dataID, String title, String content)
			throws Exception {
		JsonObject user = CoreRoutes.user(b, userID);
		JsonObject row = new JsonObject();
		row.addProperty("commentID", "s" + System.nanoTime());
		row.addProperty("userID", userID);
		row.addProperty("userName", user == null ? userID : user.get("userName").getAsString());
		row.addProperty("typeID", typeID);
		row.addProperty("typeName", typeName(typeID));
		row.addProperty("dataID", dataID);
		row.addProperty("bookName", title);
		row.addProperty("content", content);
		row.addProperty("msgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		add(b, "comments", row);
	}

	/** {"totalCount": all as text, key: the page}, pages counted from 0 as the app sends them. */
	private static JsonObject paged(JsonArray all, String key, int p, int ps) {
		JsonObject out = new JsonObject();
		out.addProperty("totalCount", String.valueOf(all.size()));
		out.add(key, Backend.page(all, p + 1, ps));
		return out;
	}

	private static Backend.Answer history(Backend b, Backend.Request r, String file, String key) throws Exception {
		String userid = r.get("userid", "");
		if (!CoreRoutes.authorized(b, userid, r.get("auth"))) {
			return Backend.text(403, "auth");
		}
		JsonElement rows = b.data(file).getAsJsonObject().get(userid);
		JsonArray all = rows == null ? new JsonArray() : rows.getAsJsonArray().deepCopy();
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("keyword")) {
				o.addProperty("searchURL", "http://library.example/ddlib/query.json?tid=" + o.get("typeID").getAsString()
						+ "&k=" + o.get("keyword").getAsString());
			}
		}
		return Backend.json(paged(all, key, r.getInt("p", 0), r.getInt("ps", 10)));
	}

	/** The profile as changed while the server runs, else as the users' data has it. */
	private static JsonObject profile(Backend b, String userID) throws Exception {
		Object changed = b.state.get("userinfo." + userID);
		if (changed != null) {
			return ((JsonObject) changed).deepCopy();
		}
		JsonObject u = CoreRoutes.user(b, userID);
		JsonObject p = new JsonObject();
		for (String k : new String[] { "userName", "college", "branches", "schoolYear", "email" }) {
			p.addProperty(k, u == null || !u.has(k) ? "" : u.get(k).getAsString());
		}
		return p;
	}

	private static JsonObject notifySettings(Backend b, String userID) throws Exception {
		Object set = b.state.get("notify." + userID);
		if (set != null) {
			return ((JsonObject) set).deepCopy();
		}
		JsonObject all = b.data("person/notify.json").getAsJsonObject();
		return all.getAsJsonObject(all.has(userID) ? userID : "default").deepCopy();
	}

	/** The user's loans as renewals and cancellations left them, or null when the data has none. */
	private static JsonObject loans(Backend b, String userID) throws Exception {
		synchronized (b.state) {
			Object o = b.state.get("loans." + userID);
			if (o == null) {
				JsonElement d = b.data("person/loans.json").getAsJsonObject().get(userID);
				if (d == null || userID == null) {
					return null;
				}
				o = d.getAsJsonObject().deepCopy();
				b.state.put("loans." + userID, o);
			}
			return (JsonObject) o;
		}
	}

	/** The rows kept under a state key, as a copy. */
	private static JsonArray added(Backend b, String key) {
		synchronized (b.state) {
			Object o = b.state.get(key);
			return o == null ? new JsonArray() : ((JsonArray) o).deepCopy();
		}
	}

	private static void add(Backend b, String key, JsonObject row) {
		synchronized (b.state) {
			Object o = b.state.get(key);
			if (o == null) {
				o = new JsonArray();
				b.state.put(key, o);
			}
			((JsonArray) o).add(row);
		}
	}

	private static Map<String, String> query(String url) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		int i = url.indexOf('?');
		Backend.parse(i < 0 ? "" : url.substring(i + 1), q);
		return q;
	}

	private static String typeName(String typeID) {
		String[][] names = { { "46", "电子书" }, { "24", "期刊" }, { "2", "论文" }, { "80", "馆藏" }, { "87", "视频" } };
		for (String[] n : names) {
			if (n[0].equals(typeID)) {
				return n[1];
			}
		}
		return "其他";
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static String plus30(String date) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(date));
		c.add(Calendar.DAY_OF_MONTH, 30);
		return f.format(c.getTime());
	}
}
