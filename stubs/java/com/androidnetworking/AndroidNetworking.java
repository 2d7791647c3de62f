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

    public static DownloadBuilder download(String url, String dirPath, String fileName) {
        return new DownloadBuilder(url, new File(dirPath, fileName));
    }

    public static class DownloadBuilder {
        private final String url;
        private final File target;

        DownloadBuilder(String url, File target) {
            this.url = url;
            this.target = target;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, target);
        }
    }

    public static class DownloadRequest {
        private final String url;
        private final File target;

        DownloadRequest(String url, File target) {
            this.url = url;
            this.target = target;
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
            if (dir != null) dir.mkdirs();
            File tmp = new File(dir, target.getName() + ".part");
            HttpURLConnection conn = open(url);
            try {
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                } finally {
                    out.close();
                    in.close();
                }
                if (target.exists()) target.delete();
                if (!tmp.renameTo(target)) throw new ANError("Cannot move download to " + target);
            } finally {
                conn.disconnect();
                tmp.delete();
            }
        }

        // Follows redirects, including http <-> https ones that HttpURLConnection leaves alone.
        private static HttpURLConnection open(String address) throws IOException, ANError {
            for (int hops = 0; hops < 5; hops++) {
                HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) return conn;
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (code < 300 || code >= 400 || location == null) throw new ANError("HTTP " + code + " for " + address);
                address = new URL(new URL(address), location).toString();
            }
            throw new ANError("Too many redirects");
        }
    }
}
