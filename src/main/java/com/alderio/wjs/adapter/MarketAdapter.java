/*
 * Binds a list of Market quotes into market_list_item rows showing code, full name, current price
 * and current gain. getView inflates a row only when no recycled view is given, caches the four
 * TextViews in a ViewHolder stored as the view's tag, and then rebinds every field for the
 * requested position. The parsed gain also sets the background of the gain cell and the colour of
 * the price text.
 */
package com.alderio.wjs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.bean.Market;

import java.text.DecimalFormat;
import java.util.List;

public class MarketAdapter extends BaseAdapter {
	private Context context;
	public List<Market> arrays = null;

	public MarketAdapter(Context context, List<Market> arrays) {
		this.context = context;
		this.arrays = arrays;
	}

	public int getCount() {
		return arrays.size();
	}

	/**
	 * Returns the position, not the Market element.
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
		// Only a new row is inflated and searched; a recycled row reuses the holder from its tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.market_list_item, null);
			viewHolder.code = (TextView) convertView.findViewById(R.id.code);
			viewHolder.zhishu = (TextView) convertView
					.findViewById(R.id.zhishu);
			viewHolder.chengjiao = (TextView) convertView
					.findViewById(R.id.chengjiao);
			viewHolder.zhangdie = (TextView) convertView
					.findViewById(R.id.zhangdie);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.code.setText(arrays.get(position).getCode());
		viewHolder.zhishu.setText(arrays.get(position).getFullname());
		viewHolder.chengjiao.setText(arrays.get(position).getCurPrice());
		
		// Pattern "0.00" gives two decimals, so a gain of "2" shows as "2.00%"; getCurrentGains
		// must be numeric, or parseDouble throws.
		DecimalFormat df =new DecimalFormat("0.00"); 
		 viewHolder.zhangdie.setText(df.format(Double.parseDouble(arrays.get(position).getCurrentGains()))+"%");
		 
         
         // The sign picks the colours: positive gives hongse with red price text, negative gives
         // lvse with green, zero gives huise with grey. Both views are set in each branch to
         // override a recycled row's colours.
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
         
		return convertView;
	}

	/**
	 * Holds the four TextViews of one row.
	 */
	class ViewHolder {
		TextView code;
		TextView zhishu;
		TextView chengjiao;
		TextView zhangdie;

	}

}
