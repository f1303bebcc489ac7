/*
 * Encrypts a text string with AES under the class's fixed key and returns the ciphertext as Base64
 * text.
 */
package com.torvano.benben83.core.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 充值卡密码加密: AES/ECB/PKCS5Padding, 密钥为与服务端约定的16位字符串, 输出base64文本(表单提交)
 */
public final class AesCipher {

	private static final String KEY = "benben83charge16";

	private AesCipher() {
	}

	public static String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		// NO_WRAP keeps the Base64 output on one line with no line breaks, so it fits in a single
		// form field.
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
