/*
 * Keeps one set of key-value entries both in Android SharedPreferences and in a FileStore opened
 * from a DirStore in a directory under external storage. The constructor reads a timestamp from
 * each side, copies the whole of one side over the other and may stamp "t2". After that, putString
 * and remove stage changes in the editors, and nothing is persisted until commit() writes both
 * sides and reopens them. getString reads prefs first and falls back to the file store, and
 * commitFile runs before reads and writes to force a commit when the file store's check fails.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.common.util.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * Key-value store kept in SharedPreferences and mirrored to a file store on external storage.
 */
public class DualPreferences {

    private String prefName = "";
    private String dirName = "";
    private boolean useLocal = false;
    /**
     * Set only by the constructor from the storage state; externalWritable decides in
     * prepareEditors whether a file editor is created, while commit() queries the state again
     * itself.
     */
    private boolean externalReadable = false;
    private boolean externalWritable = false;

    private SharedPreferences prefs = null;
    private FileStore fileStore = null;
    /**
     * Both editors are created lazily and kept across commits, so every staged change piles up in
     * them until commit() is called.
     */
    private SharedPreferences.Editor prefEditor = null;
    private FileStore.Editor fileEditor = null;
    private Context mContext = null;
    private DirStore dirStore = null;
    /**
     * False selects syncing by "t", where the larger value wins; true selects syncing by "t2" and
     * stops commit() from stamping "t".
     */
    private boolean primaryIsPrefs = false;

    public DualPreferences(Context context, String dir, String prefName, boolean autoClean, boolean primary) {
        useLocal = autoClean;
        primaryIsPrefs = primary;
        this.prefName = prefName;
        this.dirName = dir;
        mContext = context;

        long prefsTimestamp = 0L;
        long storeTimestamp = 0L;
        if (mContext != null) {
            prefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // In non-primary mode "t" holds the time of the last commit() on the prefs side, and
            // it reads as 0 when absent.
            prefsTimestamp = prefs.getLong("t", 0);
        }

        String externalStorageState = null;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed or empty state query counts as neither readable nor writable; "mounted_ro"
        // gives read-only access.
        if (StringUtils.isEmpty(externalStorageState)) {
            externalWritable = false;
            externalReadable = false;
        } else if (externalStorageState.equals("mounted")) {
            externalWritable = true;
            externalReadable = true;
        } else if (externalStorageState.equals("mounted_ro")) {
            externalWritable = false;
            externalReadable = true;
        } else {
            externalWritable = false;
            externalReadable = false;
        }

        // The newer side overwrites the other: by "t" normally, by "t2" when primaryIsPrefs is set.
        if ((externalReadable || externalWritable) && mContext != null && !StringUtils.isEmpty(dir)) {
            dirStore = openDirStore(dir);
            if (dirStore != null) {
                try {
                    fileStore = dirStore.openStore(prefName, Context.MODE_PRIVATE);
                    storeTimestamp = fileStore.getLong("t", 0);

                    // Example: prefs t=5000 and store t=3000 copy prefs over the file. Equal
                    // values, including both 0 on a first run, also favour prefs. After each copy
                    // the overwritten side is reopened so the field reflects what was written.
                    if (!primary) {
                        if(prefsTimestamp > storeTimestamp) {
                            copyPrefsToFile(prefs, fileStore);
                            fileStore = dirStore.openStore(prefName, Context.MODE_PRIVATE);
                        } else if(prefsTimestamp < storeTimestamp) {
                            copyFileToPrefs(fileStore, prefs);
                            prefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                        } else if (prefsTimestamp == storeTimestamp) {
                            copyPrefsToFile(prefs, fileStore);
                            fileStore = dirStore.openStore(prefName, Context.MODE_PRIVATE);
                        }
                    } else {
                        try {
                            // The locals are reused for "t2" here, so in primary mode the stamping
                            // checks after this block compare "t2" values, not "t".
                            prefsTimestamp = prefs.getLong("t2", 0);
                            storeTimestamp = fileStore.getLong("t2", 0);
                            // The side with the smaller nonzero "t2" is copied over the other, and
                            // a side with 0 is overwritten by a side with a value. Example: prefs
                            // 1000 and store 2000 copy prefs to the file, so both then hold 1000.
                            if (prefsTimestamp < storeTimestamp && prefsTimestamp > 0L) {
                                copyPrefsToFile(prefs, fileStore);
                                fileStore = dirStore.openStore(prefName, Context.MODE_PRIVATE);
                            } else if (prefsTimestamp > storeTimestamp && storeTimestamp > 0L) {
                                copyFileToPrefs(fileStore, prefs);
                                prefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                            } else if (prefsTimestamp == 0L && storeTimestamp > 0L) {
                                copyFileToPrefs(fileStore, prefs);
                                prefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                            } else if (storeTimestamp == 0L && prefsTimestamp > 0L) {
                                copyPrefsToFile(prefs, fileStore);
                                fileStore = dirStore.openStore(prefName, Context.MODE_PRIVATE);
                            } else if (prefsTimestamp == storeTimestamp) {
                                copyPrefsToFile(prefs, fileStore);
                                fileStore = dirStore.openStore(prefName, Context.MODE_PRIVATE);
                            }
                        } catch (Exception e) {}
                    }
                } catch (Exception e) {}
            }
        }
        // Stamping is skipped only when both values are equal and nonzero; equal zeros, as on a
        // fresh install, fall through.
        if (prefsTimestamp == storeTimestamp && (prefsTimestamp != 0L || storeTimestamp != 0L)) {
            return;
        }
        long latestTimestamp = System.currentTimeMillis();
        // In non-primary mode "t2" is rewritten with the current time on every construction that
        // reaches here. In primary mode it is written only when neither side had one, so the
        // constructor never changes it after that.
        if ((!primaryIsPrefs
                || (primaryIsPrefs && prefsTimestamp == 0L && storeTimestamp == 0L)) && prefs != null) {
            SharedPreferences.Editor edit2 = prefs.edit();
            edit2.putLong("t2", latestTimestamp);
            edit2.commit();
        }


        try {
            // The file store is null when external storage or the directory was unavailable, and
            // failures from its editor are ignored.
            if ((!primaryIsPrefs
                    || (primaryIsPrefs && prefsTimestamp == 0L && storeTimestamp == 0L)) && fileStore != null) {
                FileStore.Editor edit = fileStore.edit();
                edit.putLong("t2", latestTimestamp);
                edit.commit();
            }
        } catch (Exception e2) {}

    }

    /**
     * Also stores the result in the dirStore field, which commit() later uses to reopen the store
     * after opening it lazily.
     */
    private DirStore openDirStore(String dir) {
        File directory = getDirectory(dir);
        if (directory != null) {
            dirStore = new DirStore(directory.getAbsolutePath());
            return dirStore;
        } else {
            return null;
        }
    }

    /**
     * The path is the external storage root, a separator and dir, so root /sdcard with dir "x"
     * gives /sdcard/x; the File is returned whether or not mkdirs succeeds.
     */
    private File getDirectory(String dir) {
        File extDir = Environment.getExternalStorageDirectory();
        if (extDir == null) {
            return null;
        } else {
            File newDir = new File(String.format("%s%s%s", extDir.getAbsolutePath(), File.separator, dir));
            if (!newDir.exists()) {
                newDir.mkdirs();
            }
            return newDir;
        }
    }

    /**
     * Replaces the file store's contents by clearing it first. Only String, Integer, Long, Float
     * and Boolean values are carried over, and entries of any other type are dropped; a failing
     * commit is ignored.
     */
    private void copyPrefsToFile(SharedPreferences pref, FileStore store) {
        if (pref != null && store != null) {
            FileStore.Editor edit = store.edit();
            if (edit != null) {
                edit.clear();
                for (Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        edit.putString(key, (String)value);
                    } else if (value instanceof Integer) {
                        edit.putInt(key, ((Integer)value).intValue());
                    } else if (value instanceof Long) {
                        edit.putLong(key, ((Long)value).longValue());
                    } else if (value instanceof Float) {
                        edit.putFloat(key, ((Float)value).floatValue());
                    } else if (value instanceof Boolean) {
                        edit.putBoolean(key, ((Boolean)value).booleanValue());
                    }
                }
                try{edit.commit();}catch(Exception e){}
            }
        }
    }

    /**
     * Same whole-store replacement in the other direction, except that an exception from commit is
     * not caught here.
     */
    private void copyFileToPrefs(FileStore store, SharedPreferences prefs) {
        if (store != null && prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.clear();
                for (Map.Entry<String, ?> next : store.getAll().entrySet()) {
                    String key = next.getKey();
                    Object value = next.getValue();
                    if (value instanceof String) {
                        edit.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        edit.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        edit.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        edit.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        edit.putBoolean(key, (Boolean)value);
                    }
                }
                edit.commit();
            }
        }
    }

    /**
     * Called before each put and remove; the file editor exists only if external storage was
     * writable at construction.
     */
    private void prepareEditors() {
        if (prefEditor == null) {
            if (prefs != null) {
                prefEditor = prefs.edit();
            }
        }

        if (externalWritable) {
            if (fileEditor == null) {
                if (fileStore != null) {
                    fileEditor = fileStore.edit();
                }
            }
        }
        commitFile();
    }

    // Commits again when the file store's check fails.
    private boolean commitFile() {
        if (fileStore != null) {
            boolean fileSucc = fileStore.checkFile();
            if (!fileSucc) {
                commit();
            }
            // Reports the check's result, not whether the forced commit succeeded; with no file
            // store it returns false.
            return fileSucc;
        }
        return false;
    }

    public boolean commit() {
        long latestTimestamp = System.currentTimeMillis();
        boolean prefsSucc = true;
        boolean fileSucc = true;

        if (prefEditor != null) {
            // Only the prefs editor receives "t". Within this class the file's "t" changes only
            // through copyPrefsToFile, so at the next non-primary construction the prefs side's
            // larger "t" makes it overwrite the file.
            if (!primaryIsPrefs) {
                if (prefs != null) {
                    prefEditor.putLong("t", latestTimestamp);
                }
            }
            prefsSucc = prefEditor.commit();
        }

        if (prefs != null) {
            if (mContext != null) {
                // Reloaded so that later getString calls see the committed values.
                prefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            }
        }

        String externalStorageState = null;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(externalStorageState)) {
            if (externalStorageState.equals("mounted")) {

                // Handles storage mounted after construction. With no file store there could be no
                // file editor, so changes reach the file here only through the whole-store copy,
                // which in non-primary mode carries the prefs just committed.
                if (fileStore == null) {
                    DirStore openedDir = openDirStore(dirName);
                    if (openedDir != null) {
                        fileStore = openedDir.openStore(prefName, 0);
                        if (!primaryIsPrefs) {
                            copyPrefsToFile(prefs, fileStore);
                        } else {
                            copyFileToPrefs(fileStore, prefs);
                        }
                        fileEditor = fileStore.edit();
                    }
                } else {
                    try {
                        if (fileEditor != null)  {
                            // A false result or an exception marks the file side as failed,
                            // without touching the prefs result.
                            if (!fileEditor.commit()) {
                                fileSucc = false;
                            }

                        }
                    } catch (Exception e) {
                        fileSucc = false;
                    }
                }

            }
            // Reopens through the dirStore field so that reads see freshly committed file data.
            if (externalStorageState.equals("mounted") ||
                    (externalStorageState.equals("mounted_ro") && fileStore != null)) {
                try{
                    if (dirStore != null) {
                        fileStore = dirStore.openStore(prefName, 0);
                    }
                }catch(Exception e){}
            }
        }
        // A side with no editor to commit counts as a success.
        return prefsSucc && fileSucc;
    }

    /**
     * Because an empty string from prefs falls back to the file store, an empty value stored in
     * prefs cannot be told apart from a missing key; "" is returned when neither side has the key.
     */
    public String getString(String key) {
        commitFile();
        String result = "";

        if (prefs != null) {
            if (!StringUtils.isEmpty((result = prefs.getString(key, "")))) {
                return result;
            }
        }

        if (fileStore != null) {
            return fileStore.getString(key, "");
        }

        return "";
    }

    public void putString(String key, String value) {
        // Empty keys are ignored and "t" is reserved for commit()'s timestamp; the value is only
        // staged until commit().
        if (!StringUtils.isEmpty(key)) {
            if (!key.equals("t")) {
                prepareEditors();
                if (prefEditor != null) {
                    prefEditor.putString(key, value);
                }
                if (fileEditor != null) {
                    fileEditor.putString(key, value);
                }
            }
        }
    }

    public void remove(String key) {
        // Follows the same rules as putString: empty keys and "t" are ignored, and the removal
        // waits for commit().
        if (!StringUtils.isEmpty(key)) {
            if (!key.equals("t")) {
                prepareEditors();
                if (prefEditor != null) {
                    prefEditor.remove(key);
                }
                if (fileEditor != null) {
                    fileEditor.remove(key);
                }
            }
        }
    }

}
