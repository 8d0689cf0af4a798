/*
 * Stores one analytics record in the local "biinfo" table, then uploads up to twenty queued
 * records as one batch on its own thread. The table is capped before the insert, and the batch is
 * joined with newlines, gzipped and RC4-encrypted under a key derived from the current time. That
 * key travels in the JSON body. Only a server reply whose "result" is "ok" deletes the rows that
 * were sent. Any exception is printed and ends the run, and the last cursor is closed in finally.
 */
package com.igexin.increment.task;

import android.content.ContentValues;
import android.database.Cursor;

import com.igexin.increment.data.Consts;
import com.igexin.increment.service.IncrementService;
import com.igexin.increment.util.IoUtil;
import com.igexin.increment.util.RC4Carder;
import com.igexin.increment.util.StringUtils;

import org.json.JSONObject;

public class UploadBITask extends Thread {

	private String BIData;
	private String type;

	public UploadBITask(String bIData, String type) {
		super();
		BIData = bIData;
		this.type = type;
	}

	@Override
	public void run() {

		Cursor c = null;
		try {
			c = IncrementService.getInstance().basicDataHelper.query("biinfo",
					null, null, null, null, null, null);
			// With twenty or more rows stored, the first row the cursor returns is deleted, so
			// twenty stored rows become twenty again after the insert.
			if (c != null && c.getCount() >= 20) {
				c.moveToFirst();
				int id = c.getInt(c.getColumnIndex("id"));
				IncrementService.getInstance().basicDataHelper.delete("biinfo",
						"id = ?", new String[] { String.valueOf(id) });

			}
			ContentValues values = new ContentValues();
			values.put("value", BIData);
			IncrementService.getInstance().basicDataHelper.insert("biinfo",
					values);
			// The first cursor is closed here because the finally block only closes the cursor c
			// points to last.
			if (c != null)
				c.close();
			c = IncrementService.getInstance().basicDataHelper.query("biinfo",
					null, null, null, null, null, null);
			int count = 0;
			String x = "";
			String[] ids = null;
			if (c != null) {
				// The array holds min(rows, 20) entries: 25 rows gives 20 slots, and 3 rows gives
				// 3.
				if (c.getCount() > 20) {
					ids = new String[20];
				} else {
					ids = new String[c.getCount()];
				}
				while (c.moveToNext() && count < 20) {
					int id = c.getInt(c.getColumnIndex("id"));
					String value = c.getString(c.getColumnIndex("value"));
					ids[count++] = String.valueOf(id);
					// Earlier rows come first, so rows "a", "b", "c" give x = "a\nb\nc".
					if (!x.equals(""))
						value = x + "\n" + value;
					x = value;

				}
			}

			String value = x;
			byte[] compress_bytes = value.getBytes();
			compress_bytes = IoUtil.Gzip(compress_bytes);
			// The RC4 key is the MD5 of this time-based MD5, so a receiver can rebuild it from the
			// encoded "Key" field.
			byte[] key = StringUtils.MD5(String.valueOf(System.currentTimeMillis())
					.getBytes());
			String keyString = new String(IoUtil.encode(key, 0), "UTF-8");
			byte[] encry_bytes = RC4Carder.RC4(compress_bytes, StringUtils.MD5(key));

			JSONObject jo = new JSONObject();
			jo.put("BIType", this.type);
			jo.put("Key", keyString);
			jo.put("isCompressed", true);
			jo.put("isEncrypted", true);
			jo.put("BIData",
					new String(IoUtil.encode(encry_bytes, 0), "UTF-8"));

			String result = IncrementService.sendData(
					"http://api.upload.example/api.php?action=upload_BI&cid="
							+ Consts.CID + "&format=json&appkey=YOUR_APP_KEY",
					jo.toString(), IncrementService.DEFAULT_RETRY_TIMES);
			if (result != null) {
				JSONObject returnjo = new JSONObject(result);
				String result_string = returnjo.getString("result");
				if (result_string.equals("ok")) {

					// Only the ids gathered for this batch are removed, so records inserted
					// meanwhile stay queued for the next run.
					for (int i = 0; i < ids.length; i++) {
						IncrementService.getInstance().basicDataHelper.delete(
								"biinfo", "id = ?", new String[] { ids[i] });
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
	}
}
