/*
 * Drives InputHelper's text bar inside a running GameActivity. The tests check the field, its
 * "length/limit" counter and the done button, and the bar's show, hide and close. They also check
 * where the panel sits, the soft keyboard with its height reports, and the clipboard copy. After
 * an InputHelper call the tests run idle() before reading views, so changes queued on the main
 * looper have been applied.
 */
package com.telrebex.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatix.common.input.InputHelper;

import org.junit.Test;

public class InputHelperTest extends GameTestBase {
    private EditText field() {
        return (EditText) activity.findViewById(R.id.inputEditText);
    }

    private String counter() {
        return ((TextView) activity.findViewById(R.id.inputTextNum)).getText().toString();
    }

    @Test
    public void typingCountsAgainstTheLimitAndDoneHandsTheTextOver() {
        InputHelper.openEditText("hello", 8);
        idle();
        assertEquals("hello", field().getText().toString());
        // The counter reads length over limit: 5 characters against a limit of 8.
        assertEquals("5/8", counter());
        assertTrue(posted().contains("ui_input_text_updated {\"text\":\"hello\"}"));

        field().append(" world");
        // The limit cuts the append: "hello" plus " world" would be 11 characters, so only " wo"
        // fits and the text stops at 8.
        assertEquals("hello wo", field().getText().toString());
        assertEquals("8/8", counter());
        InputHelper.setMaxLength(10);
        idle();
        field().append("rld");
        // Raising the limit to 10 lets two of the three new characters in: "hello wo" plus "rl"
        // makes 10.
        assertEquals("10/10", counter());

        activity.findViewById(R.id.inputButton).performClick();
        idle();
        // Done hands over the text, drops focus, reports the keyboard hidden and clears the field,
        // so the counter falls to 0 against the raised limit of 10.
        assertTrue(posted().contains("ui_input_text_done {\"text\":\"hello worl\"}"));
        assertTrue(posted().contains("ui_input_lost_focus"));
        assertTrue(posted().contains("ui_keyboard_did_hide"));
        assertEquals("", field().getText().toString());
        assertEquals("0/10", counter());
    }

    @Test
    public void focusChangesAreReported() {
        InputHelper.openEditText();
        idle();
        field().requestFocus();
        assertTrue(posted().contains("ui_input_got_focus"));
        activity.findViewById(R.id.inputButton).requestFocus();
        assertTrue(posted().contains("ui_input_lost_focus"));
    }

    @Test
    public void barIsShownHiddenAndClosed() {
        InputHelper.openEditText();
        idle();
        View widget = (View) field().getParent().getParent().getParent();
        assertEquals(View.VISIBLE, widget.getVisibility());
        InputHelper.hideEditText();
        idle();
        assertEquals(View.INVISIBLE, widget.getVisibility());
        // Hiding also disables the widget, not only its visibility.
        assertFalse(widget.isEnabled());
        InputHelper.showEditText();
        idle();
        assertEquals(View.VISIBLE, widget.getVisibility());
        InputHelper.closeEditText();
        idle();
        // After closeEditText, the field is gone from the activity and the widget is detached from
        // its parent.
        assertNull(field());
        assertNull(widget.getParent());
    }

    @Test
    public void panelIsPlacedAtTheBottomOfTheVisibleFrame() throws Exception {
        InputHelper.openEditText();
        View panel = activity.findViewById(R.id.inputPanel);
        Rect frame = new Rect();
        // Layout completes later, so the loop waits up to about a second for the panel to show and
        // for panelHeight to be measured.
        for (int i = 0; i < 50 && (panel.getVisibility() != View.VISIBLE || InputHelper.panelHeight == 0); i++) {
            idle();
            Thread.sleep(20);
        }
        panel.getRootView().getWindowVisibleDisplayFrame(frame);
        assertTrue(InputHelper.panelHeight > 0);
        // The panel sits its height plus one pixel above the bottom of the visible frame; for
        // example, a bottom of 1000 and a height of 100 give a y of 899.
        assertEquals(frame.bottom - InputHelper.panelHeight - 1, ((AbsoluteLayout.LayoutParams) panel.getLayoutParams()).y);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void keyboardOpensClosesAndItsHeightIsReported() {
        InputHelper.openEditText();
        idle();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputHelper.openKeyboard();
        idle();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        InputHelper.closeKeyboard();
        idle();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        View root = InputHelper.getRootView().getRootView();
        int width = root.getWidth();
        int height = root.getHeight();
        // Making the root 500 px taller than the visible frame reads as a keyboard of that height,
        // reported together with the full screen size.
        root.layout(0, 0, width, height + 500);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(posted().contains("ui_keyboard_did_show {\"screen_width\":" + width + ",\"screen_height\":"
                + (height + 500) + ",\"width\":" + width + ",\"height\":500}"));
        // a navigation bar still covers 50 px once the keyboard is gone
        root.layout(0, 0, width, height + 50);
        // A 50 px gap is reported as hidden, while the 500 px gap above counted as shown.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(posted().contains("ui_keyboard_did_hide"));
    }

    @Test
    public void clipboardGetsTheTrimmedText() {
        InputHelper.copyToClipboard("  some text \n");
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace, including the newline, is trimmed before the copy.
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
