/*
 * Lets Back on the connect dialog cancel a pending connection. It closes the dialog, broadcasts
 * ACTION_RECONNECT_FAIL, stops scanning and disconnects the service when it is bound, shows a
 * toast and clears the activity's connecting state.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;

  class BackKeyListener
    implements DialogInterface.OnKeyListener
  {
    final MainActivity activity;

    BackKeyListener(MainActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
      // Only the key-down event acts, so the matching key-up does not repeat the cancel.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
      {
        activity.closeConnectDialog();
        activity.sendBroadcast(new Intent("com.selmemex.health.wristband.ACTION_RECONNECT_FAIL"));
        
        if (MyApp.getIntance().mService != null) {
        	MyApp.getIntance().mService.scan(false);
        	MyApp.getIntance().mService.disconnect();
        }

        Toast.makeText(activity, activity.getString(R.string.off_set_by_back), Toast.LENGTH_SHORT).show();
        activity.setConnecting(false);
      }
      Log.i(MainActivity.TAG, "TURNTURND ");
      // Returning false leaves the key unconsumed, so the dialog's own Back handling still runs.
      return false;
    }
  }
