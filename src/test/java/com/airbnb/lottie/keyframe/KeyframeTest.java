/*
 * Checks how a Keyframe maps its frame range onto the composition's 0 to 1 progress. Start
 * progress is (startFrame − 10) / 120, and the end frame maps the same way. containsProgress
 * includes the start but not the end. A keyframe with a null end frame ends at 1, and one built
 * from a single value spans 0 to 1.
 */
package com.airbnb.lottie.keyframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieComposition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KeyframeTest {

    @Test
    public void progressRangeComesFromTheCompositionsFrames() {
        // Frames 10 to 130 at 60 fps: 120 frames, two seconds.
        LottieComposition composition = new LottieComposition();
        composition.init(new Rect(), 10f, 130f, 60f, Collections.emptyList(), new LongSparseArray<>(),
                Collections.emptyMap(), Collections.emptyMap(), new SparseArrayCompat<>(), Collections.emptyMap(),
                Collections.emptyList());

        Keyframe<Float> middle = new Keyframe<>(composition, 1f, 2f, null, 40f, 70f);
        // (40 − 10) / 120 = 0.25; the end is (70 − 10) / 120 = 0.5.
        assertEquals(0.25f, middle.getStartProgress(), 1e-6f);
        assertEquals(0.5f, middle.getEndProgress(), 1e-6f);
        assertTrue(middle.containsProgress(0.25f));
        assertTrue(middle.containsProgress(0.49f));
        // The range is half-open: 0.5 is the end and is excluded, and 0.24 lies before the start.
        assertFalse(middle.containsProgress(0.5f));
        assertFalse(middle.containsProgress(0.24f));

        Keyframe<Float> last = new Keyframe<>(composition, 1f, 2f, null, 100f, null);
        // (100 − 10) / 120 = 0.75; the null end frame makes the end progress exactly 1.
        assertEquals(0.75f, last.getStartProgress(), 1e-6f);
        assertEquals(1f, last.getEndProgress(), 0f);

        // Built from a value alone, with no composition, the keyframe covers the whole range.
        Keyframe<Float> still = new Keyframe<>(3f);
        assertEquals(0f, still.getStartProgress(), 0f);
        assertEquals(1f, still.getEndProgress(), 0f);
        assertTrue(still.containsProgress(0f));
        // Even here 1 is excluded, as the range stays half-open.
        assertFalse(still.containsProgress(1f));
    }
}
