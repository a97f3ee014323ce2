/*
 * Maps store names to files under one folder; each openStore call builds a new FileStore that
 * reads its file afresh.
 */
package com.ta.utdid2.storage;

import java.io.File;

/**
 * A folder of file stores, one file per store.
 */
public class DirStore {
    private final File dir;

    public DirStore(String dir) {
        this.dir = new File(dir);
    }

    public FileStore openStore(String name, int mode) {
        return new FileStore(new File(dir, name));
    }
}
