// Stand-in for EpMedia's OnEditorListener.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** @param progress 0 to 1 */
    void onProgress(float progress);
}
