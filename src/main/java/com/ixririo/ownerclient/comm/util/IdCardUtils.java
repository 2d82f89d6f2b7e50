/*
 * Checks the form of an identity card number. An 18-character number must be 17 digits plus a
 * digit or X, carry a real birth date not after today, and end in the check character that its
 * weighted digit sum selects. A 15-digit number only gets its six-digit birth date checked, with
 * 19 put before the year. isValidIdCard does the shape and checksum work and hands the date to
 * isValidDate.
 */
package com.ixririo.ownerclient.comm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验：18位号码校验出生日期和校验码，15位旧号码校验出生日期
 */
public class IdCardUtils {

    /**
     * One weight for each of the first 17 characters, matched by index in the sum below.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11, so it needs exactly 11 entries.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValidIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Trimming and upper-casing let surrounding spaces and a lower-case x pass.
        String id = idCard.trim().toUpperCase(Locale.US);
        if (id.length() == 15) {
            // Characters 6 to 11 hold yyMMdd, so prefixing 19 gives yyyyMMdd; e.g. 800101 there is
            // checked as 19800101.
            return id.matches("\\d{15}") && isValidDate("19" + id.substring(6, 12));
        }
        if (id.length() != 18 || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        // Characters 6 to 13 are the eight-digit birth date.
        if (!isValidDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        // All 17 characters are known to be digits here, so charAt minus '0' gives each digit's
        // value.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // E.g. a sum of 24 gives 24 % 11 = 2, so the last character must be X.
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    /**
     * yyyyMMdd, a real calendar day not after today.
     */
    private static boolean isValidDate(String yyyyMMdd) {
        // A new formatter on each call, since SimpleDateFormat keeps parse state and is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects days such as 19990230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // The parsed date is midnight of that day, so today's date passes against the current
            // instant.
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
