/*
 * Callback pair that the SOAP helpers use to report whether a web service request succeeded or
 * failed.
 */
package com.melsatia.gz163.logic;

/**
 * 该接口用来实现当网络访问成功或者失败的时候进行的回调功能
 * 
 * 
 */
public interface ICallBack {
	public void netSuccess();

	public void netFailed();
}
