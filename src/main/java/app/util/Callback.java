package app.util;

/** A simple callback interface. */
public interface Callback {
    void call();
}
