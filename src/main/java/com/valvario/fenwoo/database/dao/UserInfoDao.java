/*
 * Maps UserDBInfo and UserHeadInfo to and from rows keyed by the user id, through one
 * DatabaseHelper held by a per-application singleton. Reads close each cursor in finally; writes
 * go through the writable database and then notify the matching content uri so observers such as
 * UsersPhotoObserver can reload. Inserting and updating are separate calls, so callers choose one
 * with isExistUser or isExistHead; FundsHandler, for one, only ever updates.
 */
package com.valvario.fenwoo.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvario.fenwoo.database.DatabaseHelper;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.database.entity.UserHeadInfo;
import com.valvario.fenwoo.database.provider.Users;
import com.valvario.fenwoo.database.provider.Users.Columns;

/**
 * Reads and writes the user rows (TB_USERINFO) and head rows (TB_USERPHOTO) of fenwoo.db. Each write
 * notifies Users.CONTENT_URI (user rows) or Users.CONTENT_PHOTO_URI (head rows).
 */
public class UserInfoDao {

	/**
	 * Shared by all callers until getInstance is asked with a different application context, which
	 * rebuilds it.
	 */
	private static UserInfoDao instance;

	private final Context mContext;

	/**
	 * One helper per instance, so every query and write here goes through the same database
	 * handle.
	 */
	private final DatabaseHelper mHelper;

	private UserInfoDao(Context context) {
		mContext = context;
		mHelper = new DatabaseHelper(context);
	}

	public static synchronized UserInfoDao getInstance(Context context) {
		// Comparing against the application context rather than the caller's keeps an Activity out
		// of the static field; an Activity and a Service of the same app resolve to the same dao.
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new UserInfoDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * True when at least one TB_USERINFO row has this id; this is what decides between
	 * executeAddUser and executeUpdateUser.
	 */
	public boolean isExistUser(int userId) {
		return exists(DatabaseHelper.TABLE_USERINFO, userId);
	}

	/** The user's row, or null when there is none. */
	public UserDBInfo getUser(int userId) {
		Cursor cursor = mHelper.getReadableDatabase().query(DatabaseHelper.TABLE_USERINFO, null,
				Columns.USER_ID + "=?", new String[] { String.valueOf(userId) }, null, null, null);
		try {
			// moveToFirst is false on an empty result; if several rows share the id, only the
			// first is read.
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserDBInfo info = new UserDBInfo();
			// Taken from the argument rather than the cursor; the where clause makes them equal.
			info.setUserId(userId);
			info.setUsername(cursor.getString(cursor.getColumnIndex(Columns.REG_NAME)));
			info.setPhoto(cursor.getString(cursor.getColumnIndex(Columns.PHOTO)));
			info.setMobile(cursor.getString(cursor.getColumnIndex(Columns.MOBILE_PHONE)));
			info.setRealName(cursor.getString(cursor.getColumnIndex(Columns.REAL_NAME)));
			info.setIdNumber(cursor.getString(cursor.getColumnIndex(Columns.ID_NUMBER)));
			// Flags and counts are read with getInt and money with getDouble, matching the types
			// userValues writes.
			info.setIsValidateMobile(cursor.getInt(cursor.getColumnIndex(Columns.IS_VALIDATE_MOBILE)));
			info.setUnReadMsg(cursor.getInt(cursor.getColumnIndex(Columns.UN_READ_MSG)));
			info.setBankCardNum(cursor.getInt(cursor.getColumnIndex(Columns.BANK_CARD_NUM)));
			info.setLeaveAmount(cursor.getDouble(cursor.getColumnIndex(Columns.LEAVE_AMOUNT)));
			info.setGuardBao(cursor.getDouble(cursor.getColumnIndex(Columns.GUARDBAO_MONEY)));
			info.setNetworth(cursor.getDouble(cursor.getColumnIndex(Columns.NETWORTH)));
			info.setFrozenMoney(cursor.getDouble(cursor.getColumnIndex(Columns.FROZEN_MONEY)));
			info.setInterestTotal(cursor.getDouble(cursor.getColumnIndex(Columns.INTEREST_TOTAL)));
			info.setInvestPrincipal(cursor.getDouble(cursor.getColumnIndex(Columns.INVEST_PRINCIPAL)));
			info.setWithdrawAmount(cursor.getDouble(cursor.getColumnIndex(Columns.WITH_DRAW_AMOUNT)));
			info.setBidLoans(cursor.getInt(cursor.getColumnIndex(Columns.BID_LOANS)));
			info.setTotalInterest(cursor.getDouble(cursor.getColumnIndex(Columns.TOTAL_INTEREST)));
			info.setTotalInvestAmount(cursor.getDouble(cursor.getColumnIndex(Columns.TOTAL_INVEST_AMOUNT)));
			info.setSafeGrade(cursor.getInt(cursor.getColumnIndex(Columns.SAFE_GRADE)));
			info.setSignedBankCardNum(cursor.getInt(cursor.getColumnIndex(Columns.SIGNED_BANK_CARD_NUM)));
			info.setIsAutoBid(cursor.getInt(cursor.getColumnIndex(Columns.IS_AUTO_BID)));
			info.setUserPwd(cursor.getString(cursor.getColumnIndex(Columns.USER_PWD)));
			info.setSuperGuardBaoMoney(cursor.getDouble(cursor.getColumnIndex(Columns.SUPER_GUARD_BAO_MONEY)));
			info.setSuperGuardBaoFrozenMoney(cursor.getDouble(cursor.getColumnIndex(Columns.SUPER_GUARD_BAO_FROZEN_MONEY)));
			return info;
		} finally {
			cursor.close();
		}
	}

	public void executeAddUser(UserDBInfo info) {
		ContentValues values = userValues(info);
		// userValues leaves the id out, so only the insert sets it; the update path never rewrites
		// the key.
		values.put(Columns.USER_ID, info.getUserId());
		mHelper.getWritableDatabase().insert(DatabaseHelper.TABLE_USERINFO, null, values);
		mContext.getContentResolver().notifyChange(Users.CONTENT_URI, null);
	}

	/**
	 * The row is chosen by the userId argument, not info.getUserId(); when no row matches, update
	 * changes nothing and inserts nothing.
	 */
	public void executeUpdateUser(UserDBInfo info, int userId) {
		mHelper.getWritableDatabase().update(DatabaseHelper.TABLE_USERINFO, userValues(info),
				Columns.USER_ID + "=?", new String[] { String.valueOf(userId) });
		mContext.getContentResolver().notifyChange(Users.CONTENT_URI, null);
	}

	public boolean isExistHead(int userId) {
		return exists(DatabaseHelper.TABLE_USERPHOTO, userId);
	}

	/** The user's head row; an empty UserHeadInfo (no url, no image) when there is none. */
	public UserHeadInfo getUserHead(int userId) {
		UserHeadInfo head = new UserHeadInfo();
		Cursor cursor = mHelper.getReadableDatabase().query(DatabaseHelper.TABLE_USERPHOTO, null,
				Columns.USER_ID + "=?", new String[] { String.valueOf(userId) }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				head.setPhotoUrl(cursor.getString(cursor.getColumnIndex(Columns.PHOTO_URL)));
				head.setHead(cursor.getBlob(cursor.getColumnIndex(Columns.PHOTO)));
			}
		} finally {
			cursor.close();
		}
		return head;
	}

	/** Stores head, the image of info's photo url, as the user's head row. */
	public void executeAddUserHead(UserDBInfo info, byte[] head) {
		ContentValues values = new ContentValues();
		// The insert must carry the id itself; the url from info.getPhoto() is stored beside the
		// image bytes.
		values.put(Columns.USER_ID, info.getUserId());
		values.put(Columns.PHOTO_URL, info.getPhoto());
		values.put(Columns.PHOTO, head);
		mHelper.getWritableDatabase().insert(DatabaseHelper.TABLE_USERPHOTO, null, values);
		mContext.getContentResolver().notifyChange(Users.CONTENT_PHOTO_URI, null);
	}

	public void executeUpdateUserHead(UserDBInfo info, byte[] head) {
		ContentValues values = new ContentValues();
		// Only url and image change; the row is found by info.getUserId().
		values.put(Columns.PHOTO_URL, info.getPhoto());
		values.put(Columns.PHOTO, head);
		mHelper.getWritableDatabase().update(DatabaseHelper.TABLE_USERPHOTO, values,
				Columns.USER_ID + "=?", new String[] { String.valueOf(info.getUserId()) });
		mContext.getContentResolver().notifyChange(Users.CONTENT_PHOTO_URI, null);
	}

	private boolean exists(String table, int userId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// Fetching only the id column keeps the probe small; moveToFirst reports whether any row
		// matched.
		Cursor cursor = db.query(table, new String[] { Columns.USER_ID }, Columns.USER_ID + "=?",
				new String[] { String.valueOf(userId) }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Shared by add and update so both write the same set of columns; USER_ID is left to the
	 * caller.
	 */
	private ContentValues userValues(UserDBInfo info) {
		ContentValues values = new ContentValues();
		values.put(Columns.REG_NAME, info.getUsername());
		// The photo url goes to the user row's PHOTO column here, while the head table keeps image
		// bytes under its own PHOTO column.
		values.put(Columns.PHOTO, info.getPhoto());
		values.put(Columns.MOBILE_PHONE, info.getMobile());
		values.put(Columns.REAL_NAME, info.getRealName());
		values.put(Columns.ID_NUMBER, info.getIdNumber());
		values.put(Columns.IS_VALIDATE_MOBILE, info.getIsValidateMobile());
		values.put(Columns.UN_READ_MSG, info.getUnReadMsg());
		values.put(Columns.BANK_CARD_NUM, info.getBankCardNum());
		values.put(Columns.LEAVE_AMOUNT, info.getLeaveAmount());
		values.put(Columns.GUARDBAO_MONEY, info.getGuardBao());
		values.put(Columns.NETWORTH, info.getNetworth());
		values.put(Columns.FROZEN_MONEY, info.getFrozenMoney());
		values.put(Columns.INTEREST_TOTAL, info.getInterestTotal());
		values.put(Columns.INVEST_PRINCIPAL, info.getInvestPrincipal());
		values.put(Columns.WITH_DRAW_AMOUNT, info.getWithdrawAmount());
		values.put(Columns.BID_LOANS, info.getBidLoans());
		values.put(Columns.TOTAL_INTEREST, info.getTotalInterest());
		values.put(Columns.TOTAL_INVEST_AMOUNT, info.getTotalInvestAmount());
		values.put(Columns.SAFE_GRADE, info.getSafeGrade());
		values.put(Columns.SIGNED_BANK_CARD_NUM, info.getSignedBankCardNum());
		values.put(Columns.IS_AUTO_BID, info.getIsAutoBid());
		values.put(Columns.USER_PWD, info.getUserPwd());
		values.put(Columns.SUPER_GUARD_BAO_MONEY, info.getSuperGuardBaoMoney());
		values.put(Columns.SUPER_GUARD_BAO_FROZEN_MONEY, info.getSuperGuardBaoFrozenMoney());
		return values;
	}
}
