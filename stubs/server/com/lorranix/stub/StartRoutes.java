/*
 * Part of the backend stand-in (see Backend): the endpoints that this part of the app calls.
 * The start: binding a phone number to the logged-in user, and the update package that the
 * update box downloads.
 */
package com.lorranix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class StartRoutes {

	static void register(final Backend b) {
		// 绑定手机: phone, unitid, userid, auth. Answers 1 when bound, 2 when another user holds the
		// number, 0 when the user or the auth is not known or the number is not 11 digits.
		b.route("/ddlib/bindMobile.json", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String phone = r.get("phone", "");
				String userid = r.get("userid", "");
				if (!phone.matches("1\\d{10}") || !CoreRoutes.authorized(b, userid, r.get("auth"))) {
					return Backend.text(200, "0");
				}
				synchronized (b.state) {
					if (!userid.equals(holder(b, phone))) {
						if (holder(b, phone) != null) {
							return Backend.text(200, "2");
						}
						b.state.put("mobile." + userid, phone);
					}
				}
				return Backend.text(200, "1");
			}
		});

		// 升级包: made on request, a small zip that names the version asked for.
		b.route("/ddlib.apk", new Backend.Route() {
			public Backend.Answer handle(Backend.Request r) throws Exception {
				String version = r.get("versionCode", "0");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bos);
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(("versionCode=" + version + "\n").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
				zip.close();
				return Backend.bytes("application/vnd.android.package-archive", bos.toByteArray());
			}
		});
	}

	/** The user whose number this is: bound while the server runs, or in the users' data. */
	static String holder(Backend b, String phone) throws Exception {
		for (Map.Entry<String, Object> e : b.state.entrySet()) {
			if (e.getKey().startsWith("mobile.") && phone.equals(e.getValue())) {
				return e.getKey().substring("mobile.".length());
			}
		}
		for (JsonElement u : b.data("core/users.json").getAsJsonArray()) {
			JsonObject o = u.getAsJsonObject();
			if (o.has("mobileNO") && phone.equals(o.get("mobileNO").getAsString())) {
				return o.get("userID").getAsString();
			}
		}
		return null;
	}
}
