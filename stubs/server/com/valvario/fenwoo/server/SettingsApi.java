// Part of the server stand-in (stands in for the platform's mobile API server): messages, feedback, help.
package com.valvario.fenwoo.server;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Message, MessageDetail, SetMessageRead (a member's messages), AddFeedBack, HelpCenter (the seed's "helpItems"). */
public class SettingsApi implements Api {

	@Override
	public void register(final FakeServer s) {
		// memberId, pwd, pageIndex, pageSize: one page of the member's messages, newest first
		s.on("Message", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Msg g : Res.page(m.messages, r.i("pageIndex"), r.i("pageSize"))) {
				list.add(Res.obj("id", g.id, "title", g.title, "createTime", g.createTime, "isRead", g.read ? 1 : 0));
			}
			return Res.ok("", "list", list);
		});

		// memberId, pwd, id
		s.on("MessageDetail", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			Msg g = find(m, r.i("id"));
			return g == null ? Res.fail("消息不存在")
					: Res.ok("", "title", g.title, "createTime", g.createTime, "contents", g.content);
		});

		// memberId, pwd, ids (comma-separated)
		s.on("SetMessageRead", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			for (String id : r.s("ids").split(",")) {
				Msg g = find(m, Integer.parseInt(id.trim()));
				if (g != null) {
					g.read = true;
				}
			}
			return Res.ok("");
		});

		// memberId, pwd, Contents
		s.on("AddFeedBack", r -> {
			if (s.auth(r) == null) {
				return Res.denied();
			}
			s.feedbacks.add(r.s("Contents"));
			return Res.ok("提交成功");
		});

		// type
		s.on("HelpCenter", r -> {
			JsonArray items = s.seed.obj("helpItems").getAsJsonArray(r.s("type"));
			return Res.ok("", "list", items == null ? new JsonArray() : items);
		});
	}

	private static Msg find(Member m, int id) {
		for (Msg g : m.messages) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}
}
