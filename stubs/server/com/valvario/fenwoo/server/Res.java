// Part of the server stand-in (stands in for the platform's mobile API server): answer helpers.
package com.valvario.fenwoo.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Builders for answers: JSON keys are the client's field names (Gson: field name = JSON key). */
public final class Res {

	public static final String TIME = "yyyy/MM/dd HH:mm:ss";

	private Res() {
	}

	/** A map of key, value, key, value … in order. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** {"result":1,"msg":msg} plus the given key, value pairs. */
	public static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> m = obj("result", 1, "msg", msg);
		m.putAll(obj(kv));
		return m;
	}

	/** {"result":0,"msg":msg}. */
	public static Map<String, Object> fail(String msg) {
		return obj("result", 0, "msg", msg);
	}

	/** The answer to a request whose memberId and pwd don't match a member. */
	public static Map<String, Object> denied() {
		return fail("用户信息验证失败，请重新登录");
	}

	/** One page of a list; pageIndex counts from 1 (0 is taken as 1), a missing pageSize means 10. */
	public static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		int size = pageSize <= 0 ? 10 : pageSize;
		int from = (Math.max(pageIndex, 1) - 1) * size;
		List<T> out = new ArrayList<T>();
		for (int i = from; i < all.size() && i < from + size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** Now as "yyyy/MM/dd HH:mm:ss". */
	public static String now() {
		return time(System.currentTimeMillis());
	}

	public static String time(long millis) {
		return new SimpleDateFormat(TIME).format(new Date(millis));
	}

	public static long millis(String time) {
		try {
			return new SimpleDateFormat(TIME).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Rounds money to cents. */
	public static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** Money as a user reads it: 10000 or 10000.5 (no ".0"). */
	public static String yuan(double v) {
		return new java.math.BigDecimal(String.valueOf(money(v))).stripTrailingZeros().toPlainString();
	}

	/** A small solid PNG (placeholder art) whose colour follows the name. */
	public static byte[] png(String name) {
		int w = 64, h = 32, rgb = 0x404040 | (name.hashCode() & 0x7f7f7f) | 0x303030;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, p = 0; y < h; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		int n = d.deflate(buf);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", ihdr.toByteArray());
			byte[] idat = new byte[n];
			System.arraycopy(buf, 0, idat, 0, n);
			chunk(out, "IDAT", idat);
			chunk(out, "IEND", new byte[0]);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		out.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
