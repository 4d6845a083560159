/*
 * A single static method with no state; callers must strip spaces or dashes first, because any
 * non-digit fails the check.
 */
package com.garnonex.android.utils;

/**
 * Luhn (mod 10) check digit test for card numbers.
 */
public class Luhn {

    /**
     * True when the number is all digits and its Luhn sum is a multiple of 10. Empty text, null or
     * any other character gives false.
     */
    public static boolean isValidNumber(String number) {
        if (number == null || number.length() == 0) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        // From the rightmost digit (the check digit), every second digit is doubled.
        for (int i = number.length() - 1; i >= 0; i--) {
            char c = number.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            int digit = c - '0';
            if (doubleIt) {
                digit *= 2;
                // A doubled digit above 9 counts as the sum of its two digits, which is the same
                // as subtracting 9: 7 doubled is 14 and counts as 5.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        // For example, 79927398713 sums to 70 and passes, while 79927398710 sums to 67 and fails.
        return sum % 10 == 0;
    }
}
