/*
 * Binds a list of Data items into fragment_market_o rows, each with a row of quote fields and a
 * detail section that opens and closes. getView inflates a row only when no recycled view is given
 * and caches its child views in a ViewHolder kept as the view's tag. It then fills every field and
 * colours the change cell and the price by the sign of the current gain. Open or closed state
 * lives on the Data item, so resetLayout can restore it when a view is reused for another
 * position.
 */
package com.alderio.wjs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.bean.Data;

import java.text.DecimalFormat;
import java.util.List;

public class DataAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public so callers can change the backing list; getCount and getView read it on every call,
	 * so it must be non-null once the list view queries the adapter.
	 */
	public List<Data> arrays = null;

	public DataAdapter(Context context, List<Data> arrays) {
		this.context = context;
		this.arrays = arrays;
	}

	public int getCount() {
		return arrays.size();
	}

	/**
	 * Returns the position itself, not the Data element; code that needs the element reads arrays
	 * directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row brings its
		// cached ViewHolder in its tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_market_o, null);
			viewHolder.code = (TextView) convertView.findViewById(R.id.code);
			viewHolder.zhishu = (TextView) convertView
					.findViewById(R.id.zhishu);
			viewHolder.chengjiao = (TextView) convertView
					.findViewById(R.id.chengjiao);
			viewHolder.zhangdie = (TextView) convertView
					.findViewById(R.id.zhangdie);
			viewHolder.cangpin = (TextView) convertView
					.findViewById(R.id.cangpin);
			viewHolder.shizhi = (TextView) convertView.findViewById(R.id.shizhi);
			viewHolder.shangshi = (TextView) convertView
					.findViewById(R.id.shangshi);
			viewHolder.zhangfu = (TextView) convertView
					.findViewById(R.id.zhangfu);
			viewHolder.faxing = (TextView) convertView.findViewById(R.id.faxing);
			viewHolder.ll_context = (LinearLayout) convertView
					.findViewById(R.id.ll_context);
			viewHolder.include = convertView.findViewById(R.id.include);
			viewHolder.item = (ImageView) convertView.findViewById(R.id.img_img);
			// A new row starts with the closed arrow; resetLayout below then sets the arrow and
			// section from the item on every bind.
			viewHolder.item.setBackgroundResource(R.drawable.btn_browser);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.code.setText(arrays.get(position).getCode());
		viewHolder.zhishu.setText(arrays.get(position).getFullName());
		viewHolder.chengjiao.setText(arrays.get(position).getCurPrice());
		
		// Two fixed decimals: a gain of "1.5" shows as "1.50%" and "-0.123" as "-0.12%".
		// getCurrentGains must parse as a double, or getView throws NumberFormatException.
		DecimalFormat df =new DecimalFormat("0.00"); 
		 viewHolder.zhangdie.setText(df.format(Double.parseDouble(arrays.get(position).getCurrentGains()))+"%");
		
		viewHolder.cangpin.setText(arrays.get(position).getTotalNum());
		viewHolder.shizhi.setText(arrays.get(position).getCurMarketValue());
		viewHolder.shangshi.setText(arrays.get(position).getListPrice());
		// Total gains are shown as given with only "%" appended, unlike the formatted current
		// gains above.
		viewHolder.zhangfu.setText(arrays.get(position).getTotalGains()+"%");
		viewHolder.faxing.setText(arrays.get(position).getPublishDate());
		
        // The gain is parsed again to choose colours: above zero gives hongse and red price text,
        // below zero gives lvse and green, exactly zero gives huise and grey. Each branch sets
        // both views, so a recycled row does not keep an earlier item's colours.
        Double d=Double.parseDouble(arrays.get(position).getCurrentGains());
        
        if(d>0){
        	
        	 viewHolder.zhangdie.setBackgroundResource(R.color.hongse);
		     viewHolder.chengjiao.setTextColor(Color.rgb(255,0,0));
        	 
         }else if(d<0){
        	 
        	 viewHolder.zhangdie.setBackgroundResource(R.color.lvse);
		     viewHolder.chengjiao.setTextColor(Color.rgb(12,202,34));
        	 
         }else if(d==0){
        	 
        	 viewHolder.zhangdie.setBackgroundResource(R.color.huise);
		     viewHolder.chengjiao.setTextColor(Color.rgb(128,128,128));
        	 
          }
        
        
        // Open state is read from the item, not the view, because this view may have shown another
        // position before; it is applied before the listener is attached.
        final Data data = arrays.get(position);
        resetLayout(viewHolder, data.isVisible());
		final ViewHolder holder = viewHolder;
		// A new listener replaces the previous one on each bind, so it acts on the item now shown
		// in this row and writes the new state back to it.
		viewHolder.ll_context.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click();
			}
			
			private void click() {
				// The branch is chosen by the view's current visibility, which matches the item's
				// flag after resetLayout; INVISIBLE matches neither branch, so the click then
				// changes nothing.
				if (holder.include.getVisibility() == View.GONE) {
					data.setVisible(true);
					holder.include.setVisibility(View.VISIBLE);
					holder.item.setBackgroundResource(R.drawable.btn_browser2);
				} 
				
				else if (holder.include.getVisibility() == View.VISIBLE) {
				data.setVisible(false);
				holder.include.setVisibility(View.GONE);
				holder.item.setBackgroundResource(R.drawable.btn_browser);
				}
			}
		});
        
		return convertView;
	}

	/**
	 * Sets the detail section's visibility and the arrow from the item's flag.
	 */
	private void resetLayout(ViewHolder viewHolder, boolean isVisible) {
       if(isVisible){
    		viewHolder.include.setVisibility(View.VISIBLE);
    		viewHolder.item.setBackgroundResource(R.drawable.btn_browser2);
		}else{
    		viewHolder.include.setVisibility(View.GONE);
    		viewHolder.item.setBackgroundResource(R.drawable.btn_browser);
		}
	}
   
	
	
	/**
	 * Caches the child views of one inflated row; linea2 is never assigned in this adapter.
	 */
	class ViewHolder {
		TextView code;
		TextView zhishu;
		TextView chengjiao;
		TextView zhangdie;
		
		TextView cangpin;
		TextView shizhi;
		TextView shangshi;
		TextView zhangfu;
		TextView faxing;
		
		LinearLayout ll_context;
		LinearLayout linea2;
		View include;

		ImageView item;

	}

}
