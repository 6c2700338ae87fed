// Stand-in for androidx.core.content.FileProvider's private SimplePathStrategy (its roots and authority), which
// app.util.CommonUtils.openFileWithViewer reads under this name to build the content URI itself. Built by
// compat.FileProvider.a.
package compat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FilePathStrategy {
    public final Map<String, File> roots = new HashMap<>();
    public final String authority;

    public FilePathStrategy(String authority) {
        this.authority = authority;
    }
}
