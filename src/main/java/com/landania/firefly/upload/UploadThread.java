/*
 * Runs one multipart/form-data POST on its own thread and reports the outcome through a Handler as
 * WebviewActivity messages. run() builds the request with login cookies from getCookieString,
 * optionally rescales the image into a temp file, then streams a text part followed by the file
 * part. While writing the file it posts throttled progress through onProgress. It ends with
 * onSuccess for a 200 response or onFailed otherwise. All three callbacks only post messages, so
 * their receiver runs on the Handler's thread rather than on this one.
 */
package com.landania.firefly.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.landania.firefly.FwConstants;
import com.landania.firefly.login.LoginManager;
import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.images.ImageUtil;
import com.landania.firefly.webview.WebviewActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.cookie.Cookie;

public class UploadThread extends Thread {
	protected static final int INTERNAL_TIME = 200; 
	
	private static final String TAG = UploadThread.class.getName();
	private String formFieldName;
	private String fileName;
	private String sourceImagePath;
	private float scale;
	private String url;
	private Context mContext;
	private Handler handler;
	private String inputParams;
	/**
	 * Latest computed upload percentage, overwritten on this thread after every buffer written;
	 * unlike onProgress it is not clamped.
	 */
	public int progress = 0;
	
	public UploadThread(Context mContext, Handler handler, String fileName, String sourceImagePath, 
			String formFieldName, String url, float scale, String inputParams){
		// Only the application context is kept, so the thread does not hold on to the caller's
		// context while it runs.
		this.mContext = mContext.getApplicationContext();
		this.url = url;
		this.sourceImagePath = sourceImagePath;
		this.formFieldName = formFieldName;
		this.fileName = fileName;
		this.handler = handler;
		this.scale = scale;
		this.inputParams = inputParams;
	}
	
	/**
	 * Joins every cookie from LoginManager as name=value; with a trailing semicolon, e.g. a=1 and
	 * b=2 give "a=1;b=2;". It returns null when there is no cookie map and "" when there are no
	 * cookies; run() sends no Cookie header in either case.
	 */
	private String getCookieString(){
		Map<String, List<Cookie>> cookies = LoginManager.getInstance(mContext).getCookies();
		if(cookies != null){
			String cookieString = ""; 
			for(Map.Entry<String, List<Cookie>> cookie : cookies.entrySet()){
				try {
					List<Cookie> cookielist = cookie.getValue();
					if(cookielist != null){
						for(Cookie item : cookielist){
							cookieString += item.getName() + "=" + item.getValue() + ";";
						}
					}
				} catch (Exception e){
					CMBCLog.e(TAG, e.getMessage(), e);
				}
			}
			return cookieString;
		}
		return null;
	}
	
	protected void onFailed(int code) {
		Message msg = handler.obtainMessage();
		msg.what = WebviewActivity.MSG_UPLOAD_FAIL;
		msg.obj = code;
		handler.sendMessage(msg);
	}
	
	protected void onProgress(int progress) {
		// Clamps to 0..100 before posting, e.g. 130 is reported as 100.
		if(progress < 0){
			progress = 0;
		}
		else if(progress > 100) {
			progress = 100;
		}
		Message msg = handler.obtainMessage();
		msg.what = WebviewActivity.MSG_UPLOAD_PROGRESS;
		msg.obj = progress;
		handler.sendMessage(msg);
	}
	
	protected void onSuccess(String result) {
		Message msg = handler.obtainMessage();
		msg.what = WebviewActivity.MSG_UPLOAD_SUC;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	@Override
	public void run() {
		// A random boundary separates the parts; the Content-Type header and every part delimiter
		// must use this same value.
		final String BOUNDARY = UUID.randomUUID().toString(); 
		final String FabValue = "--"; 
		final String LineEnd = "\r\n"; 
		HttpURLConnection conn = null;
		DataOutputStream output = null;
		BufferedReader reader = null;
		try{
			URL realUrl = new URL(url);
			conn = (HttpURLConnection)realUrl.openConnection();
			//允许输入输出流
			conn.setDoInput(true);  
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			//使用POST方法
			conn.setRequestMethod("POST"); 
			conn.setRequestProperty("Connection", "close"); 
			conn.setInstanceFollowRedirects(true);
			// Chunked streaming sends the body as it is written, in 5 KB chunks, without needing
			// the total length in advance.
			conn.setChunkedStreamingMode(5 * 1024);
			String cookieStr = getCookieString();
			if(!TextUtils.isEmpty(cookieStr)) {
				conn.setRequestProperty("Cookie", cookieStr);
			}
			conn.setRequestProperty("Charsert", "UTF-8"); 
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			
			//插入文本数据
			Map<String, String> params = new HashMap<String, String>();
			params.put("inputParams", inputParams);
			StringBuilder sb = new StringBuilder();
			for(Map.Entry<String, String> entry : params.entrySet()){
				sb.append(FabValue);
				sb.append(BOUNDARY);
				sb.append(LineEnd);
				sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() 
						+ "\"" + LineEnd);
				sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LineEnd);   
				sb.append("Content-Transfer-Encoding: 8bit" + LineEnd); 
				sb.append(LineEnd); 
				sb.append(entry.getValue());   
				sb.append(LineEnd);
			}
			
			String tempPath = null;
			// Only a factor above 1.0 triggers rescaling. Any earlier temp file is deleted first,
			// so the exists check after saving reflects this save. If no file appears, the
			// original image is uploaded instead.
			if(scale > 1.0){
				Bitmap orig = ImageUtil.scaleBitmap(sourceImagePath, scale);
				tempPath = FwConstants.getInstance(mContext).getRootPath() + File.separator + "temp.tmp";

				File temp = new File(tempPath);
				if(temp.exists()){
					temp.delete();
				}
				ImageUtil.saveBitmapTofile(orig, tempPath);
				orig.recycle();
				if(!temp.exists()){
					tempPath = null;
				}
			}
			//文件路径
			File source;
			long totalSize;
			long currentSize = 0;
			source = new File(tempPath != null ? tempPath : sourceImagePath);
			// The size of the file actually sent, scaled or original, is the denominator for
			// progress.
			totalSize = source.length();
			
			conn.connect();
			output = new DataOutputStream(conn.getOutputStream());  
			output.write(sb.toString().getBytes());  
			Map<String, File> files = new HashMap<String, File>();
			files.put(fileName, source);
			//插入文件数据
			for(Map.Entry<String, File> entry : files.entrySet()){
				StringBuilder filesb = new StringBuilder();
				filesb.append(FabValue); 
				filesb.append(BOUNDARY);   
	            filesb.append(LineEnd);  
	            filesb.append("Content-Disposition: form-data; name=\""+ formFieldName +"\"; filename=\""  
	                    + entry.getKey() + "\"" + LineEnd);   
	            filesb.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + LineEnd);   
	            filesb.append(LineEnd);   
	            output.write(filesb.toString().getBytes());  
	            InputStream is = new FileInputStream(entry.getValue());   
	            byte[] buffer = new byte[1024];   
	            int len = 0;   
	            int percent = 0;
	            int lastPercent = 0;
	            // Progress example: after 5120 of 10240 bytes, progress is 50. A message is posted
	            // only when the value is at least 2 points above the last one posted, which limits
	            // how many messages are sent.
	            while((len = is.read(buffer)) != -1){
	            	output.write(buffer, 0, len); 
	            	currentSize += len;
	            	progress = (int) (((float)currentSize / (float)totalSize) * 100f);
	            	percent = progress;
	            	if(percent - lastPercent >= 2){
	            		lastPercent = percent;
	            		onProgress(percent);
	            	}
	            }
	            is.close();   
	            //文件结束后换行
	            output.write(LineEnd.getBytes());   
			}   
			//请求结束标志   
			String end = FabValue + BOUNDARY + FabValue + LineEnd;   
			output.write(end.getBytes());   
			output.flush();
			
			// Only status 200 counts as success. The body's lines are joined without their line
			// breaks, and the resulting string becomes the success message.
			if(conn.getResponseCode() == 200){
				//读取输入流
				InputStream in = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String nextLine = "";
				StringBuffer response = new StringBuffer();
				while((nextLine = reader.readLine()) != null){
					response.append(nextLine);
				}
				CMBCLog.d(TAG, "Response is " + response);
				onSuccess(response.toString()); 
			} else {
				// Every failure path in run() reports the same code, 1.
				onFailed(1);
			}
			
		} catch(MalformedURLException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
			onFailed(1);
		} catch(ProtocolException e){
			CMBCLog.e(TAG, e.getMessage(), e);
			onFailed(1);
		} catch (FileNotFoundException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
			onFailed(1);
		} catch (IOException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
			onFailed(1);
		} catch (Exception e){
			CMBCLog.e(TAG, e.getMessage(), e);
			onFailed(1);
		} finally {
			// Closes the reader and the output stream, then disconnects, whether the upload
			// succeeded or threw.
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					CMBCLog.e(TAG, e.getMessage(), e);
				}
			}
			if(output != null){
				try {
					output.close();
				} catch (IOException e) {
					CMBCLog.e(TAG, e.getMessage(), e);
				}
			}
			if(conn != null){
				conn.disconnect();
			}
		}
	}

}
