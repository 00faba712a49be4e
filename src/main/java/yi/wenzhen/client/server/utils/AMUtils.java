package yi.wenzhen.client.server.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Input checks for phone numbers and bank cards, and keyboard hiding for a finished field.
 */
public class AMUtils {

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * Bank card number of 13 to 19 digits whose last digit passes the Luhn check.
     */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = cardId.length() - 1; i >= 0; i--) {
            int n = cardId.charAt(i) - '0';
            if (twice) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /**
     * Hides the soft keyboard shown for this field.
     */
    public static void onInactive(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
