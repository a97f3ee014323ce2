/*
 * Robolectric tests of DualPreferences, which keeps one set of values in two places: the app's
 * SharedPreferences named NAME and a FileStore file at external storage/DIR/NAME. The tests check
 * that puts and removes reach both sides, that reads fall back from one side to the other, and
 * that building an instance copies one side over the other by comparing the stored "t" or "t2"
 * values. setUp marks external storage as mounted so that the file side can be used, except where
 * a test unmounts it.
 */
package com.ta.utdid2.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DualPreferencesTest {
    private static final String DIR = "utdid";
    private static final String NAME = "ids";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The file DualPreferences writes: NAME inside DIR under the external storage directory.
     */
    private File storeFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), DIR), NAME);
    }

    /**
     * Reopens the file each time, so the asserts read what is on disk and not an in-memory copy.
     */
    private FileStore store() {
        return new DirStore(storeFile().getParent()).openStore(NAME, 0);
    }

    @Test
    public void putAndRemoveReachBothSides() {
        DualPreferences dual = new DualPreferences(context, DIR, NAME, false, false);
        dual.putString("id", "abc");
        dual.putString("old", "x");
        assertTrue(dual.commit());
        dual.remove("old");
        assertTrue(dual.commit());

        assertEquals("abc", prefs().getString("id", null));
        assertFalse(prefs().contains("old"));
        assertEquals("abc", store().getString("id", null));
        assertFalse(store().getAll().containsKey("old"));
        // A new instance built over the same two places reads the committed value.
        assertEquals("abc", new DualPreferences(context, DIR, NAME, false, false).getString("id"));
    }

    @Test
    public void getStringFallsBackToTheFileStoreThenToEmpty() {
        DualPreferences dual = new DualPreferences(context, DIR, NAME, false, false);
        dual.putString("id", "abc");
        dual.commit();
        // Only the prefs side is wiped, so the read below must come from the file.
        prefs().edit().clear().commit();

        assertEquals("abc", dual.getString("id"));
        // A key held by neither side gives "", not null.
        assertEquals("", dual.getString("missing"));
    }

    @Test
    public void constructionSyncsTheNewerSideByT() {
        // The directory must exist before the test writes the file side itself.
        storeFile().getParentFile().mkdirs();
        store().edit().putLong("t", 200L).putString("id", "fromStore").putInt("n", 7).commit();
        prefs().edit().putLong("t", 100L).putString("id", "fromPrefs").commit();

        // The file's t (200) is larger than the prefs' t (100), so all of the file's entries are
        // copied into prefs, including n=7, which prefs never had.
        DualPreferences dual = new DualPreferences(context, DIR, NAME, false, false);
        assertEquals("fromStore", prefs().getString("id", null));
        assertEquals(7, prefs().getInt("n", 0));
        assertEquals("fromStore", dual.getString("id"));

        // Now prefs hold the larger t (300), so building again copies prefs over the file.
        prefs().edit().putLong("t", 300L).putString("id", "newer").commit();
        new DualPreferences(context, DIR, NAME, false, false);
        assertEquals("newer", store().getString("id", null));
    }

    @Test
    public void primaryCopiesTheSideWithTheSmallerT2() {
        storeFile().getParentFile().mkdirs();
        store().edit().putLong("t2", 200L).putString("id", "fromStore").commit();
        prefs().edit().putLong("t2", 100L).putString("id", "fromPrefs").commit();

        // With the last argument true, the side with the smaller t2 wins: prefs (100) is copied
        // into the file, t2 included.
        new DualPreferences(context, DIR, NAME, false, true);
        assertEquals("fromPrefs", store().getString("id", null));
        assertEquals(100L, store().getLong("t2", 0));
    }

    @Test
    public void removedStorageKeepsToPrefs() {
        // With storage removed, writes go to prefs only and the file is never created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DualPreferences dual = new DualPreferences(context, DIR, NAME, false, false);
        dual.putString("id", "abc");
        assertTrue(dual.commit());

        assertEquals("abc", dual.getString("id"));
        assertFalse(storeFile().exists());
    }

    @Test
    public void aDeletedStoreFileIsWrittenBackOnTheNextRead() {
        DualPreferences dual = new DualPreferences(context, DIR, NAME, false, false);
        dual.putString("id", "abc");
        dual.commit();
        // Deleting the file leaves prefs intact; the next read rewrites the file from them.
        assertTrue(storeFile().delete());

        assertEquals("abc", dual.getString("id"));
        assertTrue(storeFile().exists());
        assertEquals("abc", store().getString("id", null));
    }
}
