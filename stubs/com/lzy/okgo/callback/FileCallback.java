// Stand-in for the OkGo 3 HTTP library (not served by any registry): callback that saves the body to a file.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the body to destFileDir/destFileName (the folder is created) and hands that file to
 * onSuccess.
 */
public abstract class FileCallback implements Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(InputStream body) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Bytes are copied with no progress reports here; OkGo 3's FileCallback calls
            // downloadProgress as they arrive.
            for (int n; (n = body.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }

    @Override
    public void onError(Response<File> response) {
        if (response.getException() != null) response.getException().printStackTrace();
    }
}
