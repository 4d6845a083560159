/*
 * Checks that Luhn.isValidNumber accepts two numbers whose Luhn sums are multiples of ten, and
 * rejects each of them with its last digit raised by one.
 */
package com.garnonex.android.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LuhnTest {

    @Test
    public void acceptsOnlyTheRightCheckDigit() {
        // 7+9*2-9+9+2*2+7+3*2+9+8*2-9+7+1*2+3: the doubled digits above 9 lose 9, sum 70.
        assertTrue(Luhn.isValidNumber("79927398713"));
        // Seven doubled ones, eight plain ones and the doubled 4 sum to 30; a final 2 would make
        // it 31.
        assertTrue(Luhn.isValidNumber("4111111111111111"));
        assertFalse(Luhn.isValidNumber("79927398714"));
        assertFalse(Luhn.isValidNumber("4111111111111112"));
    }
}
