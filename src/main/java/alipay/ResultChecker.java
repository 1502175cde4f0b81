/*
 * Pulls the signed part and the signature out of a result string and verifies them with
 * Rsa.doCheck; isPayOk also requires a success flag in the text.
 */
package alipay;

/**
 * Reads a payment result such as resultStatus={9000};memo={};result={...&sign_type="RSA"&sign="..."}
 * and checks its signature against the payment service's public key.
 */
public class ResultChecker {
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		try {
			// Example: result={a="1"&sign_type="RSA"&sign="xyz"} gives result
			// a="1"&sign_type="RSA"&sign="xyz"; signed is a="1" and sign is xyz, taken up to the
			// last quote.
			String result = content.substring(content.indexOf("result={") + "result={".length(),
					content.lastIndexOf("}"));
			String signed = result.substring(0, result.indexOf("&sign_type="));
			String sign = result.substring(result.indexOf("&sign=\"") + "&sign=\"".length(),
					result.lastIndexOf("\""));
			return Rsa.doCheck(signed, sign, PartnerConfig.RSA_ALIPAY_PUBLIC)
					? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			// A missing marker that makes substring throw counts as a failed check rather than an
			// error.
			return RESULT_CHECK_SIGN_FAILED;
		}
	}

	public boolean isPayOk() {
		// && short-circuits, so the signature is only checked when success="true" appears
		// somewhere in the text.
		return content.contains("success=\"true\"") && checkSign() == RESULT_CHECK_SIGN_SUCCEED;
	}
}
