/*
 * Wraps a Tesla JSON response and decrypts its output field in place with AES. The key-taking
 * constructor copies an existing response and calls parse at once. After parse, output holds
 * plaintext, or null when it was empty, the literal "{}", or decryption threw. Callers must
 * therefore treat a null output as having no usable body.
 */
package com.landania.firefly.network;

import android.text.TextUtils;
import android.util.Log;

import cn.com.cmbc.mbank.security.AESSecurity;

/**
 * aes Tesla请求返回对象
 *
 */
public class TeslaResponseWithJsonAes extends TeslaResponseWithJson {

	private final static String TAG = TeslaResponseWithJsonAes.class.getName();

	public TeslaResponseWithJsonAes(
			TeslaResponseWithJson teslaResponseWithJson, String cipherKey) {
		super(teslaResponseWithJson);
		parse(cipherKey);

	}

	/**
	 * Copies a response whose output is already decrypted. It does not call parse, so the
	 * plaintext is not decrypted a second time.
	 */
	public TeslaResponseWithJsonAes(
			TeslaResponseWithJsonAes teslaResponseWithJsonAes) {
		super(teslaResponseWithJsonAes);
		this.setOutput(teslaResponseWithJsonAes.getOutput());
	}

	/**
	 * 解析数据为aes格式
	 *
	 * @param cipherKey [解密密钥]
	 */
	public void parse(String cipherKey) {

		String output = getOutput();

		if (TextUtils.isEmpty(output)) {
			this.setOutput(null);
			return;
		} else if (output.equals("{}")) {
			this.setOutput(null);
			return;
		} else {

			// On a decryption failure the error is logged and output is set to null.
			try {
				this.setOutput(AESSecurity.decrypt(output, cipherKey));
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				this.setOutput(null);
			}

		}

	}

}
