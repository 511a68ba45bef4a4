/*
 * Shows a dialog-style picker of Bluetooth devices whose names contain "RFPrisma" or "RFBlaster",
 * and returns the chosen device's MAC address to the caller. onCreate builds the views in code,
 * registers one receiver, takes the default adapter, fills the paired section once and then starts
 * discovery at once. The receiver adds unpaired matches to the discovered section and restores the
 * idle title and button when discovery finishes. The scan button toggles discovery. Tapping a
 * device row cancels discovery and finishes with RESULT_OK, "device_id" echoed from the launching
 * intent, and the address under "device_device".
 */
package com.obsanor.lib.device.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.util.DrawUtil;

import java.util.Set;

/**
 * One instance serves as the item listener for both lists and the click listener for the scan
 * button.
 */
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = DeviceListActivity.class.getSimpleName();
	
	private static final String DEVICE_LIST_ACTIVITY_TITLE	= "Select a device to connect";
	private static final String PAIRED_DEVICE_TITLE			= "Paired Devices";
	private static final String OTHER_DEVICE_TITLE			= "Other Available Devices";
	private static final String SCAN_TITLE					= "Scan for devices";
	private static final String STOP_SCAN_TITLE				= "Stop";
	private static final String SELECT_DEVICE_TITLE			= "Select a device to connect";
	private static final String SCANING_TITLE				= "Scanning for devices...";
	private static final String NO_PAIRED_DEVICE			= "No devices have been paired";
	private static final String NO_FOUND_DEVICE				= "No devices found";
	
	/**
	 * TITLE_SIZE is applied in sp and PADDING_SIZE in dp, converted to pixels through DrawUtil in
	 * initWidgets.
	 */
	private static final int TITLE_SIZE		= 15;
	private static final int PADDING_SIZE	= 5;
	
	// 자동높이 적용을 위한 상수들...
	private static final int PAIRED_DEVICE_SIZE			= 4;
	/**
	 * Once the discovered list holds more than 3 rows, its section gets layout weight 1, so it
	 * shares leftover height instead of only wrapping its content.
	 */
	private static final int OTHER_DEVICE_SIZE			= 3;
	
	// 장비이름 필터를 위한 상수, 블라스터/프리즈마에 제한됨.
	private static final String DEV_NAME_PRISMA			= "RFPrisma";
	/**
	 * A device is listed only if its name contains one of these as a case-sensitive substring; for
	 * example "RFBlaster-02" passes and "rfblaster" does not.
	 */
	private static final String DEV_NAME_BLASTER		= "RFBlaster";
	
	// initWidgets()에서 동적으로 생성되는 Layout 위젯들
	private LinearLayout 		lytPairedDevice;
	private TextView			txtPairedDevice;
	/**
	 * Both adapters return a row's MAC address from getItem, or null for a message row.
	 */
	private DeviceListAdapter	adpPairedDevice;
	private LinearLayout		lytOtherDevice;
	private TextView			txtOtherDevice;
	private DeviceListAdapter	adpOtherDevices;
	private Button				btnScan;
	
	// Bluetooth 탐색을 위한 변수들...
	private BluetoothAdapter 	adapter = null;
	
	// 장치아이디를 받아두어 리턴값에 넣어주기 위한 변수
	private int					deviceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 상단의 진행상태 표시바를 위한 설정들...
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setTitle(SELECT_DEVICE_TITLE);				// 화면상단, 진행상황 표시줄에 텍스트 넣어주는것
		this.setTheme(android.R.style.Theme_Dialog);
		
		ATLog.i(TAG, "INFO. onCreate()");
	
		// Intent를 통해 장치아이디 정보를 받아 결과 리턴을 위해 미리 저장한다.
		this.deviceId = this.getIntent().getExtras().getInt("device_id");
	
		// The widgets must exist before fillPairedDevices and startDiscover, which write to the
		// adapters, layouts, header and button.
		this.initWidgets();
		// The receiver is registered before the null check below, so onDestroy's unregister still
		// matches a registration when the picker finishes at once.
		this.initBluetooth();
		// Without a Bluetooth adapter there is nothing to list, so the picker closes unanswered.
		if (this.adapter == null) {
			this.finish();
			return;
		}
		// Paired rows are filled only here. Discovery starts straight after, so the button first
		// shows "Stop".
		this.fillPairedDevices();
		this.startDiscover();
	}

	@Override
	protected void onDestroy() {
		ATLog.i(TAG, "INFO. onDestroy()");
		
		// The adapter stays null on a device without Bluetooth, and onCreate then finished at once.
		if (this.adapter != null)
			this.adapter.cancelDiscovery();
		
		// The receiver is registered for three filters in initBluetooth but once here; a single
		// unregister removes the receiver for all its filters.
		this.unregisterReceiver(this.receiver);
		
		super.onDestroy();
	}
	
	/**
	 * Only the scan button uses this. It toggles on the adapter's live discovery state, and the
	 * label follows from startDiscover or stopDiscover.
	 */
	public void onClick(View v) {
		ATLog.i(TAG, "INFO. onClick()");
		
		if (this.adapter.isDiscovering())
			this.stopDiscover();
		else
			this.startDiscover();
	}
	
	/**
	 * Shared by both lists. parent identifies the list that was tapped, and its adapter's getItem
	 * yields the row's address.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ATLog.i(TAG, "INFO. onItemClick()");
		
		// Discovery is cancelled before the row is checked, so tapping a message row also stops
		// scanning but leaves the picker open.
		this.adapter.cancelDiscovery();
		
		// Message rows such as "No devices found" carry a null address, so the check below ignores
		// taps on them.
		String address = (String) parent.getAdapter().getItem(position);

		if (address != null) {
			Intent data = new Intent();
			// device_id is returned unchanged from the launching intent alongside the selected
			// address.
			data.putExtra("device_id", this.deviceId);
			data.putExtra("device_device", address);
			
			this.setResult(Activity.RESULT_OK, data);	// 메시지 전달하면서 결과 메시지 전달하도록 설정
			this.finish();								// 디바이스 리스트를 보여주기 위한 액티비티 종료
		}
	}
	
	/**
	 * Resets the discovered section for a fresh scan and turns the scan button into a stop button.
	 */
	private void startDiscover() {
		this.setProgressBarIndeterminateVisibility(true);
		this.setTitle(SCANING_TITLE);
		
		// Dropping back to plain wrap content removes any weight 1 that an earlier scan set after
		// its fourth row.
		this.lytOtherDevice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.txtOtherDevice.setVisibility(View.VISIBLE);
		// Clearing also removes a "No devices found" row left by the previous scan.
		this.adpOtherDevices.clear();
		
		this.adapter.startDiscovery();			// 이게 bluetooth 탐색시작 함수이다.
		
		this.btnScan.setText(STOP_SCAN_TITLE);
		
		ATLog.i(TAG, "INFO. startDiscover()");
	}
	
	/**
	 * Puts the UI into the same idle state as the receiver's DISCOVERY_FINISHED branch, directly
	 * from the button press.
	 */
	private void stopDiscover() {
		this.adapter.cancelDiscovery();
		
		this.setProgressBarIndeterminateVisibility(false);
		this.setTitle(SELECT_DEVICE_TITLE);
		
		// Because the finish branch makes the same empty check, a placeholder added here keeps
		// that branch from adding a second one.
		if (this.adpOtherDevices.getCount() == 0) {
			this.adpOtherDevices.addItem(NO_FOUND_DEVICE);
		}
		
		this.btnScan.setText(SCAN_TITLE);
		
		ATLog.i(TAG, "INFO. stopDiscover()");
	}
	
	/**
	 * Builds the whole view tree in code: a vertical root holding the paired section, the
	 * discovered section and the scan button. Both headers start GONE; fillPairedDevices and
	 * startDiscover make them visible.
	 */
	private void initWidgets() {
		// Padding is converted from PADDING_SIZE dp once and shared by both headers.
		int px = DrawUtil.getDip2Pixel(this, PADDING_SIZE); 
		
		this.txtPairedDevice = new TextView(this);
		this.txtPairedDevice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.txtPairedDevice.setText(PAIRED_DEVICE_TITLE);
		this.txtPairedDevice.setVisibility(View.GONE);
		this.txtPairedDevice.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE);
		this.txtPairedDevice.setBackgroundColor(Color.rgb(40, 55, 65));
		this.txtPairedDevice.setTextColor(Color.rgb(210, 210, 210));
		this.txtPairedDevice.setPadding(px, 0, 0, 0);
		
		this.adpPairedDevice = new DeviceListAdapter();
		
		ListView lstPairedDevice = new ListView(this);
		lstPairedDevice.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Rows are anchored to the bottom of each list rather than the top.
		lstPairedDevice.setStackFromBottom(true);
		lstPairedDevice.setAdapter(this.adpPairedDevice);
		lstPairedDevice.setOnItemClickListener(this);
		
		this.lytPairedDevice = new LinearLayout(this);
		this.lytPairedDevice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.lytPairedDevice.setOrientation(LinearLayout.VERTICAL);
		this.lytPairedDevice.addView(this.txtPairedDevice);
		this.lytPairedDevice.addView(lstPairedDevice);
		
		this.txtOtherDevice = new TextView(this);
		this.txtOtherDevice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.txtOtherDevice.setText(OTHER_DEVICE_TITLE);
		this.txtOtherDevice.setVisibility(View.GONE);
		this.txtOtherDevice.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE);
		this.txtOtherDevice.setBackgroundColor(Color.rgb(40, 55, 65));
		this.txtOtherDevice.setTextColor(Color.rgb(210, 210, 210));
		this.txtOtherDevice.setPadding(px, 0, 0, 0);
		
		this.adpOtherDevices = new DeviceListAdapter();
		
		ListView lstOtherDevice = new ListView(this);
		lstOtherDevice.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		lstOtherDevice.setStackFromBottom(true);
		lstOtherDevice.setAdapter(this.adpOtherDevices);
		// Both lists report taps to onItemClick, which works out the selection from the list's own
		// adapter.
		lstOtherDevice.setOnItemClickListener(this);
		
		this.lytOtherDevice = new LinearLayout(this);
		this.lytOtherDevice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.lytOtherDevice.setOrientation(LinearLayout.VERTICAL);
		this.lytOtherDevice.addView(this.txtOtherDevice);
		this.lytOtherDevice.addView(lstOtherDevice);
		
		this.btnScan = new Button(this);
		this.btnScan.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.btnScan.setText(SCAN_TITLE);
		// Taps reach onClick, which toggles discovery.
		this.btnScan.setOnClickListener(this);
		
		LinearLayout lytRoot = new LinearLayout(this);
		lytRoot.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lytRoot.setOrientation(LinearLayout.VERTICAL);
		lytRoot.addView(this.lytPairedDevice);
		lytRoot.addView(this.lytOtherDevice);
		lytRoot.addView(this.btnScan);
		
		this.setContentView(lytRoot);
		
		ATLog.i(TAG, "INFO. initWidgets()");
	}
	
	/**
	 * The same receiver is registered under three filters, and onReceive branches on the intent
	 * action.
	 */
	private void initBluetooth() {
		IntentFilter filter = null;
		
		filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		this.registerReceiver(this.receiver, filter);
		
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(this.receiver, filter);
		
		filter = new IntentFilter(BluetoothDevice.ACTION_NAME_CHANGED);
		this.registerReceiver(this.receiver, filter);
		
		// getDefaultAdapter returns null on hardware without Bluetooth; onCreate checks for that
		// right after this call.
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		
		ATLog.i(TAG, "INFO. initBluetooth()");
	}
	
	/**
	 * Lists bonded devices that pass the name filter and sizes the paired section by row count.
	 */
	private void fillPairedDevices() {
		// 블루투스 매니저에 저장되어있던 리스트를 가져오는 부분
		Set<BluetoothDevice> pairedDevices = this.adapter.getBondedDevices();
		
		// With paired devices present but none matching the name filter, the list gets the
		// "No devices have been paired" row under its header.
		if (pairedDevices.size() > 0) {
			this.txtPairedDevice.setVisibility(View.VISIBLE);
			
			for (BluetoothDevice device : pairedDevices) {
				String name = device.getName();
				
				// 불필요한 장비이름이 표시되지 않도록 이름을 필터링 한다.
				if (name != null) {
					// Bonded devices with a null name are skipped, just like names that fail the
					// filter.
					if (name.contains(DEV_NAME_PRISMA) || name.contains(DEV_NAME_BLASTER))
						// 여기서 함수호출하고 보내는 파라미터중 device의 getName은 화면 표시될 텍스트를 위한 것이고
						// getAddress는 mac주소를 표시하기 위한것
						this.adpPairedDevice.addItem(device.getName(), device.getAddress());	
				}
			}
		}
		// When nothing is bonded at all, the message row is still added but the header stays GONE.
		// For the height below, 5 rows exceed 4 and give the section weight 1, while 4 or fewer
		// keep plain wrap content.
		if (this.adpPairedDevice.getCount() == 0) {
			this.adpPairedDevice.addItem(NO_PAIRED_DEVICE);
		}
		
		// 페어링 디바이스 영역 높이 자동조정 부분...
		if (this.adpPairedDevice.getCount() > 4) 
			this.lytPairedDevice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		else
			this.lytPairedDevice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Runs on the main thread for the three registered actions, so it can touch the views
	 * directly.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			String	action = intent.getAction();
			
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {		// 블루투스 장비를 찾은 상태
				BluetoothDevice device 	= intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				String name		= device.getName();
				String address 	= device.getAddress();
				
				ATLog.i(TAG, "EVENT. ACTION_FOUND {[%s], [%s]}", name, address);
				
				// Bonded devices are skipped here because they already appear in the paired
				// section.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					// 만약 이름이 제대로 읽혀지지 않는 디바이스가 있다면 자동으로 필터링 되므로 불편할수 있다…
					if (name != null) {
						if (name.contains(DEV_NAME_PRISMA) || name.contains(DEV_NAME_BLASTER)) {
							// addItem ignores a row whose name and address both match an existing
							// one, so repeated FOUND events for the same device add a single row.
							DeviceListActivity.this.adpOtherDevices.addItem(device.getName(), device.getAddress());
							
							// For example, the fourth discovered row (count 4 > 3) switches the
							// section to weight 1; the next startDiscover resets it.
							if (DeviceListActivity.this.adpOtherDevices.getCount() > OTHER_DEVICE_SIZE) {
								DeviceListActivity.this.lytOtherDevice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
							}
						}
					}
				}
			} else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
				// A device whose name could not be read when it was found is skipped above; when
				// its name arrives later, this branch can still add it.
				BluetoothDevice device 	= intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				String name		= device.getName();
				String address 	= device.getAddress();
				
				ATLog.i(TAG, "EVENT. ACTION_NAME_CHANGED {[%s], [%s]}", name, address);
				
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (name != null)  {
						if (name.contains(DEV_NAME_PRISMA) || name.contains(DEV_NAME_BLASTER)) {
							DeviceListActivity.this.adpOtherDevices.addItem(device.getName(), device.getAddress());
							
							if (DeviceListActivity.this.adpOtherDevices.getCount() > OTHER_DEVICE_SIZE) {
								DeviceListActivity.this.lytOtherDevice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
							}
						}
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {	// 기기검색이 끝났을때...
				// Restores the idle title, progress indicator and button label, as stopDiscover
				// does.
				ATLog.i(TAG, "EVENT. ACTION_DISCOVERY_FINISHED {%s}", DeviceListActivity.this.adpOtherDevices.getCount());
				
				DeviceListActivity.this.setProgressBarIndeterminateVisibility(false);
				DeviceListActivity.this.setTitle(SELECT_DEVICE_TITLE);
				
				// Adds the placeholder only when the scan produced no matching rows.
				if (DeviceListActivity.this.adpOtherDevices.getCount() == 0) {
					DeviceListActivity.this.adpOtherDevices.addItem(NO_FOUND_DEVICE);
				}
				
				DeviceListActivity.this.btnScan.setText(SCAN_TITLE);
			}
		}
	};
}
