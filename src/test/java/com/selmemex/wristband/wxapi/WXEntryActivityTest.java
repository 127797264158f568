/*
 * Checks that WeChat's success reply makes WXEntryActivity finish, recycle the shared bitmap and
 * clear the view's drawing cache.
 */
package com.selmemex.wristband.wxapi;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	@Test
	public void sharedImageIsRecycledOnWeChatsReply() {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		View view = new View(RuntimeEnvironment.getApplication());
		// A laid-out size lets buildDrawingCache build a cache, so clearing it can be observed.
		view.layout(0, 0, 10, 10);
		view.buildDrawingCache();
		WXEntryActivity.setShareBitmap(bitmap);
		WXEntryActivity.setView(view);
		// WXAPIFactory's handleIntent turns this extra into an onResp call carrying ERR_OK.
		Intent reply = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get().isFinishing());
		assertTrue(bitmap.isRecycled());
		assertNull(view.getDrawingCache());
	}
}
