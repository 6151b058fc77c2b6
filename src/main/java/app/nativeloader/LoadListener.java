package app.nativeloader;

/**
 * Notified of success or failure.
 */
public interface LoadListener {

    void onSuccess();

    /**
     * Receives the cause of a failed load; success passes no result.
     */
    void onError(Throwable throwable);
}
