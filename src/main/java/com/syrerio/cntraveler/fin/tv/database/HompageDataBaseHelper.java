/*
 * Caches home-page data in a SQLite database: one fixed Albums table holds the channel list, and
 * one table per channel holds that channel's banner and content items. The Albums table is built
 * in onCreate, filled through insertAlbum or insertAlbums, and read back by quaryAlbums in
 * position order. For a channel, insertSublistList asks isSublistExist whether its table is in
 * sqlite_master, calls createSublist if not, then writes banner rows and then content rows tagged
 * in a flag column. getSublistList reads that table and splits the rows back into banner and
 * content lists by the flag. Several methods close the database when done, and every method
 * fetches it again from getWritableDatabase or getReadableDatabase.
 */
package com.syrerio.cntraveler.fin.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasChannelContent;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelContent;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelList;

import java.util.ArrayList;
import java.util.List;

public class HompageDataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "HompageDataBaseHelper";
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "VogueCache.db";
	private static final String TABLE_ALBUMS = "Albums";
	/**
	 * Prefix only: a channel table's full name is this prefix plus position, an underscore and
	 * pageId, so position 3 with pageId 12 gives Page_3_12.
	 */
	private static final String TABLE_SUBLIST = "Page_";

	private static final String TABLE_ALBUMS_POSITION = "position";
	private static final String TABLE_ALBUMS_NAME = "name";
	private static final String TABLE_ALBUMS_PAGEID = "pageId";
	private static final String TABLE_ALBUMS_DATAURL = "dataUrl";
	private static final String TABLE_ALBUMS_UPDATETIME = "updateTime";
	private static final String TABLE_ALBUMS_IMAGE = "img";
	private static final String TABLE_ALBUMS_STYLE = "style";
	private static final String TABLY_ALBUMS_TYPE = "type";

	private static final String TABLE_SUBLIST_NAME = "name";
	private static final String TABLE_SUBLIST_BACKIMG = "backImg";
	private static final String TABLE_SUBLIST_GOTO = "goto";
	private static final String TABLE_SUBLIST_IDX = "idx";
	private static final String TABLE_SUBLIST_TYPE = "type";
	private static final String TABLE_SUBLIST_VIDEO = "video";
	private static final String TABLE_SUBLIST_FLAG = "flag";
	private static final String TABLE_SUBLIST_IMAGE = "img";
	private static final String TABLE_SUBLIST_DESC = "desc";
	/**
	 * When true, insertSublistList writes 30 content rows by cycling through the received list
	 * instead of writing it once.
	 */
	private static boolean DEBUG = false;

	public HompageDataBaseHelper(Context context) {
		// onCreate runs only when the database file does not yet exist, and onUpgrade is empty, so
		// changing DB_VERSION alone alters no existing table.
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the Albums table is built here; channel tables appear later through createSublist.
		// Column names are wrapped in square brackets so SQLite reads them as identifiers.
		Log.d(TAG, "onCreate table " + TABLE_ALBUMS + "....................");
		StringBuffer cmd = new StringBuffer();
		cmd.append("CREATE TABLE [" + TABLE_ALBUMS + "] (");
		cmd.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		cmd.append("[" + TABLE_ALBUMS_POSITION + "] INTEGER,");
		cmd.append("[" + TABLE_ALBUMS_NAME + "] TEXT,");
		cmd.append("[" + TABLE_ALBUMS_PAGEID + "] INTEGER,");
		cmd.append("[" + TABLE_ALBUMS_UPDATETIME + "] NUMERIC,");
		cmd.append("[" + TABLE_ALBUMS_DATAURL + "] TEXT,");
		cmd.append("[" + TABLE_ALBUMS_STYLE + "] INTEGER,");
		cmd.append("[" + TABLY_ALBUMS_TYPE + "] INTEGER,");
		cmd.append("[" + TABLE_ALBUMS_IMAGE + "] TEXT)");

		db.execSQL(cmd.toString());

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Removes every album row but keeps the table; the per-channel Page_ tables are not touched.
	 */
	public void clearAlbums() {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			db.execSQL("delete from " + TABLE_ALBUMS);
			db.close();
		}
	}

	/**
	 * Writes a single row with no transaction; null content writes nothing. The stored position
	 * comes from content.getPosition(), not from the position argument.
	 */
	public void insertAlbum(int position, JsonChannelList content) {
		ContentValues cv = getAlbumValues(position, content);
		if (cv != null) {
			SQLiteDatabase db = this.getWritableDatabase();
			if (db != null) {
				db.insert(TABLE_ALBUMS, null, cv);
			}
		}
	}

	/**
	 * Rows are appended and existing rows stay, so calling this twice with the same list stores
	 * each album twice unless clearAlbums runs in between; null entries are skipped.
	 */
	public void insertAlbums(List<JsonChannelList> list) {
		Log.d(TAG, "insertAlbums: list=" + list);
		if (list != null) {
			SQLiteDatabase db = this.getWritableDatabase();
			if (db != null) {
				// All inserts share one transaction, so they are committed together when
				// endTransaction follows setTransactionSuccessful.
				db.beginTransaction();
				int n = list.size();
				for (int i = 0; i < n; i++) {
					ContentValues cv = getAlbumValues(i, list.get(i));
					if (cv != null) {
						db.insert(TABLE_ALBUMS, null, cv);
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	/**
	 * Maps each JsonChannelList field to its Albums column; returns null for null content, which
	 * every caller treats as "skip this item".
	 */
	private ContentValues getAlbumValues(int position, JsonChannelList content) {
		ContentValues cv = null;
		if (content != null) {
			cv = new ContentValues();
			cv.put(TABLE_ALBUMS_POSITION, content.getPosition());
			cv.put(TABLE_ALBUMS_NAME, content.getName());
			cv.put(TABLE_ALBUMS_PAGEID, content.getPageId());
			cv.put(TABLE_ALBUMS_UPDATETIME, content.getUpdateTime());
			cv.put(TABLE_ALBUMS_DATAURL, content.getDataUrl());
			cv.put(TABLE_ALBUMS_IMAGE, content.getImg());
			cv.put(TABLE_ALBUMS_STYLE, content.getStyle());
			cv.put(TABLY_ALBUMS_TYPE, content.getType());
		}

		return cv;
	}

	/**
	 * A row is deleted only when both name and pageId match; pageId is bound as a string argument,
	 * and the number of deleted rows is logged.
	 */
	public void deleteAlbum(String name, int pageId) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			int res = db.delete(TABLE_ALBUMS, TABLE_ALBUMS_NAME + "=? AND "
					+ TABLE_ALBUMS_PAGEID + "=?", new String[] { name,
					String.valueOf(pageId) });

			Log.d(TAG, "deleteAlbum: name=" + name + ", pageId=" + pageId
					+ ", result=" + res);
			db.close();
		}
	}

	/**
	 * Rewrites every column of the rows whose name and pageId match the content's own; if no row
	 * matches, res is 0 and no row is added.
	 */
	public void updateAlbum(int position, JsonChannelList content) {
		if (content != null) {
			String name = content.getName();
			int pageId = content.getPageId();
			ContentValues cv = getAlbumValues(position, content);
			SQLiteDatabase db = this.getWritableDatabase();
			int res = db.update(TABLE_ALBUMS, cv, TABLE_ALBUMS_NAME
					+ "=? AND " + TABLE_ALBUMS_PAGEID + "=?", new String[] {
					name, String.valueOf(pageId) });

			Log.d(TAG, "updateAlbum: position=" + position + ", content="
					+ content + ", res=" + res);
		}
	}

	/**
	 * Returns albums sorted ascending by the position column, and null rather than an empty list
	 * when the table has no rows.
	 */
	public List<JsonChannelList> quaryAlbums() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<JsonChannelList> list = null;
		if (db != null) {
			Cursor cursor = db.query(TABLE_ALBUMS, null, null, null, null, null,
					TABLE_ALBUMS_POSITION);

			if (cursor != null) {
				int numRows = cursor.getCount();
				int nName = cursor.getColumnIndex(TABLE_ALBUMS_NAME);
				int nPageID = cursor.getColumnIndex(TABLE_ALBUMS_PAGEID);
				int nUpdateTime = cursor.getColumnIndex(TABLE_ALBUMS_UPDATETIME);
				int nImage = cursor.getColumnIndex(TABLE_ALBUMS_IMAGE);
				int nDataUrl = cursor.getColumnIndex(TABLE_ALBUMS_DATAURL);
				int nPosition = cursor.getColumnIndex(TABLE_ALBUMS_POSITION);
				int nStyle = cursor.getColumnIndex(TABLE_ALBUMS_STYLE);
				int nType = cursor.getColumnIndex(TABLY_ALBUMS_TYPE);

				if (numRows > 0) {
					list = new ArrayList<JsonChannelList>(numRows);
				}

				if (list != null) {
					// The loop is bounded by getCount, and moveToNext advances one row per pass
					// after the row's columns are read.
					cursor.moveToFirst();
					for (int i = 0; i < numRows; i++) {
						JsonChannelList content = new JsonChannelList();

						content.setName(cursor.getString(nName));
						content.setDataUrl(cursor.getString(nDataUrl));
						content.setImg(cursor.getString(nImage));
						content.setPageId(cursor.getInt(nPageID));
						content.setUpdateTime(cursor.getLong(nUpdateTime));
						content.setPosition(cursor.getInt(nPosition));
						content.setStyle(cursor.getInt(nStyle));
						content.setType(cursor.getInt(nType));

						list.add(content);
						cursor.moveToNext();
					}
				}

				cursor.close();
			}

		}
		return list;
	}

	/**
	 * DROP TABLE has no IF EXISTS, so SQLite raises an error when the table for this position and
	 * pageId is absent.
	 */
	public void dropSublist(int position, int pageId) {
		String name = TABLE_SUBLIST + position + "_" + pageId;
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL("DROP TABLE " + name);
		db.close();
	}

	/**
	 * A plain CREATE TABLE fails if the table already exists, which is why insertSublistList
	 * checks isSublistExist before calling this.
	 */
	public void createSublist(int position, int pageId) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			StringBuffer cmd = new StringBuffer();
			String tableName = TABLE_SUBLIST + position + "_" + pageId;
			Log.d(TAG, "createSublist: tableName=" + tableName);
			cmd.append("CREATE TABLE [" + tableName + "] (");
			cmd.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			cmd.append("[" + TABLE_SUBLIST_NAME + "] TEXT,");
			cmd.append("[" + TABLE_SUBLIST_GOTO + "] TEXT,");
			cmd.append("[" + TABLE_SUBLIST_IDX + "] INTEGER,");
			cmd.append("[" + TABLE_SUBLIST_TYPE + "] TEXT,");
			cmd.append("[" + TABLE_SUBLIST_IMAGE + "] TEXT,");
			cmd.append("[" + TABLE_SUBLIST_BACKIMG + "] TEXT,");
			cmd.append("[" + TABLE_SUBLIST_DESC + "] TEXT,");
			cmd.append("[" + TABLE_SUBLIST_FLAG + "] TEXT,");
			cmd.append("[" + TABLE_SUBLIST_VIDEO + "] TEXT)");

			db.execSQL(cmd.toString());
			db.close();
		}
	}

	/**
	 * Counts sqlite_master entries of type table with the channel table's name; any exception is
	 * logged and reported as false.
	 */
	public boolean isSublistExist(int position, int pageId) {
		boolean res = false;
		try {
			String tableName = TABLE_SUBLIST + position + "_" + pageId;
			SQLiteDatabase db = this.getReadableDatabase();
			// The table name is built only from two ints and the fixed prefix, so it is spliced
			// into the SQL text.
			String sql = "select count(*) from sqlite_master where type ='table' and name ='"
					+ tableName + "' ";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				Log.d(TAG, "isSublistExist: count=" + count);

				if (count > 0) {
					res = true;
				}
			}

			cursor.close();
			db.close();
		} catch (Exception ex) {
			Log.e(TAG, "error in isSublistExist:" + ex.toString());
		}
		return res;
	}

	/**
	 * Does nothing for null datas. Otherwise it makes sure the channel table exists, then appends
	 * banner rows followed by content rows in one transaction, keeping rows already in the table.
	 */
	public void insertSublistList(int position, int pageId,
			JsonDatasChannelContent datas) {
		if (datas != null) {
			if (!isSublistExist(position, pageId)) {
				createSublist(position, pageId);
			}

			SQLiteDatabase db = this.getWritableDatabase();
			if (db != null) {
				String tableName = TABLE_SUBLIST + position + "_" + pageId;
				db.beginTransaction();
				List<JsonChannelContent> bannerList = datas.getBannerList();
				if (bannerList != null) {
					int n = bannerList.size();
					for (int i = 0; i < n; i++) {
						ContentValues cv = getAlbumInfoValues(
								bannerList.get(i), true);
						if (cv != null) {
							db.insert(tableName, null, cv);
						}

					}
				}
				List<JsonChannelContent> contentList = datas.getContentList();
				if (contentList != null) {
					int n = contentList.size();
					// With DEBUG on and a four-item list, n becomes 30 and contentCount 4, so the
					// indices run 0,1,2,3,0,1,… and each item is stored seven or eight times.
					if (n > 0) {
						if (DEBUG) {
							n = 30;
						}

						int contentCount = 0;
						if (DEBUG) {
							contentCount = contentList.size();
						}

						for (int i = 0; i < n; i++) {
							// With DEBUG off, contentCount stays 0 and i is used as the index directly.
							ContentValues cv = getAlbumInfoValues(
									contentList.get(contentCount > 0 ? (i % contentCount) : i), false);
							if (cv != null) {
								db.insert(tableName, null, cv);
							}
						}
					}
				}

				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	/**
	 * Same column mapping for banners and content; only the flag differs, "banner" or "content",
	 * which getSublistList later uses to split the rows.
	 */
	private ContentValues getAlbumInfoValues(JsonChannelContent content,
			boolean isBanner) {
		ContentValues cv = null;
		if (content != null) {
			cv = new ContentValues();
			cv.put(TABLE_SUBLIST_GOTO, content.getIgoto());
			cv.put(TABLE_SUBLIST_NAME, content.getName());
			cv.put(TABLE_SUBLIST_VIDEO, content.getVideo());
			cv.put(TABLE_SUBLIST_IDX, content.getIdx());
			cv.put(TABLE_SUBLIST_TYPE, content.getType());
			cv.put(TABLE_SUBLIST_IMAGE, content.getImg());
			cv.put(TABLE_SUBLIST_BACKIMG, content.getBackImg());
			cv.put(TABLE_SUBLIST_DESC, content.getDesc());
			cv.put(TABLE_SUBLIST_FLAG, isBanner ? "banner" : "content");

			Log.d(TAG, "getAlbumValues: item=" + content);
		}

		return cv;
	}

	/**
	 * The query names the channel table directly, so it must already exist. No ORDER BY is given,
	 * and the method returns null when the table is empty.
	 */
	public JsonDatasChannelContent getSublistList(int position, int pageId) {
		SQLiteDatabase db = this.getReadableDatabase();
		JsonDatasChannelContent datas = null;
		if (db != null) {
			Cursor cursor = db.query(TABLE_SUBLIST + position + "_" + pageId,
					null, null, null, null, null, null);

			if (cursor != null) {
				int numRows = cursor.getCount();
				int nGoto = cursor.getColumnIndex(TABLE_SUBLIST_GOTO);
				int nName = cursor.getColumnIndex(TABLE_SUBLIST_NAME);
				int nIdx = cursor.getColumnIndex(TABLE_SUBLIST_IDX);
				int nImg = cursor.getColumnIndex(TABLE_SUBLIST_IMAGE);
				int nBackImg = cursor.getColumnIndex(TABLE_SUBLIST_BACKIMG);
				int nType = cursor.getColumnIndex(TABLE_SUBLIST_TYPE);
				int nVideo = cursor.getColumnIndex(TABLE_SUBLIST_VIDEO);
				int nDesc = cursor.getColumnIndex(TABLE_SUBLIST_DESC);
				int nFlag = cursor.getColumnIndex(TABLE_SUBLIST_FLAG);

				List<JsonChannelContent> contentList = null;
				List<JsonChannelContent> bannerList = null;
				// The two lists and datas are created together only when there is at least one
				// row, so the later null checks on the lists also guard datas.
				if (numRows > 0) {
					contentList = new ArrayList<JsonChannelContent>();
					bannerList = new ArrayList<JsonChannelContent>();
					datas = new JsonDatasChannelContent();
				}

				Log.d(TAG, "getSublistList: position=" + position + ", pageId="
						+ pageId + ", count=" + numRows);
				cursor.moveToFirst();
				for (int i = 0; i < numRows; i++) {
					JsonChannelContent item = new JsonChannelContent();

					item.setName(cursor.getString(nName));
					item.setIdx(cursor.getInt(nIdx));
					item.setImg(cursor.getString(nImg));
					item.setBackImg(cursor.getString(nBackImg));
					item.setIgoto(cursor.getString(nGoto));
					item.setVideo(cursor.getString(nVideo));
					item.setType(cursor.getString(nType));
					item.setDesc(cursor.getString(nDesc));
					String flag = cursor.getString(nFlag);

					// Any flag other than "banner" (case-insensitive) sends the item to the
					// content list.
					if (flag.equalsIgnoreCase("banner")) {
						bannerList.add(item);
					} else {
						contentList.add(item);
					}

					cursor.moveToNext();
				}

				cursor.close();

				if (bannerList != null) {
					datas.setBannerList(bannerList);
				}

				if (contentList != null) {
					datas.setContentList(contentList);
				}
			}
		}
		return datas;
	}
}
