/*
 * A RelativeLayout that has only the context constructor, so it can be built in code but not
 * inflated from XML attributes. Listeners get the nested delegate's four calls, each with the
 * popover as its argument.
 */
package com.projects.mymodule.yementrack.app.Classes;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A popover view; the screens only listen to it through PopoverViewDelegate.
 */
public class PopoverView extends RelativeLayout {

    public PopoverView(Context context) {
        super(context);
    }

    /**
     * Told as a popover shows and dismisses.
     */
    public interface PopoverViewDelegate {
        void popoverViewWillShow(PopoverView view);

        void popoverViewDidShow(PopoverView view);

        void popoverViewWillDismiss(PopoverView view);

        void popoverViewDidDismiss(PopoverView view);
    }
}
