package com.valvario.fenwoo.exception;

import android.content.DialogInterface;
import android.os.Looper;

import com.valvario.fenwoo.AppContext;
import com.valvario.fenwoo.widget.CommonDialog;

/**
 * Serves both as the app's checked exception, built through the static factories, and as the
 * uncaught-exception handler returned by getAppExceptionHandler().
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = 1L;

	/** 解析错误  */
	public static final byte TYPE_PARSE_ERROR = 2;
	/** 网络错误  */
	public static final byte TYPE_HTTP_ERROR = 1;
	/** 运行监听错误  */
	public static final byte TYPE_RUN = 112;

	/** 服务器错误  */
	public  static final byte TYPE_SERVER_ERROR=3;
	
	public  static final byte TYPE_IO_ERROR=4;


	private int code;

	private byte type;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * Only the handler instance records the previous default handler. Instances from the factories
	 * leave it null.
	 */
	private AppException() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	private AppException(byte type, int code, String msg) {
		super(msg);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public int getType(){
		return this.type;
	}
	/**
	 * 网络异常
	 * 
	 * @param statusCode
	 * @return
	 */
	public static AppException http(int statusCode) {
		return new AppException(TYPE_HTTP_ERROR, statusCode, "Network error");
		
	}
	
	public static AppException http(Exception excp) {
		// Code -1 means there is no status. Only http(int) and server(...) carry a real code.
		return new AppException(TYPE_HTTP_ERROR, -1, excp);
	}
	
	public static AppException json(Exception excp) {
		return new AppException(TYPE_PARSE_ERROR, -1, excp);
	}
	
	public static AppException server(int statusCode, String msg) {
		return new AppException(TYPE_SERVER_ERROR, statusCode, msg);
	}
    
	public static AppException io(Exception excp) {
		return new AppException(TYPE_IO_ERROR, -1, excp);
	}
	/**
	 * 运行时异常 
	 */
	public static AppException run(Exception excp) {
		return new AppException(TYPE_RUN, -1, excp);
	}
	
	public static AppException getAppExceptionHandler() {
		return new AppException();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Delegates here only when handleException declines, and it declines only for a null throwable;
		// it delegates itself when its dialog can't be shown.
		if (!handleException(thread, ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
	
	private boolean handleException(final Thread thread, final Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 显示对话框
		new Thread() {
			@Override
			public void run() {
				// The dialog needs a Looper on this new thread. Looper.loop() then keeps the
				// thread alive so the dialog can respond until the user exits.
				Looper.prepare();
				try{
				CommonDialog mDialog=new CommonDialog.Builder(AppContext.getInstance().getTopActivity())
				.setNegativeButton("我知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {					
								// Finishes all activities first, then ends the process.
								AppContext.getInstance().finishAll();
								System.exit(0);						
								}
						   }
				)
				.setTitle("提示").setMessage("程序崩溃了:"+ex.getMessage())
				.setCloseButton(false).create();
				mDialog.show();
				}catch(Exception e){
					e.printStackTrace();
					// No dialog (no top activity, or it can't show): the previous handler gets the
					// crash, and this thread ends instead of looping.
					if (mDefaultHandler != null) {
						mDefaultHandler.uncaughtException(thread, ex);
					}
					return;
				}
				Looper.loop();
			}
		}.start();

		// Always true for a non-null throwable: the previous handler receives a crash only when the
		// dialog can't be shown.
		return true;
	}
}
