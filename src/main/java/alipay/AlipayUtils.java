/*
 * Builds the Alipay order parameter string and its signing parts from PartnerConfig values.
 * getOrderInfo joins quoted key=value pairs with '&', sign hands content to Rsa.sign with the
 * merchant private key, and getSignType and getCharset give the extra quoted fields.
 */
package alipay;

/**
 * 支付功能工具类
 */
public class AlipayUtils
{
	public static String getOrderInfo(String tradeNo,String subject,String body,String fee,String callBackUrl)
	{
		// For example, tradeNo T1 and fee 0.01 yield
		// ...&out_trade_no="T1"&...&total_fee="0.01"&notify_url="...".
		String strOrderInfo = "partner=" + "\"" + PartnerConfig.PARTNER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + PartnerConfig.SELLER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + tradeNo + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + subject + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + body + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + fee + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + callBackUrl + "\"";
		return strOrderInfo;
	}

	public static String sign(String signType, String content)
	{
		// Signs with PartnerConfig.RSA_PRIVATE via Rsa.sign.
		return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	public static String getSignType()
	{
		return "sign_type=" + "\"" + "RSA" + "\"";
	}
	
	public static String getCharset()
	{
		return "charset=" + "\"" + "utf-8" + "\"";
	}

	/**
	 * Returns false if either partner or seller is null or empty; since SELLER equals PARTNER,
	 * both tests pass or fail together.
	 */
	public static boolean checkInfo()
	{
		String partner = PartnerConfig.PARTNER;
		String seller = PartnerConfig.SELLER;
		if (	(partner == null || partner.length() <= 0)
			|| (seller == null || seller.length() <= 0))
			return false;
		
		return true;
	}
}
