/*
 * Shows the result screen for a paid order. onCreate reads the order_id extra and finishes at once
 * if it is empty. Otherwise it builds a list with a logo header and a footer button, then requests
 * the order's detail from the server. OrderDetailCallback fills the shared orderItems list and the
 * header image, then notifies the adapter, which reads that same list instance. The back button
 * finishes, the footer button starts an app download, and a request error shows a toast and closes
 * the screen.
 */
package com.obrabex.libs.carins.module.carInsurance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.libs.apkloader.ApkDownloader;
import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.utils.DisplayUtil;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.service.image.ImageLoader;
import com.obrabex.libs.carins.service.image.ImageUrlBuilder;
import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccActivity extends BaseActivity {
	
	private final static String INTENT_ORDERID = "order_id";

	
	private String orderId;
	
	BaseAdapter adapter;
	ImageView headerImage;
	/**
	 * This list is shared by reference with PaySuccAdapter, and the callback changes it in place.
	 * Assigning a new list here would leave the adapter showing the old one.
	 */
	List<PaySuccItem> orderItems = new ArrayList<PaySuccItem>();
	
	/**
	 * Field initializers run before onCreate, so the listener already exists when initTitleBar and
	 * initList attach it.
	 */
	private View.OnClickListener clickListener = new PaySuccClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are built and the request is sent only when an order id exists, so
		// requestOrderDetail never sends an empty orderId.
		if (! readOrderId()) {
			finish();
		} else {
			setContentView(R.layout.activity_carins_pay_succ);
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
		
		// Header and footer are added before setAdapter. On older Android versions, addHeaderView
		// after setAdapter throws.
		lstInsurance.addHeaderView(headerImage);
		lstInsurance.addFooterView(footView);
		lstInsurance.setAdapter(adapter);
		
		float dip = DisplayUtil.getDensity(this);
		// The header is 95 dp tall. At density 2.0 that is 190 px, and with 15 dp (30 px) padding
		// on each side, 130 px of height is left for the logo.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(dip * 95));
		headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		headerImage.setLayoutParams(lp);
		
		int space = (int)(dip * 15);
		headerImage.setPadding(space, space, space, space);
	}
	
	/**
	 * Starts an APK download through ApkDownloader. It is reached from the footer submit button
	 * through PaySuccClickListener.
	 */
	final void openDownload() {
		ApkDownloader.download(this, "https://d.download.example/download.php?channel=1004023", "示例应用", "");
	}
	
	final void showErrorAndExit() {
		ToastUtil.show(this, R.string.error_tips);
		finish();
	}
	
	private void requestOrderDetail() {
		// OrderDetailCallback handles the response by parsing "data" and updating this activity's
		// header image and list.
		ApiRequestBuilder.create("/mobile/v1/my/get_order_detail.sgi", new OrderDetailCallback(this)).param("orderId", orderId).send();
	}

	/** One line of the paid order: a title and its value. */
	static class PaySuccItem {
		final String title;
		final String value;

		PaySuccItem(String title, String value) {
			this.title = title;
			this.value = value;
		}
	}

	/**
	 * A static class that holds the activity explicitly and dispatches on view id. The title-bar
	 * back view finishes the activity, and the footer submit view opens the download.
	 */
	static class PaySuccClickListener implements View.OnClickListener {
		private final PaySuccActivity activity;

		PaySuccClickListener(PaySuccActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_bar_txt_back) {
				activity.finish();
			} else if (v.getId() == R.id.order_list_submit) {
				activity.openDownload();
			}
		}
	}

	static class PaySuccAdapter extends BaseAdapter {
		private final PaySuccActivity activity;
		private final List<PaySuccItem> items;

		PaySuccAdapter(PaySuccActivity activity, List<PaySuccItem> items) {
			this.activity = activity;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given, otherwise inflates item_pay_succ. Passing
			// parent with attachToRoot false keeps the row's layout params without adding the row
			// to the list.
			View view = convertView != null ? convertView
					: LayoutInflater.from(activity).inflate(R.layout.item_pay_succ, parent, false);
			((TextView) view.findViewById(R.id.pay_succ_item_txt_title)).setText(items.get(position).title);
			((TextView) view.findViewById(R.id.pay_succ_item_txt_value)).setText(items.get(position).value);
			return view;
		}
	}

	/** The order's detail: data {companyLogo, items [{title, value}]}. */
	static class OrderDetailCallback implements HttpRequest.Callback<JSONObject> {
		private final PaySuccActivity activity;

		OrderDetailCallback(PaySuccActivity activity) {
			this.activity = activity;
		}

		@Override
		public Object parseResponse(JSONObject json) throws JSONException {
			return json.getJSONObject("data");
		}

		@Override
		public void onSuccess(JSONObject data) {
			ImageLoader.display(ImageUrlBuilder.build(data.optString("companyLogo")), activity.headerImage, "type_rect");
			// Clearing first means a repeated callback replaces the rows instead of appending to
			// them.
			activity.orderItems.clear();
			JSONArray items = data.optJSONArray("items");
			// The null check in the loop condition means a missing items array leaves the list
			// empty.
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				activity.orderItems.add(new PaySuccItem(item.optString("title"), item.optString("value")));
			}
			// The adapter reads orderItems directly, so one notification after the loop redraws
			// every row.
			activity.adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(int errorCode, String msg) {
			activity.showErrorAndExit();
		}
	}
}
