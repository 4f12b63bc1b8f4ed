/*
 * Part of the backend stand-in (see Backend): the endpoints that this part of the app calls.
 * Open-course videos: the types, a type's videos 30 a page, a video's episodes, and the covers and
 * episode files made on request. Subjects (专题): a unit's subjects paged, a subject's items
 * (answered in GBK, as the app reads GET bodies), and their pictures and media made on request.
 */
package com.lorranix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class VideoRoutes {

	static void register(final Backend b) {
		// 公开课分类: {"0":"文学",...}
		b.route("/ddlib/openClassType.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				return Backend.json(b.data("video/openClassType.json"));
			}
		});

		// 某分类的公开课: type, ps (page size), p (page, from 0). Answers {"type":..,"list":[..]}.
		b.route("/ddlib/openClassList.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String type = r.get("type", "");
				JsonArray all = new JsonArray();
				for (JsonElement e : b.data("video/openClassList.json").getAsJsonArray()) {
					if (type.equals(e.getAsJsonObject().get("type").getAsString())) {
						all.add(e);
					}
				}
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				out.put("type", type);
				out.put("list", Backend.page(all, r.getInt("p", 0) + 1, r.getInt("ps", 30)));
				return Backend.json(out);
			}
		});

		// 公开课剧集: lessonID. A lesson without episodes in the data has one, the whole lesson.
		b.route("/ddlib/openClassDetail.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonArray eps = episodes(b, r.get("lessonID", ""));
				return eps == null ? Backend.text(404, "no such lesson") : Backend.json(eps);
			}
		});

		// Covers (openclass/cover/<lessonID>.png) and episode files (openclass/video/<lessonID>_<sort>.mp4).
		b.route("/openclass/", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String name = r.path.substring(r.path.lastIndexOf('/') + 1);
				if (r.path.contains("/openclass/cover/") && name.endsWith(".png")
						&& lesson(b, name.substring(0, name.length() - 4)) != null) {
					return Backend.bytes("image/png", png(r.path, 120, 90));
				}
				if (r.path.contains("/openclass/video/") && name.endsWith(".mp4") && name.indexOf('_') > 0) {
					String lessonID = name.substring(0, name.indexOf('_'));
					String sort = name.substring(name.indexOf('_') + 1, name.length() - 4);
					JsonArray eps = episodes(b, lessonID);
					for (int i = 0; eps != null && i < eps.size(); i++) {
						JsonObject e = eps.get(i).getAsJsonObject();
						if (sort.equals(e.get("sort").getAsString())) {
							return Backend.bytes("video/mp4", mp4(e.has("duration") ? e.get("duration").getAsInt() : 60));
						}
					}
				}
				return null;
			}
		});

		// 专题列表: p (page, from 0) and unitID; 10 a page.
		b.route("/ddlib/specialInfo.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String unit = r.get("unitID", "");
				JsonArray all = new JsonArray();
				for (JsonElement e : b.data("video/specialInfo.json").getAsJsonArray()) {
					if (unit.equals(e.getAsJsonObject().get("unitID").getAsString())) {
						all.add(e);
					}
				}
				int p = r.getInt("p", 0);
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				out.put("totalCount", all.size());
				out.put("currentPage", p + 1);
				out.put("pageSize", 10);
				out.put("pageCount", (all.size() + 9) / 10);
				out.put("specialList", Backend.page(all, p + 1, 10));
				return Backend.json(out);
			}
		});

		// 专题内容: unitID and pid, the subject's id; the subject must be of that unit. In GBK.
		b.route("/ddlib/specialDetailInfo.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String pid = r.get("pid", "");
				boolean known = false;
				for (JsonElement e : b.data("video/specialInfo.json").getAsJsonArray()) {
					JsonObject o = e.getAsJsonObject();
					known |= pid.equals(o.get("id").getAsString()) && o.get("unitID").getAsString().equals(r.get("unitID"));
				}
				JsonArray items = new JsonArray();
				for (JsonElement e : b.data("video/specialDetailInfo.json").getAsJsonArray()) {
					if (known && pid.equals(e.getAsJsonObject().get("parentID").getAsString())) {
						items.add(e);
					}
				}
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				out.put("totalCount", items.size());
				out.put("currentPage", 1);
				out.put("specialDetailList", items);
				return new Backend.Answer(200, "application/json;charset=GBK", Backend.GSON.toJson(out).getBytes("GBK"));
			}
		});

		// A subject item's logos, pictures and media: special/<unit>/<subject>/<kind>/<file>, made
		// on request when an item of the data names the file.
		b.route("/special/", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				for (JsonElement e : b.data("video/specialDetailInfo.json").getAsJsonArray()) {
					JsonObject o = e.getAsJsonObject();
					for (String list : new String[] { "logoList", "accessoryUrlList" }) {
						for (JsonElement u : o.getAsJsonArray(list)) {
							if (u.getAsString().endsWith(r.path)) {
								if (r.path.endsWith(".png")) {
									return Backend.bytes("image/png", png(r.path, 160, 120));
								}
								return Backend.bytes(r.path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", mp4(60));
							}
						}
					}
				}
				return null;
			}
		});
	}

	/** The lesson's row in openClassList.json, or null. */
	static JsonObject lesson(Backend b, String lessonID) throws IOException {
		for (JsonElement e : b.data("video/openClassList.json").getAsJsonArray()) {
			if (lessonID.equals(e.getAsJsonObject().get("lessonID").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A lesson's episodes: from openClassDetail.json, else one made from its row; null if no such lesson. */
	static JsonArray episodes(Backend b, String lessonID) throws IOException {
		JsonObject all = b.data("video/openClassDetail.json").getAsJsonObject();
		if (all.has(lessonID)) {
			return all.getAsJsonArray(lessonID);
		}
		JsonObject row = lesson(b, lessonID);
		if (row == null) {
			return null;
		}
		JsonObject e = new JsonObject();
		e.addProperty("id", lessonID + "-1");
		e.addProperty("lessonID", lessonID);
		e.addProperty("sort", "1");
		e.addProperty("title", row.get("title").getAsString());
		e.addProperty("videoUrl", "http://media.example/openclass/video/" + lessonID + "_1.mp4");
		JsonArray out = new JsonArray();
		out.add(e);
		return out;
	}

	/** A solid PNG whose colour follows the name. */
	static byte[] png(String name, int w, int h) throws IOException {
		int c = name.hashCode();
		return Backend.png(w, h, (60 + (c & 0x7f)) << 16 | (60 + ((c >> 8) & 0x7f)) << 8 | (60 + ((c >> 16) & 0x7f)));
	}

	/** A small MP4 (ftyp and a movie header) that lasts the given seconds. */
	static byte[] mp4(int seconds) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(24);
		d.writeBytes("ftypisom");
		d.writeInt(0x200);
		d.writeBytes("isommp41");
		d.writeInt(8 + 108);
		d.writeBytes("moov");
		d.writeInt(108);
		d.writeBytes("mvhd");
		d.writeInt(0); // version, flags
		d.writeInt(0); // created
		d.writeInt(0); // modified
		d.writeInt(1000); // time scale: ms
		d.writeInt(seconds * 1000);
		d.writeInt(0x00010000); // rate 1.0
		d.writeShort(0x0100); // volume 1.0
		d.write(new byte[10]);
		int[] matrix = { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
		for (int m : matrix) {
			d.writeInt(m);
		}
		d.write(new byte[24]);
		d.writeInt(1); // next track id
		return out.toByteArray();
	}
}
