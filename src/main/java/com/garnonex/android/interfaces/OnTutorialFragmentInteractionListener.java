/*
 * A single callback with no arguments and no result, left to the implementer.
 */
package com.garnonex.android.interfaces;

public interface OnTutorialFragmentInteractionListener {
    public void onTutorialFragmentInteraction();
}
