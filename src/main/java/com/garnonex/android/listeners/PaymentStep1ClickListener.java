/*
 * A click callback that receives the chosen PaymentType.
 */
package com.garnonex.android.listeners;

import com.garnonex.android.enums.PaymentType;

public interface PaymentStep1ClickListener {
    void onClick(PaymentType paymentType);
}
