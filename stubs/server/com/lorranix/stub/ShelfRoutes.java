/*
 * Part of the backend stand-in (see Backend): the endpoints that this part of the app calls.
 * The shelves and readers: the full-text service (page counts of the text and picture parts,
 * the text pages, the mixed text-and-image content), the page pictures, and a journal's years,
 * issues and articles. Answered from stubs/data/shelf; pages and pictures are made on request.
 */
package com.lorranix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class ShelfRoutes {

	/** Where an article row leads: the item detail screen's path under /ddlib/ and its query. */
	static final String DETAIL = "queryDetail.json?id=%s";
	/** Articles of an issue per "load more" page. */
	static final int ARTICLES_PAGE = 5;

	static void register(final Backend b) {
		// 全文: id, t, rt (txt, 1000*1330 or mix), rp (the page, from 1), unitID. Status 1 with
		// the part's page count and this page's addresses (and, for text, the page itself in
		// txtMap); status 0 when the item has no such part.
		b.route("/ddlib/viewFullText.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String id = r.get("id", "");
				String rt = r.get("rt", "");
				int rp = r.getInt("rp", 1);
				JsonObject e = item(b, id);
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				String base = "http://" + r.host + "/ddlib/";
				if ("mix".equals(rt)) {
					String mix = e == null ? "" : e.get("mix").getAsString();
					if (mix.length() == 0) {
						out.put("status", 0);
						out.put("returnMessage", "该文献暂无图文混排内容");
					} else {
						out.put("status", 1);
						out.put("mixContent", mix);
					}
					return Backend.json(out);
				}
				int pages = e == null ? 0 : e.get("txt".equals(rt) ? "txtPages" : "picPages").getAsInt();
				if (pages == 0 || !("txt".equals(rt) || "1000*1330".equals(rt))) {
					out.put("status", 0);
					out.put("totalPage", 0);
					out.put("returnMessage", "该文献暂无全文");
					return Backend.json(out);
				}
				out.put("status", 1);
				out.put("totalPage", pages);
				out.put("returnMessage", "null");
				if ("txt".equals(rt)) {
					out.put("txt", "http://" + r.host + r.path + "?" + r.query);
					out.put("fileUrl", base + "fullText/" + id + "/" + rp + ".txt");
					Map<String, String> txtMap = new LinkedHashMap<String, String>();
					if (rp >= 1 && rp <= pages) {
						txtMap.put(String.valueOf(rp), pageText(e, rp));
					}
					out.put("txtMap", txtMap);
				} else {
					out.put("picURl", base + "pageImage/" + id + "/" + rp + "_1000_1330." + e.get("ext").getAsString());
				}
				return Backend.json(out);
			}
		});

		// 单页图片: /ddlib/pageImage/<id>/<page>_1000_1330.<ext>, drawn for the pages the item has.
		b.route("/ddlib/pageImage/", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String[] parts = r.path.substring(r.path.indexOf("/pageImage/") + 11).split("/");
				if (parts.length != 2 || !parts[1].matches("\\d+_1000_1330\\.\\w+")) {
					return null;
				}
				JsonObject e = item(b, parts[0]);
				int page = Integer.parseInt(parts[1].substring(0, parts[1].indexOf('_')));
				String ext = parts[1].substring(parts[1].lastIndexOf('.') + 1);
				if (e == null || page < 1 || page > e.get("picPages").getAsInt() || !ext.equals(e.get("ext").getAsString())) {
					return null;
				}
				if (e.has("delay")) {
					// a slow item: the reader and the shelf can be seen while its pages come
					Thread.sleep(e.get("delay").getAsLong());
				}
				return Backend.bytes("jpg".equals(ext) ? "image/jpeg" : "image/png", picture(parts[0], page, ext));
			}
		});

		// 单页文本: /ddlib/fullText/<id>/<page>.txt, the page as plain text.
		b.route("/ddlib/fullText/", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String[] parts = r.path.substring(r.path.indexOf("/fullText/") + 10).split("/");
				if (parts.length != 2 || !parts[1].matches("\\d+\\.txt")) {
					return null;
				}
				JsonObject e = item(b, parts[0]);
				int page = Integer.parseInt(parts[1].substring(0, parts[1].indexOf('.')));
				if (e == null || page < 1 || page > e.get("txtPages").getAsInt()) {
					return null;
				}
				return new Backend.Answer(200, "text/plain;charset=UTF-8", pageText(e, page).getBytes(StandardCharsets.UTF_8));
			}
		});

		// 期刊年份与期数: id of the journal. Each year holds its issues; an issue's value is the page
		// of its articles under /ddlib/.
		b.route("/ddlib/journalPeriod.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String id = r.get("id", "");
				JsonObject journals = b.data("shelf/journals.json").getAsJsonObject();
				JsonArray journal = new JsonArray();
				JsonArray period = new JsonArray();
				if (journals.has(id)) {
					JsonObject j = journals.getAsJsonObject(id);
					JsonObject self = new JsonObject();
					self.addProperty("key", j.get("name").getAsString());
					self.addProperty("value", "journalPeriod.json?id=" + id);
					journal.add(self);
					for (JsonElement y : j.getAsJsonArray("years")) {
						String year = y.getAsJsonObject().get("year").getAsString();
						JsonArray list = new JsonArray();
						for (JsonElement n : y.getAsJsonObject().getAsJsonArray("issues")) {
							JsonObject issue = new JsonObject();
							issue.addProperty("key", "第" + n.getAsString() + "期");
							issue.addProperty("value", "journalArticles.json?id=" + id + "&y=" + year + "&n=" + n.getAsString());
							list.add(issue);
						}
						JsonObject p = new JsonObject();
						p.addProperty("year", year);
						p.add("list", list);
						period.add(p);
					}
				}
				JsonObject out = new JsonObject();
				out.add("journal", journal);
				out.add("period", period);
				return Backend.json(out);
			}
		});

		// 一期的文章: id, y, n of the issue and p, the page from 0; an empty list past the end.
		b.route("/ddlib/journalArticles.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				JsonObject journals = b.data("shelf/journals.json").getAsJsonObject();
				String id = r.get("id", "");
				JsonArray all = new JsonArray();
				if (journals.has(id)) {
					for (JsonElement a : journals.getAsJsonObject(id).getAsJsonArray("articles")) {
						JsonObject o = a.getAsJsonObject();
						if (o.get("y").getAsString().equals(r.get("y")) && o.get("n").getAsString().equals(r.get("n"))) {
							JsonObject row = new JsonObject();
							row.addProperty("title", o.get("title").getAsString());
							row.addProperty("author", o.get("author").getAsString());
							row.addProperty("url", String.format(DETAIL, o.get("id").getAsString()));
							all.add(row);
						}
					}
				}
				return Backend.json(Backend.page(all, r.getInt("p", 0) + 1, ARTICLES_PAGE));
			}
		});
	}

	/** The item's entry in the full-text data, or null. */
	static JsonObject item(Backend b, String id) throws Exception {
		JsonObject all = b.data("shelf/viewFullText.json").getAsJsonObject();
		return all.has(id) ? all.getAsJsonObject(id) : null;
	}

	/** The text of a page: the title and the page's paragraph. */
	static String pageText(JsonObject e, int page) {
		JsonArray ps = e.getAsJsonArray("paragraphs");
		String p = ps.size() == 0 ? "" : ps.get((page - 1) % ps.size()).getAsString();
		return e.get("title").getAsString() + " 第" + page + "页\n" + p;
	}

	/** A small page picture in the 1000x1330 shape: a tinted sheet with grey lines, per page. */
	static byte[] picture(String id, int page, String ext) throws Exception {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(100, 133, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(((id.hashCode() & 0xff) + page * 40) / 360f, 0.15f, 1f));
		g.fillRect(0, 0, 100, 133);
		g.setColor(Color.GRAY);
		for (int i = 0; i < page + 2 && i < 12; i++) {
			g.fillRect(10, 12 + i * 10, 80, 3);
		}
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg".equals(ext) ? "jpg" : "png", bos);
		return bos.toByteArray();
	}
}
