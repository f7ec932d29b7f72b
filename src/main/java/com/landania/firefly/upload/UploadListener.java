/*
 * Callback contract for upload progress as a percentage, a success result string, and failure
 * codes.
 */
package com.landania.firefly.upload;

public interface UploadListener {
	void onProgress(int progress);
	void onSuccess(String result);
	void onFailed(int errorCode);
}
