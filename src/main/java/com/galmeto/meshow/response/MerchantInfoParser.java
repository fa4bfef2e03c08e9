/*
 * Parses a merchant order response into a fresh AccountInfo, storing the order values in its
 * account fields when TagCode is 0, or reading maxamount otherwise.
 */
package com.galmeto.meshow.response;

import com.galmeto.meshow.account2.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class MerchantInfoParser extends ResponseParser {
	/**
	 * 商户订单信息
	 */
	public AccountInfo merchantInfo;
	public int maxAmount;
	@Override
	public final int parse(String jsonString) {
		int rc = -1;
		try {
			// Created before the JSON is read, so merchantInfo is non-null after every call, even
			// a failed one.
			merchantInfo = new AccountInfo();
			// Held in a local variable, so the inherited json field is not set by this parser.
			JSONObject json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				rc = t != null ? Integer.parseInt(t) : -1;
				if (rc == 0) {
					merchantInfo.setAccountName(json.getString("merchantName")); // 商户名称
					merchantInfo.setBankName(json.getString("merchantId")); // 商户Id
					merchantInfo.setCardNumber(json.getString("merchantOrderId")); // 订单ID
					merchantInfo.setCardType(json.getString("merchantOrderTime")); // 订单时间
					merchantInfo.setPhone(json.getString("merchantOrderAmt")); // 订单总金额
					merchantInfo.setEmail(json.getString("merchantOrderDesc")); // 订单描述
					merchantInfo.setRemark(json.getString("transTimeout")); // 订单过期时间
					merchantInfo.setUserId(json.getString("callback")); // 回调地址
					merchantInfo.setAddress(json.getString("sign")); // 签名sign
					merchantInfo.setPostalCode(json.getString("merchantPublicCert")); // 商户公钥
				}else if(json.has("maxamount")){
					maxAmount = json.getInt("maxamount");
				}
			}
		} catch (JSONException e) {
			// A missing field or malformed JSON gives 103, even after some setters have run; a
			// non-numeric TagCode throws NumberFormatException out of parse instead.
			rc = 103;
			e.printStackTrace();
		}
		return rc;
	}
}
