package android.support.v7;

public class j5 implements g5 {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
