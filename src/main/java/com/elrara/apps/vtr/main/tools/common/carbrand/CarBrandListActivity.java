/*
 * Screen that hosts CarBrandView and passes each selected brand, together with this activity, to
 * an AbsCarBrandHandler sent in the intent. start launches it with a handler.
 * startAndCloseExisting relaunches it with CLEAR_TOP and the "isToDestory" flag. With the default
 * launch mode, CLEAR_TOP finishes the existing instance and the activities above it. The new
 * instance then sees the flag and finishes at once, which closes the whole stack down to this
 * screen.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.common.carbrand.handler.AbsCarBrandHandler;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

public class CarBrandListActivity extends BaseActivity {

    private AbsCarBrandHandler handler;

    /**
     * The handler travels as a Serializable extra, so it must serialize; loadHandler reads it back
     * under the same key.
     */
    public static void start(Context context, AbsCarBrandHandler handler) {
        Intent intent = new Intent(context, CarBrandListActivity.class);
        intent.putExtra("car_brand_handler", handler);
        context.startActivity(intent);
    }

    public static void startAndCloseExisting(Context context) {
        Intent intent = new Intent(context, CarBrandListActivity.class);
        intent.putExtra("isToDestory", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is checked before setContentView, so an instance started only to close the
        // stack never inflates its layout.
        if (shouldFinish()) {
            finish();
        } else {
            setContentView(R.layout.activity_car_brand_list);
            loadHandler();
            initViews();
        }
    }

    private void initViews() {
        setupTitleBar();
        setupListView();
    }

    private void loadHandler() {
        // Gives null when the activity was started without the extra; selections are then ignored
        // by the check in onBrandSelected.
        handler = (AbsCarBrandHandler)getIntent().getSerializableExtra("car_brand_handler");
    }

    private boolean shouldFinish() {
        return getIntent().getBooleanExtra("isToDestory", false);
    }

    private void setupTitleBar() {
        TitleBarHolder titleBar = new TitleBarHolder(getWindow().getDecorView());
        titleBar.getTitleText().setText("选择汽车品牌");
        // The title bar's left button just finishes the screen.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupListView() {
        CarBrandView listView = (CarBrandView)findViewById(R.id.car_brand_listview);
        listView.setListener(new CarBrandView.CarBrandListener() {
            @Override
            public void onDataReady() {
            }

            @Override
            public void onBrandSelected(CarBrandEntity brand) {
                if (handler != null) {
                    // The activity itself is passed as the context, so the handler can close it or
                    // start other screens.
                    handler.handlerCarBrand(CarBrandListActivity.this, brand);
                }
            }
        });
    }

}
