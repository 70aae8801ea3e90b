/*
 * Renders each string in titles as one list row, with the string as text and, as icon, the
 * drawable id that iconMap holds under that same string.
 */
package cn.evledex.maillauncher.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import mail139.launcher.R;

class AccountListAdapter extends BaseAdapter {

	private String[] titles;

	/**
	 * Keys must match the titles exactly. A title with no entry makes the Integer cast in getView
	 * unbox null and throw.
	 */
	private HashMap iconMap;

	private LayoutInflater inflater;

	public AccountListAdapter(Context context, String[] titles, HashMap iconMap) {
		super();
		this.titles = titles;
		this.iconMap = iconMap;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed, so click handlers have to work from the row
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountListViewHolder holder;
		// Only new rows inflate the layout and look up their views. Recycled rows get the same
		// views back from the holder stored as their tag.
		if (convertView == null) {
			holder = new AccountListViewHolder(this);
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_mail_icon);
			holder.title = (TextView) convertView.findViewById(R.id.txt_mail_title);
			convertView.setTag(holder);
		} else {
			holder = (AccountListViewHolder) convertView.getTag();
		}

		String title = titles[position];
		holder.icon.setImageResource((Integer) iconMap.get(title));
		holder.title.setText(title);
		return convertView;
	}

}
