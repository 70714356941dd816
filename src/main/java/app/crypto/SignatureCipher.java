/*
 * Decrypts Base64 string resources with AES. The key is the SHA-256 digest of the app's first
 * signing certificate, so the result depends on which certificate signed the installed package.
 * Lookups by resource name and by id both go through decryptBase64, which derives the key again on
 * every call. Every caught failure ends up as a null result.
 */
package app.crypto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SignatureCipher {

	private static String cipherAlgorithm = "AES";

	/**
	 * Decrypts the string resource with the given name and prefixes the result with {@code x'}.
	 */
	public static String decryptResourceByName(Context context, String name) {
		// Concatenating a null result gives the literal "x'null". getString with an unknown id
		// throws, and that exception is not caught here.
		return "x'" + decryptResourceById(context, context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	public static String decryptResourceById(Context context, int rid) {
		return decryptBase64(context, context.getResources().getString(rid));
	}

	public static String decryptBase64(Context context, String base64) {
		String output = null;
		try {
			byte[] encrypted = Base64.decode(base64, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(cipherAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE, deriveSignatureKey(context));
			output = new String(cipher.doFinal(encrypted), "UTF-8");
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException ignore) {
		}
		return output;
	}

	// The key is the SHA-256 digest of the app's first signing certificate.
	private static SecretKey deriveSignatureKey(Context context) {
		SecretKey skey = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// An empty signature array leaves the key null.
			if (info.signatures.length > 0) {
				Signature signature = info.signatures[0];

				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.update(signature.toByteArray());
				// SHA-256 yields 32 bytes, so this is a 256-bit AES key.
				skey = new SecretKeySpec(md.digest(), cipherAlgorithm);
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignore) {
		}
		return skey;
	}
}
