/*
 * Binds a list of Analyse items into analyse_list_item rows with a header of product fields and a
 * detail section that opens and closes. getView inflates a row only when no recycled view is given
 * and caches its children, including the LinearLayouts that wrap each detail field, in a
 * ViewHolder tag. Each field is then shown or hidden according to whether its value is empty, so a
 * row displays only the data the item carries. Open or closed state is kept on each Analyse item
 * and restored by resetLayout, and the row's click listener updates it.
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
import com.alderio.wjs.bean.Analyse;

import java.util.List;

public class AnalyseCommissionAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Read on every getCount and getView call; must be non-null while the list is shown.
	 */
	public List<Analyse> arrays = null;
	
	public AnalyseCommissionAdapter(Context context, List<Analyse> arrays) {
		this.mContext = context;
		this.arrays = arrays;
	}
	
	@Override
	public int getCount() {

		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Analyse element.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its children are looked up once; a recycled row reuses the
		// holder from its tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.analyse_list_item, null);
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
			
			viewHolder.issue_time = (TextView) convertView.findViewById(R.id.issue_time);
			viewHolder.total_collection = (TextView) convertView.findViewById(R.id.total_collection);
			viewHolder.listing_price = (TextView) convertView.findViewById(R.id.listing_price);
			viewHolder.commission = (TextView) convertView.findViewById(R.id.commission);
			viewHolder.agentcode = (TextView) convertView.findViewById(R.id.agentcode);
			viewHolder.wjs_name = (TextView) convertView.findViewById(R.id.wjs_name);
			
			viewHolder.item = (ImageView) convertView.findViewById(R.id.img_img);
			
			// These wrappers are hidden as a whole when a detail value is empty, so the field's
			// whole row goes with it, not only its text.
			viewHolder.layout_issue_time = (LinearLayout) convertView.findViewById(R.id.layout_issue_time);
			viewHolder.layout_total_collection = (LinearLayout) convertView.findViewById(R.id.layout_total_collection);
			viewHolder.layout_listing_price = (LinearLayout) convertView.findViewById(R.id.layout_listing_price);
			viewHolder.layout_commission = (LinearLayout) convertView.findViewById(R.id.layout_commission);
			viewHolder.layout_agentcode = (LinearLayout) convertView.findViewById(R.id.layout_agentcode);
			viewHolder.layout_wjs_name = (LinearLayout) convertView.findViewById(R.id.layout_wjs_name);
			
			// A fresh row starts with the closed arrow drawable.
			viewHolder.item.setBackgroundResource(R.drawable.btn_browser);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each header field is hidden when its value is empty and set back to VISIBLE otherwise.
		// Making it visible again matters because a recycled row may have been hidden for an
		// earlier item. equals is called on each getter's result, so none may return null.
		if(arrays.get(position).getProduct_name().equals("")){
			viewHolder.product_name.setVisibility(View.GONE);
		}
		else{
			viewHolder.product_name.setVisibility(View.VISIBLE);
			viewHolder.product_name
			.setText(arrays.get(position).getProduct_name());
		}
		
		if(arrays.get(position).getProduct_code().equals("")){
			viewHolder.product_code.setVisibility(View.GONE);
		}
		else{
			viewHolder.product_code.setVisibility(View.VISIBLE);
			viewHolder.product_code
			.setText(arrays.get(position).getProduct_code());
		}
		
		// The market value and price are shown as given, without number formatting.
		if(arrays.get(position).getCurMarketValue().equals("")){
			viewHolder.product_value.setVisibility(View.GONE);
		}
		else{
			viewHolder.product_value.setVisibility(View.VISIBLE);
			viewHolder.product_value
			.setText(arrays.get(position).getCurMarketValue());
		}
		
		if(arrays.get(position).getCurPrice().equals("")){
			viewHolder.product_price.setVisibility(View.GONE);
		}
		else{
			viewHolder.product_price.setVisibility(View.VISIBLE);
			viewHolder.product_price
			.setText(arrays.get(position).getCurPrice());
		}
		
		
		// From here on the wrapping LinearLayout is hidden instead of the TextView, unlike the
		// four header fields above.
		if(arrays.get(position).getWjsName().equals("")){
			viewHolder.layout_wjs_name.setVisibility(View.GONE);
		}
		else{
			viewHolder.layout_wjs_name.setVisibility(View.VISIBLE);
			viewHolder.wjs_name
			.setText(arrays.get(position).getWjsName());
		}
		

		
		if(arrays.get(position).getIssue_time().equals("")){
			viewHolder.layout_issue_time.setVisibility(View.GONE);
		}
		else{
			viewHolder.layout_issue_time.setVisibility(View.VISIBLE);
			// Removes the text " 0:00:00" so only the part before it shows. replace drops every
			// occurrence, not just a trailing one, and a value without it is shown unchanged.
			String Time = arrays.get(position).getIssue_time();
			Time = Time.replace(" 0:00:00", "");
			viewHolder.issue_time.setText(Time);
		}
		
		// The remaining detail fields follow the same rule: an empty value hides its row, and any
		// other value shows the row with the text as given.
		if(arrays.get(position).getTotal_collection().equals("")){
			viewHolder.layout_total_collection.setVisibility(View.GONE);
		}
		else{
			viewHolder.layout_total_collection.setVisibility(View.VISIBLE);
			viewHolder.total_collection.setText(arrays.get(position).getTotal_collection());
		}
		
		if(arrays.get(position).getListing_price().equals("")){
			viewHolder.layout_listing_price.setVisibility(View.GONE);
		}
		else{
			viewHolder.layout_listing_price.setVisibility(View.VISIBLE);
			viewHolder.listing_price.setText(arrays.get(position).getListing_price());
		}
		
		if(arrays.get(position).getCommission().equals("")){
			viewHolder.layout_commission.setVisibility(View.GONE);
		}
		else{
			viewHolder.layout_commission.setVisibility(View.VISIBLE);
			viewHolder.commission.setText(arrays.get(position).getCommission());
		}
		
		if(arrays.get(position).getAgentcode().equals("")){
			viewHolder.layout_agentcode.setVisibility(View.GONE);
		}
		else{
			viewHolder.layout_agentcode.setVisibility(View.VISIBLE);
			viewHolder.agentcode.setText(arrays.get(position).getAgentcode());
		}
		
		
		
		

		// Open state is read from the item, because this view may have shown another position
		// before.
		final Analyse analyse = arrays.get(position);
		resetLayout(viewHolder, analyse.isVisible());
		final ViewHolder holder = viewHolder;
		// A new listener replaces the previous one on each bind, so it toggles the item now shown,
		// stores the new state on it and switches the arrow drawable.
		viewHolder.list_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click();
			}

			private void click() {
				// The branch follows the view's visibility, which resetLayout has just matched to
				// the item's flag; INVISIBLE matches neither branch.
				if (holder.include.getVisibility() == View.GONE) {
					analyse.setVisible(true);
					holder.include.setVisibility(View.VISIBLE);
					holder.item.setBackgroundResource(R.drawable.btn_browser2);
				}

				else if (holder.include.getVisibility() == View.VISIBLE) {
					analyse.setVisible(false);
					holder.include.setVisibility(View.GONE);
					holder.item.setBackgroundResource(R.drawable.btn_browser);
				}
			}
		});

		return convertView;
	}

	/**
	 * Sets only the section's visibility from the flag; the arrow drawable is changed at inflation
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
	 * Caches the TextViews of one row and the LinearLayouts that are hidden when a detail value is
	 * empty.
	 */
	class ViewHolder {
		LinearLayout list_item;
		View include;

		TextView product_name;
		TextView product_code;
		TextView product_value;
		TextView product_price;

		TextView issue_time;
		TextView total_collection;
		TextView listing_price;
		TextView commission;
		TextView agentcode;
		TextView wjs_name;
		
		LinearLayout layout_issue_time;
		LinearLayout layout_total_collection;
		LinearLayout layout_listing_price;
		LinearLayout layout_commission;
		LinearLayout layout_agentcode;
		LinearLayout layout_wjs_name;

		ImageView item;

	}

}
