/*
 * Draws a key pad into the activity's content frame, docked at the bottom, with one key per
 * allowed character plus a last row of delete and done. attach builds the pad the first time,
 * rebuilds it only when the character set changes, and then shows it. hide only makes it gone, so
 * the next attach reuses it. Keys are never typed into the field: each press goes to the listener,
 * which reads getFocusedEdit to know which field to change.
 */
package com.elrara.apps.vtr.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * On-screen key pad for plate, engine and VIN fields: a key for each allowed character, plus delete
 * and done, docked at the bottom of the activity. Keys go to the listener, which edits the field.
 */
public class KeyboardHelper {
    /**
     * Character keys per row; 36 characters give rows of 10, 10, 10 and 6, followed by the delete
     * and done row.
     */
    private static final int KEYS_PER_ROW = 10;

    /** Callers override the names they use (onKeyInput or onInput). */
    public interface KeyboardListener {
        /**
         * By default this forwards to onInput, so a listener can override either one to receive
         * character keys. A listener that overrides both gets onInput only if its onKeyInput calls
         * it.
         */
        default void onKeyInput(String key) {
            onInput(key);
        }

        default void onInput(String key) {
        }

        default void onDelete() {
        }

        default void onHide() {
        }
    }

    private final Activity activity;
    private final KeyboardListener listener;
    private LinearLayout padView;
    private EditText focusedEdit;
    private String allowedChars = "";

    public KeyboardHelper(Activity activity, KeyboardListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Shows the pad for this field with keys for the given characters. */
    public void attach(EditText editText, String chars) {
        focusedEdit = editText;
        // A null pad means first use, and a changed set means a rebuild. The same set keeps the
        // built pad and only retargets the field. chars must not be null, since equals is called
        // on it.
        if (padView == null || !chars.equals(allowedChars)) {
            allowedChars = chars;
            buildPad();
        }
        padView.setVisibility(View.VISIBLE);
    }

    public void show(EditText editText, String chars) {
        attach(editText, chars);
    }

    public EditText getFocusedEdit() {
        return focusedEdit;
    }

    public EditText getFocusedEditText() {
        return focusedEdit;
    }

    public String getAllowedChars() {
        return allowedChars;
    }

    /**
     * The pad stays in the content frame, so showing it again needs no rebuild.
     */
    public void hide() {
        if (padView != null) {
            padView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return padView != null && padView.getVisibility() == View.VISIBLE;
    }

    private void buildPad() {
        // The activity's content view is a FrameLayout, which is why the FrameLayout params with
        // Gravity.BOTTOM below dock the pad at the bottom.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The old pad is removed first so that a rebuild does not leave two pads stacked in the
        // frame.
        if (padView != null) {
            content.removeView(padView);
        }
        padView = new LinearLayout(activity);
        padView.setOrientation(LinearLayout.VERTICAL);
        padView.setBackgroundColor(Color.parseColor("#FFD2D5DB"));
        LinearLayout row = null;
        for (int i = 0; i < allowedChars.length(); i++) {
            // Starts a new row at indices 0, 10, 20 and so on.
            if (i % KEYS_PER_ROW == 0) {
                row = addRow();
            }
            // Each click listener captures its own final copy of the key, so it reports its own
            // character.
            final String key = String.valueOf(allowedChars.charAt(i));
            addKey(row, key, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onKeyInput(key);
                }
            });
        }
        // Delete and done always get a row of their own, even when the last character row has room
        // left.
        row = addRow();
        addKey(row, "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });
        addKey(row, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHide();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(padView, params);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        padView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addKey(LinearLayout row, String text, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(text);
        button.setAllCaps(false);
        // Dropping the default minimum width and padding lets ten buttons fit across a narrow
        // screen.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(onClick);
        // Width 0 with weight 1 splits a row equally among its keys, so a short last row has wider
        // keys.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
