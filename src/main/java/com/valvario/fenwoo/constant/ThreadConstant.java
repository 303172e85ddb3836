/*
 * Message codes for data threads and pull-to-refresh, plus the wait texts shown while loading or
 * submitting. The codes work out to 1, 2, 3, -1, 21, 22, 23, 24, 11 and 12, so each one is
 * distinct.
 */
package com.valvario.fenwoo.constant;

public class ThreadConstant {

	/**获取数据*/
	public final static int THREAD_GETDATA = 1;
	/**保存数据*/
	public final static int THREAD_SAVEDATA = 2;
	/**更新数据(content Observer)*/
	public final static int THREAD_UPDATEDATA = 3;
	/**抛出异常*/
	public final static int THREAD_EXCEPTION = -1;
	
	/**在获取数据的时候显示*/
	public final static String TIPS_GETDATA = "请稍候...";
	/**在提交数据的时候显示*/
	public final static String TIPS_SAVEDATA = "提交中...";
	
	/**下拉刷新*/
	public final static int SRL_REFRESH = 20 + THREAD_GETDATA;
	/** 下拉刷新异常 */
	public final static int SRL_REFRESH_EXCEPTION = 22;
	/**下拉加载*/
	public final static int SRL_REFRESH_LOAD = 23;
	/** 下拉加载异常 */
	public final static int SRL_REFRESH_LOAD_EXCEPTION = 24;
	
	/**content observer刷新*/
	public final static int CONTENT_OBSERVER_REFRESH = 11;
	/**content observer刷新user photo*/
	public final static int CONTENT_OBSERVER_REFRESH_USER_PHOTO = CONTENT_OBSERVER_REFRESH + 1;
}
