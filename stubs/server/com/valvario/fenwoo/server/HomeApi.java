// Part of the server stand-in (stands in for the platform's mobile API server): home, activity page, versions.
package com.valvario.fenwoo.server;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Config, IndexBanner, Activity, CheckVersion; serves the seed's pages and the update file. */
public class HomeApi implements Api {

	@Override
	public void register(final FakeServer s) {
		for (Map.Entry<String, JsonElement> e : s.seed.obj("pages").entrySet()) {
			s.serve(e.getKey(), "text/html; charset=utf-8", e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
		}
		String download = s.seed.obj("newestVersion").get("url").getAsString().substring(s.root().length());
		s.serve(download, "application/vnd.android.package-archive",
				"fenwoo update package (stand-in)".getBytes(StandardCharsets.UTF_8));

		// 首页配置: the featured loan and the investor communities
		s.on("Config", r -> Res.ok("", "loanDic", s.loans.get(s.seed.json.get("featuredLoanId").getAsInt()).intro(),
				"commList", s.seed.array("communities")));

		s.on("IndexBanner", r -> Res.ok("", "bannerList", s.seed.array("banners")));

		// 理财 tab: the activity page
		s.on("Activity", r -> Res.ok("", "url", s.seed.string("activityUrl")));

		// params version (int), os
		s.on("CheckVersion", r -> Res.ok(s.versionMsg, "versioncode", s.versionCode, "versionname", s.versionName,
				"url", s.seed.obj("newestVersion").get("url").getAsString()));
	}
}
