package common;

/** The interface the string-table classes (app.strings.ViewBootstrap) implement. */
public interface Constants {
}
