/*
 * AdScreenOverlay calls onLoaded at most once, and onClosed on each close-button release.
 */
package jp.garvazo.pandaanddog.ads;

public interface OverlayListener {
    public void onLoaded();
    public void onClosed();
}
