/*
 * Adapts a list of store pages to list rows, filling each row's name, colored icon, owner handle,
 * download count, featured badge and tag line from one StorePage.
 */
package com.meldazo.mfvypocty.free.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldazo.mfvypocty.free.R;

import java.text.NumberFormat;
import java.util.List;

public class PageStoreArrayAdapter extends ArrayAdapter<StorePage> {

	private final List<StorePage> values;

	public PageStoreArrayAdapter(Context context, List<StorePage> values) {
		// The resource id is -1 because getView inflates its own row layout; convertView is not
		// reused, so every call inflates a new row.
		super(context, -1, values);
		this.values = values;
	}

	@Override
	public StorePage getItem(int position) {
		return values.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.store_item, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.tv_name);

		StorePage page = values.get(position);
		textView.setText(page.getName());

		TextView tvIcon = ((TextView) rowView.findViewById(R.id.tv_icon));
		// The background color comes from StorePage.getHashedColor applied to the icon text, so
		// pages with the same icon text get the same color.
		tvIcon.setBackgroundColor(StorePage.getHashedColor(page.getIcon()));
		tvIcon.setText(page.getIcon());

		TextView textViewOwner = (TextView) rowView.findViewById(R.id.tv_owner);
		textViewOwner.setText("@" + page.getOwner());

		TextView tvDownloads = ((TextView) rowView.findViewById(R.id.tv_downloads));
		// Formats with the device locale's grouping, e.g. 1234567 becomes "1,234,567" in an
		// English locale.
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(true);
		tvDownloads.setText(numberFormat.format(page.getDownloads()));

		TextView tvFeatured = ((TextView) rowView.findViewById(R.id.tv_featured));
		tvFeatured.setVisibility(page.isFeatured() ? View.VISIBLE : View.GONE);

		StringBuilder sb = new StringBuilder();
		// Each tag gets a leading # and a trailing space, so ["math", "fun"] gives "#math #fun "
		// and an empty list gives empty text.
		for (String tag : page.getTags()) {
			sb.append("#").append(tag).append(" ");
		}
		((TextView) rowView.findViewById(R.id.tv_tags)).setText(sb.toString());

		return rowView;
	}
}
