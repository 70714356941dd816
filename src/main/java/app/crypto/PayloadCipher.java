/*
 * Encrypts strings and JSON into bytes or hex, and decrypts bytes back into UTF-8 text with
 * AesCodec, using a key and IV kept in static fields. init must run first: it reads two string
 * resources, decrypts them through SignatureCipher and parses the hex results into those fields.
 * Until then, encrypt returns null.
 */
package app.crypto;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import app.crypto.codec.AesCodec;
import app.text.HexCodec;

public class PayloadCipher {

	private static byte[] keyBytes;
	private static byte[] ivBytes;

	public static void init(Context context, int keyId, int ivId) {
		keyBytes = HexCodec.hexToBytes(SignatureCipher.decryptResourceById(context, keyId), true);
		ivBytes = HexCodec.hexToBytes(SignatureCipher.decryptResourceById(context, ivId), true);
	}

	/**
	 * Decrypt data into string.
	 *
	 * @param content encrypted data.
	 * @return decoded string.
	 */
	public static String decrypt(byte[] content) {
		// A null content throws on content.length, which is caught here, so the method returns
		// null.
		String result = null;
		try {
			byte[] dec = AesCodec.decrypt(keyBytes, ivBytes, content, 0, content.length);
			result = new String(dec, "UTF-8");
		} catch (UnsupportedEncodingException | NullPointerException ignore) {
		}

		return result;
	}

	/**
	 * Encrypt {@link JSONObject} into hex string
	 */
	public static String encryptJson(JSONObject json, boolean uppercase) {
		return encrypt(json.toString(), uppercase);
	}

	public static String encrypt(String content, boolean uppercase) {
		String result = null;
		if (keyBytes != null && ivBytes != null) {
			result = HexCodec.bytesToHex(encryptToBytes(content), uppercase);
		}
		return result;
	}

	public static byte[] encryptToBytes(String content) {
		// a fixed 16-character block is prepended before encryption
		content = "0123456789abcdef" + content;
		byte[] result = null;
		try {
			// The 16 ASCII prefix characters add exactly 16 bytes, so "hi" is encrypted as 18
			// bytes of input.
			byte[] input = content.getBytes("UTF-8");
			byte[] enc = AesCodec.encrypt(keyBytes, ivBytes, input, 0, input.length);
			result = enc;
		} catch (UnsupportedEncodingException ignore) {
		}

		return result;
	}
}
