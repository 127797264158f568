/*
 * Receives WeChat SDK callbacks for a share. Callers store the image and its source view in static
 * fields beforehand. onCreate registers the app and passes the launching intent to the SDK, which
 * calls onReq or onResp. On success or cancel, onResp recycles the bitmap and clears the view's
 * drawing cache, then drops both references and closes.
 */
package com.selmemex.wristband.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//微信回调类
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private String logTag = "WXEntryActivity";
	/*
	 * 当前需要分享的图片的bitmap
	 * 在微信分享活动结束后需要回收
	 */
	private static Bitmap shareBitmap; 
	/**
	 * Must be set whenever shareBitmap is, since onResp dereferences it without a null check once
	 * the bitmap is non-null.
	 */
	private static View shareView; 
	
	public static void setShareBitmap(Bitmap shareBitmap) {
		WXEntryActivity.shareBitmap = shareBitmap;
	}
	
	public static void setView( View shareView) {
		WXEntryActivity.shareView = shareView;
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
		// Requests are not handled; the activity just closes.
		finish();
	}

	//分享结果处理
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.i(logTag, "send image OK");
			if (null != shareBitmap) {
				shareBitmap.recycle();
				shareView.destroyDrawingCache();
				System.gc();
				Log.i(logTag, "recycle success");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.i(logTag, "send image cancel");
			if (null != shareBitmap) {
				shareBitmap.recycle();
				shareView.destroyDrawingCache();
				System.gc();
				Log.i(logTag, "recycle success");
			}
			break;
		// On denial or an unknown code the bitmap is not recycled.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.i(logTag, "sending image was denied");
			break;
		default:
			Log.i(logTag, "unknown errcode");
			break;
		}
		// Cleared for every result code, so a later share starts with no leftover references.
		shareBitmap = null;
		shareView = null;
		//结束当前的分享活动
		finish();
	}
	//当前活动的创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(this.getIntent(), this);
	}
}
