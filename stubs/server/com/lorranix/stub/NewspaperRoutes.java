/*
 * Part of the backend stand-in (see Backend): the endpoints that this part of the app calls.
 * Newspapers (areas, types, papers and their issues, subscriptions, the issue zips made on request),
 * campus news and notices, from the data under stubs/data/newspaper/.
 */
package com.lorranix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class NewspaperRoutes {

	static final Charset GBK = Charset.forName("GBK");

	static void register(final Backend b) {
		// 按地区 / 按类型: the distinct areas or types of the papers
		b.route("/newspaperGetArea.json", r -> Backend.json(distinct(b, "papersArea")));
		b.route("/newspaperGetType.json", r -> Backend.json(distinct(b, "paperType")));
		// the papers of an area, a type or one name; num caps the issues listed (all when absent)
		b.route("/newspaperGet.json", r -> {
			// the app asks by paperArea, paperType or paperName; the area is kept as papersArea
			String field = r.get("type", "").equals("paperArea") ? "papersArea" : r.get("type", "");
			String value = r.get("value", "");
			int num = r.getInt("num", Integer.MAX_VALUE);
			JsonArray list = new JsonArray();
			for (JsonElement e : papers(b)) {
				JsonObject p = e.getAsJsonObject();
				if (!p.has(field) || !p.get(field).getAsString().equals(value)) {
					continue;
				}
				JsonArray values = new JsonArray();
				values.add(typeValue(p, num));
				JsonObject one = new JsonObject();
				one.addProperty("type", value);
				one.add("typeValue", values);
				list.add(one);
			}
			return Backend.json(Backend.map("list", list));
		});
		// 订阅 / 取消订阅, remembered per user and typeID (subscribeList.json reads the same key)
		b.route("/subscribe.json", r -> subscribe(b, r, true));
		b.route("/unSubscribe.json", r -> subscribe(b, r, false));
		// an issue: Papers/<id>/<yyyy>/<mm>/<dd>.zip, made from the paper's data
		b.route("/Papers/", r -> {
			String[] s = r.path.substring(r.path.indexOf("/Papers/") + 8).split("/");
			if (s.length != 4 || !s[3].endsWith(".zip")) {
				return null;
			}
			String date = s[1] + s[2] + s[3].substring(0, s[3].length() - 4);
			JsonObject p = paper(b, s[0]);
			if (p == null || !issues(p).contains(date)) {
				return null;
			}
			return ranged(r, "application/zip", issueZip(p, date));
		});

		// 资讯: the categories as one object of names, each category's items paged by p (from 0) and ps
		b.route("/lorranixNewsType.json", r -> {
			Map<String, String> types = new LinkedHashMap<String, String>();
			int i = 0;
			for (JsonElement t : b.data("newspaper/news.json").getAsJsonObject().getAsJsonArray("types")) {
				types.put("t" + (++i), t.getAsString());
			}
			return Backend.json(types);
		});
		b.route("/lorranixNews.json", r -> {
			String type = r.get("nt", "");
			JsonArray all = new JsonArray();
			for (JsonElement e : b.data("newspaper/news.json").getAsJsonObject().getAsJsonArray("items")) {
				JsonObject n = e.getAsJsonObject();
				if (n.get("type").getAsString().equals(type)) {
					String id = n.get("id").getAsString();
					JsonObject row = new JsonObject();
					row.addProperty("title", n.get("title").getAsString());
					row.addProperty("digest", n.get("digest").getAsString());
					row.addProperty("imageSrc", n.get("images").getAsInt() > 0 ? "newsimg/" + id + ".png" : "");
					row.addProperty("modify", n.get("modify").getAsString());
					row.addProperty("source", n.get("source").getAsString());
					row.addProperty("detailUrl", "http://portal.example/ddlib/lorranixNewsDetail.json?id=" + id);
					all.add(row);
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("type", type);
			out.add("list", Backend.page(all, r.getInt("p", 0) + 1, r.getInt("ps", 15)));
			return Backend.json(out);
		});
		b.route("/lorranixNewsDetail.json", r -> {
			for (JsonElement e : b.data("newspaper/news.json").getAsJsonObject().getAsJsonArray("items")) {
				JsonObject n = e.getAsJsonObject();
				String id = n.get("id").getAsString();
				if (id.equals(r.get("id"))) {
					JsonArray images = new JsonArray();
					for (int i = 1; i <= n.get("images").getAsInt(); i++) {
						JsonObject img = new JsonObject();
						img.addProperty("sort", String.valueOf(i));
						img.addProperty("imageSrc", "newsimg/" + id + "_" + i + ".png");
						images.add(img);
					}
					JsonObject out = new JsonObject();
					out.addProperty("newsContent", n.get("content").getAsString());
					out.add("images", images);
					return Backend.json(out);
				}
			}
			return null;
		});
		// a news item's cover (<id>.png) or its n-th picture (<id>_<n>.png)
		b.route("/newsimg/", r -> {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
			String[] idn = name.split("_");
			for (JsonElement e : b.data("newspaper/news.json").getAsJsonObject().getAsJsonArray("items")) {
				JsonObject n = e.getAsJsonObject();
				int pics = n.get("images").getAsInt();
				if (n.get("id").getAsString().equals(idn[0]) && pics > 0 && (idn.length == 1 || Integer.parseInt(idn[1]) <= pics)) {
					return Backend.bytes("image/png", png(160, 120, name.hashCode()));
				}
			}
			return null;
		});

		// 通知公告: the unit's categories, a category's notices (p from 0, ps a page), one notice in HTML
		b.route("/publishTypeList.json", r -> Backend.json(b.data("newspaper/notices.json").getAsJsonObject().get("types")));
		b.route("/publishList.json", r -> {
			String unit = r.get("unitID", "");
			JsonArray all = new JsonArray();
			for (JsonElement e : b.data("newspaper/notices.json").getAsJsonObject().getAsJsonArray("notices")) {
				JsonObject n = e.getAsJsonObject();
				if (n.get("unitID").getAsString().equals(unit) && n.get("tid").getAsString().equals(r.get("tid"))) {
					JsonObject row = new JsonObject();
					row.addProperty("id", n.get("id").getAsString());
					row.addProperty("title", n.get("title").getAsString());
					row.addProperty("publishDate", n.get("publishDate").getAsString());
					all.add(row);
				}
			}
			int p = r.getInt("p", 0), ps = r.getInt("ps", 10);
			JsonObject out = new JsonObject();
			out.addProperty("shouRow", String.valueOf(ps));
			out.addProperty("currentPage", String.valueOf(p));
			out.addProperty("recordCount", String.valueOf(all.size()));
			out.addProperty("unitID", unit);
			out.add("publish", Backend.page(all, p + 1, ps));
			return Backend.json(out);
		});
		b.route("/publish.json", r -> {
			for (JsonElement e : b.data("newspaper/notices.json").getAsJsonObject().getAsJsonArray("notices")) {
				JsonObject n = e.getAsJsonObject();
				if (n.get("id").getAsString().equals(r.get("id"))) {
					String content = n.get("content").getAsString();
					if (!"true".equals(r.get("isHtml"))) {
						content = content.replaceAll("<[^>]*>", "");
					}
					return Backend.json(Backend.map("title", n.get("title").getAsString(), "content", content));
				}
			}
			return null;
		});
	}

	static JsonArray papers(Backend b) throws Exception {
		return b.data("newspaper/papers.json").getAsJsonArray();
	}

	static JsonObject paper(Backend b, String id) throws Exception {
		for (JsonElement e : papers(b)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static List<String> issues(JsonObject p) {
		List<String> out = new ArrayList<String>();
		for (JsonElement d : p.getAsJsonArray("issues")) {
			out.add(d.getAsString());
		}
		return out;
	}

	static JsonArray distinct(Backend b, String field) throws Exception {
		Set<String> seen = new LinkedHashSet<String>();
		JsonArray out = new JsonArray();
		for (JsonElement e : papers(b)) {
			String v = e.getAsJsonObject().get(field).getAsString();
			if (seen.add(v)) {
				JsonObject o = new JsonObject();
				o.addProperty(field, v);
				out.add(o);
			}
		}
		return out;
	}

	/** One paper with at most num of its issues, newest first. */
	static JsonObject typeValue(JsonObject p, int num) {
		String id = p.get("id").getAsString();
		JsonObject v = new JsonObject();
		v.addProperty("id", id);
		v.addProperty("paperName", p.get("paperName").getAsString());
		v.addProperty("paperType", p.get("paperType").getAsString());
		v.addProperty("papersArea", p.get("papersArea").getAsString());
		List<String> dates = issues(p);
		Collections.sort(dates, Collections.reverseOrder());
		JsonArray list = new JsonArray();
		for (int i = 0; i < dates.size() && i < num; i++) {
			JsonObject one = new JsonObject();
			one.addProperty("getDate", dates.get(i));
			one.addProperty("dateValue", zipPath(id, dates.get(i)));
			list.add(one);
		}
		v.add("list", list);
		return v;
	}

	static String zipPath(String id, String date) {
		return id + "/" + date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6) + ".zip";
	}

	@SuppressWarnings("unchecked")
	static Backend.Answer subscribe(Backend b, Backend.Request r, boolean add) {
		String user = r.get("userID", "");
		String id = r.get("dataID", r.get("dateID", ""));
		String typeID = r.get("typeID", "");
		if (user.length() == 0) {
			return Backend.json(Backend.map("message", "请先登录"));
		}
		if (id.length() == 0) {
			return Backend.json(Backend.map("message", add ? "订阅失败" : "取消订阅失败"));
		}
		String key = "subscribe:" + user + ":" + typeID;
		Set<String> ids = (Set<String>) b.state.computeIfAbsent(key, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
		if (add) {
			return Backend.json(Backend.map("message", ids.add(id) ? "订阅成功" : "您订阅已经存在"));
		}
		return Backend.json(Backend.map("message", ids.remove(id) ? "取消订阅成功" : "您尚未订阅"));
	}

	/** The whole body, or the part that a "Range: bytes=a-b" header asks for. */
	static Backend.Answer ranged(Backend.Request r, String type, byte[] all) {
		String range = r.range;
		if (range == null || !range.startsWith("bytes=")) {
			return Backend.bytes(type, all);
		}
		String[] ab = range.substring(6).split("-", -1);
		int from = Integer.parseInt(ab[0].trim());
		int to = ab.length > 1 && ab[1].trim().length() > 0 ? Math.min(Integer.parseInt(ab[1].trim()), all.length - 1) : all.length - 1;
		if (from > to) {
			return new Backend.Answer(416, type, new byte[0]);
		}
		byte[] part = new byte[to - from + 1];
		System.arraycopy(all, from, part, 0, part.length);
		return new Backend.Answer(206, type, part);
	}

	/**
	 * The issue as the app unpacks it under newspaper/<id>/<yyyy>/<mm>/: <dd>/<date>_brief.xml
	 * (GBK: per page its Name, Count and Paper with the page picture and the article list), the
	 * page pictures, each article's XML (GBK) and its pictures. Paths inside the XML start with
	 * "Papers/", as the readers expect. The same issue always gives the same bytes, so that a
	 * download can resume.
	 */
	static byte[] issueZip(JsonObject p, String date) throws Exception {
		String id = p.get("id").getAsString();
		String dd = date.substring(6);
		String base = "Papers/" + id + "/" + date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + dd + "/";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		put(zip, dd + "/", null);
		StringBuilder brief = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<Papers>\n");
		JsonArray pages = p.getAsJsonArray("pages");
		for (int i = 0; i < pages.size(); i++) {
			JsonObject page = pages.get(i).getAsJsonObject();
			String ed = String.format("%02d", i + 1);
			JsonArray articles = page.getAsJsonArray("articles");
			brief.append("<Name>").append(esc(page.get("name").getAsString())).append("</Name>\n<Count>").append(articles.size())
					.append("</Count>\n<Paper>\n<PaperEdtion Edtion=\"").append(ed).append("\">\n<BriefPic>").append(base).append(ed)
					.append(".png</BriefPic>\n<Articles>\n");
			put(zip, dd + "/" + ed + ".png", png(160, 220, (id + date + ed).hashCode(), true));
			for (int j = 0; j < articles.size(); j++) {
				JsonObject a = articles.get(j).getAsJsonObject();
				String name = ed + "_" + (j + 1);
				brief.append("<Article title=\"").append(esc(a.get("title").getAsString())).append("\" FileName=\"").append(base).append(name)
						.append(".xml\" coords=\"20,").append(40 + 120 * j).append(",280,").append(150 + 120 * j).append("\"/>\n");
				StringBuilder art = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<ArticleInfo>\n<Pretitle>")
						.append(esc(a.get("title").getAsString())).append("</Pretitle>\n<Subtitle>").append(esc(a.get("subtitle").getAsString()))
						.append("</Subtitle>\n<Covers></Covers>\n<ArticleContent>\n<Pics>\n");
				JsonArray pics = a.getAsJsonArray("pics");
				for (int k = 0; k < pics.size(); k++) {
					String pic = name + "_" + (k + 1) + ".png";
					put(zip, dd + "/" + pic, png(200, 150, (id + date + pic).hashCode()));
					art.append("<Pic><File>").append(base).append(pic).append("</File><Brief>").append(esc(pics.get(k).getAsString()))
							.append("</Brief></Pic>\n");
				}
				art.append("</Pics>\n<Texts>\n");
				for (JsonElement t : a.getAsJsonArray("texts")) {
					art.append("<TextContent>").append(esc(t.getAsString())).append("</TextContent>\n");
				}
				art.append("</Texts>\n</ArticleContent>\n</ArticleInfo>\n");
				put(zip, dd + "/" + name + ".xml", art.toString().getBytes(GBK));
			}
			brief.append("</Articles>\n</PaperEdtion>\n</Paper>\n");
		}
		brief.append("</Papers>\n");
		put(zip, dd + "/" + date + "_brief.xml", brief.toString().getBytes(GBK));
		zip.close();
		return bos.toByteArray();
	}

	static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
		ZipEntry e = new ZipEntry(name);
		e.setTime(1704067200000L);
		zip.putNextEntry(e);
		if (data != null) {
			zip.write(data);
		}
		zip.closeEntry();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static byte[] png(int w, int h, int seed) throws Exception {
		return png(w, h, seed, false);
	}

	/** A small PNG whose colour follows the seed; grained ones (a page's print) barely compress. */
	static byte[] png(int w, int h, int seed, boolean grain) throws Exception {
		byte[] raw = new byte[(w * 3 + 1) * h];
		int g = seed;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w * 3; x++) {
				g = g * 1103515245 + 12345;
				raw[y * (w * 3 + 1) + 1 + x] = (byte) (80 + ((seed >> (8 * (x % 3))) & 0x7f) + (grain ? (g >>> 27) : 0));
			}
		}
		Deflater d = new Deflater(9);
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		int32(ihdr, w);
		int32(ihdr, h);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		int32(out, data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int32(out, (int) crc.getValue());
	}

	static void int32(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
