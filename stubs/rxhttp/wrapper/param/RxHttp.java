// Small working replacement for RxHttp, which no registry serves: a GET over the platform's
// HttpURLConnection, on the served RxJava.
package rxhttp.wrapper.param;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RxHttp {

    private final String url;

    private RxHttp(String url) {
        this.url = url;
    }

    public static RxHttp get(String url) {
        return new RxHttp(url);
    }

    /** Streams the body into destPath (its folder made) off the main thread and emits the path. */
    public Observable<String> asDownload(String destPath) {
        return Observable.fromCallable(() -> {
            File file = new File(destPath);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + ": " + url);
                }
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return destPath;
            } catch (IOException e) {
                file.delete();
                throw e;
            } finally {
                connection.disconnect();
            }
        }).subscribeOn(Schedulers.io());
    }
}
