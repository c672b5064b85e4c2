/*
 * Callback with a success signal and a failure signal that carries a message string.
 */
package app.security;

public interface SecurityCallback {
    void onFailure(String str);

    void onSuccess();
}
