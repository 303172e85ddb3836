/*
 * Creates and upgrades the SQLite database holding the user info and user photo tables. Each table
 * has an autoincrement key and a unique USER_ID, so there is at most one row per user. Any version
 * change drops both tables and builds them again through onCreate.
 */
package com.valvario.fenwoo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvario.fenwoo.util.LogUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	public static final String DB_NAME = "fenwoo.db";
	public static final String TABLE_USERINFO = "TB_USERINFO";
	public static final String TABLE_USERPHOTO = "TB_USERPHOTO";

	/**
	 * Raising this runs onUpgrade on existing installs, which removes all stored user rows and
	 * photos.
	 */
	public static final int DB_VERSION = 3;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		LogUtils.d(TAG, "启用数据库：" + DB_NAME);
	}

	/**
	 * The file name is the given string followed by the default name, so "abc" opens
	 * "abcfenwoo.db", a database separate from the one the other constructor uses.
	 */
	public DatabaseHelper(Context context, String UserPhone) {
		super(context, UserPhone + DB_NAME, null, DB_VERSION);
		LogUtils.d(TAG, "启用数据库：" + UserPhone + DB_NAME);
	}

	/**
	 * Called by SQLiteOpenHelper when the database is first created, and from onUpgrade after the
	 * tables are dropped.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.d(TAG, "创建数据库");
		create_UserInfo_db(db);
		create_UserPhoto_db(db);
	}

	/**
	 * The table-level UNIQUE(USER_ID) makes a second insert with the same USER_ID fail under
	 * SQLite's default conflict handling, so updates must target the existing row.
	 */
	private void create_UserInfo_db(SQLiteDatabase db) {
		StringBuilder newTableSQL = new StringBuilder();
		newTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_USERINFO)
				.append("(")
				//主键
				.append("_ID").append(" INTEGER PRIMARY KEY autoincrement, ")
				//用户ID，首次登陆
				.append("USER_ID").append(" INTEGER NOT NULL, ")
				//用户注册名，首次登陆
				.append("REG_NAME").append(" TEXT, ")
				//用户头像链接，首次登陆
				.append("PHOTO").append(" TEXT, ")
				//注册手机号，首次登陆
				.append("MOBILE_PHONE").append(" TEXT, ")
				//活体认证的姓名
				.append("REAL_NAME").append(" TEXT, ")
				//活体认证的身份证号
				.append("ID_NUMBER").append(" TEXT, ")
				.append("IS_VALIDATE_MOBILE").append(" INTEGER, ")
				.append("UN_READ_MSG").append(" INTEGER, ")
				.append("BANK_CARD_NUM").append(" INTEGER, ")
				//可用余额
				.append("LEAVE_AMOUNT").append(" NUMERIC, ")
				//罐宝金额
				.append("GUARDBAO_MONEY").append(" NUMERIC, ")
				.append("NETWORTH").append(" NUMERIC, ")
				//冻结金额
				.append("FROZEN_MONEY").append(" NUMERIC, ")
				.append("INTEREST_TOTAL").append(" NUMERIC, ")
				.append("INVEST_PRINCIPAL").append(" NUMERIC, ")
				//累计提现
				.append("WITH_DRAW_AMOUNT").append(" NUMERIC, ")
				//投标笔数
				.append("BID_LOANS").append(" INTEGER, ")
				.append("TOTAL_INTEREST").append(" NUMERIC, ")
				//已投总金额
				.append("TOTAL_INVEST_AMOUNT").append(" NUMERIC, ")
				.append("SAFE_GRADE").append(" INTEGER, ")
				.append("SIGNED_BANK_CARD_NUM").append(" INTEGER, ")
				.append("IS_AUTO_BID").append(" INTEGER, ")
				.append("USER_PWD").append(" TEXT, ")
				.append("IS_SET_PAY_PWD").append(" INTEGER, ")
				.append("SUPERGUARDBAOMONEY").append(" NUMERIC, ")
				.append("SUPERGUARDBAOFROZENMONEY").append(" NUMERIC, ")
				.append("UNIQUE(").append("USER_ID").append(")")
				.append(")");
	
	db.execSQL(newTableSQL.toString());
	}

	/**
	 * Keeps PHOTO_URL and the PHOTO column per user, limited to one row each by UNIQUE(USER_ID).
	 */
	private void create_UserPhoto_db(SQLiteDatabase db) {
		StringBuilder newTableSQL = new StringBuilder();
		newTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_USERPHOTO)
				.append("(")
				.append("_ID").append(" INTEGER PRIMARY KEY autoincrement, ")
				.append("USER_ID").append(" INTEGER NOT NULL, ")
				.append("PHOTO_URL").append(" TEXT, ")
				.append("PHOTO").append(" BOLB, ")
				.append("UNIQUE(").append("USER_ID").append(")")
				.append(")");
	
	db.execSQL(newTableSQL.toString());
	}

	/**
	 * Ignores the two version numbers: every upgrade, from any old version, discards all data in
	 * both tables before recreating them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.d(TAG, "数据库升级: oldVersion=" + oldVersion + " newVersion=" + newVersion);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERPHOTO);
    	onCreate(db);
	}

}
