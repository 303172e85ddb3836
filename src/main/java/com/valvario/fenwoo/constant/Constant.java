package com.valvario.fenwoo.constant;

/**
 * Shared texts, broadcast actions and keys. The RSA key strings are RSAKeyValue XML with Modulus
 * and Exponent elements, built by concatenation into one string. Any edit has to keep the tags
 * whole and the pieces in order. APP_CACHE_DIRNAME starts with a slash so it can be appended
 * straight to a directory path.
 */
public class Constant {

	/** 错误信息1 */
	public final static String TYPE_HTTP_ERROR = "网络访问异常";
	/** 错误信息2 */
	public final static String TYPE_PARSE_ERROR = "服务器异常";
	/** 错误信息3 */
	public final static String TYPE_IO_ERROR = "网络连接错误，请检查网络是否连接";

	/** 金额单位 */
	public static final String MONEY_UNIT = "￥";

	/** WebView缓存目录 */
	public static final String APP_CACHE_DIRNAME = "/webviewCache";

	/** 商品价格文字 */
	public static final String GOODS_PRICE_NAME1 = "云筹价:";

	/** 注册登陆Action */
	public static final String ACTION_AUTO_LOGIN = "com.valvario.fenwoo.register.autologin";

	/** 资金变更Action */
	public static final String ACTION_FOUNDS_CHANGE = "com.valvario.fenwoo.reciever.founds.change";

	/** 支付广播 */
	public static final String ACTION_PAY = "com.valvario.fenwoo.payment.action";

	/** RSA加密公钥 */
	public static final String PUBLIC_KEY_XML = "<RSAKeyValue>"
			+ "<Modulus>AO+aXF/gse26m3b3jpuBPi1LnBCQyBX2I2VuluKkF6FYfQQOoIGxiMopGqg7KnAksBd4F9UQhYyHtc0J"
			+ "Z/st6yEBO1wWq5xtSOD2vre11XnetzWwnYhIqhu4x8dXCP5/EMDhRRQWR0w7MB/uaNMNHH/XJgsdivKmD"
			+ "E9W6SKX1eKT</Modulus>"
			+ "<Exponent>AQAB</Exponent>" + "</RSAKeyValue>";

	/** RSA加密正式校验公钥 */
	public static final String PUBLIC_CS_KEY_XML = "<RSAKeyValue>"+
														"<Modulus>AO+aXF/gse26m3b3jpuBPi1LnBCQyBX2I2VuluKkF6FYfQQOoIGxiMopGqg7KnAksBd4F9UQhYyHtc0J"
														+ "Z/st6yEBO1wWq5xtSOD2vre11XnetzWwnYhIqhu4x8dXCP5/EMDhRRQWR0w7MB/uaNMNHH/XJgsdivKmD"
														+ "E9W6SKX1eKT</Modulus>"
														+ "<Exponent>AQAB</Exponent>" + 
													"</RSAKeyValue>";
	/** Hiragino Sans字体 */
	public final static String FONT_HIRAGINOSANS = "font/hiraginosans.ttf";

	/** Helvetica字体 */
	public final static String FONT_HELVETICA = "font/helvetica.ttf";
}
