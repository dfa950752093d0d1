/*
 * Parses a payment result string of semicolon-separated key={value} parts into resultStatus,
 * result, memo and success, and keeps the caller's productType beside them. getPayResult then
 * reduces these to 1 for success, 2 for awaiting confirmation and 0 otherwise, by the same rules
 * as PayOrder.getPayResult.
 */
package com.galnovel.alipay;

import android.text.TextUtils;

public class PayResult {
	public int productType = 0;
	public String resultStatus;
	public String result;
	public String memo;
	public String success;

	public PayResult(int productType, String result) {
		this.productType = productType;
		// An empty or null result still records productType but leaves every parsed field null, so
		// getPayResult returns 0.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		String[] resultParams = result.split(";");
		for (String param : resultParams) {
			if (param.startsWith("resultStatus")) {
				resultStatus = gatValue(param, "resultStatus");
			}
			if (param.startsWith("result")) {
				this.result = gatValue(param, "result");
			}
			if (param.startsWith("memo")) {
				memo = gatValue(param, "memo");
			}
			if (param.startsWith("success")) {
				success = gatValue(param, "success");
			}
		}
	}

	/**
	 * 
	 * @return 支付结果 1成功；2支付中；0失败
	 */
	public int getPayResult() {
		// Only 9000 together with success "true" counts; 9000 with any other success value returns
		// 0.
		if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(success, "true")) {
			return 1;// 成功
		} else {
			// "8000"代表支付结果还在等待确认
			if (TextUtils.equals(resultStatus, "8000")) {
				return 2;// 支付中
			} else {
				// 其他值判断为支付失败
				return 0;// 失败
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("resultStatus:").append(resultStatus).append(">>\n\n");
		sb.append("result:").append(result).append(">>\n\n");
		sb.append("memo:").append(memo).append(">>\n\n");
		sb.append("success:").append(success).append(">>\n\n");
		return sb.toString();
	}

	/**
	 * Returns the text after key={ up to the last } in the part, e.g. success={true} gives true.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}
	
	
}
