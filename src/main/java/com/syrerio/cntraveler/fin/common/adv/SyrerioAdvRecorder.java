/*
 * Counts how many times each ad is shown per calendar day. The list is kept in memory and mirrored
 * as JSON in a private preferences file, next to the date those counts belong to. Both instance
 * methods that read or change counts first run checkRecordTime. That either reloads the saved list
 * while the stored date is still current, or wipes the file and empties the list once the day has
 * turned. updateAdvRecord creates or increments a record and saves at once, getTimeUpAdvIds
 * reports the ads whose records say they are exhausted, and onRecycled saves and drops the one
 * shared instance.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Keeps per-day display counts for each ad, stored as JSON in the "SyrerioAdvRecorder" preferences
 * file. The counts are reset once the stored date is earlier than today.
 */
public final class SyrerioAdvRecorder {
	private static final String TAG = "SyrerioAdvRecorder";

	private static SyrerioAdvRecorder mInstance = null;

	private Context mAppContext = null;

	private List<SyrerioAdvRecord> mRecordList = null;

	private static final String SYRERIO_ADVERTISEMENT_RECORDER_NAME = "SyrerioAdvRecorder";
	private static final String SYRERIO_ADVERTISEMENT_RECORD_TAG = "Advertisements";
	private static final String SYRERIO_ADVERTISEMENT_TIMESTAMP_TAG = "TimeStamp";

	private static final String DEFAULT_SYRERIO_ADVERTISEMENT_TIMESTAMP = "1900-01-01";

	SyrerioAdvRecorder(Context context) {
		mAppContext = context.getApplicationContext();
	}

	/**
	 * Keeps the first instance it creates, so the context passed on later calls is ignored until
	 * onRecycled clears the instance.
	 */
	public static final SyrerioAdvRecorder getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SyrerioAdvRecorder(context);
		}

		return mInstance;
	}

	/**
	 * Persists any loaded records, then forgets the instance, so the next getInstance builds a
	 * fresh one that loads its list from the file again.
	 */
	public static final void onRecycled() {
		if (mInstance != null) {
			mInstance.onDestory();
		}

		mInstance = null;
	}

	/**
	 * Returns the ids of records whose isAdvExhosted is true as a comma-separated list; records
	 * for ads 5 and 9 give "5,9". It returns an empty string when nothing matches or no list is
	 * loaded.
	 */
	public String getTimeUpAdvIds() {
		checkRecordTime();

		StringBuilder result = new StringBuilder("");

		if (mRecordList != null) {
			for (SyrerioAdvRecord record : mRecordList) {
				if (record != null && record.isAdvExhosted()) {
					result.append(record.getAdId()).append(",");
				}
			}

			if (result.length() > 0) {
				// Removes the trailing comma left after the last id.
				result.deleteCharAt(result.length() - 1);
			}
		}

		Log.i(TAG, "getExhostedAdvIds: " + result.toString());

		return result.toString();
	}

	/**
	 * Counts one more display of adId. A new record starts at 1, and an existing one is
	 * incremented and takes the latest maxNumByDay, so a changed limit replaces the stored one.
	 * Either path saves straight away.
	 */
	public void updateAdvRecord(long adId, int maxNumByDay) {
		checkRecordTime();

		SyrerioAdvRecord existingRecord = getRecordWithAdId(adId);
		if (existingRecord == null) {
			SyrerioAdvRecord record = new SyrerioAdvRecord();
			record.setAdId(adId);
			record.setTimes(1);
			record.setMaxTimesADay(maxNumByDay);

			updateAdvRecord(record);
		} else {
			if (existingRecord.getMaxTimesADay() != maxNumByDay) {
				existingRecord.setMaxTimesADay(maxNumByDay);
			}

			existingRecord.setTimes(existingRecord.getTimes() + 1);

			saveSyrerioAdvRecords();
		}
	}

	/**
	 * Inserts the record, or replaces the one with the same ad id, and then saves. The list is
	 * created here if no load has created it yet.
	 */
	private void updateAdvRecord(SyrerioAdvRecord record) {
		checkRecordTime();

		if (mRecordList == null) {
			mRecordList = new ArrayList<SyrerioAdvRecord>();
		}

		if (record != null) {
			int index = getRecordIndex(record);
			if (index > -1) {
				mRecordList.set(index, record);
			} else {
				mRecordList.add(record);
			}
			saveSyrerioAdvRecords();
		}
	}

	/**
	 * Rewrites the whole list under the Advertisements key, and commit blocks until the write is
	 * done. If serializing fails, an empty string is stored, and later loads skip it.
	 */
	private void saveSyrerioAdvRecords() {
		SharedPreferences sharedPreferences = mAppContext.getSharedPreferences(
				SYRERIO_ADVERTISEMENT_RECORDER_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String jsonString = jsonStringFromList();
		Log.d(TAG, "saveSyrerioAdvRecords: " + jsonString);
		editor.putString(SYRERIO_ADVERTISEMENT_RECORD_TAG, jsonString);
		editor.commit();
	}

	private void getSavedSyrerioAdvRecords() {
		SharedPreferences sharedPreferences = mAppContext.getSharedPreferences(
				SYRERIO_ADVERTISEMENT_RECORDER_NAME, Context.MODE_PRIVATE);

		String jsonString = sharedPreferences.getString(
				SYRERIO_ADVERTISEMENT_RECORD_TAG, "");

		Log.d(TAG, "getSavedSyrerioAdvRecords: " + jsonString);

		if (jsonString != null && jsonString.length() > 0) {
			listFromJsonString(jsonString);
		}
	}

	/**
	 * Produces {"Advertisements":[...]} with one entry per non-null record, which is the shape
	 * listFromJsonString reads back.
	 */
	private String jsonStringFromList() {
		String result = "";
		if (mRecordList != null) {
			try {
				JSONArray array = new JSONArray();
				for (SyrerioAdvRecord record : mRecordList) {
					if (record != null) {
						array.put(record.toJson());
					}
				}

				result = new JSONStringer().object()
						.key(SYRERIO_ADVERTISEMENT_RECORD_TAG).value(array)
						.endObject().toString();
			} catch (Exception e) {
				Log.e(TAG, "list2JsonString error: " + e);
			}
		}

		return result;
	}

	/**
	 * Replaces the list contents with the parsed records. On a parse error, the records read
	 * before the failure stay and the rest are lost.
	 */
	private void listFromJsonString(String jsonString) {
		if (mRecordList == null) {
			mRecordList = new ArrayList<SyrerioAdvRecord>();
		} else {
			mRecordList.clear();
		}

		try {
			JSONObject jsObject = new JSONObject(jsonString);
			JSONArray array = jsObject
					.getJSONArray(SYRERIO_ADVERTISEMENT_RECORD_TAG);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				SyrerioAdvRecord record = new SyrerioAdvRecord();
				record.fromJson(object);
				mRecordList.add(record);
			}
		} catch (Exception e) {
			Log.e(TAG, "listFromJsonString error: " + e);
		}
	}

	/**
	 * Returns the position of the first record with the same ad id, or -1.
	 */
	private int getRecordIndex(SyrerioAdvRecord record) {
		int result = -1;

		if (mRecordList != null && record != null) {
			for (SyrerioAdvRecord syrerioAdvRecord : mRecordList) {
				if (syrerioAdvRecord.getAdId() == record.getAdId()) {
					result = mRecordList.indexOf(syrerioAdvRecord);
					break;
				}
			}
		}

		return result;
	}

	private SyrerioAdvRecord getRecordWithAdId(long adId) {
		SyrerioAdvRecord result = null;

		if (mRecordList != null) {
			for (SyrerioAdvRecord record : mRecordList) {
				if (adId == record.getAdId()) {
					result = record;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Decides whether the saved counts still apply. Dates are zero-padded yyyy-MM-dd strings, so
	 * their string order matches date order. If the stored date is today or later and is not the
	 * default timestamp, the saved list is reloaded, which replaces memory with what was last
	 * saved. Otherwise the whole file, records included, is cleared and today's date is stored, so
	 * the first call on a new day starts every count at zero.
	 */
	private void checkRecordTime() {
		SharedPreferences sharedPreferences = mAppContext.getSharedPreferences(
				SYRERIO_ADVERTISEMENT_RECORDER_NAME, Context.MODE_PRIVATE);

		String recordedTime = sharedPreferences.getString(
				SYRERIO_ADVERTISEMENT_TIMESTAMP_TAG,
				DEFAULT_SYRERIO_ADVERTISEMENT_TIMESTAMP);
		Log.d(TAG, "checkRecordTime: " + recordedTime);
		String currentTime = getDateFormat(System.currentTimeMillis());
		if (recordedTime.compareTo(currentTime) >= 0
				&& !recordedTime
						.equalsIgnoreCase(DEFAULT_SYRERIO_ADVERTISEMENT_TIMESTAMP)) {
			getSavedSyrerioAdvRecords();
		} else {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			editor.putString(SYRERIO_ADVERTISEMENT_TIMESTAMP_TAG, currentTime);
			editor.commit();
			if (mRecordList != null) {
				mRecordList.clear();
			}
		}
	}

	/**
	 * Saves before clearing, so the last counts survive recycling.
	 */
	private void onDestory() {
		if (mRecordList != null) {
			saveSyrerioAdvRecords();
			mRecordList.clear();
		}
		mRecordList = null;
	}

	/**
	 * Uses the device's default time zone, so a day ends at local midnight.
	 */
	private String getDateFormat(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(new Date(time));
	}
}
