/*
 * Checks that ColorUtils.blend mixes two colours by a fraction on Android classes, and that a
 * string resource resolves through the generated R class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void colorBlendRunsOnAndroidClasses() {
        int halfway = ColorUtils.blend(Color.BLACK, Color.WHITE, 0.5f);
        assertEquals(Color.argb(255, 127, 127, 127), halfway);
        // A fraction of 2 gives pure white, so fractions above 1 are clamped, not extrapolated.
        assertEquals(Color.WHITE, ColorUtils.blend(Color.BLACK, Color.WHITE, 2f));
    }

    @Test
    public void compiledResourceResolvesThroughR() {
        assertEquals("Idiom", RuntimeEnvironment.getApplication().getString(com.syvetor.basis.R.string.app_name));
    }
}
