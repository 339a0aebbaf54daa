/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: it keeps itself as the
 * context and shows an empty frame layout where the engine would put its GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    protected FrameLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    protected boolean isThirdPartyIntentShowing() {
        return false;
    }
}
