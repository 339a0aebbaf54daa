/*
 * Relays every edit in the input box to the native side and keeps the box's character counter
 * current. Only afterTextChanged does work; the other two callbacks just log. After each change it
 * posts the whole text as a "text" JSON field, then rewrites the owning widget's counter as
 * current length over limit.
 */
package com.rentatix.common.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.TextView;

import com.rentatix.common.Native;

import org.json.JSONObject;

public class EditTextEventListener implements TextWatcher {
    private static final String TAG = EditTextEventListener.class.getSimpleName();
    private InputWidget inputWidget = null;

    public EditTextEventListener(InputWidget widget) {
        inputWidget = widget;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.i(TAG, "beforeTextChanged " + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i(TAG, "onTextChanged " + s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            try {
                Log.i(TAG, "afterTextChanged " + s);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", s.toString());
                Native.postNotification(InputHelper.UI_INPUT_TEXT_UPDATED, jsonObject);

                if (inputWidget != null) {
                    TextView textView = inputWidget.getTextView();
                    if (textView != null) {
                        // With 37 characters and the default limit of 500 the counter reads
                        // "37/500"; a null widget or counter view skips this step.
                        textView.setText(s.toString().length() + "/" +
                                        inputWidget.getMaxLength());
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }
}
