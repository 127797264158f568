// Stands in for the WeChat SDK, which no package registry serves. WeChat's intent carries a reply's
// error code or a request's type in these extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static final String EXTRA_ERR_CODE = "wx_err_code", EXTRA_REQ_TYPE = "wx_req_type";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public void registerApp(String appId) {
			}

			@Override
			public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra(EXTRA_ERR_CODE)) {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
					handler.onResp(resp);
				} else if (intent.hasExtra(EXTRA_REQ_TYPE)) {
					handler.onReq(new BaseReq(intent.getIntExtra(EXTRA_REQ_TYPE, 0)));
				}
			}
		};
	}
}
