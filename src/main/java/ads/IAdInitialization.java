/*
 * Callback contract for ad SDK initialization success, or failure with an error code.
 */
package ads;

public interface IAdInitialization {
    void onAdInitilized();
    void onFailedToInitialize(int error);
}
