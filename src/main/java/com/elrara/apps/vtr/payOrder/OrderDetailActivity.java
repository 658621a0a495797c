/*
 * Shows one order fetched by id, with its status, progress flow, fees and violation details, and
 * offers paying or requesting a refund from the violation button. onCreate reads the id from the
 * launching intent and binds views, and onResume fetches the order whenever needsLoad is set; a
 * successful fetch stores the order, updates blocked and fills the views. Nearly every display
 * choice is a switch on the order's integer status. A successful payment refetches at once, while
 * a successful refund request sets needsLoad so the fetch happens on the next onResume.
 */
package com.elrara.apps.vtr.payOrder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.vtr.pay.AlipayPayer;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixlogin.LoginManager;

import java.util.Calendar;
import java.util.Locale;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
  protected TextView titleText;
  protected LinearLayout leftButton;
  protected TextView rightText;

  protected ImageView statusIcon;
  protected TextView statusText;

  protected ImageView flowLastIcon;
  protected TextView flowCreatedTime;
  protected TextView flowWorkingDesc;
  protected TextView flowWorkingTime;
  protected TextView flowLastDesc;
  protected TextView flowLastTime;

  protected TextView fineNumber;
  protected TextView serviceFeeNumber;
  protected TextView markFeeNumber;
  protected TextView totalPriceText;

  protected TextView violationDateText;
  protected TextView violationTimeText;
  protected TextView violationPosText;
  protected TextView violationActionText;
  protected TextView violationFeeText;
  protected TextView violationPointText;

  protected RelativeLayout statusLayout;
  protected RelativeLayout flowLayout;
  protected TextView violationActionBtn;

  /**
   * Read from the launching intent's extra; an empty or missing value finishes the activity in
   * onCreate.
   */
  private String orderId;

  /**
   * Null until the first successful fetch; the action-button path in onClick that reads it is
   * wired only in fillViews, after it is set.
   */
  private OrderDetailEntity order;

  /**
   * Starts true so the first onResume fetches; cleared on a successful fetch and set again after a
   * payment or refund succeeds.
   */
  private boolean needsLoad = true;
  /**
   * Set when a fetched order has status 5 or 6 and never cleared, so a later fetch with another
   * status leaves it true.
   */
  private boolean blocked = false;

  /**
   * Each starter puts the id under the same extra key that onCreate reads; the requestCode
   * variants deliver a result to the fragment or activity that started it.
   */
  public static void startFromFragment(Fragment from, String orderId, int requestCode) {
    Intent intent = new Intent();
    intent.setClass(from.getActivity(), OrderDetailActivity.class);
    intent.putExtra("", orderId);
    from.startActivityForResult(intent, requestCode);
  }

  public static void start(Activity activity, String orderId) {
    Intent intent = new Intent();
    intent.setClass(activity, OrderDetailActivity.class);
    intent.putExtra("", orderId);
    activity.startActivity(intent);
  }

  public static void startForResult(Activity activity, String orderId, int requestCode) {
    Intent intent = new Intent();
    intent.setClass(activity, OrderDetailActivity.class);
    intent.putExtra("", orderId);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_order_detail);
    orderId = getIntent().getStringExtra("");
    // With no id the activity finishes before binding views; onResume also checks the id before
    // fetching.
    if (TextUtils.isEmpty(orderId)) {
      finish();
      return;
    }
    initViews();
  }

  private void loadOrder() {
    // The loading dialog is dismissed only on success; on failure the activity finishes instead.
    LoadingDialog.show(this);
    String userId = LoginManager.getInstance(this).getUser().getUserId();
    OrderApi.fetchOrder(this, orderId, userId, new OrderApi.OrderCallback() {
      @Override
      public void onSuccess(OrderDetailEntity order) {
        // The reply can arrive after the activity is gone; views are then left untouched.
        if (hasBeenDestroyed()) {
          return;
        }
        OrderDetailActivity.this.order = order;
        updateBlockedFlag();
        // Clearing needsLoad makes later resumes reuse this order until a payment or refund sets
        // it again.
        needsLoad = false;
        LoadingDialog.dismiss();
        fillViews();
      }

      @Override
      public void onFailure() {
        if (hasBeenDestroyed()) {
          return;
        }
        finish();
      }
    });
  }

  private void updateBlockedFlag() {
    int status = order.getStatus();
    if (status == 5 || status == 6) {
      blocked = true;
    }
  }

  private void fillViews() {
    statusIcon.setImageResource(getStatusIconRes());
    statusText.setText(getStatusText());

    int flowVisibility = getFlowVisibility();
    // Flow fields are filled and made clickable only for statuses 2 and 3, where getFlowVisibility
    // returns VISIBLE.
    flowLayout.setVisibility(flowVisibility);
    if (flowVisibility == View.VISIBLE) {
      flowLayout.setOnClickListener(this);
      flowWorkingDesc.setText(getFlowWorkingDesc());
      flowWorkingTime.setText(getFlowTimeText());
      flowCreatedTime.setText(getCreateTimeText());
      flowLastTime.setVisibility(getFlowLastTimeVisibility());
      flowLastTime.setText(getFlowLastTimeText());
      flowLastDesc.setText(getFlowLastDesc());
      flowLastDesc.setTextColor(getFlowLastColor());
      flowLastIcon.setImageResource(getFlowIconRes());
    }

    fineNumber.setText(String.format(Locale.getDefault(), "", order.getFee().getFine()));
    serviceFeeNumber.setText(String.format(Locale.getDefault(), "", order.getFee().getServiceFee()));
    markFeeNumber.setText(String.format(Locale.getDefault(), "", order.getFee().getMarkFee()));
    totalPriceText.setText(String.format(Locale.getDefault(), "", order.getFee().getOrderPrice()));

    // The date string is split on spaces: the part before the first space is the date and the next
    // part the time; a value with no space throws at index 1.
    violationDateText.setText(order.getInfo().getDate().split(" ")[0]);
    violationTimeText.setText(order.getInfo().getDate().split(" ")[1]);
    violationPosText.setText(order.getInfo().getPos());
    violationActionText.setText(order.getInfo().getAct());
    violationFeeText.setText(String.format(Locale.getDefault(), "", order.getInfo().getFine()));
    violationPointText.setText(String.format(Locale.getDefault(), "", order.getInfo().getReducePoint()));

    int buttonVisibility = getViolationButtonVisibility();
    violationActionBtn.setVisibility(buttonVisibility);
    // Text and listener are set only for statuses 1 and 7, the only cases where
    // getViolationButtonText is not null.
    if (buttonVisibility == View.VISIBLE) {
      violationActionBtn.setOnClickListener(this);
      violationActionBtn.setText(getViolationButtonText());
    }
  }

  private void initViews() {
    titleText = (TextView) findViewById(R.id.matrixcommon_title_bar_title_txt);
    titleText.setText("");
    leftButton = (LinearLayout) findViewById(R.id.matrixcommon_title_bar_left_linearlayout);
    // The left title button acts as back, while the right title text finishes the activity.
    leftButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    rightText = (TextView) findViewById(R.id.matrixcommon_title_bar_right_txt);
    rightText.setVisibility(View.VISIBLE);
    rightText.setText("");
    rightText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    statusIcon = (ImageView) findViewById(R.id.order_detail_status_icon);
    statusText = (TextView) findViewById(R.id.order_detail_status_txt);
    flowLastIcon = (ImageView) findViewById(R.id.order_detail_flow_last_img);
    flowWorkingTime = (TextView) findViewById(R.id.order_detail_flow_working_time);
    flowCreatedTime = (TextView) findViewById(R.id.order_detail_flow_created_time);
    flowWorkingDesc = (TextView) findViewById(R.id.order_detail_flow_working_desc);
    flowLastDesc = (TextView) findViewById(R.id.order_detail_flow_last_desc);
    flowLastTime = (TextView) findViewById(R.id.order_detail_flow_last_time);

    fineNumber = (TextView) findViewById(R.id.order_detail_fee_info_fine_number);
    serviceFeeNumber = (TextView) findViewById(R.id.order_detail_fee_info_service_number);
    markFeeNumber = (TextView) findViewById(R.id.order_detail_fee_info_mark_number);
    totalPriceText = (TextView)findViewById(R.id.order_detail_fee_info_total_price);

    violationDateText = (TextView)findViewById(R.id.order_detail_violation_info_time_date);
    violationTimeText = (TextView)findViewById(R.id.order_detail_violation_info_time_time);
    violationPosText = (TextView)findViewById(R.id.order_detail_violation_info_pos_desc);
    violationActionText = (TextView)findViewById(R.id.order_detail_violation_info_action_desc);
    violationFeeText = (TextView)findViewById(R.id.order_detail_violation_info_fee_price_txt);
    violationPointText = (TextView)findViewById(R.id.order_detail_violation_info_point_desc);

    statusLayout = (RelativeLayout) findViewById(R.id.order_detail_status_layout);
    // The status area listens from the start, while the flow area and action button get their
    // listeners in fillViews.
    statusLayout.setOnClickListener(this);
    flowLayout = (RelativeLayout) findViewById(R.id.order_detail_flow_layout);
    violationActionBtn = (TextView) findViewById(R.id.order_detail_violation_info_action_btn);
  }

  private int getStatusIconRes() {
    int icon = 0;
    // Statuses 2 and 5 share the paid icon; a status outside 1 to 7 returns 0.
    switch (order.getStatus()) {
      case 1:
        icon = R.drawable.order_detail_icon_unpaid;
        break;
      case 2:
      case 5:
        icon = R.drawable.order_detail_icon_paid;
        break;
      case 3:
        icon = R.drawable.order_detail_icon_finished;
        break;
      case 4:
        icon = R.drawable.order_detail_icon_closed;
        break;
      case 6:
        icon = R.drawable.order_detail_icon_refunded;
        break;
      case 7:
        icon = R.drawable.order_detail_icon_to_refund;
        break;
    }
    return icon;
  }

  private String getStatusText() {
    String text = "";
    switch (order.getStatus()) {
      case 1:
        text = "";
        break;
      case 2:
        text = "";
        break;
      case 3:
        text = "";
        break;
      case 4:
        text = "";
        break;
      case 5:
        text = "";
        break;
      case 6:
        text = "";
        break;
      case 7:
        // Status 7 shows the reason sent with the order instead of fixed text.
        text = order.getFailReason();
        break;
    }
    return text;
  }

  private int getFlowIconRes() {
    // Status 4 uses the closed icon, 3 the finished icon, and every other status the gray one.
    return order.getStatus() == 4
        ? R.drawable.order_detail_flow_closed
        : order.getStatus() == 3
        ? R.drawable.order_detail_flow_finished
        : R.drawable.order_detail_flow_finished_gray;
  }

  private String getFlowTimeText() {
    long payTime = order.getOrderPayTime();
    long refundTime = order.getOrderRefundTime();
    // Status 5 shows the refund time in the working slot; all others show the payment time.
    return order.getStatus() == 5
        ? formatTime(refundTime)
        : formatTime(payTime);
  }

  private String getCreateTimeText() {
    return formatTime(order.getOrderCreateTime());
  }

  private String getFlowWorkingDesc() {
    return order.getStatus() == 5
        ? ""
        : "";
  }

  private String getFlowLastDesc() {
    return order.getStatus() == 4 ? "" : "";
  }

  private String getFlowLastTimeText() {
    String text = "";
    // Statuses 3, 4 and 6 each pick their own end time; only 3 and 4 make that field visible.
    switch (order.getStatus()) {
      case 3:
        text = formatTime(order.getOrderFinishTime());
        break;
      case 4:
        text = formatTime(order.getOrderCloseTime());
        break;
      case 6:
        text = formatTime(order.getOrderRefundFinishTime());
        break;
      default:
        text = "";
    }
    return text;
  }

  private int getFlowLastColor() {
    int color = 0;
    // Statuses fall into two colour groups; any other value gives 0.
    switch (order.getStatus()) {
      case 1:
      case 2:
      case 5:
      case 7:
        color = parseColor("");
        break;
      case 3:
      case 4:
      case 6:
        color = parseColor("");
        break;
      default:
        color = 0;
        break;
    }
    return color;
  }

  // the colour strings are blank here; Color.parseColor would throw on them
  private static int parseColor(String color) {
    return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
  }

  private String getViolationButtonText() {
    int status = order.getStatus();
    if (status == 1) {
      return "";
    } else if (status == 7) {
      return "";
    } else {
      // Null for statuses other than 1 and 7, where the button is hidden.
      return null;
    }
  }

  private int getFlowVisibility() {
    int visibility = View.VISIBLE;
    // The initial VISIBLE is always overwritten, and only statuses 2 and 3 keep the flow shown.
    switch (order.getStatus()) {
      case 2:
      case 3:
        visibility = View.VISIBLE;
        break;
      default:
        visibility = View.GONE;
        break;
    }
    return visibility;
  }

  private int getViolationButtonVisibility() {
    int status = order.getStatus();
    if (status == 7
        || status == 1) {
      return View.VISIBLE;
    } else {
      return View.GONE;
    }
  }

  private int getFlowLastTimeVisibility() {
    int status = order.getStatus();
    // INVISIBLE rather than GONE keeps the time's space in the layout.
    return status == 3
        || status == 4
        ? View.VISIBLE : View.INVISIBLE;
  }

  // time is given in seconds
  private String formatTime(long time) {
    Calendar calendar = Calendar.getInstance();
    // Seconds to milliseconds, so 90 becomes 90000; fields are read in the device's default time
    // zone.
    calendar.setTimeInMillis(time * 1000);
    // Calendar.MONTH counts from 0, so January reads 0 and shows as 1.
    int month = calendar.get(Calendar.MONTH) + 1;
    String monthText = month < 10 ? "" + String.valueOf(month) : String.valueOf(month);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    String dayText = day < 10 ? "" + String.valueOf(day) : String.valueOf(day);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    String hourText = hour < 10 ? "" + String.valueOf(hour) : String.valueOf(hour);
    int minute = calendar.get(Calendar.MINUTE);
    String minuteText = minute < 10 ? "" + String.valueOf(minute) : String.valueOf(minute);
    return String.format(Locale.getDefault(), "", monthText, dayText, hourText, minuteText);
  }

  @Override
  public void onClick(View view) {
    // Status and flow taps only show a toast while blocked; the action button pays for status 1
    // and requests a refund for status 7.
    if (view.getId() == R.id.order_detail_status_layout) {
      if (blocked) {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
      }
    } else if (view.getId() == R.id.order_detail_flow_layout) {
      if (blocked) {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
      }
    } else if (view.getId() == R.id.order_detail_violation_info_action_btn) {
      if (order.getStatus() == 1) {
        pay(orderId);
      } else if (order.getStatus() == 7) {
        applyRefund(orderId);
      }
    }
  }

  private void applyRefund(String order) {
    OrderApi.refund(this, LoginManager.getInstance(this).getUser().getUserId(), order,
        new OrderApi.RefundCallback() {
      @Override
      public void onSuccess(RefundResult refundResult) {
        // Setting needsLoad makes the return from the success screen refetch the order in
        // onResume.
        needsLoad = true;
        RefundApplySuccessActivity.start(OrderDetailActivity.this, refundResult.getPrice());
      }

      @Override
      public void onFailure() {
        ToastUtil.showToast(OrderDetailActivity.this, "");
      }
    });
  }

  private void pay(String order) {
    AlipayPayer.pay(this, order, new AlipayPayer.PayCallback() {
      @Override
      public void onSuccess(String order) {
        if (hasBeenDestroyed()) {
          return;
        }
        // The fetch starts right away here; needsLoad is cleared again when it succeeds.
        needsLoad = true;
        loadOrder();
      }

      @Override
      public void onFailure() {
        ToastUtil.showToast(OrderDetailActivity.this, "");
      }
    });
  }

  @Override
  protected void onResume() {
    // onCreate never fetches, so the first resume after it does the initial load.
    if (needsLoad && !TextUtils.isEmpty(orderId)) {
      loadOrder();
    }
    super.onResume();
  }
}
