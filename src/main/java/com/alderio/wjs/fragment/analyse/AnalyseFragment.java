/*
 * Builds the analysis menu page and sends each of its five buttons to its own analysis screen.
 * initView inflates the layout and calls findviewById, which sets the title and registers this
 * fragment as the click listener on every button. onClick then maps the tapped view's id to an
 * activity, started from the host context stored during that setup. A further id calls toggle on
 * the inherited sm instead of starting a screen.
 */
package com.alderio.wjs.fragment.analyse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.analyse.AmountAnalyseActivity;
import com.alderio.wjs.activity.analyse.CommissionActivity;
import com.alderio.wjs.activity.analyse.MarketAnalyseActivity;
import com.alderio.wjs.activity.analyse.PriceAnalyseActivity;
import com.alderio.wjs.activity.analyse.TimeAnalyseActivity;
import com.alderio.wjs.fragment.BaseFragment;

public class AnalyseFragment extends BaseFragment {

    private View view;
    private Context mContext;
    private TextView tv_title;
    private Button analyse_time;
    private Button analyse_amount;
    private Button analyse_market;
    private Button analyse_price;
    private Button analyse_commission;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the root element's layout_ attributes from the XML are not
        // applied to the returned view.
        view = inflater.inflate(R.layout.fragment_analyse, null);
        findviewById();
        return view;
    }

    private void findviewById() {
        // Kept for building intents in onClick; it is only set here, so a click can only be
        // handled after initView has run.
        mContext = getActivity();
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        analyse_time = (Button)view.findViewById(R.id.analyse_time);
        analyse_amount = (Button)view.findViewById(R.id.analyse_amount);
        analyse_market = (Button)view.findViewById(R.id.analyse_market);
        analyse_price = (Button)view.findViewById(R.id.analyse_price);
        analyse_commission = (Button)view.findViewById(R.id.analyse_commission);

        tv_title.setText("数据分析");
        // The fragment itself is the listener for all five buttons, so every tap arrives at
        // onClick below.
        analyse_time.setOnClickListener(this);
        analyse_amount.setOnClickListener(this);
        analyse_market.setOnClickListener(this);
        analyse_price.setOnClickListener(this);
        analyse_commission.setOnClickListener(this);

    }

    /**
     * Left empty because the click listeners are already attached in findviewById during initView.
     */
    @Override
    protected void setListener() {

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    /**
     * 实现onClick接口
     */
    @Override
    public void onClick(View v) {
        // Dispatch is by view id only; an id that matches no case falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.analyse_time:
                startActivity(new Intent(mContext, TimeAnalyseActivity.class));
                break;
            case R.id.analyse_amount:
                startActivity(new Intent(mContext, AmountAnalyseActivity.class));
                break;
            case R.id.analyse_market:
                startActivity(new Intent(mContext, MarketAnalyseActivity.class));
                break;
            case R.id.analyse_price:
                startActivity(new Intent(mContext, PriceAnalyseActivity.class));
                break;
            case R.id.analyse_commission:
                startActivity(new Intent(mContext, CommissionActivity.class));
                break;
            case R.id.menu_leftl:
                sm.toggle();
                break;
            default:
                break;
        }
    }
}
