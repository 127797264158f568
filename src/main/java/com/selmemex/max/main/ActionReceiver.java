/*
 * Receives broadcasts from the wristband's Bluetooth LE service and from the app's own screens,
 * and routes each one by its action string to a field or callback of the MainActivity it was built
 * with. Tab actions switch the visible tab. Connection events stop scanning and report connect,
 * fail and disconnect to the activity. Sync replies are passed on only while the static
 * MainActivity.isSyncing flag is set, and a successful date-time write requests the activity
 * count. A firmware version result is parsed and saved to preferences.
 */
package com.selmemex.max.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.ParserHelper;

  class ActionReceiver extends BroadcastReceiver
  {
    /**
     * Every branch of onReceive reads or updates this activity; the receiver keeps no state of its
     * own.
     */
    final MainActivity activity;

    ActionReceiver(MainActivity activity) {
      this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
    {
      // The intent must carry an action, because equals is called on it directly.
      String action = intent.getAction();
      if (action.equals("com.selmemex.health.wristband.ACTION_SHOW_PROGRESS"))
        activity.progressTab.setChecked(true);
      
      else if (action.equals("com.selmemex.health.wristband.ACTION_SHOW_ACTIVITY"))
      {
        activity.activityTab.setChecked(true);

        // The requested tab action is stored on the activity so that a later
        // ACTION_SHOW_ACTIVITY_FINISH can broadcast it again.
        activity.activityTabAction = intent.getStringExtra("KEY_TAB");
        Log.i(MainActivity.TAG, "send " + activity.activityTabAction);
        activity.sendBroadcast(new Intent(activity.activityTabAction));
      }
      else if (action.equals("com.selmemex.health.wristband.ACTION_SHOW_ACTIVITY_FINISH"))
      {
        // No broadcast is sent if no show-activity request has stored a tab action yet.
        if (activity.activityTabAction != null) {
          Log.i(MainActivity.TAG, "send " + activity.activityTabAction);
          activity.sendBroadcast(new Intent(activity.activityTabAction));
        }
      }
      else if (action.equals("com.selmemex.health.wristband.ACTION_SET_REMIND_SUCCESS")) {
        activity.onRemindSet();
      }
      else if (action.equals("com.selmemex.health.wristband.bluetooth.le.ACTION_GATT_CONNECTED")) {
        activity.closeConnectDialog();
        // Scanning stops once a connection is made; the null check covers the case where the
        // service is not bound.
        if (MyApp.getIntance().mService != null) {
          MyApp.getIntance().mService.scan(false);
        }
      }
      else if (action.equals("com.selmemex.health.wristband.bluetooth.le.ACTION_GATT_CONNECTED_FAIL"))
        activity.onConnectFailed();
      else if (action.equals("com.selmemex.health.wristband.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
        activity.onDisconnected();
      } else {
        // These branches return early, while the chain below ends by running off the end of the
        // method.
        if (action.equals("com.selmemex.health.wristband.bluetooth.le.ACTION_DEVICE_FOUND")) {
          activity.onDeviceFound(intent);
          return;
        }if (action.equals("com.selmemex.health.wristband.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
          activity.onServicesDiscovered();
          return;
        }if (action.equals("com.selmemex.health.wristband.bluetooth.le.WRITE_DESCRIPTOR"))
        {
          activity.onDescriptorWritten();
          return;
        }if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
        {
          activity.onBluetoothStateChanged(intent);
          return;
        }
        if (action.equals("com.selmemex.health.wristband.bluetooth.le.READ_REMOVE_RSSI")) {
          // The RSSI value is 0 when the extra is missing.
          int rssi = intent.getIntExtra("KEY_RSSI_VALUE", 0);
          activity.onRssiRead(rssi);
        } else if (action.equals("com.selmemex.health.wristband.ACTION_SET_LOST_MODE_SUCCESS"))
        {
          activity.onLostModeSet();
        } else if (action.equals("com.selmemex.health.wristbandACTION_WRITE_DATE_TIME_SUCCESS")) {
          // A date-time write outside a sync does not start the activity-count request.
          if ((MainActivity.isSyncing) && (MyApp.getIntance().mService != null))
            MyApp.getIntance().mService.get_activity_count(); 
        }
        else if (action.equals("com.selmemex.health.wristbandACTION_RETURN_ACTIVITY_COUNT"))
        {
          if (MainActivity.isSyncing) {
            activity.onActivityCountReturned(intent.getByteArrayExtra("UPADTEDATA"));
          }
        } else if (action.equals("com.selmemex.health.wristbandACTION_RETURN_ACTIVITY"))
        {
          System.out.println("received activity broadcast");
          if (MainActivity.isSyncing) {
            activity.onActivityReturned(intent.getByteArrayExtra("UPADTEDATA"));
          }
        } else if (action.equals("com.selmemex.health.wristbandACTION_RETURN_BEACON_ZOON")) {
          activity.onBeaconZoneReturned(intent.getByteArrayExtra("UPADTEDATA"));
        } else {
          // Any action not matched by this point is ignored.
          if (!action.equals("com.selmemex.health.wristbandbluetooth.le.ACTION_RETURN_VERSION_RESULT"))
            return;
          // ParserHelper turns the raw bytes into a version string, which is saved under
          // KEY_VERSION_WATCH; commit writes it synchronously.
          String version = ParserHelper.parseVersion(intent.getByteArrayExtra("UPADTEDATA"));
          SharedPreferences.Editor editor = activity.preferences.edit();
          editor.putString("KEY_VERSION_WATCH", version);
          editor.commit();
        }
      }
    }
  }
