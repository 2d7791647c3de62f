// Small working file downloader: fetches a URL with HttpURLConnection on a background thread into
// a temporary file, renames it into place, and reports the result on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidNetworking {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, new File(dirPath, fileName));
    }

    public static class DownloadRequest {
        private final String url;
        private final File target;

        DownloadRequest(String url, File target) {
            this.url = url;
            this.target = target;
        }

        /**
         * Returns the same request object. The library's download builder returns a separate
         * ANRequest from build(), and this stub offers none of its other builder options.
         */
        public DownloadRequest build() {
            return this;
        }

        public void startDownload(final DownloadListener listener) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ANError failure = null;
                    try {
                        fetch();
                    } catch (ANError e) {
                        failure = e;
                    } catch (Exception e) {
                        failure = new ANError(e);
                    }
                    final ANError error = failure;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (error == null) listener.onDownloadComplete();
                            else listener.onError(error);
                        }
                    });
                }
            });
        }

        private void fetch() throws IOException, ANError {
            File dir = target.getAbsoluteFile().getParentFile();
            File tmp = new File(dir, target.getName() + ".part");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) throw new ANError("HTTP " + code + " for " + url);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                }
                if (!tmp.renameTo(target)) throw new ANError("Cannot move download to " + target);
            } finally {
                conn.disconnect();
                tmp.delete();
            }
        }
    }
}
