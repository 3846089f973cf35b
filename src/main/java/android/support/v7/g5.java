package android.support.v7;

public interface g5 {

    void onStart();

    void onStop();

    interface a {
        void a(int type, boolean isConnected, boolean isFast);
    }
}
