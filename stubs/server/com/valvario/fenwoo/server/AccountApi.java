// Part of the server stand-in (stands in for the platform's mobile API server): members and SMS codes.
package com.valvario.fenwoo.server;

/** CheckMobile, CallMobileCode, MemberReg, MemberLogin, MemberIndex, editPayPwd. */
public class AccountApi implements Api {

	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	@Override
	public void register(final FakeServer s) {
		// mobile: result 1 when registered, 0 when not
		s.on("CheckMobile", r -> s.member(r.s("mobile")) != null
				? Res.ok("该手机号已注册") : Res.fail("该手机号未注册"));

		// sendPhoneCodeType, mobileNumber, devId, memberId, pwd (pwd only for a logged-in member's types)
		s.on("CallMobileCode", r -> {
			String mobile = r.s("mobileNumber");
			String type = r.s("sendPhoneCodeType");
			if (!isMobile(mobile)) {
				return Res.fail("无效的手机号");
			}
			boolean known = s.member(mobile) != null;
			if ("注册会员".equals(type) && known) {
				return Res.fail("该手机号已注册");
			}
			if ("密码找回".equals(type) && !known) {
				return Res.fail("该手机号未注册");
			}
			if (!"注册会员".equals(type) && !"密码找回".equals(type) && s.auth(r) == null) {
				return Res.denied();
			}
			String code = String.format("%06d", s.random.nextInt(1000000));
			s.smsCodes.put(mobile, code);
			String text = "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7);
			return Res.ok(text, "message", text);
		});

		// enPwd, enConfirmPwd (escaped), mobile, code, recommendType, referrer, devId, RegTypeID
		s.on("MemberReg", r -> {
			String mobile = r.s("mobile");
			String pwd = Pwd.unescape(r.s("enPwd"));
			if (!isMobile(mobile)) {
				return Res.fail("无效的手机号");
			}
			if (s.member(mobile) != null) {
				return Res.fail("该手机号已注册");
			}
			if (!r.has("code") || !r.s("code").equals(s.smsCodes.get(mobile))) {
				return Res.fail("验证码错误");
			}
			if (pwd == null || pwd.length() < 6 || pwd.length() > 16) {
				return Res.fail("请输入6-16位的密码");
			}
			if (!pwd.equals(Pwd.unescape(r.s("enConfirmPwd")))) {
				return Res.fail("两次输入密码不一致");
			}
			if (r.i("recommendType") == 0 && r.has("referrer") && s.member(r.s("referrer")) == null) {
				return Res.fail("推荐人不存在");
			}
			s.smsCodes.remove(mobile);
			Member m = s.addMember(mobile, pwd);
			m.message(s, "注册成功", "欢迎您注册成为会员，祝您投资愉快。");
			return Res.ok("注册成功");
		});

		// mobile, pwd (escaped), devId
		s.on("MemberLogin", r -> {
			Member m = s.member(r.s("mobile"));
			if (m == null) {
				return Res.fail("该手机号未注册");
			}
			if (!Pwd.matches(r.s("pwd"), m.password)) {
				return Res.fail("密码错误");
			}
			return Res.ok("登录成功", "meminfo", m.meminfo(s));
		});

		// memberId, pwd (escaped): the member's funds
		s.on("MemberIndex", r -> {
			Member m = s.auth(r);
			return m == null ? Res.denied() : Res.ok("", "meminfo", m.meminfo(s));
		});

		// memberId, pwd, oldPayPwd, payPwd, payPwdConfirm (escaped or not): changes the payment password
		s.on("editPayPwd", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			if (m.payPwd == null || !Pwd.matches(r.s("oldPayPwd"), m.payPwd)) {
				return Res.fail("原支付密码错误");
			}
			String pwd = Pwd.unescape(r.s("payPwd"));
			if (pwd == null || !pwd.equals(Pwd.unescape(r.s("payPwdConfirm")))) {
				return Res.fail("两次输入密码不一致");
			}
			m.payPwd = pwd;
			return Res.ok("修改成功");
		});
	}
}
