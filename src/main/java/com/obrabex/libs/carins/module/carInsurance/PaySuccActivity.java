package com.obrabex.libs.carins.module.carInsurance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.utils.DisplayUtil;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.service.download.ApkInstaller;
import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class PaySuccActivity extends BaseActivity {
	
	private final static String INTENT_ORDERID = "order_id";

	
	private String orderId;
	
	BaseAdapter adapter;
	ImageView headerImage;
	List<PaySuccItem> orderItems = new ArrayList<PaySuccItem>();
	
	private View.OnClickListener clickListener = new PaySuccClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (! readOrderId()) {
			finish();
		} else {
			setContentView(R.layout.activity_pay_succ);
			initViews();
			
			requestOrderDetail();
		}
	}
	
	private boolean readOrderId() {
		orderId = getIntent().getStringExtra(INTENT_ORDERID);
		return ! TextUtils.isEmpty(orderId);
	}
	
	private void initViews() {
		initTitleBar();
		initList();
	}
	
	private void initTitleBar() {
		TextView txtTitle = (TextView) findViewById(R.id.title_bar_txt_title);
		txtTitle.setText(R.string.pay_succ);
		
		View txtBack = findViewById(R.id.title_bar_txt_back);
		txtBack.setOnClickListener(clickListener);
	}
	
	private void initList() {
		ListView lstInsurance = (ListView)findViewById(R.id.pay_succ_list_insurance);
		adapter = new PaySuccAdapter(this, orderItems);

		headerImage = new ImageView(this);
		View footView = this.getLayoutInflater().inflate(R.layout.layout_foot_order_list, null);
		View orderSubmit = footView.findViewById(R.id.order_list_submit);
		
		orderSubmit.setOnClickListener(clickListener);
		
		lstInsurance.addHeaderView(headerImage);
		lstInsurance.addFooterView(footView);
		lstInsurance.setAdapter(adapter);
		
		int dip = (int)DisplayUtil.getDensity(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dip * 95);
		headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		headerImage.setLayoutParams(lp);
		
		int space = dip * 15;
		headerImage.setPadding(space, space, space, space);
	}
	
	final void openDownload() {
		ApkInstaller.download(this, "http://d.download.example/download.php?channel=1004023", "示例应用", "");
	}
	
	final void showErrorAndExit() {
		ToastUtil.show(this, R.string.error_tips);
		finish();
	}
	
	private void requestOrderDetail() {
		ApiRequestBuilder.create("/mobile/v1/my/get_order_detail.sgi", new OrderDetailCallback(this)).param("orderId", orderId).send();
	}

}
