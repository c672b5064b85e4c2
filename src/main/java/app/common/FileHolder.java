/*
 * Wraps a single File in a final field.
 */
package app.common;

import java.io.File;

public class FileHolder {

    public final File file;

    public FileHolder(File holder) {
        file = holder;
    }
}
