/*
 * Symmetric AES encryption and decryption of a byte range. Both entry points go through one helper
 * that builds a fresh Cipher on every call, so no cipher state is shared between calls or threads.
 */
package app.crypto.codec;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. Both methods return null on any failure, including a null key or iv.
 */
public class AesCodec {

	public static byte[] encrypt(byte[] key, byte[] iv, byte[] data, int offset, int length) {
		return run(Cipher.ENCRYPT_MODE, key, iv, data, offset, length);
	}

	public static byte[] decrypt(byte[] key, byte[] iv, byte[] data, int offset, int length) {
		return run(Cipher.DECRYPT_MODE, key, iv, data, offset, length);
	}

	private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data, int offset, int length) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			// doFinal pads on encrypt, so 20 input bytes give 32. A wrong key length, a wrong iv
			// length or bad padding on decrypt throws, and the catch turns that into null.
			return cipher.doFinal(data, offset, length);
		} catch (GeneralSecurityException | RuntimeException e) {
			return null;
		}
	}
}
