/*
 * Handles MainActivity's delayed and result messages on the handler's thread, switching on
 * msg.what. One case stops searching. Another stops scanning. Three cases end a bind attempt by
 * dismissing boundDialog: two of them with a toast and setConnecting(false), one by marking the
 * device bound. Two cases end a sync: both dismiss boundDialog, clear syncState, reset the static
 * isSyncing flag and stamp lastSyncTime. One of them reports an error, and the other starts a
 * BackgroundTask and updates the device id. One case forces a disconnect.
 */
package com.selmemex.max.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.task.BackgroundTask;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.helper.PreferenceUtils;

  class MessageHandler extends Handler
  {
    final MainActivity activity;

    MessageHandler(MainActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
      // Codes with no case below do nothing here beyond the superclass call.
      switch (msg.what)
      {
      case 22:
    	  activity.setSearching(false);
    	  break;
      case 24:
    	  MyApp.getIntance().mService.scan(false);
          MyApp.getIntance().mService.disconnect();
          
          // The flag is set before onDisconnected runs, so it is already in place for that
          // callback.
          activity.isClickByUser = true;
          activity.onDisconnected();
          Toast.makeText(activity, activity.getString(R.string.off_set), Toast.LENGTH_SHORT).show();
          break;
      case 21:
    	  if (MyApp.getIntance().mService != null) 
              MyApp.getIntance().mService.scan(false);
    	  activity.onScanStopped();
          break;
      case 23:
    	  DialogUtils.dismiss(activity.boundDialog);
    	  DialogUtils.dismiss(activity.syncDialog);
    	  PreferenceUtils.clear(activity.syncState);
    	  // Clearing this static flag makes ActionReceiver stop forwarding activity-count and
    	  // activity data.
    	  MainActivity.isSyncing = false;
    	  activity.lastSyncTime = System.currentTimeMillis();
    	  Toast.makeText(activity, activity.getString(R.string.sync_error), Toast.LENGTH_SHORT).show();
    	  break;
      case 12:
    	  activity.sendBroadcast(new Intent("com.selmemex.health.wristband.ACTION_RECONNECT_FAIL"));
          Toast.makeText(activity, activity.getString(R.string.setting_item_test_unbound), Toast.LENGTH_SHORT).show();
          DialogUtils.dismiss(activity.boundDialog);
          activity.setConnecting(false);
          break;
      case 11:
    	  Toast.makeText(activity, activity.getString(R.string.string_bound_timeout), Toast.LENGTH_SHORT).show();
          DialogUtils.dismiss(activity.boundDialog);
          activity.setConnecting(false);
          break;
      case 13:
    	  activity.updateSettingBound(true);
          DialogUtils.dismiss(activity.boundDialog);
          break;
      case 14:
    	  DialogUtils.dismiss(activity.boundDialog);
          PreferenceUtils.clear(activity.syncState);
          // The background task receives the activity's sync profile, sync data and sync dialog
          // with mode 2, and is started with three null parameters.
          new BackgroundTask(activity, activity.syncProfile, activity.syncData, activity.syncDialog, 2).execute(null, null, null);
          MainActivity.isSyncing = false;
          activity.updateSettingDeviceId();
          // As the last case, this one needs no break.
          activity.lastSyncTime = System.currentTimeMillis();
      }

      // The base Handler is called for every message after the switch.
      super.handleMessage(msg);
    }
  }
