/*
 * Produces the two encodings the backend expects: an AES ciphertext of request text with a random
 * IV in front, and an HMAC signature of a query string. Both use the same key derived by key().
 * key() reads the system property again on every call, so a change to the setting applies to the
 * next encoding or signature.
 */
package api.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protocol encoding shared with the backend. The key is the "garnonex.aes.key" setting; the AES key
 * is the first 16 bytes of its SHA-256.
 */
public class AES {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static byte[] key() throws Exception {
		String setting = System.getProperty("garnonex.aes.key", "garnonex-api-key");
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(setting.getBytes(UTF8));
		// Truncating the 32-byte SHA-256 digest to 16 bytes gives an AES-128 key.
		byte[] key = new byte[16];
		System.arraycopy(hash, 0, key, 0, key.length);
		return key;
	}

	/**
	 * Base64 of a random 16-byte IV followed by the AES/CBC/PKCS5 ciphertext of the UTF-8 text.
	 */
	public static String encodeData(String data) {
		try {
			byte[] iv = new byte[16];
			// A fresh IV on each call makes two encodings of the same text differ. The receiver
			// reads the IV back from the first 16 bytes.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data.getBytes(UTF8));
			// For example, 20 bytes of text pad to 32 bytes of ciphertext, so out holds 48 bytes
			// and Base64 turns it into 64 characters.
			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including null data, is rethrown unchecked as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * URL-safe Base64, without padding, of the HMAC-SHA256 of the query text under the same key.
	 */
	public static String getSignature(Context context, StringBuilder query) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key(), "HmacSHA256"));
			byte[] sig = mac.doFinal(query.toString().getBytes(UTF8));
			return Base64.encodeToString(sig, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
