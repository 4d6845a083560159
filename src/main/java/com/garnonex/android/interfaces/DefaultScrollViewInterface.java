/*
 * Three void, argument-free hooks that an implementer provides for its scroll view.
 */
package com.garnonex.android.interfaces;

public interface DefaultScrollViewInterface {
    void getScrollViewContainer();

    void addViewsToScrollView();

    void setViewsItems();
}
