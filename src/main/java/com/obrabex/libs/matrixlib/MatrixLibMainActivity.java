/*
 * Base launcher activity that wires the feature libraries into the Android lifecycle and funnels
 * every incoming link into the subclass's onPushMessage, whether it comes from a push message, a
 * splash link or a table screen selection. onCreate hands the launch intent to both link handlers
 * and starts activation recording, upgrade checking and statistics. The links themselves are acted
 * on only in onResume, which also runs after onNewIntent swaps in a newer intent. Upgrade work is
 * paused and resumed in step with onPause and onResume.
 */
package com.obrabex.libs.matrixlib;

import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixpulluserback.PullUserBack;
import com.obrabex.libs.matrixpush.PushIntentHandler;
import com.obrabex.libs.matrixspalshscreen.SplashLinkHandler;
import com.obrabex.libs.matrixtablescreen.TableScreenController;
import com.obrabex.libs.matrixupgrade.MatrixUpgrade;

public abstract class MatrixLibMainActivity extends BaseActivity {
	
	private PushIntentHandler pushHandler = new PushIntentHandler() {
		
		@Override
		protected void onPushLink(String link) {
			MatrixLibMainActivity.this.onPushMessage(link);
		}
	};
	
	private SplashLinkHandler splashHandler = new SplashLinkHandler() {
		
		@Override
		protected void onLinkReceived(String link) {
			MatrixLibMainActivity.this.onPushMessage(link);
		}
	};
	
	private TableScreenController.OnSelectedListener tableListener = new TableScreenController.OnSelectedListener() {
		
		@Override
		public void onSelected(String link) {
			onPushMessage(link);
		}
	};
	
	/**
	 * Receives each link from all three sources; the subclass decides how to open it.
	 */
	protected abstract void onPushMessage(String link);
	protected abstract int getRatingThreshold();
	protected abstract String getChannel();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PullUserBack.recordActivation(this);
		
		// 初始化push
		pushHandler.setIntent(getIntent());
		splashHandler.setIntent(getIntent());
		// 初始化拉回
		MatrixLibHelper.initPullBack(this);
		// 检查升级
		MatrixLibHelper.checkUpgrade(this);
		// 初始化统计
		MatrixLibHelper.initStatistics(this, getChannel());
		// 显示评分 || 显示模块屏蔽界面
		if (MatrixUpgrade.shouldPrompt(this)) {
			// While the server lets this version be rated, the table screen is held back when a
			// rating prompt is due. Otherwise it always shows.
			if (!MatrixLibHelper.shouldShowRating(this, getRatingThreshold())) {
				MatrixLibHelper.showTableScreen(this,tableListener);
			}
		} else {
			// Outside the shouldPrompt branch, the rating check is skipped entirely.
			MatrixLibHelper.showTableScreen(this, tableListener);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		pushHandler.replaceIntent(intent);
		// The push handler replaces its intent, while the splash handler takes it as a launch
		// intent; both read it on the following onResume.
		splashHandler.setLaunchIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MatrixLibHelper.pauseUpgrade();
	}

	@Override
	protected void onResume() {
		super.onResume();
		splashHandler.handleIntentLink();
		pushHandler.handlePushIntent();
		MatrixLibHelper.resumeUpgrade();
	}
}
