/*
 * Checks under Robolectric that the generated R ids resolve to the app's own color and drawables,
 * and that both drawables measure 48 dp.
 */
package com.daltatix.sushibar.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void idsResolveToTheAppResources() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // getColor returns the packed ARGB int, compared as is with the literal.
        assertEquals(0xFF2E7D32, resources.getColor(R.color.ic_launcher_background, null));
        assertEquals("app_icon", resources.getResourceEntryName(R.drawable.app_icon));
        assertEquals("ic_launcher_foreground", resources.getResourceEntryName(R.drawable.ic_launcher_foreground));
        // Converts intrinsic pixels to dp: at 320 dpi, 96 px times 160 divided by 320 gives 48;
        // integer division truncates.
        assertEquals(48, resources.getDrawable(R.drawable.app_icon, null).getIntrinsicWidth() * 160 / resources.getDisplayMetrics().densityDpi);
        assertEquals(48, resources.getDrawable(R.drawable.ic_launcher_foreground, null).getIntrinsicHeight() * 160 / resources.getDisplayMetrics().densityDpi);
    }
}
