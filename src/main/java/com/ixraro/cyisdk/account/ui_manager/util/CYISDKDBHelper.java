/*
 * Stores saved accounts in one SQLite table, with a cyid, cysid, device id, fbname and email name
 * in each row. Callers share one helper from getInstance. add replaces any row with the same cyid,
 * updateData rewrites matching rows, delete removes them, and both queryData overloads read rows
 * back into ISDK_AccountInfo objects without the device id. Each method opens the database itself
 * and closes it in finally. Exceptions are printed and swallowed, so failures show only as missing
 * rows or empty results.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class CYISDKDBHelper extends SQLiteOpenHelper {

	/**
	 * Lazily created by getInstance; the public constructor can still build separate helpers on
	 * the same database file.
	 */
	private static CYISDKDBHelper instance;
	
	public static final String TABLE_NAME = "table_account";
	private static final String DATABASE_NAME = "cyisdk_account";
	/**
	 * Passed to SQLiteOpenHelper; onUpgrade is empty, so raising this number runs no schema change
	 * on existing installs.
	 */
	private static final int DATABASE_VERSION = 1;
	
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	
	//表id,cyid,cysid,deviceid,fb账号,邮箱名
	private final String ID = "id";
	/**
	 * Acts as the account key: add deletes rows with this value before inserting, and delete and
	 * updateData match on it.
	 */
	private final String CYID = "cyid";
	private final String CYSID = "cysid";
	private final String DEVICEID = "deviceid";
	private final String FBNAME = "fbname";
	private final String EMAILNAME = "email_name";
	

	
	/**
	 * Creation is checked again under the class lock, so concurrent first calls normally build one
	 * instance; later calls return it and ignore their context.
	 */
	public static CYISDKDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (CYISDKDBHelper.class) {
				if (instance == null) {
					instance = new CYISDKDBHelper(context);
				}
			}
		}
		return instance;
	}
	
	public CYISDKDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce VARCHAR lengths, so longer strings are stored whole; IF NOT
		// EXISTS keeps a repeated run from failing.
		String sql = CREATE_TABLE + TABLE_NAME + "("
 				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CYID + " VARCHAR(100)," 
				+ CYSID + " VARCHAR(200)," 
				+ DEVICEID + " VARCHAR(256)," 
				+ FBNAME + " VARCHAR(100)," 
				+ EMAILNAME + " VARCHAR(50));";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void add(String cyId, String cySid, String deviceId, String fbName, String email_Name){
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		try {
			// Deleting and then inserting acts as an upsert: calling add("A", ...) twice leaves
			// one row for cyid A, holding the second call's values and a new id.
			sqLiteDatabase.delete(TABLE_NAME, CYID + " = ? ", new String[] {cyId});
			ContentValues cv = new ContentValues();
			cv.put(CYID, cyId);
			cv.put(CYSID, cySid);
			cv.put(DEVICEID, deviceId);
			cv.put(FBNAME, fbName);
			cv.put(EMAILNAME,email_Name);
			sqLiteDatabase.insert(TABLE_NAME, null, cv);

		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}
	}
	/**
	 * Uses the same replace-by-cyid as the other add, but deviceid is always stored as an empty
	 * string; a null accountInfo fails inside the try and is only printed.
	 */
	public void add(ISDK_AccountInfo accountInfo){
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		try {
			sqLiteDatabase.delete(TABLE_NAME, CYID + " = ? ", new String[] {accountInfo.getCyId()});
			ContentValues cv = new ContentValues();
			cv.put(CYID, accountInfo.getCyId());
			cv.put(CYSID, accountInfo.getCySid());
			cv.put(DEVICEID, "");
			cv.put(FBNAME, accountInfo.getFbName());
			cv.put(EMAILNAME,accountInfo.getEmailName());
			sqLiteDatabase.insert(TABLE_NAME, null, cv);
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}
	}
	public void delete(String cyId){
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		try {

			sqLiteDatabase.delete(TABLE_NAME, CYID + " = ? ", new String[] {cyId});

		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}
	}

	public void updateData(String cyId, String cySid, String deviceId, String fbName, String email_Name){
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put(CYID, cyId);
			cv.put(CYSID, cySid);
			cv.put(DEVICEID, deviceId);
			cv.put(FBNAME, fbName);
			cv.put(EMAILNAME,email_Name);
			// Only rows whose cyid matches are rewritten; if none exist, nothing is inserted,
			// unlike add.
			sqLiteDatabase.update(TABLE_NAME, cv, CYID + " =? ",new String[]{cyId});
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}
	}

	/**
	 * Returns each row in the order the query yields them; an empty table gives an empty list, and
	 * an exception returns the rows read so far.
	 */
	public List<ISDK_AccountInfo> queryData() {
		List<ISDK_AccountInfo> mUserVoList = new ArrayList<ISDK_AccountInfo>();
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		try {
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
			if(cursor != null){
				if (cursor.moveToFirst()) {
					do {
						ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
						accountInfo.setCyId(cursor.getString(cursor.getColumnIndex(CYID)));
						accountInfo.setCySid(cursor.getString(cursor.getColumnIndex(CYSID)));
						accountInfo.setFbName(cursor.getString(cursor.getColumnIndex(FBNAME)));
						accountInfo.setEmailName(cursor.getString(cursor.getColumnIndex(EMAILNAME)));
						mUserVoList.add(accountInfo);
						} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}

		for (int i = 0; i < mUserVoList.size(); i++) {
			System.out.println("本地DB存储的数据："+mUserVoList.get(i).getCyId());
		}
		return mUserVoList;
	}

	public ISDK_AccountInfo queryData(String email_Name) {
		ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		try {
			// Scans the whole table in Java rather than filtering in SQL; rows with a null
			// email_name are skipped, a null email_Name matches nothing, and when several rows
			// match, the last one read wins.
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
			if(cursor != null){
				if (cursor.moveToFirst()) {
					do {
						if(cursor.getString(cursor.getColumnIndex(EMAILNAME)) != null && cursor.getString(cursor.getColumnIndex(EMAILNAME)).equals(email_Name)){
							accountInfo.setCyId(cursor.getString(cursor.getColumnIndex(CYID)));
							accountInfo.setCySid(cursor.getString(cursor.getColumnIndex(CYSID)));
							accountInfo.setFbName(cursor.getString(cursor.getColumnIndex(FBNAME)));
							accountInfo.setEmailName(cursor.getString(cursor.getColumnIndex(EMAILNAME)));
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}

		// Never null: with no match, the caller gets a fresh ISDK_AccountInfo with no fields set.
		return accountInfo;
	}

}
