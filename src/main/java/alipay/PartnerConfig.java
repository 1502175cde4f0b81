package alipay;

/**
 * 支付功能信息
 */
public class PartnerConfig {
	
	// 合作商户号
	public static final String PARTNER = "YOUR_PARTNER_ID";
	
	//合作商户账号，收款账号
	public static final String SELLER = PARTNER;
	
	//支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCI4IvMDS688WXP1GrRZRkSao999kW/ow0sdHG8bwcDb+1eLRJ0ZUtK1vOtNAbm641NkktkyaWdUdZ1CQQ2HI7YXOrbyCdO1n84LSsu/cL45GQmsnYk4sq7TEZ4KOuaJhp1Gs0iYkyZeOL+3Y0I6g+Nb2Bb9zKMyk2JbqSrzooWrQIDAQAB";
    
	//商户私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    //支付宝客户端插件文件名
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin223_0309.apk";

}
