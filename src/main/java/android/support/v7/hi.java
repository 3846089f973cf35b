package android.support.v7;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Carries out one download request on a download thread: reads the url into <folder>/<name>.temp
// through BufferedRandomFile and renames it to <folder>/<name> once the whole body is in. The start,
// each step of progress, the completion and a failure are told on the main thread.
public class hi implements Runnable {

    public final Controller a;

    public hi(Controller request) {
        this.a = request;
    }

    @Override
    public void run() {
        final rh executors = (rh) qh.a().a;
        a.q = ph.RUNNING;
        executors.b.execute(new ListenerNotifier(a));
        File temp = new File(a.c, a.d + ".temp");
        HttpURLConnection connection = null;
        InputStream input = null;
        BufferedRandomFile output = null;
        try {
            new File(a.c).mkdirs();
            temp.delete();
            connection = (HttpURLConnection) new URL(a.b).openConnection();
            connection.setConnectTimeout(a.j);
            connection.setReadTimeout(a.i);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                a(executors, new hh(code, null));
                return;
            }
            a.h = connection.getContentLength();
            a.g = 0;
            input = connection.getInputStream();
            output = new BufferedRandomFile(temp);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.output.write(buffer, 0, count);
                a.g += count;
                final oh progress = new oh(a.g, a.h);
                executors.b.execute(new Runnable() {
                    @Override
                    public void run() {
                        kh listener = a.k;
                        if (listener != null) {
                            listener.a(progress);
                        }
                    }
                });
            }
            output.output.flush();
            output.descriptor.sync();
            output.file.close();
            if (!temp.renameTo(new File(a.c, a.d))) {
                throw new IOException("Could not rename " + temp);
            }
            a.q = ph.COMPLETED;
            gi.a().a.remove(a.o);
            executors.b.execute(new Runnable() {
                @Override
                public void run() {
                    ih listener = a.l;
                    if (listener != null) {
                        listener.a();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            a(executors, new hh(0, e));
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // A failed request leaves no partial file and leaves the queue.
    public void a(rh executors, final hh error) {
        new File(a.c, a.d + ".temp").delete();
        a.q = ph.FAILED;
        gi.a().a.remove(a.o);
        executors.b.execute(new Runnable() {
            @Override
            public void run() {
                ih listener = a.l;
                if (listener != null) {
                    listener.a(error);
                }
            }
        });
    }
}
