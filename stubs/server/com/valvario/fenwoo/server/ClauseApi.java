// Part of the server stand-in (stands in for the platform's mobile API server): agreement texts.
package com.valvario.fenwoo.server;

import com.google.gson.JsonElement;

/** Deal: the agreement text of a type (0 服务条款, 3 站岗宝服务条款, 4 用户协议) from the seed's "agreements". */
public class ClauseApi implements Api {

	@Override
	public void register(final FakeServer s) {
		// type
		s.on("Deal", r -> {
			JsonElement text = s.seed.obj("agreements").get(r.s("type"));
			return text == null ? Res.fail("协议不存在") : Res.ok("", "content", text.getAsString());
		});
	}
}
