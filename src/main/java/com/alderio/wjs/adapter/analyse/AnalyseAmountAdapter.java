/*
 * Binds a list of Amount items into amount_list_item rows that show a product's name, code,
 * change, prices and a name field, plus a detail section that opens and closes. getView inflates a
 * row only when no recycled view is given, caches its children in a ViewHolder tag, and fills
 * every field on each call. The change value is stored as a fraction and shown as a percentage.
 * Open or closed state is stored on each Amount, so it survives view reuse through resetLayout and
 * is updated by the row's click listener.
 */
package com.alderio.wjs.adapter.analyse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.bean.Amount;

import java.text.DecimalFormat;
import java.util.List;

public class AnalyseAmountAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Read on every getCount and getView call; must be non-null while the list is shown.
	 */
	public List<Amount> arrays = null;

	public AnalyseAmountAdapter(Context context, List<Amount> arrays) {
		this.mContext = context;
		this.arrays = arrays;
	}

	@Override
	public int getCount() {

		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Amount element.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its children looked up once; a recycled row reuses the holder
		// from its tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.amount_list_item, null);
			// list_item is the click target, and include is the section that the click shows or
			// hides.
			viewHolder.list_item = (LinearLayout) convertView
					.findViewById(R.id.analyse_list_item);
			viewHolder.include = convertView.findViewById(R.id.include);

			viewHolder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHolder.product_code = (TextView) convertView
					.findViewById(R.id.product_code);
			viewHolder.product_value = (TextView) convertView
					.findViewById(R.id.product_value);
			viewHolder.product_price = (TextView) convertView
					.findViewById(R.id.product_price);

			viewHolder.taday_nprice = (TextView) convertView
					.findViewById(R.id.taday_nprice);
			viewHolder.old_nprice = (TextView) convertView
					.findViewById(R.id.old_nprice);
			viewHolder.wjs_name = (TextView) convertView
					.findViewById(R.id.wjs_name);

			viewHolder.item = (ImageView) convertView
					.findViewById(R.id.img_img);
			// A fresh row starts with the closed arrow drawable.
			viewHolder.item.setBackgroundResource(R.drawable.btn_browser);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.product_name
				.setText(arrays.get(position).getProduct_name());

		viewHolder.product_code
				.setText(arrays.get(position).getProduct_code());
		
		
		// getZhangFu is treated as a fraction and multiplied by 100 before formatting, so "0.125"
		// shows as "12.50%". It must parse as a double, or getView throws.
		double d1=Double.parseDouble(arrays.get(position).getZhangFu());	
		DecimalFormat df=new DecimalFormat("0.00");
		
		viewHolder.product_value.setText(df.format(d1*100) + "%");
		// The prices and name fields are shown as the getters return them.
		viewHolder.product_price.setText(arrays.get(position).getNewCurPrice());

		viewHolder.taday_nprice.setText(arrays.get(position).getXiangChaPrice());

		viewHolder.old_nprice.setText(arrays.get(position).getOldCurPrice());
		viewHolder.wjs_name.setText(arrays.get(position).getWjsName());

		// Open state comes from the item, because this view may have displayed another position
		// before.
		final Amount amount = arrays.get(position);
		resetLayout(viewHolder, amount.isVisible());
		final ViewHolder holder = viewHolder;
		// The listener is replaced on each bind, so it always toggles the item now shown and saves
		// the new state on it.
		viewHolder.list_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click();
			}

			private void click() {
				// Visibility is read from the view, which resetLayout has just matched to the
				// item's flag.
				if (holder.include.getVisibility() == View.GONE) {
					amount.setVisible(true);
					holder.include.setVisibility(View.VISIBLE);
					holder.item.setBackgroundResource(R.drawable.btn_browser2);
				}

				else if (holder.include.getVisibility() == View.VISIBLE) {
					amount.setVisible(false);
					holder.include.setVisibility(View.GONE);
					holder.item.setBackgroundResource(R.drawable.btn_browser);
				}
			}
		});

		return convertView;
	}

	/**
	 * Restores only the section's visibility from the flag; the arrow drawable is set at inflation
	 * and in the click handler.
	 */
	private void resetLayout(ViewHolder viewHolder, boolean isVisible) {
		if (isVisible) {
			viewHolder.include.setVisibility(View.VISIBLE);
		} else {
			viewHolder.include.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the child views of one inflated row.
	 */
	class ViewHolder {
		LinearLayout list_item;
		View include;

		TextView product_name;
		TextView product_code;
		TextView product_value;
		TextView product_price;

		TextView taday_nprice;
		TextView old_nprice;
		TextView wjs_name;

		ImageView item;

	}

}
