/*
 * Accepts only regular files whose names start with session_, the prefix used by no-argument
 * Session keys.
 */
package com.cyvotia.app383984.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {

    @Override
    public final boolean accept(File path) {
        return path.isFile() && path.getName().startsWith("session_");
    }
}
