/*
 * Checks one launch of AppActivity end to end: the application instance is registered, the
 * Cocos2d-x GL view fills the content, the screen stays on, the activity is the native bridge's
 * receiver, and a Facebook wrapper exists.
 */
package com.quadeno.ub.game.flaminggalaxy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.easyndk.classes.AndroidNDKHelper;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class AppActivityTest extends GameTest {

    @Test
    public void launch() throws Exception {
        AppActivity activity = launch(null).get();

        assertSame(activity.getApplication(), FGApplication.getInstance());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(activity, AndroidNDKHelper.getReceiver());
        // The wrapper field is private, so reflection reads it; renaming the field breaks this
        // test.
        Field fbWrapper = AppActivity.class.getDeclaredField("fbWrapper");
        fbWrapper.setAccessible(true);
        assertNotNull(fbWrapper.get(activity));
    }
}
