package unnamed;

/**
 * Callback that is handed an integer progress value.
 */
public interface ProgressListener {

    public void onProgress(int iProgress);
}
