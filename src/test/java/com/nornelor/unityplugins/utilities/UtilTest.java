/*
 * Checks Util's external-storage file round trip under Robolectric, with the storage state set
 * through ShadowEnvironment, plus its language-code and stream helpers.
 */
package com.nornelor.unityplugins.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void externalStorageWriteIsReadBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Storage is marked mounted before the write; the second test shows reads give null when
        // it is not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        String root = Util.writeFileInExternalStorage("saves", "slot.txt", "stage 2");
        assertEquals(Environment.getExternalStorageDirectory().toString(), root);
        assertEquals("stage 2", Util.readFileFromExternalStorage("saves/slot.txt"));
        // A file that was never written reads as null.
        assertNull(Util.readFileFromExternalStorage(activity, "saves", "missing.txt"));

        assertEquals("de", Util.getLanguageCode("DE"));
        // Lines are joined without separators: "a\nb" reads back as "ab".
        assertEquals("ab", Util.readDataFromInputStream(new ByteArrayInputStream("a\nb".getBytes())));
    }

    @Test
    public void unmountedStorageReadsNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(Util.readFileFromExternalStorage("saves/slot.txt"));
    }
}
