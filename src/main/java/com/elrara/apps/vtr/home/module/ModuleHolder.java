/*
 * Contract for a list row: getView returns its root view and bind fills it with data.
 */
package com.elrara.apps.vtr.home.module;

import android.view.View;

interface ModuleHolder<T extends Module> {

    void bind(T data);

    View getView();

}
