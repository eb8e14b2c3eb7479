/*
 * Stand-in for the app's servers: the data files (stubs/data) behind the stand-in backend.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Reads (and caches) the JSON, text and image files of the data directory. */
final class Data {
	final File dir;
	private final Map<String, JsonElement> cache = new HashMap<String, JsonElement>();

	Data(File dir) {
		this.dir = dir;
	}

	/** The parsed JSON file, or JSON null when it is missing. Callers must not change it. */
	synchronized JsonElement json(String name) {
		JsonElement e = cache.get(name);
		if (e == null) {
			String s = text(name);
			e = s == null ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(s);
			cache.put(name, e);
		}
		return e;
	}

	JsonArray array(String name) {
		JsonElement e = json(name);
		return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	JsonObject object(String name) {
		JsonElement e = json(name);
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** The object of {@code array(name)} whose {@code key} equals {@code value}, or null. */
	JsonObject find(String name, String key, String value) {
		for (JsonElement e : array(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	String text(String name) {
		byte[] b = bytes(name);
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	byte[] bytes(String name) {
		File f = new File(dir, name);
		if (name.contains("..") || !f.isFile()) {
			return null;
		}
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
