/*
 * Holds the BLE devices found by a scan with their latest signal strength, one row per cleaned
 * name and address pair, and builds the list rows in code. addItem adds a new entry or only
 * updates the RSSI of a known one. Between startup and shutdown a background thread posts
 * notifyDataSetChanged to the handler every 400 ms, so RSSI changes show up without one redraw per
 * scan result. Rows are reused through a holder stored as the row view's tag.
 */
package com.obsanor.lib.device.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.util.DrawUtil;
import com.obsanor.lib.util.SysUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class BleDeviceListAdapter extends BaseAdapter
{
	private static final String TAG = BleDeviceListAdapter.class.getSimpleName();

	/**
	 * A name made only of "-_" followed by letters and digits is removed whole: "-_Ab12" becomes
	 * "", while "RF-_x" stays as it is.
	 */
	private static final String REGULAR_DEV_NAME = "^-_[a-zA-Z0-9]*$";

	/**
	 * Pairs a device with its last RSSI; the name and address getters give "" instead of throwing.
	 */
	private class DeviceListItem
	{
		private BluetoothDevice mDevice;
		private int mRssi;

		private DeviceListItem(BluetoothDevice device, int rssi)
		{
			mDevice = device;
			mRssi = rssi;
		}

		private BluetoothDevice getDevice()
		{
			return mDevice;
		}

		private String getName()
		{
			String name = "";
			if (mDevice == null)
				return "";

			try
			{
				name = mDevice.getName().trim();
				// Applied after trim, so "  -_X1 " becomes "-_X1" and then "".
				name = name.replaceAll(REGULAR_DEV_NAME, "");
			}
			catch (Exception e)
			{
				name = "";
			}
			return name;
		}

		private String getAddress()
		{
			try
			{
				if (mDevice == null)
					return "";

				return mDevice.getAddress().trim();
			}
			catch (Exception e)
			{
				return "";
			}
		}

		private int getRssi()
		{
			return mRssi;
		}

		private void setRssi(int rssi)
		{
			this.mRssi = rssi;
		}

		@Override
		public String toString()
		{
			return String.format(Locale.US, "%s[%s]", getName(), getAddress());
		}

	}

	/**
	 * Builds one row: name and address stacked on the left, RSSI on the right.
	 */
	private class DeviceListViewHolder
	{
		private static final int PADDING_SIZE = 5;
		private static final int NAME_SIZE = 18;
		private static final int ADDRESS_SIZE = 16;
		private static final int RSSI_SIZE = 18;

		private LinearLayout layoutRoot;
		private TextView txtName;
		private TextView txtAddress;
		private TextView txtRssi;

		private DeviceListViewHolder(View parent)
		{
			Context context;
			LinearLayout layoutDevice = null;

			context = parent.getContext();

			final int padding = DrawUtil.getDip2Pixel(context, PADDING_SIZE);

			this.layoutRoot = new LinearLayout(context);
			layoutDevice = new LinearLayout(context);

			this.txtName = new TextView(context);
			this.txtAddress = new TextView(context);
			this.txtRssi = new TextView(context);

			layoutRoot.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			layoutRoot.setOrientation(LinearLayout.HORIZONTAL);
			layoutRoot.setPadding(padding, padding, padding, padding);
			layoutRoot.setGravity(Gravity.CENTER_VERTICAL);

			// Width 0 with weights 5 and 2 splits the row, giving the device column 5/7 and the
			// RSSI 2/7.
			layoutDevice.setLayoutParams(new LinearLayout.LayoutParams(
					0,
					AbsListView.LayoutParams.WRAP_CONTENT,
					5));
			layoutDevice.setOrientation(LinearLayout.VERTICAL);
			layoutDevice.setGravity(Gravity.CENTER_VERTICAL);

			txtName.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, NAME_SIZE);

			txtAddress.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, ADDRESS_SIZE);
			txtAddress.setTextColor(Color.rgb(127, 127, 127));

			txtRssi.setLayoutParams(new LinearLayout.LayoutParams(
					0,
					AbsListView.LayoutParams.WRAP_CONTENT,
					2));
			txtRssi.setTextSize(TypedValue.COMPLEX_UNIT_SP, RSSI_SIZE);

			layoutDevice.addView(txtName);
			layoutDevice.addView(txtAddress);
			layoutRoot.addView(layoutDevice);
			layoutRoot.addView(txtRssi);

			// The tag lets getView get this holder back from a recycled row.
			layoutRoot.setTag(this);
		}

		private View getView()
		{
			return layoutRoot;
		}

		private void setItem(DeviceListItem item)
		{
			txtName.setText(item.getName());
			txtAddress.setText(item.getAddress());
			txtRssi.setText(item.getRssi() + " dBm");
		}
	}

	private ArrayList<DeviceListItem> mDevice;
	private Thread mUpdater;
	/**
	 * Volatile because the UI thread writes it and the refresh thread reads it.
	 */
	private volatile boolean mIsAlivedUpdater;

	/**
	 * Bound to the constructing thread's looper; the activity builds this adapter on the UI
	 * thread, so mMainUpdate runs there.
	 */
	private Handler	mHandler;

	public BleDeviceListAdapter()
	{
		mDevice = new ArrayList<DeviceListItem>();
		mUpdater = null;
		mIsAlivedUpdater = false;

		mHandler = new Handler();
	}

	public void startup()
	{
		mIsAlivedUpdater = true;
		mUpdater = new Thread(mUpdateList);
		mUpdater.start();
	}

	public void shutdown()
	{
		if (mUpdater == null)
			return;

		// join waits until the loop sees the cleared flag, which can take up to one 400 ms sleep.
		if (mUpdater.isAlive())
		{
			mIsAlivedUpdater = false;
			try
			{
				mUpdater.join();
			}
			catch(InterruptedException e)
			{
				//	do nothing
			}
		}

		mUpdater = null;
	}

	private Runnable mUpdateList = new Runnable()
	{

		@Override
		public void run()
		{
			// The flag is set by startup before the thread starts, so an early shutdown ends it.
			while(mIsAlivedUpdater)
			{
				mHandler.post(mMainUpdate);
				// A 400 ms period redraws the list about 2.5 times a second while scanning.
				SysUtil.sleep(400);
			}

		}
	};

	private Runnable mMainUpdate = new Runnable()
	{
		@Override
		public void run()
		{
			notifyDataSetChanged();
		}
	};

	public void addItem(BluetoothDevice device, int rssi)
	{
		DeviceListItem item = null;
		if ((item = findItem(device)) == null)
		{
			try
			{
				item = new DeviceListItem(device, rssi);
				mDevice.add(item);
				notifyDataSetChanged();
			}
			catch (Exception e)
			{
				ATLog.e(TAG, e, "ERROR. addItem(%s, %d) - Failed to add item", item.toString(), rssi);

				return;
			}
		}
		else
		{
			// Updated in place without a redraw; the refresh thread shows the new value on its
			// next pass.
			item.setRssi(rssi);
		}

		ATLog.d(TAG, "INFO. addItem(%s, %d)", item.toString(), rssi);
	}

	public void Update()
	{
		notifyDataSetChanged();
	}

	public void clear()
	{
		mDevice.clear();
		notifyDataSetChanged();
	}

	private DeviceListItem findItem(BluetoothDevice device)
	{
		String name = "";
		for (DeviceListItem item : mDevice)
		{
			try
			{
				name = item.getName();
			}
			catch (Exception e)
			{
				name = "";
			}

			// Matches on cleaned name and trimmed address, so a device reported again with a new
			// RSSI returns the existing entry instead of adding a duplicate.
			if (name.equals(device.getName().trim().replaceAll(REGULAR_DEV_NAME, "")) && (item.getAddress().equals(device.getAddress().trim())))
			{
				return item;
			}
		}

		return null;
	}

	@Override
	public int getCount()
	{
		return mDevice.size();
	}

	@Override
	public BluetoothDevice getItem(int position)
	{
		// Returns the BluetoothDevice, not the list item, which the activity reads the address
		// from.
		return mDevice.get(position).getDevice();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DeviceListViewHolder holder = null;

		if (convertView == null)
		{
			holder = new DeviceListViewHolder(parent);
			convertView = holder.getView();
		}
		else
		{
			// A recycled row keeps its holder in the tag, so only the texts are set again.
			holder = (DeviceListViewHolder)convertView.getTag();
		}

		holder.setItem(mDevice.get(position));

		return convertView;
	}

}
