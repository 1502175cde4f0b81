/*
 * Signs and verifies text with SHA1withRSA, taking keys as base64 text: a PKCS8 private key for
 * signing and an X509 public key for checking. Both sides hash the UTF-8 bytes, so signer and
 * checker must use that encoding.
 */
package alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA1withRSA signatures of payment orders and results, keys as base64 text.
 */
public class Rsa {

	/** The signature of content, base64; null when the PKCS8 key is not a usable key. */
	public static String sign(String content, String privateKey) {
		// Any failure, such as bad base64 or an unusable key, is caught and turns into the null
		// result.
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line; doCheck decodes with DEFAULT, which also
			// accepts this form.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns false rather than throwing for any failure, including malformed base64 in sign or
	 * publicKey, so false does not tell a bad signature from bad input.
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
