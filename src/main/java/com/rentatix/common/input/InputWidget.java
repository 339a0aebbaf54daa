/*
 * Full-width overlay holding an edit box, a done button, a character counter and a panel that is
 * moved to sit just above the on-screen keyboard. Its layout listeners record their heights in
 * InputHelper's static fields and call adjustPosition, which parks the panel at the top, hides it
 * and sets adjusting. A 1 ms timer then returns to the UI thread through
 * InputHelper.adjustKeyboard, and doAdjustKeyboard places the panel at its final spot, shows it
 * and clears adjusting. Focus changes and done presses are reported to the native side as events.
 */
package com.rentatix.common.input;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrebex.war.R;
import com.rentatix.common.Native;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InputWidget extends FrameLayout {
    private EditText editText = null;
    private AbsoluteLayout inputPanel = null;
    private Button button = null;
    private TextView textView = null;
    /**
     * True between adjustPosition's first step and doAdjustKeyboard's finish; blocks new
     * adjustments meanwhile and gates doAdjustKeyboard.
     */
    private boolean adjusting = false;

    /**
     * Limit shown in the counter; no length filter is installed on the edit box here until
     * setMaxLength is called.
     */
    private int maxLength = 500;

    public InputWidget(Context context) {
        super(context);
        // Inflates the layout directly into this frame, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.input, this, true);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (InputHelper.widgetHeight != getHeight()) {
                    InputHelper.widgetHeight = getHeight();
                    adjustPosition();
                }
            }
        });

        editText = findViewById(R.id.inputEditText);
        editText.addTextChangedListener(new EditTextEventListener(this));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i("EditText", "got focus");

                    Native.postNotification(InputHelper.UI_INPUT_GOT_FOCUS);
                } else {
                    Log.i("EditText", "lost focus");

                    Native.postNotification(InputHelper.UI_INPUT_LOST_FOCUS);
                }
            }
        });

        button = findViewById(R.id.inputButton);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("text", editText.getText().toString());

                        Native.postNotification(InputHelper.UI_INPUT_TEXT_DONE, jsonObject);
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }

                    try {
                        // Clearing focus makes the focus listener post a lost-focus event as well
                        // as the explicit one below.
                        editText.clearFocus();
                        editText.getRootView().clearFocus();

                        Native.postNotification(InputHelper.UI_INPUT_LOST_FOCUS);
                    } catch (Exception e) {
                    }

                    try {
                        // Clearing the text fires EditTextEventListener, which posts an empty text
                        // update and resets the counter.
                        editText.setText("");

                        // Clicks arrive on the UI thread, so closeKeyboard's runnable runs at once
                        // here.
                        InputHelper.closeKeyboard();
                        Native.postNotification(InputHelper.UI_KEYBOARD_DID_HIDE);
                    } catch (Exception e) {
                    }
                }
            }
        });

        textView = findViewById(R.id.inputTextNum);

        // The widget is not yet attached during construction, so getRootView() returns this widget
        // and the panel is found inside the inflated layout.
        inputPanel = getRootView().findViewById(R.id.inputPanel);
        inputPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (InputHelper.panelHeight !=  inputPanel.getHeight()) {
                    InputHelper.panelHeight = inputPanel.getHeight();
                    // Re-measures the widget around the panel's new height before repositioning.
                    requestLayout();
                    adjustPosition();
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getButton() {
        return button;
    }

    public TextView getTextView() { return textView; }

    public void adjustPosition() {
        // Skipped while a move is already under way or before both heights are known, since the
        // target position depends on the panel height.
        if (!adjusting && inputPanel != null &&
                InputHelper.widgetHeight > 0 &&
                InputHelper.panelHeight > 0) {
            View rootView = InputHelper.getRootView().getRootView();
            if (rootView != null) {
                int viewHeight = rootView.getHeight();

                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int rectHeight = rect.bottom;

                Log.i("adjustPosition", "viewHeight " + viewHeight +
                        " rectHeight " + rectHeight +
                        " widgetHeight " + InputHelper.widgetHeight +
                        " panelHeight " + InputHelper.panelHeight);
                // The cast requires inputPanel to sit in an AbsoluteLayout in the inflated layout;
                // lp.y is its top offset.
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)inputPanel.getLayoutParams();
                if (lp != null) {
                    // Target top is visible bottom minus panel height minus 1, e.g. 1200 - 150 - 1
                    // = 1049; a panel already there is left alone.
                    if (lp.y != rectHeight - InputHelper.panelHeight - 1) {
                        // Parks the panel at the top, hidden, so the layout settles before the
                        // final position is taken from the new visible frame.
                        lp.y = 0;
                        inputPanel.setLayoutParams(lp);
                        inputPanel.setVisibility(View.INVISIBLE);

                        getRootView().requestLayout();
                        adjusting = true;

                        final Timer timer = new Timer();
                        // The task runs on the timer's own thread, so the final step is posted
                        // back to the UI thread; the timer cancels itself after its single run.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                if (InputHelper.getActivity() != null) {
                                    InputHelper.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                InputHelper.adjustKeyboard();
                                            } catch (Exception ignore) {
                                            }
                                        }
                                    });
                                }
                            }
                        }, 1);
                    }
                }
            }
        }
    }

    public void doAdjustKeyboard() {
        if (adjusting && inputPanel != null &&
                InputHelper.widgetHeight > 0 &&
                InputHelper.panelHeight > 0) {
            View rootView = InputHelper.getRootView().getRootView();
            if (rootView != null) {
                int viewHeight = rootView.getHeight();

                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int rectHeight = rect.bottom;

                Log.i("doAdjustKeyboard", "viewHeight " + viewHeight +
                        " rectHeight " + rectHeight +
                        " panelHeight " + InputHelper.panelHeight);
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) inputPanel.getLayoutParams();
                if (lp.y != rectHeight - InputHelper.panelHeight - 1) {
                    // Same target as in adjustPosition, now read from the frame measured after the
                    // relayout.
                    lp.y = rectHeight - InputHelper.panelHeight - 1;
                    inputPanel.setLayoutParams(lp);
                    inputPanel.setVisibility(View.VISIBLE);

                    // A gap of 100 px or more between window height and visible bottom means the
                    // keyboard is up, e.g. 2000 against 1200, so the edit box takes focus.
                    if (Math.abs(viewHeight - rectHeight) >= 100) {
                        editText.requestFocus();
                    }

                    adjusting = false;
                }
            }
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Replaces every filter on the edit box with one length filter; text already longer than the
     * new limit is not shortened, and the counter is not refreshed here.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;

        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
    }
}
