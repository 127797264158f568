/*
 * Drives MainActivity under Robolectric through its connect, bind, timeout, disconnect, sync and
 * reply cases. The wristband's side is driven through Bluetooth shadows: find answers the scan,
 * bind also offers the GATT service and reports the link up, and reply pushes notified frames.
 * later advances the main looper's clock so that delayed timeout messages fire when asked.
 */
package com.selmemex.max.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.selmemex.max.R;
import com.selmemex.max.service.BLEService;

import java.time.Duration;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
	private MainActivity activity;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic notify;

	@Before
	public void startMainScreen() {
		// isSyncing is static and would otherwise carry over from an earlier test in the same
		// process.
		MainActivity.isSyncing = false;
		activity = Robolectric.setupActivity(MainActivity.class);
		// The host starts the service that the main screen asks for.
		Robolectric.buildService(BLEService.class, shadowOf(activity).getNextStartedService()).create();
	}

	private void later(long millis) {
		// Runs every message due within the span, so later(SCAN_TIMEOUT) fires the scan timeout
		// that the click scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void assertShown(int text, CharSequence shown) {
		assertEquals(activity.getString(text), shown.toString());
	}

	private void assertToast(int text) {
		assertShown(text, ShadowToast.getTextOfLatestToast());
	}

	private List<Intent> broadcasts() {
		return shadowOf(activity).getBroadcastIntents();
	}

	// The button scans and the wristband answers.
	private void find() {
		activity.connectButton.performClick();
		// The service's only scan callback reports the device; later(0) lets that broadcast reach
		// the activity, whose connect leaves one gatt on the shadow device.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, null);
		later(0);
		gatt = shadowOf(device).getBluetoothGatts().get(0);
	}

	private void bind() {
		find();
		BluetoothGattService service = new BluetoothGattService(BLEService.SERVICE, 0);
		// WRITE, NOTIFY and the CONFIG descriptor are exactly the lookups that write and
		// enableNotification make.
		service.addCharacteristic(new BluetoothGattCharacteristic(BLEService.WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
		notify = new BluetoothGattCharacteristic(BLEService.NOTIFY, 0, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(BLEService.CONFIG, 0));
		service.addCharacteristic(notify);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(notify);
		// Reporting the link up runs discovery, notification setup and the date-time write, so a
		// sync is running when bind returns.
		link(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
	}

	private void link(int status, int state) {
		shadowOf(device).simulateGattConnectionChange(status, state);
		later(0);
	}

	// The wristband notifies a frame.
	private void reply(int... frame) {
		byte[] bytes = new byte[frame.length];
		for (int i = 0; i < frame.length; i++)
			bytes[i] = (byte) frame[i];
		notify.setValue(bytes);
		// Calls the GATT callback directly, as a notification on NOTIFY would.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
		later(0);
	}

	@Test
	public void scanFindsAndBinds() {
		bind();
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertFalse(activity.connectDialog.isShowing() || activity.boundDialog.isShowing());
		assertTrue(activity.preferences.getBoolean("KEY_BOUND", false));
		assertShown(R.string.connected, activity.statusText.getText());
	}

	@Test
	public void scanTimeoutFindsNoDevice() {
		activity.connectButton.performClick();
		// No scan result is given, so the scan timeout ends the attempt.
		later(MainActivity.SCAN_TIMEOUT);
		assertFalse(activity.connectDialog.isShowing());
		assertToast(R.string.no_device);
		assertTrue(activity.connectButton.isEnabled());
	}

	@Test
	public void failedConnectShowsUnbound() {
		find();
		// A drop before the link came up is broadcast as a failed connect.
		link(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
		assertToast(R.string.setting_item_test_unbound);
		assertTrue(activity.connectButton.isEnabled());
	}

	@Test
	public void boundTimeoutEndsConnecting() {
		find();
		// The link is never reported up, so only the bound timeout can end the attempt.
		later(MainActivity.BOUND_TIMEOUT);
		assertToast(R.string.string_bound_timeout);
		assertTrue(activity.connectButton.isEnabled());
	}

	@Test
	public void userDisconnects() {
		bind();
		activity.connectButton.performClick();
		later(0);
		assertTrue(shadowOf(gatt).isClosed());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.off_set)));
		assertShown(R.string.disconnected, activity.statusText.getText());
	}

	@Test
	public void lostLinkFailsTheSync() {
		bind();
		// bind leaves a sync running, so losing the link fails the sync at once rather than after
		// SYNC_TIMEOUT.
		link(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		assertShown(R.string.connect, activity.connectButton.getText());
		assertToast(R.string.sync_error);
	}

	@Test
	public void bluetoothOffDisconnects() {
		bind();
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		later(0);
		assertShown(R.string.disconnected, activity.statusText.getText());
	}

	@Test
	public void backKeyCancelsConnecting() {
		find();
		// Back on the search dialog is expected to close the gatt and to make a reconnect-fail
		// broadcast the last one sent.
		activity.connectDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(gatt).isClosed());
		assertEquals("com.selmemex.health.wristband.ACTION_RECONNECT_FAIL", broadcasts().get(broadcasts().size() - 1).getAction());
		later(MainActivity.BOUND_TIMEOUT);
		assertToast(R.string.off_set_by_back);
		assertTrue(activity.connectButton.isEnabled());
	}

	@Test
	public void syncSavesTheRecords() throws InterruptedException {
		bind();
		// Byte 0 is DATE_TIME, the sync's first command; its success reply (0) is followed by the
		// count request {1}.
		assertEquals(0, shadowOf(gatt).getLatestWrittenBytes()[0]);
		reply(0);
		assertArrayEquals(new byte[] { 1 }, shadowOf(gatt).getLatestWrittenBytes());
		// Count 2, then two records for one day with step bytes 1, 0 (256) and 0, 44 (44), for a
		// total of 300.
		reply(1, 2);
		reply(2, 26, 12, 16, 1, 0);
		reply(2, 26, 12, 16, 0, 44);
		// BackgroundTask runs on its own thread, so this polls for up to about 3 s (300 × 10 ms)
		// until the dialog closes.
		for (int i = 0; i < 300 && activity.syncDialog.isShowing(); i++) {
			Thread.sleep(10);
			later(0);
		}
		assertFalse(MainActivity.isSyncing || activity.syncDialog.isShowing());
		assertEquals(300, activity.syncProfile.getInt("2026-12-16", 0));
		assertEquals(device.getAddress(), activity.preferences.getString("KEY_DEVICE_ID", null));
		// No toast after the full timeout shows that the sync timeout was cancelled.
		later(MainActivity.SYNC_TIMEOUT);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void syncTimeoutFails() {
		bind();
		reply(0);
		reply(1, 2);
		// Two records are promised but none arrive, so the timeout fires; the test expects an
		// error toast and an emptied sync state.
		later(MainActivity.SYNC_TIMEOUT);
		assertToast(R.string.sync_error);
		assertTrue(activity.syncState.getAll().isEmpty());
	}

	@Test
	public void repliesAreShown() {
		bind();
		// {3, 1, 2} is a version reply saved as "1.2"; 4 carries the beacon zone, and 5 and 6 are
		// the remind and lost-mode confirmations.
		reply(3, 1, 2);
		assertEquals("1.2", activity.preferences.getString("KEY_VERSION_WATCH", null));
		shadowOf(gatt).setRssi(-42);
		gatt.readRemoteRssi();
		later(0);
		assertEquals(activity.getString(R.string.rssi, -42), activity.statusText.getText().toString());
		reply(4, 3);
		assertEquals(activity.getString(R.string.beacon_zone, 3), activity.statusText.getText().toString());
		reply(5);
		assertToast(R.string.remind_set);
		reply(6);
		assertToast(R.string.lost_mode_set);
	}

	@Test
	public void tabsFollowTheirActions() {
		String show = "com.selmemex.health.wristband.ACTION_SHOW_";
		activity.sendBroadcast(new Intent(show + "PROGRESS"));
		later(0);
		assertTrue(activity.progressTab.isChecked());
		activity.sendBroadcast(new Intent(show + "ACTIVITY").putExtra("KEY_TAB", "tab"));
		activity.sendBroadcast(new Intent(show + "ACTIVITY_FINISH"));
		later(0);
		assertTrue(activity.activityTab.isChecked());
		// Expects the KEY_TAB value "tab" to appear as a broadcast action twice after the ACTIVITY
		// and ACTIVITY_FINISH actions.
		assertEquals(2, broadcasts().stream().filter(intent -> "tab".equals(intent.getAction())).count());
	}
}
