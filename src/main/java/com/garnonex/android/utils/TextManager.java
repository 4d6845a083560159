/*
 * Loads the price and availability of long-stay products on one background worker thread and shows
 * the results in pairs of views. displayText skips products whose id is already recorded.
 * Otherwise it queues a request, shows loading text, and resets the discount view. queueText drops
 * older pending requests for the same view pair, pushes the new one onto a shared stack guarded by
 * its own monitor, and starts the worker on first use. The worker pops requests and calls the
 * long-stay wrapper. Its listener updates the product, posts a TextDisplayer to the view's
 * Activity UI thread, and records the product id.
 */
package com.garnonex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import api.singletons.NewReserveLongStaySingleton;
import api.wrappers.ApiListener;
import api.wrappers.long_stay.LongStayWrapper;
import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.ParkingPriceAndAvailabilityResponse;
import api.wrappers.long_stay.Product;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.views.DiscountWithTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TextManager {

    /**
     * Created in the constructor but started only by the first queueText call. Once run returns,
     * it is not started again, so later pushes stay on the stack unread.
     */
    private Thread textLoaderThread;
    private Context context;
    private TextQueue textQueue;
    /**
     * Holds the ids of products whose request reached onResponse, null response included.
     * displayText skips these ids, and nothing shown removes entries.
     */
    private List<String> loadProductIds;

    public TextManager(Context context) {
        textLoaderThread = new Thread(new TextQueueManager());
        textQueue = new TextQueue();
        textLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        this.context = context;
        loadProductIds = new ArrayList<String>();
    }

    public void displayText(ParkingLongStayResponse parking, Product product, TextView textView,
            DiscountWithTextView tvDiscount) {
        // When the id is already recorded, nothing is queued and the views keep whatever text they
        // last showed.
        if (!loadProductIds.contains(product.getIdProduct())) {
            queueText(parking, product, textView, tvDiscount);
            // Shown right away on the calling thread; the worker's TextDisplayer later replaces it
            // with the price or the unknown text.
            textView.setText(context.getString(R.string.loading));
            tvDiscount.setInitStatus();
        }
    }

    private void queueText(ParkingLongStayResponse parking, Product product, TextView textView,
            DiscountWithTextView tvDiscount) {
        // Drops still-queued requests for this exact view pair. Example: views queued for product
        // A and then for B lose A's entry, so only B is priced. If A was already popped, its
        // result can still arrive and write to these views.
        textQueue.clean(textView, tvDiscount);
        TextRef textRef = new TextRef(parking, product, textView, tvDiscount);
        synchronized (textQueue.textRefs) {
            // A stack, so the newest request is popped first: after pushes for A then B, B loads
            // before A. notifyAll wakes the worker if it is waiting.
            textQueue.textRefs.push(textRef);
            textQueue.textRefs.notifyAll();
        }

        // A thread may be started only once, so the call is guarded by the NEW state; a second
        // start would throw IllegalThreadStateException.
        if (textLoaderThread.getState() == Thread.State.NEW) {
            textLoaderThread.start();
        }
    }

    private class TextQueue {
        private final Stack<TextRef> textRefs = new Stack<TextRef>();

        public void clean(TextView view, DiscountWithTextView discountView) {
            // The index advances only when nothing is removed, because remove shifts later entries
            // down. Views are matched by identity. The stack is held meanwhile, so the worker
            // cannot pop between the check and the get or remove.
            synchronized (textRefs) {
                for (int i = 0; i < textRefs.size();) {
                    if (textRefs.get(i).textView == view && textRefs.get(i).tvDiscount == discountView)
                        textRefs.remove(i);
                    else
                        ++i;
                }
            }
        }

    }

    private class TextRef {
        public ParkingLongStayResponse parking;
        public Product product;
        public TextView textView;
        public DiscountWithTextView tvDiscount;

        public TextRef(ParkingLongStayResponse parking, Product product, TextView textView,
                DiscountWithTextView tvDiscount) {
            this.parking = parking;
            this.product = product;
            this.textView = textView;
            this.tvDiscount = tvDiscount;
        }
    }

    private class TextQueueManager implements Runnable {
        @Override
        public void run() {
            try {
                // Ends when the interrupt flag is seen after an item, or when wait throws
                // InterruptedException. The catch below prints that exception, and run then
                // returns.
                while (true) // thread is not interrupted
                {
                    // Checked and waited on under the stack's lock, so a push and notify cannot
                    // fall between the check and the wait; checked again after waking, since the
                    // stack may hold nothing to pop.
                    TextRef textToLoad = null;
                    synchronized (textQueue.textRefs) {
                        if (textQueue.textRefs.size() == 0)
                            textQueue.textRefs.wait();
                        if (textQueue.textRefs.size() != 0)
                            textToLoad = textQueue.textRefs.pop();
                    }
                    if (textToLoad != null)
                        getPriceAndAvailability(textToLoad);
                    if (Thread.interrupted())
                        break;
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    private void getPriceAndAvailability(final TextRef textToLoad) {

        // Dates and coupon are read when the item is popped, not when it was queued, so a change
        // to the reservation in between applies to the requests still waiting.
        final NewReserveLongStaySingleton newReserve = AparcaAndGoApplication.getReserveLongStay();
        new LongStayWrapper(context).getPriceAndAvailability(textToLoad.parking.getId(),
                newReserve.getIniDate(), newReserve.getEndDate(), textToLoad.product.getIdProduct(),
                newReserve.getCouponCode(), new ApiListener<ParkingPriceAndAvailabilityResponse>() {

                    @Override
                    public void onResponse(ParkingPriceAndAvailabilityResponse responseData) {
                        // With a null response the product keeps its previous values, yet those
                        // values are still displayed and the id is still recorded.
                        if (responseData != null) {
                            textToLoad.product.setCanReserve(responseData.isCanReserve());
                            textToLoad.product.setPvpTotal(responseData.getPvpTotal());
                            textToLoad.product.setAenaDiscount(responseData.getAenaDiscount());
                        }

                        // The view's context must be an Activity, or the cast throws
                        // ClassCastException; runOnUiThread moves the view updates onto the main
                        // thread.
                        TextDisplayer textDisplayer = new TextDisplayer(textToLoad.product,
                                textToLoad.textView, textToLoad.tvDiscount);
                        ((Activity) textToLoad.textView.getContext()).runOnUiThread(textDisplayer);
                        loadProductIds.add(textToLoad.product.getIdProduct());
                    }

                    // No id is recorded on failure, so a later displayText for that product queues
                    // it again. The views show the unknown text instead of the loading one.
                    @Override
                    public void onFailed(String exceptionMessage, Throwable tr) {
                        ((Activity) textToLoad.textView.getContext()).runOnUiThread(
                                new TextDisplayer(null, textToLoad.textView, textToLoad.tvDiscount));
                    }

                });

    }

    /**
     * Runs on the UI thread. A null product marks a failed request and selects the unknown text
     * for both views.
     */
    private class TextDisplayer implements Runnable {
        Product product;
        TextView textView;
        DiscountWithTextView tvDiscount;

        public TextDisplayer(Product product, TextView textView, DiscountWithTextView tvDiscount) {
            this.product = product;
            this.textView = textView;
            this.tvDiscount = tvDiscount;
        }

        @Override
        public void run() {
            if (product != null) {
                textView.setText(context.getString(R.string.money, product.getPvpTotal()));
                tvDiscount.setDiscountValue(context.getString(R.string.percentage_formater,
                        product.getAenaDiscount()));
            }
            else {
                textView.setText(context.getString(R.string.unknown));
                tvDiscount.setDiscountValue(context.getString(R.string.unknown));
            }
        }
    }

}
