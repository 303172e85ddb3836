// Part of the server stand-in (stands in for the platform's mobile API server): its fixed content.
package com.valvario.fenwoo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The fixed content a real server would hold, read from seed.json beside these classes (a test
 * resource); "{server}" in it becomes this server's root, e.g. "http://127.0.0.1:PORT".
 */
public class Seed {
	public final JsonObject json;

	public Seed(String root) {
		try (InputStream in = open()) {
			String text = new String(FakeServer.readAll(in), StandardCharsets.UTF_8);
			json = JsonParser.parseString(text.replace("{server}", root)).getAsJsonObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static InputStream open() throws IOException {
		InputStream in = Seed.class.getResourceAsStream("seed.json");
		return in != null ? in : new FileInputStream("stubs/server/com/valvario/fenwoo/server/seed.json");
	}

	public JsonObject obj(String key) {
		return json.getAsJsonObject(key);
	}

	public JsonArray array(String key) {
		return json.getAsJsonArray(key);
	}

	public String string(String key) {
		return json.get(key).getAsString();
	}
}
