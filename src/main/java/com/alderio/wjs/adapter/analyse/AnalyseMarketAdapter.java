/*
 * Binds a list of Analyse records to list rows, each inflated from analyse_list_item and showing
 * product name, code, current market value, current price and several optional detail rows.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag and hides every field
 * whose value is an empty string. It then restores a per-record expanded flag on the include
 * section. Tapping a row toggles that section and writes the new state back into the Analyse
 * object, so the state survives scrolling and row reuse.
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

public class AnalyseMarketAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor keeps the caller's list reference rather than a copy, and getCount calls
	 * size() on it, so it must be non-null while the adapter is in use.
	 */
	public List<Analyse> arrays = null;
	
	public AnalyseMarketAdapter(Context mContext, List<Analyse> arrays) {
		this.mContext = mContext;
		this.arrays = arrays;
	}
	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Analyse record; getView reaches the
		// record itself through arrays.get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same record gets a different id if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View  view, ViewGroup parent) {
		ViewHolder  holder;//声明一个保存View控件的类
		//判断当前的convertview是否为空
		if(view == null){
			// A null convertView means no recycled row is available, so a fresh one is inflated
			// and every child is looked up once; later reuse of this row skips all the
			// findViewById calls.
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.analyse_list_item, null);
			holder.list_item = (LinearLayout) view.findViewById(R.id.analyse_list_item);
			// Kept as a plain View because only its visibility is ever changed; this is the
			// collapsible section the click handler opens and closes.
			holder.include = view.findViewById(R.id.include);
			holder.product_name = (TextView) view.findViewById(R.id.product_name);
			holder.product_code = (TextView) view.findViewById(R.id.product_code);
			holder.product_value = (TextView) view.findViewById(R.id.product_value);
			holder.product_price = (TextView) view.findViewById(R.id.product_price);
			holder.issue_time = (TextView) view.findViewById(R.id.issue_time);
			holder.issue_time01 = (TextView) view.findViewById(R.id.issue_time_01);
			holder.total_collection = (TextView) view.findViewById(R.id.total_collection);
			holder.listing_price = (TextView) view.findViewById(R.id.listing_price);
			holder.commission = (TextView) view.findViewById(R.id.commission);
			holder.agentcode = (TextView) view.findViewById(R.id.agentcode);
			holder.wjs_name = (TextView) view.findViewById(R.id.wjs_name);
			holder.item = (ImageView) view.findViewById(R.id.img_img);
			// The layout_* containers wrap a whole detail row, so hiding one removes both the row
			// and its text, while name, code, value and price are hidden as single TextViews.
			holder.layout_issue_time = (LinearLayout) view.findViewById(R.id.layout_issue_time);
			holder.layout_total_collection = (LinearLayout) view.findViewById(R.id.layout_total_collection);
			holder.layout_listing_price = (LinearLayout) view.findViewById(R.id.layout_listing_price);
			holder.layout_commission = (LinearLayout) view.findViewById(R.id.layout_commission);
			holder.layout_agentcode = (LinearLayout) view.findViewById(R.id.layout_agentcode);
			holder.layout_wjs_name = (LinearLayout) view.findViewById(R.id.layout_wjs_name);
			// The icon gets the collapsed drawable only when the row is first created; afterwards
			// only the click handler changes it.
			holder.item.setBackgroundResource(R.drawable.btn_browser);
			view.setTag(holder);//将holder这个boxer存储在view中
		}
		else{
			// A recycled row still shows the previous item's data, which is why every field below
			// is either set again or hidden again.
			holder = (ViewHolder) view.getTag();
		}
		// equals is called on each getter's result, so every getter must return non-null; an empty
		// string hides the view, and any other value makes it visible again, since an earlier item
		// may have left it GONE.
		if(arrays.get(position).getProduct_name().equals("")){
			holder.product_name.setVisibility(View.GONE);
		}
		else{
			 holder.product_name.setVisibility(View.VISIBLE);
			 holder.product_name.setText(arrays.get(position).getProduct_name());
	     }
		if(arrays.get(position).getProduct_code().equals("")){
			holder.product_code.setVisibility(View.GONE);
		}
		else{
			 holder.product_code.setVisibility(View.VISIBLE);
			 holder.product_code.setText(arrays.get(position).getProduct_code());
	     }
		// In this adapter the product_value slot shows the current market value.
		if(arrays.get(position).getCurMarketValue().equals("")){
			holder.product_value.setVisibility(View.GONE);
		}
		else{
			 holder.product_value.setVisibility(View.VISIBLE);
			 holder.product_value.setText(arrays.get(position).getCurMarketValue());
	     }
	    
		if(arrays.get(position).getCurPrice().equals("")){
			holder.product_price.setVisibility(View.GONE);
		}
		else{
			 holder.product_price.setVisibility(View.VISIBLE);
			 holder.product_price.setText(arrays.get(position).getCurPrice());
	     }
		
		if(arrays.get(position).getWjsName().equals("")){
			holder.layout_wjs_name.setVisibility(View.GONE);
		}
		else{
			 holder.layout_wjs_name.setVisibility(View.VISIBLE);
			 holder.wjs_name.setText(arrays.get(position).getWjsName());
	     }    
	    
	    if(arrays.get(position).getIssue_time().equals("")){
			holder.layout_issue_time.setVisibility(View.GONE);
		}
		else{
			 holder.layout_issue_time.setVisibility(View.VISIBLE);
			 // Every occurrence of " 0:00:00" is removed, so a value "X 0:00:00" displays as "X";
			 // any other time text is shown unchanged.
			 String Time = arrays.get(position).getIssue_time().replace(" 0:00:00", "");
			 holder.issue_time.setText(Time);
	     }
	    
	    if(arrays.get(position).getTotal_collection().equals("")){
			holder.layout_total_collection.setVisibility(View.GONE);
		}
		else{
			 holder.layout_total_collection.setVisibility(View.VISIBLE);
			 holder.total_collection.setText(arrays.get(position).getTotal_collection());
		}
	    
	    if(arrays.get(position).getListing_price().equals("")){
			holder.layout_listing_price.setVisibility(View.GONE);
		}
		else{
	        holder.layout_listing_price.setVisibility(View.VISIBLE);
	        holder.listing_price.setText(arrays.get(position).getListing_price());
		}
	    
	    if(arrays.get(position).getCommission().equals("")){
			holder.layout_commission.setVisibility(View.GONE);
		}
		else{
	        holder.layout_commission.setVisibility(View.VISIBLE);
	        holder.commission.setText(arrays.get(position).getCommission());
		}
	      
	    if(arrays.get(position).getAgentcode().equals("")){
			holder.layout_agentcode.setVisibility(View.GONE);
		}
		else{
	        holder.layout_agentcode.setVisibility(View.VISIBLE);
	        holder.agentcode.setText(arrays.get(position).getAgentcode());
		}
	    
	    // The record carries the expanded flag that must outlive this row view, and it is final so
	    // the anonymous listener can capture it.
	    final Analyse analyse = arrays.get(position);
	    
	    // A final alias of holder, so the listener below can refer to it.
	    final ViewHolder holder1 = holder;
	    // Applies the stored flag so that a recycled row left open by another item does not stay
	    // open for this one.
	    resetLayout(holder, analyse.isVisible());
	    // Each call replaces the row's previous listener, so the captured analyse and holder1
	    // always belong to the current position.
	    holder.list_item.setOnClickListener(new View.OnClickListener() {  
	    	
	    	 private void click(){
	    	        // The section's current visibility picks the direction. GONE opens it and sets
	    	        // the flag to true; VISIBLE closes it and sets the flag to false. Any other
	    	        // visibility matches neither branch, and the click then changes nothing.
	    	        if( holder1.include.getVisibility() == View.GONE) {
	    	        	analyse.setVisible(true);
	    	        	holder1.include.setVisibility(View.VISIBLE);
	    	        	holder1.item.setBackgroundResource(R.drawable.btn_browser2);
	    	        }
	    	        else if( holder1.include.getVisibility() == View.VISIBLE) {
	    	        	analyse.setVisible(false);
	    	        	holder1.include.setVisibility(View.GONE);
	    	        	holder1.item.setBackgroundResource(R.drawable.btn_browser);
	    	        }
	    	    }
	            @Override  
	            public void onClick(View v) {  
	            	click();
	            }  
	        });
        return view;
	}
	
	/**
	 * Caches the child views of one inflated row so that getView can rebind it without searching
	 * the hierarchy; each row view owns exactly one instance, stored in its tag.
	 */
	class ViewHolder{
    	LinearLayout list_item, layout_issue_time,layout_total_collection ;
    	LinearLayout layout_listing_price,layout_commission,layout_agentcode,layout_wjs_name;
    	/**
    	 * This adapter looks up issue_time01 but never writes to it.
    	 */
    	TextView product_name, product_code, product_value, product_price, wjs_name, issue_time,issue_time01;
    	TextView total_collection, listing_price, commission, agentcode;
    	ImageView item;
    	View include;

    }
	
	/**
	 * Changes only the include section: true shows it and false removes it from layout. It leaves
	 * the icon's drawable as it is.
	 */
	private void resetLayout(ViewHolder viewHolder, boolean isVisible) {
		if (isVisible) {
			viewHolder.include.setVisibility(View.VISIBLE);
		} else {
			viewHolder.include.setVisibility(View.GONE);
		}
	}
}
