/*
 * Reads and writes scan records in the qrcode_scan table through one writable database opened when
 * the manager is built. insert removes same-named rows unless a stored setting allows duplicates,
 * and insertList runs many inserts in one transaction. The query methods turn each cursor row into
 * a QrCodeScan by looking up columns by name, so they depend on the column names created by
 * DBOpenHelper but not on their order.
 */
package com.jalrenix.zxinglite.zxinglite.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.constant.PreferenceConstant;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DB manager
 */
public class DBManager {
    /**
     * The helper creates or upgrades the schema, and db is the open handle that every method here
     * uses.
     */
    private DBOpenHelper helper;
    private SQLiteDatabase db;

	
	/**
	 * getWritableDatabase runs here, so building a manager may create the table or run onUpgrade
	 * before any other call.
	 */
	public DBManager(Context context) {
        helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
    }

    /**
     * add qrcode
     * @param qrcode
     */
    public void insert(QrCodeScan qrcode) {
        // A null name throws NullPointerException here, before anything is read or written.
        String name = qrcode.getName().trim();
        // Rows with the same trimmed name, newest first, are found before the new row exists, so
        // the new row cannot be deleted by the loop below.
        Cursor cursor = db.rawQuery("select * from qrcode_scan where name=? order by _id desc", new String[]{"" + name});
        // If the setting was never stored, the default false applies, so duplicates are removed by
        // default.
        boolean sameRecordCreateFlag = (boolean) SharedPreferenceUtils.get(MyApplication.mContext, PreferenceConstant.SETTING_SAME_RECORD_CREATE, false);
        //如果不允许创建同名记录，则先删除已有的同名记录
        if(!sameRecordCreateFlag){
            // Example: rows 3 and 7 are named "abc" and the setting is false, so both are deleted
            // and the new "abc" row becomes the only one, with an AUTOINCREMENT _id above any ever
            // used.
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                delete(_id);
            }
        }
        // The null lets SQLite assign _id, and the six values must match the column order in
        // DBOpenHelper.onCreate: name, time, path, type, tag, isCollected.
        db.execSQL("insert into qrcode_scan values(null,?,?,?,?,?,?)", new Object[]{qrcode.getName().trim(),qrcode.getTime(), qrcode.getPath(),qrcode.getType(),qrcode.getTag(),qrcode.getIsCollected()});
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * All inserts share one transaction; if any throws, the error is printed and not rethrown,
     * setTransactionSuccessful is skipped, and endTransaction rolls back every insert in the list,
     * so the caller is not told it failed.
     */
    public void insertList(List<QrCodeScan> qrcodeList) {
        db.beginTransaction();	//开始事务
        try {
            for (QrCodeScan qrcode : qrcodeList) {
                insert(qrcode);
            }
            db.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); 		//结束事务
        }

    }

    /**
     * Rows are matched by _id; unlike insert, the name is not trimmed and same-named rows are
     * kept, and an _id with no row changes nothing.
     */
    public void update(QrCodeScan qrcode) {
        db.execSQL("update qrcode_scan set name=?,time=?, path=?,type=?,tag=?,isCollected=? where _id=?", new Object[]{qrcode.getName(),qrcode.getTime(),qrcode.getPath(),qrcode.getType(),qrcode.getTag(),qrcode.getIsCollected(),qrcode.get_id()});
    }
	
	/**
	 * 删除指定的记录
	 * @param _id
	 */
    public void delete(int _id) {
        db.execSQL("delete from qrcode_scan where _id=?", new Object[]{_id});
    }


    /**
     * Returns one object, not a list: each row overwrites the same fields, and rows arrive newest
     * _id first, so the last row read, the oldest, wins. Example: type 1 rows with _id 9, 5 and 2
     * give the record with _id 2. With no match it returns a new QrCodeScan that was never filled
     * in, never null.
     */
    public QrCodeScan query(int _type) {
        QrCodeScan qrcode = new QrCodeScan();
        Cursor cursor = db.rawQuery("select * from qrcode_scan where type=? order by _id desc", new String[]{"" + _type});
        while (cursor.moveToNext()) {
            qrcode.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            qrcode.setName(cursor.getString(cursor.getColumnIndex("name")));
            qrcode.setTime(cursor.getString(cursor.getColumnIndex("time")));
            qrcode.setPath(cursor.getString(cursor.getColumnIndex("path")));
            qrcode.setType(cursor.getInt(cursor.getColumnIndex("type")));
            qrcode.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            qrcode.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
        }
        cursor.close();
        return qrcode;
    }
    
    /**
	 * 查询全部记录，返回一个结果集List
	 * @return
	 */
	public List<QrCodeScan> queryAll(){
        ArrayList<QrCodeScan> qrcodeList = new ArrayList<QrCodeScan>();
	    // time is a varchar column, so within each type the order is text order, not date order.
	    Cursor cursor = db.rawQuery("select * from qrcode_scan order by type, time desc", null);
	    while(cursor.moveToNext()){
            QrCodeScan qrcode = new QrCodeScan();
            qrcode.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            qrcode.setName(cursor.getString(cursor.getColumnIndex("name")));
            qrcode.setTime(cursor.getString(cursor.getColumnIndex("time")));
            qrcode.setPath(cursor.getString(cursor.getColumnIndex("path")));
            qrcode.setType(cursor.getInt(cursor.getColumnIndex("type")));
            qrcode.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            qrcode.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
            qrcodeList.add(qrcode);
		}
	    cursor.close();
		return qrcodeList;
	}
	
	/**
	 * 按类型查询记录，返回一个结果集List
	 * @return
	 */
	public List<QrCodeScan> queryByType(int _type){
        ArrayList<QrCodeScan> qrcodeList = new ArrayList<QrCodeScan>();
	    // rawQuery binds only strings, so the int is turned into text before binding.
	    Cursor cursor = db.rawQuery("select * from qrcode_scan where type=? order by _id desc", new String[]{""+ _type});
	    while(cursor.moveToNext()){
            QrCodeScan qrcode = new QrCodeScan();
            qrcode.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            qrcode.setName(cursor.getString(cursor.getColumnIndex("name")));
            qrcode.setTime(cursor.getString(cursor.getColumnIndex("time")));
            qrcode.setPath(cursor.getString(cursor.getColumnIndex("path")));
            qrcode.setType(cursor.getInt(cursor.getColumnIndex("type")));
            qrcode.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            qrcode.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
            qrcodeList.add(qrcode);
		}
	    cursor.close();
		return qrcodeList;
	}

    public List<QrCodeScan> queryByCollected(int _iscollected){
        ArrayList<QrCodeScan> qrcodeList = new ArrayList<QrCodeScan>();
        // Matches the exact isCollected value; rows added by the version 1 upgrade start at 0.
        Cursor cursor = db.rawQuery("select * from qrcode_scan where isCollected=? order by _id desc", new String[]{""+ _iscollected});
        while(cursor.moveToNext()){
            QrCodeScan qrcode = new QrCodeScan();
            qrcode.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            qrcode.setName(cursor.getString(cursor.getColumnIndex("name")));
            qrcode.setTime(cursor.getString(cursor.getColumnIndex("time")));
            qrcode.setPath(cursor.getString(cursor.getColumnIndex("path")));
            qrcode.setType(cursor.getInt(cursor.getColumnIndex("type")));
            qrcode.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            qrcode.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
            qrcodeList.add(qrcode);
        }
        cursor.close();
        return qrcodeList;
    }

    public List<QrCodeScan> queryByKeyword(String keyword){
        ArrayList<QrCodeScan> qrcodeList = new ArrayList<QrCodeScan>();
        // The keyword is wrapped in % for a substring match, so % or _ inside it also act as
        // wildcards. A null keyword becomes the text "%null%", and an empty one matches every
        // non-null name.
        Cursor cursor = db.rawQuery("select * from qrcode_scan where name like ? order by _id desc", new String[]{"%" + keyword + "%"});
        while(cursor.moveToNext()){
            QrCodeScan qrcode = new QrCodeScan();
            qrcode.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            qrcode.setName(cursor.getString(cursor.getColumnIndex("name")));
            qrcode.setTime(cursor.getString(cursor.getColumnIndex("time")));
            qrcode.setPath(cursor.getString(cursor.getColumnIndex("path")));
            qrcode.setType(cursor.getInt(cursor.getColumnIndex("type")));
            qrcode.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            qrcode.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
            qrcodeList.add(qrcode);
        }
        cursor.close();
        return qrcodeList;
    }

    public List<QrCodeScan> queryCollectionByKeyword(String keyword){
        ArrayList<QrCodeScan> qrcodeList = new ArrayList<QrCodeScan>();
        // Same matching as queryByKeyword, limited to rows whose isCollected is exactly 1.
        Cursor cursor = db.rawQuery("select * from qrcode_scan where isCollected = 1 and name like ? order by _id desc", new String[]{"%" + keyword + "%"});
        while(cursor.moveToNext()){
            QrCodeScan qrcode = new QrCodeScan();
            qrcode.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            qrcode.setName(cursor.getString(cursor.getColumnIndex("name")));
            qrcode.setTime(cursor.getString(cursor.getColumnIndex("time")));
            qrcode.setPath(cursor.getString(cursor.getColumnIndex("path")));
            qrcode.setType(cursor.getInt(cursor.getColumnIndex("type")));
            qrcode.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            qrcode.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
            qrcodeList.add(qrcode);
        }
        cursor.close();
        return qrcodeList;
    }




}
