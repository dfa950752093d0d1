package com.galnovel.alipay;

public interface AliPayListener {
	/**
	 * 支付成功回调
	 * @param productType 支付类型
	 * @param orderId 订单号
	 */
	public void buySucc(int productType, int orderId);
	/**
	 * 取消支付回调
	 * @param productType 支付类型
	 * @param orderId 订单号
	 */
	public void buyCancel(int productType, int orderId);
	/**
	 * 支付失败(支付过程出现非正常状态码)
	 * @param productType 支付类型
	 * @param orderId 订单号
	 */
	public void buyFail(int productType, int orderId);
}
