// Stand-in for nullwire's android-remote-stacktrace: posts an uncaught exception's stack trace to a URL,
// then hands the exception on to the handler that was installed before.
package com.nullwire.trace;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * On a crash, posts the stack trace as a form to the last registered URL, waits up to ten seconds,
 * then passes the crash to the handler it replaced.
 */
public class ExceptionHandler {
    private ExceptionHandler() {}

    public static boolean register(Context context, String url) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof Poster) {
            ((Poster) current).target(context, url);
        } else {
            Poster poster = new Poster(current);
            poster.target(context, url);
            Thread.setDefaultUncaughtExceptionHandler(poster);
        }
        // Always true in this stub, unlike the library, whose register reports whether earlier
        // saved stack traces were found.
        return true;
    }

    private static final class Poster implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;
        private volatile String url, packageName, packageVersion;

        Poster(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        void target(Context context, String url) {
            String version = "unknown";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) version = info.versionName;
            } catch (Exception ignored) {
            }
            this.packageName = context.getPackageName();
            this.packageVersion = version;
            this.url = url;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            final String body = field("package_name", packageName) + "&" + field("package_version", packageVersion)
                    + "&" + field("phone_model", Build.MODEL) + "&" + field("android_version", Build.VERSION.RELEASE)
                    + "&" + field("stacktrace", trace.toString());
            final String to = url;
            // Sent from a helper thread the crashing thread waits for: Android refuses network calls on the main thread.
            Thread sender = new Thread(() -> post(to, body), "crash-report");
            sender.start();
            try {
                sender.join(10000);
            } catch (InterruptedException ignored) {
            }
            if (previous != null) previous.uncaughtException(thread, e);
        }

        private static String field(String name, String value) {
            return name + "=" + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
        }

        private static void post(String url, String body) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
                conn.getResponseCode();
            } catch (Exception ignored) {
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
    }
}
