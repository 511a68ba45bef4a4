/*
 * Backs each device list with rows that are either device entries (a name and a MAC address) or
 * message rows (text only, with a null address). It renders them as two-line views built in code.
 * Adding a name with an address skips exact duplicates, while adding a single string always
 * appends a message row. getItem returns a row's address rather than the row, which is what the
 * activity's click handler reads. getView reuses recycled row views through a holder kept in each
 * view's tag.
 */
package com.obsanor.lib.device.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceListAdapter extends BaseAdapter {

	private static final String TAG = DeviceListAdapter.class.getSimpleName();
	
	/**
	 * List order is display order, and each mutating method calls notifyDataSetChanged afterward.
	 */
	private ArrayList<DeviceListItem> mList = new ArrayList<DeviceListAdapter.DeviceListItem>();
	
	/**
	 * A null mAddress marks a message row, which is shown as a single line and has no address to
	 * return.
	 */
	private class DeviceListItem {
		
		private String mName;
		private String mAddress;
		
		// 메시지 형태의 아이템을 위한 생성자. Name만을 가지고 있다... 
		protected DeviceListItem(String msg) {
			this.mName		= msg;
			this.mAddress	= null;
		}
		
		protected DeviceListItem(String name, String address) {		
			this.mName		= name;
			this.mAddress	= address;
		}
		
		protected String getName() {
			return this.mName;
		}
		
		protected String getAddress() {
			return this.mAddress;
		}
	}
	
	/**
	 * Builds one row view and keeps references to its two text views so recycled rows can be
	 * refilled without rebuilding.
	 */
	private class DeviceListViewHolder {
		
		private static final int PADDING_SIZE	= 5;
		private static final int	 NAME_SIZE		= 18;
		private static final int ADDRESS_SIZE	= 16;
		
		private LinearLayout layoutItem;
		private TextView 	txtName;
		private TextView 	txtAddress;
		
		protected DeviceListViewHolder(View v) {
			Context		context = v.getContext();
			// Row padding is applied on all four sides and comes from getDp2Pixel.
			int 			size 	= this.getDp2Pixel(context, PADDING_SIZE);
			
			this.layoutItem	= new LinearLayout(context);
			this.layoutItem.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			this.layoutItem.setOrientation(LinearLayout.VERTICAL);
			this.layoutItem.setPadding(size, size, size, size);
			
			this.txtName = new TextView(context);
			this.txtName.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			this.txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, NAME_SIZE);
			
			this.txtAddress = new TextView(context);
			this.txtAddress.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			this.txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, ADDRESS_SIZE);
			this.txtAddress.setTextColor(Color.rgb(127, 127, 127));
			
			this.layoutItem.addView(this.txtName);
			this.layoutItem.addView(this.txtAddress);
			
			this.layoutItem.setTag(this);		// getView()에서 convertView의 태그로 홀더를 다시 얻기 위함
		}
		
		public View getView() {
			return this.layoutItem;
		}
		
		/**
		 * A reused view gets its address line set back to VISIBLE for device rows after showing a
		 * message row.
		 */
		public void setItem(DeviceListItem item) {
			this.txtName.setText(item.getName());
			
			if (item.getAddress() != null) {
				this.txtAddress.setVisibility(View.VISIBLE);
				this.txtAddress.setText(item.getAddress());
			} else {
				this.txtAddress.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Works from PADDING_SIZE: density × (PADDING_SIZE × density) × 0.5, truncated. For
		 * example, density 2 gives 2 × 10 × 0.5 = 10 px and density 3 gives (int) 22.5 = 22 px.
		 */
		private int getDp2Pixel(Context context, int dps) {
			Resources res = context.getResources();
			DisplayMetrics metrics = res.getDisplayMetrics();
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_SIZE, metrics);
		
			return (int) (metrics.density * px * 0.5f);
		}
	}
	
	/**
	 * Appends a device row only if no existing row has an equal name and an equal address.
	 */
	public void addItem(String name, String address) {
		DeviceListItem item = null;
		
		if ((item = this.findItem(name, address)) != null)
			return;
		
		item = new DeviceListItem(name, address);
		
		this.mList.add(item);
		this.notifyDataSetChanged();		// 데이터셋이 변경될 경우 listView에게 통보해줌으로 변경되었다는 정보를 화면에 표시하게끔 하는 것!!!
	}

	/**
	 * Message rows are not deduplicated; callers add one only after seeing the list is empty.
	 */
	public void addItem(String msg) {
		DeviceListItem item = new DeviceListItem(msg);
		
		this.mList.add(item);
		this.notifyDataSetChanged();
	}
	
	/**
	 * A linear scan comparing with equals. It returns the first row whose name and address both
	 * match, or null.
	 */
	private DeviceListItem findItem(String name, String address) {						// 같은값 여부를 검사하기 위한 함수
		Iterator<DeviceListItem> iter = this.mList.iterator();
		
		while (iter.hasNext()) {
			DeviceListItem item = iter.next();
			
			if (item.getName().equals(name) && item.getAddress().equals(address))
				return item;
		}
		
		return null;
	}
	
	/**
	 * An index outside 0..getCount()-1 makes ArrayList throw IndexOutOfBoundsException.
	 */
	public void removeItem(int index) {
		this.mList.remove(index);
		this.notifyDataSetChanged();				// 이것은 데이터셋(리스트)에 변경이 있었음을 리스트뷰에 알려주는 역할을 한다...
	}
	
	public void clear() {
		this.mList.clear();
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.mList.size();
	}

	/**
	 * Returns the address instead of the row object, or null for a message row, which onItemClick
	 * uses to ignore the tap.
	 */
	@Override
	public String getItem(int position) {
		return this.mList.get(position).getAddress();		// mac주소를 얻어내기 위한 것
	}

	/**
	 * The row position doubles as its id, so ids shift when rows are removed or cleared.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceListViewHolder holder = null;
		if (convertView == null) {
			// The parent is used only for its Context; the new row view is not attached to it
			// here.
			holder = new DeviceListViewHolder(parent);
			convertView = holder.getView();
		} else {
			// Recycled views always come from this adapter, so the tag holds the holder set in its
			// constructor.
			holder = (DeviceListViewHolder) convertView.getTag();
		}
		holder.setItem(this.mList.get(position));
		
		return convertView;
	}
}
