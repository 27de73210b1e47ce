/*
 * Base for an ad whose view sits in a wrap-content PopupWindow shown at the bottom of the
 * activity. The constructor gets the view from createView, wraps it in the popup and adds an empty
 * anchor container to the activity. Subclasses call showPopup when they want the popup displayed.
 */
package jp.garvazo.pandaanddog.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public abstract class PopupAdBase extends ActivityHolder {
    private LinearLayout container;
    private PopupWindow popup;

    protected PopupAdBase(Activity activity) {
        super(activity);
        View view = createView();
        popup = new PopupWindow(activity);
        // The view has just been created and not laid out, so the wrap-content layout mode below,
        // not these sizes, decides the popup size.
        popup.setWidth(view.getWidth());
        popup.setHeight(view.getHeight());
        popup.setClippingEnabled(false);
        popup.setWindowLayoutMode(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(null);
        popup.setContentView(view);

        // Empty container added to the activity only as the anchor that showPopup passes to
        // showAtLocation.
        container = new LinearLayout(activity);
        activity.addContentView(container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // Called from the constructor, before subclass fields are initialized
    protected abstract View createView();

    /**
     * Posts the show to the UI thread and returns true without waiting for it.
     */
    public boolean showPopup() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popup.showAtLocation(container, Gravity.BOTTOM, 0, 0);
            }
        });
        return true;
    }
}
