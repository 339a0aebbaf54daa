/*
 * Manages one lazily built text-entry overlay on top of the game activity and tells the native
 * side about focus, keyboard and text events. init must run first: it stores the activity and root
 * view that the other methods read, and installs two layout listeners, one that repositions the
 * overlay when the visible frame changes and one that posts keyboard show and hide events. Public
 * entry points hop to the UI thread with runOnUiThread and act on the shared static inputWidget,
 * which openEditText creates through initEditText and closeEditText removes and nulls. The static
 * height fields carry measurements between these listeners and InputWidget's positioning code.
 */
package com.rentatix.common.input;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrebex.war.GameActivity;
import com.rentatix.common.Native;
import com.rentatix.common.sdk.AOMSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class InputHelper {
    /**
     * Event names passed to Native.postNotification; InputWidget and EditTextEventListener post
     * several of these too.
     */
    public static final String UI_INPUT_GOT_FOCUS = "ui_input_got_focus";

    public static final String UI_INPUT_LOST_FOCUS = "ui_input_lost_focus";

    public static final String UI_KEYBOARD_DID_SHOW = "ui_keyboard_did_show";

    public static final String UI_KEYBOARD_DID_HIDE = "ui_keyboard_did_hide";

    public static final String UI_INPUT_TEXT_UPDATED = "ui_input_text_updated";

    public static final String UI_INPUT_TEXT_DONE = "ui_input_text_done";

    private static final String TAG = InputHelper.class.getSimpleName();

    /**
     * Set by init and null until then, so the methods that check getActivity() do nothing before
     * init.
     */
    private static GameActivity mActivity = null;

    private static View rootView = null;

    /**
     * The single overlay shared by all methods; null before the first open and after
     * closeEditText.
     */
    private static InputWidget inputWidget = null;

    /**
     * Last root height and visible-frame bottom seen by the first listener in init, cached so
     * adjustPosition runs only when one of them changes.
     */
    public static int viewHeight = 0;

    public static int rectHeight = 0;

    /**
     * Heights of the widget and its panel, written by InputWidget's layout listeners;
     * adjustPosition waits until both are above zero.
     */
    public static int widgetHeight = 0;

    public static int panelHeight = 0;

    private static String clipboardText = "";

    public static void init(final GameActivity activity, final View view) {
        try {
            mActivity = activity;
            rootView = view;

            // This is the view passed to init, not the window decor; its getRootView() below gives
            // the window root that is measured.
            final View decorView = getRootView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (inputWidget != null) {
                        Rect rect = new Rect();
                        // The visible frame's bottom moves up when the keyboard covers the window,
                        // so comparing it with the cached value catches keyboard and resize
                        // changes.
                        decorView.getRootView().getWindowVisibleDisplayFrame(rect);

                        int vh = decorView.getRootView().getHeight();
                        int rh = rect.bottom;

                        if (viewHeight != vh || rectHeight != rh) {
                            viewHeight = vh;
                            rectHeight = rh;

                            inputWidget.adjustPosition();
                        }
                    }
                }
            });

            // Listens on the first child of the activity's content frame, which exists whether or
            // not the overlay does, so keyboard events are posted even with no input box open.
            final View contentView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);

            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    contentView.getWindowVisibleDisplayFrame(rect);

                    int h = contentView.getRootView().getHeight();
                    // Height hidden below the visible frame, e.g. root height 2000 with frame
                    // bottom 1200 gives 800; comparing with activity.rootInvisibleHeight posts an
                    // event only when this amount changes, not on every layout pass.
                    int hRoot = h - rect.bottom;
                    if (hRoot != activity.rootInvisibleHeight) {
                        activity.rootInvisibleHeight = hRoot;

                        // Over 100 px counts as the keyboard being shown. Anything smaller, such as
                        // an on-screen navigation bar alone, counts as hidden.
                        if (hRoot > 100) {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("screen_width", contentView.getRootView().getWidth());
                                jsonObject.put("screen_height", contentView.getRootView().getHeight());
                                // Width is the frame's right edge, while height is the hidden
                                // amount, i.e. the keyboard's size.
                                jsonObject.put("width", rect.right);
                                jsonObject.put("height", hRoot);

                                Native.postNotification(UI_KEYBOARD_DID_SHOW, jsonObject.toString());
                            } catch (JSONException e) {
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                Native.postNotification(UI_KEYBOARD_DID_HIDE);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static GameActivity getActivity() {
        return mActivity;
    }

    public static View getRootView() {
        return rootView;
    }

    /**
     * Re-shows a hidden overlay without creating one; does nothing once the overlay has been
     * closed.
     */
    public static void showEditText() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AOMSDK.sendLogEvent("show_edit_text");
                        if (inputWidget != null) {
                            inputWidget.setEnabled(true);
                            inputWidget.setVisibility(View.VISIBLE);
                            inputWidget.adjustPosition();
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * Hides and disables the overlay but keeps it attached, so showEditText can bring it back with
     * its text intact.
     */
    public static void hideEditText() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AOMSDK.sendLogEvent("hide_edit_text");
                        if (inputWidget != null) {
                            inputWidget.setEnabled(false);
                            inputWidget.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * Creates the overlay if needed, then shows it and positions its panel above the keyboard
     * area.
     */
    public static void openEditText() {
        Log.i(TAG, "openEditText");

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AOMSDK.sendLogEvent("open_edit_text");
                        initEditText();
                        if (inputWidget != null) {
                            inputWidget.setEnabled(true);
                            inputWidget.setVisibility(View.VISIBLE);
                            inputWidget.adjustPosition();
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    public static void openEditText(final String text, final int maxLength) {
        Log.i(TAG, "openEditText text " + text + " maxLength " + maxLength);

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AOMSDK.sendLogEvent("open_edit_text", text);
                        // initEditText runs here, on the UI thread, because it adds a view to the
                        // activity.
                        initEditText();
                        if (inputWidget != null) {
                            inputWidget.setEnabled(true);
                            inputWidget.setVisibility(View.VISIBLE);
                            inputWidget.adjustPosition();

                            // The limit is set before the text so the length filter truncates an
                            // over-long initial text, e.g. 600 characters with a limit of 500
                            // keeps the first 500.
                            inputWidget.setMaxLength(maxLength);

                            EditText editText = inputWidget.getEditText();
                            // setText also fires EditTextEventListener, which posts the text
                            // update.
                            editText.setText(text);

                            TextView textView = inputWidget.getTextView();
                            textView.setText(editText.getText().length() + "/" + inputWidget.getMaxLength());
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * Tears the overlay down so the next open builds a fresh one.
     */
    public static void closeEditText() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AOMSDK.sendLogEvent("close_edit_text");
                        // Called on the UI thread, where runOnUiThread runs its action at once, so
                        // the keyboard is hidden while inputWidget is still set; after the null
                        // below closeKeyboard would find nothing to hide.
                        closeKeyboard();
                        if (inputWidget != null) {
                            // The overlay's parent is the activity's content frame, a FrameLayout,
                            // since initEditText adds it with addContentView.
                            FrameLayout frameLayout = (FrameLayout)inputWidget.getParent();
                            frameLayout.removeView(inputWidget);
                            inputWidget = null;
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * Second step of the two-step move begun in InputWidget.adjustPosition, reached from its timer
     * on the UI thread; it does not hop threads itself, so callers must already be on the UI
     * thread.
     */
    public static void adjustKeyboard() {
        AOMSDK.sendLogEvent("adjust_keyboard");

        if (inputWidget != null) {
            inputWidget.doAdjustKeyboard();
        }
    }

    /**
     * Builds the overlay once, full width and as tall as its content, and adds it over the
     * activity's content; later calls reuse it. mActivity is used without a check here, so init
     * must have run.
     */
    public static void initEditText() {
        AOMSDK.sendLogEvent("init_edit_text");

        if (inputWidget == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            inputWidget = new InputWidget(mActivity.getApplicationContext());
            mActivity.addContentView(inputWidget, lp);
        }
    }

    public static void openKeyboard() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AOMSDK.sendLogEvent("open_keyboard");
                        if (getActivity() != null &&
                               inputWidget != null &&
                               inputWidget.getEditText() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // SHOW_FORCED asks for the keyboard to stay open until it is
                            // explicitly hidden.
                            inputMethodManager.showSoftInput(inputWidget.getEditText(), InputMethodManager.SHOW_FORCED);
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    public static void closeKeyboard() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AOMSDK.sendLogEvent("close_keyboard");
                        if (getActivity() != null &&
                                inputWidget != null &&
                                inputWidget.getEditText() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hiding goes through the edit text's window token, so the overlay
                            // must still be attached to a window.
                            inputMethodManager.hideSoftInputFromWindow(inputWidget.getEditText().getWindowToken(), 0);
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * Puts the trimmed text on the clipboard as plain text labelled with the package name, e.g. "
     * code  " becomes "code"; a null text throws inside the try and nothing is copied.
     */
    public static void copyToClipboard(final String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            Context context = getActivity().getApplicationContext();
                            if (context != null) {
                                ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(context.getPackageName(), text.trim());
                                clipboard.setPrimaryClip(clip);
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * UI-thread wrapper for InputWidget.setMaxLength; ignored when no overlay exists, so the limit
     * is not kept for a later open.
     */
    public static void setMaxLength(final int maxLength) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null &&
                                inputWidget != null) {
                            inputWidget.setMaxLength(maxLength);
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }
}
