package yi.wenzhen.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-digit mainland ID card number: format, birth date and check digit.
 */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private String mIdCard;

    public IdCardUtil(String idCard) {
        mIdCard = idCard.trim().toUpperCase();
    }

    /**
     * 0 when valid; 1 bad format, 2 bad birth date, 3 wrong check digit.
     */
    public int isCorrect() {
        if (!mIdCard.matches("\\d{17}[0-9X]")) {
            return 1;
        }
        if (!isBirthday(mIdCard.substring(6, 14))) {
            return 2;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (mIdCard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES.charAt(sum % 11) != mIdCard.charAt(17)) {
            return 3;
        }
        return 0;
    }

    /**
     * yyyyMMdd, a real calendar day from 1900 up to today.
     */
    private boolean isBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
