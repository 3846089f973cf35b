package android.support.v7;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// The download queue: the requests by id while they run, and the sequence numbers handed out.
public class gi {

    public static gi c;
    public final Map<Integer, Controller> a = new ConcurrentHashMap<>();
    public final AtomicInteger b = new AtomicInteger();

    public static synchronized gi a() {
        if (c == null) {
            c = new gi();
        }
        return c;
    }
}
