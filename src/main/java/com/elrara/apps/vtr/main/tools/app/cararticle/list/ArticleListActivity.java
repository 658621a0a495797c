/*
 * Hosts the article list screen. `launch` starts the activity, and `onCreate` throws away any
 * saved state before putting a new `ArticleListFragment` in as the whole content view.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.matrixcommon.BaseActivity;

public class ArticleListActivity extends BaseActivity {
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ArticleListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Emptying the bundle before `super.onCreate` means no earlier fragment state is restored
        // under the fragment that replaces it below.
        if (null != savedInstanceState) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        ArticleListFragment fragment = new ArticleListFragment();
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}
