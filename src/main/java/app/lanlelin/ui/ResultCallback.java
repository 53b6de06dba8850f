/*
 * Single-method callback that delivers one String result.
 */
package app.lanlelin.ui;

public interface ResultCallback {
    void onResult(String value);
}
