/*
 * Scans for Bluetooth LE devices and shows them in a dialog-styled list where the user picks one
 * to connect to. onCreate reads the caller's device id, builds the views in code and starts a
 * scan. Each scan result is moved to the UI thread and added to BleDeviceListAdapter, whose own
 * thread refreshes the list while scanning. The button toggles the scan, and a posted runnable
 * ends it after a minute. Picking a row stops the scan and finishes with RESULT_OK, returning the
 * same device id and the chosen address.
 */
package com.obsanor.lib.device.dialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.util.DrawUtil;

public class BleDeviceListActivity extends Activity
							implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private static final String TAG = BleDeviceListActivity.class.getSimpleName();

	private static final String DEVICE_LIST_ACTIVITY_TITLE = "Select a device to connect";
	private static final String DEVICE_TITLE = "BLE Devices";
	private static final String SCAN_DEVICE_TITLE = "Scan for devices";
	private static final String STOP_SCAN_TITLE = "Stop";

	private static final int PADDING_SIZE = 5;
	private static final int TITLE_SIZE = 15;	//SP

	/**
	 * Milliseconds, so a scan that is not stopped by the user ends after one minute.
	 */
	private static final int SCAN_PERIOD = 60 * 1000;

	private static final String DEV_NAME_PRISMA = "RFPrisma";
	private static final String DEV_NAME_BLASTER = "RFBlaster";

	private static final boolean TEST_MODE = true;


	private LinearLayout layoutRoot;
	private TextView txtDevices;
	private ListView lstDevices;
	private BleDeviceListAdapter adpDevices;
	private Button btnScan;

	private boolean mIsScanning = false;
	private Handler mHandler;
	private BluetoothAdapter mBleAdapter;
	/**
	 * Not used by this activity; it is only returned unchanged in the result so the caller can
	 * tell which device slot the address is for.
	 */
	private int deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before any content is set, so this runs before
		// initWidgets calls setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTitle(DEVICE_LIST_ACTIVITY_TITLE);
		setTheme(android.R.style.Theme_Dialog);

		ATLog.i(TAG, "INFO. onCreate()");

		Intent intent = getIntent();
		// The launching intent must carry extras with DEVICE_ID; getExtras returns null otherwise,
		// and this line then throws.
		deviceId = intent.getExtras().getInt(DeviceList.DEVICE_ID);

		mBleAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = new Handler();

		// initWidgets must run first because startScanning uses adpDevices and btnScan.
		initWidgets();
		startScanning();
	}

	@Override
	protected void onDestroy()
	{
		ATLog.i(TAG, "INFO. onDestroy()");

		// Stops the scan callback, the pending auto-stop and the adapter's refresh thread before
		// the activity goes away.
		if (mIsScanning)
			stopScanning();

		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		ATLog.i(TAG, "INFO. onClick()");

		// Disabled so a second tap cannot arrive mid-change; both startScanning and stopScanning
		// enable it again on every path.
		btnScan.setEnabled(false);
		if (mIsScanning)
			stopScanning();
		else
			startScanning();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ATLog.i(TAG, "INFO. onItemClick(%d)", position);

		// The scan is ended before finishing so no callbacks reach a closing activity.
		if (mIsScanning)
			stopScanning();

		BluetoothDevice device = adpDevices.getItem(position);
		if (device != null)
		{
			Intent intent = new Intent();
			intent.putExtra(DeviceList.DEVICE_ID, deviceId);
			intent.putExtra(DeviceList.DEVICE_ADDRESS, device.getAddress());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * mIsScanning is set first so a tap during start is read as a stop request.
	 */
	private synchronized void startScanning()
	{
		mIsScanning = true;
		ATLog.i(TAG, "INFO. startScanning()");
		setProgressBarIndeterminateVisibility(true);
		// Each scan starts from an empty list, so devices out of range are dropped.
		adpDevices.clear();
		try
		{
			// The auto-stop is posted before the scan starts: SCAN_PERIOD = 60 * 1000 = 60000 ms.
			// stopScanning and a failed start remove it, so an old timeout cannot end a later scan.
			mHandler.postDelayed(mScanningStop, SCAN_PERIOD);
			if (!mBleAdapter.startLeScan(mLeScanCallback))
				throw new IllegalStateException("BLE scan did not start");
			// The refresh thread starts only after the scan is running; on failure the catch
			// leaves no thread behind.
			adpDevices.startup();
		}
		catch (Exception e)
		{
			ATLog.e(TAG, e, "ERROR. Failed to start BLE device scanning");

			mHandler.removeCallbacks(mScanningStop);
			setProgressBarIndeterminateVisibility(false);
			mIsScanning = false;
			btnScan.setText(SCAN_DEVICE_TITLE);
			btnScan.setEnabled(true);

			return;
		}

		btnScan.setText(STOP_SCAN_TITLE);
		btnScan.setEnabled(true);
	}

	private synchronized void stopScanning()
	{
		// Can also run from the auto-stop or onDestroy; shutdown joins the adapter thread, so this
		// blocks until that thread finishes its current sleep of up to 400 ms.
		setProgressBarIndeterminateVisibility(false);
		mIsScanning = false;
		mHandler.removeCallbacks(mScanningStop);
		ATLog.i(TAG, "INFO. stopScanning()");

		try
		{
			mBleAdapter.stopLeScan(mLeScanCallback);
			adpDevices.shutdown();
		}
		catch (Exception e)
		{
			ATLog.e(TAG, e, "ERROR. Failed to stop BLE device scanning");
		}

		btnScan.setText(SCAN_DEVICE_TITLE);
		btnScan.setEnabled(true);
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord)
		{
			// Scan results without a device are ignored.
			if (device == null)
				return;

			ATLog.i(TAG, "+++ INFO. $mLeScanCallback.onLeScan([%s:%s], %d)", device.getName(), device.getAddress(), rssi);

			// The adapter's list is read and changed only on the UI thread, so the add is posted
			// there instead of run on the scan callback's thread.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ATLog.i(TAG, "+++ INFO. $mLeScanCallback.onLeScan().$Runnable().run()");
					try
					{
						// getName returns null for a device without a name; trim then throws, the
						// catch logs it and that device is never listed.
						String name = device.getName().trim();
						if (name != null)
						{
							adpDevices.addItem(device, rssi);
						}
					}
					catch (Exception e)
					{
						ATLog.e(TAG, e, "--- ERROR. $mLeScanCallback.onLeScan().$Runnable().run() - Failed to add device [%s:%s]", device.getName(), device.getAddress());

						return;
					}

					ATLog.i(TAG, "--- INFO. $mLeScanCallback.onLeScan().$Runnable().run()");
				}
			});
			ATLog.i(TAG, "--- INFO. $mLeScanCallback.onLeScan([%s:%s], %d)", device.getName(), device.getAddress(), rssi);
		}
	};

	/**
	 * mHandler was created on the UI thread in onCreate, so this already runs there and
	 * runOnUiThread calls stopScanning at once.
	 */
	private Runnable mScanningStop = new Runnable()
	{
		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ATLog.i(TAG, "+++ INFO. $mScanningStop.run()");
					stopScanning();
					ATLog.i(TAG, "--- INFO. $mScanningStop.run()");
				}
			});

		}
	};

	private void initWidgets()
	{
		// Converts 5 dp to pixels for the title's left padding.
		final int padding = DrawUtil.getDip2Pixel(BleDeviceListActivity.this, PADDING_SIZE);

		layoutRoot = new LinearLayout(BleDeviceListActivity.this);
		this.txtDevices = new TextView(BleDeviceListActivity.this);
		this.lstDevices = new ListView(BleDeviceListActivity.this);
		this.adpDevices = new BleDeviceListAdapter();

		this.btnScan = new Button(BleDeviceListActivity.this);

		layoutRoot.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutRoot.setOrientation(LinearLayout.VERTICAL);

		//	Devices
		txtDevices.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		txtDevices.setText(DEVICE_TITLE);
		txtDevices.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE);
		txtDevices.setTextColor(Color.rgb(210, 210, 210));
		txtDevices.setBackgroundColor(Color.rgb(40, 55, 65));
		txtDevices.setPadding(padding, 0, 0, 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		//	Device list
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				1);
		// Weight 1 lets the list take any spare height between the title and the button in the
		// vertical layout.
		lstDevices.setLayoutParams(param);
		lstDevices.setAdapter(adpDevices);
		lstDevices.setOnItemClickListener(this);

		//	Scan button
		btnScan.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		btnScan.setText(SCAN_DEVICE_TITLE);
		btnScan.setOnClickListener(this);

		layoutRoot.addView(txtDevices);
		layoutRoot.addView(lstDevices);
		layoutRoot.addView(btnScan);

		setContentView(layoutRoot);

		ATLog.i(TAG, "INFO. initWidgets()");
	}

}
