package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this project): a plain
 * Activity with the one engine call that MainActivity makes.
 */
public class Cocos2dxActivity extends Activity {
    protected boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }
}
