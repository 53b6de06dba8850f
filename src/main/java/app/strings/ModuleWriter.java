package app.strings;

/** The base of the string-table classes (app.strings.AppUtils). */
public abstract class ModuleWriter {
}
