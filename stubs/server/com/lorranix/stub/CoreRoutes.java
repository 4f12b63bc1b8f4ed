/*
 * Part of the backend stand-in (see Backend): the endpoints that this part of the app calls.
 * The core: units (organization info with search modules, the unit list, unit logos made on
 * request), login with the AES "param", the user's newspaper subscriptions, the newest issue of
 * subscribed papers, and the app version. Data under stubs/data/core.
 */
package com.lorranix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class CoreRoutes {

	/** The stand-in's own copy of the protocol's AES key (the app's is Common.getKey()). */
	static final String KEY = "Lx7dDlib2Fudan9k";

	static void register(final Backend b) {
		// 机构信息: ?unitid=N → the unit's record with its search modules, 404 for an unknown unit.
		b.route("/ddlib/unitNew.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonObject unit = unit(b, r.get("unitid", r.get("unitID")));
				return unit == null ? Backend.text(404, "no such unit") : Backend.json(unit);
			}
		});

		// 机构列表: every unit's record, in the data's order.
		b.route("/ddlib/unitListNew.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonArray out = new JsonArray();
				for (JsonElement u : b.data("core/units.json").getAsJsonArray()) {
					out.add(shown(u.getAsJsonObject()));
				}
				return Backend.json(out);
			}
		});

		// 机构图标: the unit whose logoURL has this path, as a PNG of its colour.
		b.route("/ddlib/images/desktop/", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				for (JsonElement u : b.data("core/units.json").getAsJsonArray()) {
					JsonObject o = u.getAsJsonObject();
					if (o.get("logoURL").getAsString().endsWith(r.path)) {
						return Backend.bytes("image/png", logo(Integer.parseInt(o.get("logoColor").getAsString(), 16)));
					}
				}
				return Backend.text(404, "no such logo");
			}
		});

		// 登录: param = AES("uid=..&pw=.."), unitid, mac. flag "0" refused, "1" ok, "2" ok but no phone.
		b.route("/ddlib/login.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonObject row = userByParam(b, r.get("param"));
				String unitid = r.get("unitid");
				if (row == null || (unitid != null && !unitid.equals(row.get("unitid").getAsString()))) {
					return Backend.json(Backend.map("flag", "0", "message", "用户名或密码错误"));
				}
				String userID = row.get("userID").getAsString();
				JsonObject duser = new JsonObject();
				for (Map.Entry<String, JsonElement> e : row.entrySet()) {
					if (!e.getKey().equals("pw")) {
						duser.add(e.getKey(), e.getValue());
					}
				}
				Object bound = b.state.get("mobile." + userID);
				if (bound != null) {
					duser.addProperty("mobileNO", bound.toString());
				}
				String phone = duser.has("mobileNO") ? duser.get("mobileNO").getAsString() : "";
				String auth = UUID.randomUUID().toString().replace("-", "");
				b.state.put("auth." + userID, auth);
				JsonObject out = new JsonObject();
				out.addProperty("flag", phone.length() > 0 ? "1" : "2");
				out.addProperty("auth", auth);
				out.addProperty("unitid", row.get("unitid").getAsString());
				out.add("ddlibUser", duser);
				return Backend.json(out);
			}
		});

		// 订阅列表: ?userID=&type=8&typeID=99&unitID= → {"paperSubList":[{"dataID":..}]}, from what
		// subscribe.json remembers (NewspaperRoutes).
		b.route("/ddlib/subscribeList.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonArray list = new JsonArray();
				Object set = b.state.get("subscribe:" + r.get("userID", "") + ":" + r.get("typeID", "99"));
				if (set instanceof Set) {
					synchronized (set) {
						for (Object id : (Set<?>) set) {
							JsonObject o = new JsonObject();
							o.addProperty("dataID", id.toString());
							o.addProperty("typeID", r.get("typeID", "99"));
							list.add(o);
						}
					}
				}
				JsonObject out = new JsonObject();
				out.add("paperSubList", list);
				return Backend.json(out);
			}
		});

		// 订阅报纸的当天一期: ?id=101,102&year=&month=&day= → the papers asked for that have an issue on
		// that very day: [{"papersID","paperName","paperFile"}]; the app files each under that day.
		b.route("/ddlib/newspaperGetByDay.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String day = r.get("year", "") + r.get("month", "") + r.get("day", "");
				JsonArray out = new JsonArray();
				for (String id : r.get("id", "").split(",")) {
					JsonObject p = NewspaperRoutes.paper(b, id.trim());
					if (p != null && NewspaperRoutes.issues(p).contains(day)) {
						JsonObject o = new JsonObject();
						o.addProperty("papersID", id.trim());
						o.addProperty("paperName", p.get("paperName").getAsString());
						o.addProperty("paperFile", NewspaperRoutes.zipPath(id.trim(), day));
						out.add(o);
					}
				}
				return Backend.json(out);
			}
		});

		// 版本: ?unitid=&os=android → the unit's version (or the default one) and where to get it,
		// over HTTPS only.
		b.route("/appVersion.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				if (r.port != 443) {
					return null;
				}
				JsonObject all = b.data("core/appversion.json").getAsJsonObject();
				String unitid = r.get("unitid", "");
				JsonObject v = all.has(unitid) ? all.getAsJsonObject(unitid) : all.getAsJsonObject("default");
				int code = v.get("versionCode").getAsInt();
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				out.put("versionCode", code);
				out.put("downloadDefaultURL", "https://appupdate.example/api/ddlib.apk?versionCode=" + code);
				out.put("downloadSpecialURL", "https://appupdate.example/api/ddlib.apk?versionCode=" + code + "&unitid=" + unitid);
				out.put("downloadOtherURL", "https://app.example/ddlib.apk?versionCode=" + code);
				out.put("updateContent", v.get("updateContent").getAsString());
				return Backend.json(out);
			}
		});
	}

	/** A unit's record as the app reads it, or null. */
	static JsonObject unit(Backend b, String unitID) throws Exception {
		for (JsonElement u : b.data("core/units.json").getAsJsonArray()) {
			if (u.getAsJsonObject().get("unitID").getAsString().equals(unitID)) {
				return shown(u.getAsJsonObject());
			}
		}
		return null;
	}

	/** The record without the stand-in's own fields. */
	private static JsonObject shown(JsonObject unit) {
		JsonObject o = unit.deepCopy();
		o.remove("logoColor");
		return o;
	}

	/** The row of stubs/data/core/users.json with this userID, or null. */
	static JsonObject user(Backend b, String userID) throws Exception {
		for (JsonElement u : b.data("core/users.json").getAsJsonArray()) {
			if (u.getAsJsonObject().get("userID").getAsString().equals(userID)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	/** The users.json row whose uid and pw the AES param ("uid=..&pw=..") names, or null. */
	static JsonObject userByParam(Backend b, String param) throws Exception {
		String plain = decrypt(param);
		if (plain == null) {
			return null;
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		Backend.parse(plain, f);
		for (JsonElement u : b.data("core/users.json").getAsJsonArray()) {
			JsonObject o = u.getAsJsonObject();
			if (o.get("uid").getAsString().equals(f.get("uid")) && o.get("pw").getAsString().equals(f.get("pw"))) {
				return o;
			}
		}
		return null;
	}

	/** The plain text of an AES param (hex of AES/ECB/PKCS5 over UTF-8), or null when it isn't one. */
	static String decrypt(String hex) {
		if (hex == null || hex.length() == 0 || hex.length() % 32 != 0) {
			return null;
		}
		try {
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether auth is the one that login.json handed to this user. */
	static boolean authorized(Backend b, String userID, String auth) {
		return auth != null && auth.equals(b.state.get("auth." + userID));
	}

	/** A 48x48 PNG of the unit's colour. */
	static byte[] logo(int rgb) throws Exception {
		return Backend.png(48, 48, rgb);
	}
}
