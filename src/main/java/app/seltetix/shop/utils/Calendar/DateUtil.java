package app.seltetix.shop.utils.Calendar;

import java.util.Calendar;

/**
 * Today's date parts and month lengths for the date pickers. Months are 1 to 12.
 */
public class DateUtil {

    private DateUtil() {
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days in the month, e.g. (2024, 2) gives 29.
     */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
