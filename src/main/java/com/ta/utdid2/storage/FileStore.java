/*
 * Keeps typed values in a map that is loaded once from a properties file and rewritten whole at
 * each Editor commit. Reads use only the map, so later outside changes to the file are not seen.
 */
package com.ta.utdid2.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A key-value store kept in one file. Each value is written with a letter for its type
 * (S, I, L, F, B), so that it reads back with the type it was put with.
 */
public class FileStore {
    private final File file;
    /**
     * Holds Integer, Long, Float, Boolean or String values; the letter saved with each value
     * decides the type read back.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    FileStore(File file) {
        this.file = file;
        // A missing file leaves the store empty until a commit creates it.
        if (file.exists()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (String key : props.stringPropertyNames()) {
                String entry = props.getProperty(key);
                // The first character is the type letter: I42 becomes Integer 42, Btrue becomes
                // Boolean true, and S or any other letter keeps the rest as text, so Shello reads
                // as hello. Bad numeric text throws NumberFormatException.
                String text = entry.substring(1);
                switch (entry.charAt(0)) {
                    case 'I':
                        values.put(key, Integer.valueOf(text));
                        break;
                    case 'L':
                        values.put(key, Long.valueOf(text));
                        break;
                    case 'F':
                        values.put(key, Float.valueOf(text));
                        break;
                    case 'B':
                        values.put(key, Boolean.valueOf(text));
                        break;
                    default:
                        values.put(key, text);
                }
            }
        }
    }

    public long getLong(String key, long defValue) {
        Object value = values.get(key);
        // Only the exact type matches: after putInt(key, 5), getLong returns defValue.
        return value instanceof Long ? (Long) value : defValue;
    }

    public String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public Map<String, ?> getAll() {
        // Returns a copy, so callers cannot change the store's map through it.
        return new HashMap<String, Object>(values);
    }

    /**
     * False when the store's file is gone; a commit of an editor writes it again.
     */
    public boolean checkFile() {
        return file.exists();
    }

    public Editor edit() {
        return new Editor();
    }

    private boolean write() {
        Properties props = new Properties();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Anything not matched, String included, gets S; Long 7 is written as L7 and Float 1.5
            // as F1.5.
            String type = value instanceof Integer ? "I" : value instanceof Long ? "L"
                    : value instanceof Float ? "F" : value instanceof Boolean ? "B" : "S";
            props.setProperty(entry.getKey(), type + value);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
            // Returns false on an IO error, with the map already changed, so memory and file
            // differ until a later commit succeeds.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Changes wait here until commit; clear applies before the puts and removes made with it.
     */
    public class Editor {
        private final Map<String, Object> puts = new HashMap<String, Object>();
        private final Set<String> removes = new HashSet<String>();
        private boolean clear = false;

        public Editor putString(String key, String value) {
            return put(key, value);
        }

        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        public Editor putFloat(String key, float value) {
            return put(key, value);
        }

        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        private Editor put(String key, Object value) {
            if (value == null) {
                // Only putString can pass null, because the other puts box primitives, so a null
                // String acts as remove.
                return remove(key);
            }
            // The last call for a key wins: a put cancels an earlier remove, and remove cancels an
            // earlier put.
            removes.remove(key);
            puts.put(key, value);
            return this;
        }

        public Editor remove(String key) {
            puts.remove(key);
            removes.add(key);
            return this;
        }

        public Editor clear() {
            clear = true;
            return this;
        }

        /**
         * Applies clear, then removes, then puts: with {a=1, b=2}, clear() plus putInt(c, 3)
         * leaves {c=3}. Pending changes are emptied, so the Editor can be reused.
         */
        public boolean commit() {
            if (clear) {
                values.clear();
                clear = false;
            }
            values.keySet().removeAll(removes);
            values.putAll(puts);
            puts.clear();
            removes.clear();
            return write();
        }
    }
}
