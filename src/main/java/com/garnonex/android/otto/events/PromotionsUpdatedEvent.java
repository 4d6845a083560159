/*
 * getInstance returns one eagerly created instance, though the implicit public constructor still
 * allows others.
 */
package com.garnonex.android.otto.events;

public class PromotionsUpdatedEvent {

    private static PromotionsUpdatedEvent instance = new PromotionsUpdatedEvent();

    public static PromotionsUpdatedEvent getInstance() {
        return instance;
    }//end getInstance
}//end class
