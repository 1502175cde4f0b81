/*
 * Hides the soft keyboard for the focused view of the given Activity.
 */
package utility;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {
    public static void hideKeyboard(Context context) {
        try {
            // A context that is not an Activity, or an activity with no focused view, throws here
            // or below; the exception is only printed and the keyboard stays as it is.
            Activity a = (Activity) (context);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
