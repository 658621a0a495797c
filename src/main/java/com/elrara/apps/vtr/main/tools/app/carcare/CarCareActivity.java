/*
 * Hosts the car care input screen: it builds a CarCareInputController over the window's decor
 * view, either fresh or from a state object restored under the same bundle key that
 * onSaveInstanceState saves to, and forwards activity results to it. While registered with
 * CarBrandObservable, it receives chosen brands and passes their names to the controller. onCreate
 * creates the controller, which onActivityResult, onSaveInstanceState and update all use
 * afterwards.
 */
package com.elrara.apps.vtr.main.tools.app.carcare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.app.carcare.care.input.CarCareInputController;
import com.elrara.apps.vtr.main.tools.app.carcare.care.state.CarCareStateEntityCreator;
import com.elrara.apps.vtr.main.tools.app.carcare.util.KeyboardHelper;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandEntity;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandObservable;
import com.obrabex.libs.matrixcommon.BaseActivity;

import java.util.Observable;
import java.util.Observer;

public class CarCareActivity extends BaseActivity implements Observer {

    private CarCareInputController inputController;
    private KeyboardHelper keyboardHelper;

    /**
     * Sets the recalculate flag and CLEAR_TOP. When an instance is already in the task, the
     * activities above it, such as the result screen, are closed and that instance is reused
     * rather than stacked.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CarCareActivity.class);
        intent.putExtra("intent_recalculate", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carcare_activity_main);
        initControllers(savedInstanceState);
    }

    private void initControllers(Bundle savedInstanceState) {
        keyboardHelper = new KeyboardHelper(this);
        if (savedInstanceState == null) {
            inputController = new CarCareInputController(this, getWindow().getDecorView());
        } else {
            // This key must match the one passed to saveState in onSaveInstanceState, or
            // getSerializable returns null here.
            CarCareStateEntityCreator creator = (CarCareStateEntityCreator) savedInstanceState.getSerializable("bundel_key_save_model");
            inputController = new CarCareInputController(this, getWindow().getDecorView(), creator);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inputController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        inputController.saveState(outState, "bundel_key_save_model");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration repeats on every resume, but java.util.Observable.addObserver skips an
        // observer that is already present. One entry stays until onDestroy removes it.
        CarBrandObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        keyboardHelper.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CarBrandObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications whose payload is not a CarBrandEntity, null included, are ignored.
        if (inputController != null && (data instanceof CarBrandEntity)) {
            CarBrandEntity entity = (CarBrandEntity) data;
            inputController.onBrandSelected(entity.name);
        }
    }
}
