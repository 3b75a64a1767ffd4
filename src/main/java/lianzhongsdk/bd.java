package lianzhongsdk;

/** Answers of a ba request, on the main thread, each with the request's code. */
public interface bd {
    void onReceive(int requestCode, String result);

    void onError(int requestCode, int httpStatus);

    void onTimeOut(int requestCode);
}
