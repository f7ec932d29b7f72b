/*
 * Turns an update-check response stream into an UpdateInfo. It reads the whole stream to text and
 * takes the "result" member as a Result. Only when the result code equals 0 does it parse the
 * result's data into UpdateInfo; otherwise it returns null.
 */
package com.telromex.update.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.UpdateInfo;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JSONHandler {
	public static UpdateInfo toUpdateInfo(InputStream is) throws Exception {
		if (is == null)
			return null;
 		else {
			// new String(byte[]) decodes with the platform default charset.
			String json = new String(readStream(is));
			is.close();
			SystemLog.out("-----------------new"+json);
			JSONObject jsonObject = JSON.parseObject(json);
			String resultJson = jsonObject.getString("result");
			Result result = JSON.parseObject(resultJson, Result.class);
			String toastStr = (String) MyCodeUitls.getToastStr(KlxSmartApplication.app, result.getCode());
			if(Integer.valueOf(result.getCode())==0){
				return JSON.parseObject(result.getData(), UpdateInfo.class);
			}
			return null;
		}
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
	 */
	private static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = -1;
		while( (length = is.read(buffer)) != -1)  {
			outStream.write(buffer, 0, length);
		}
		is.close();
		outStream.close();
		return outStream.toByteArray();
	}
}
