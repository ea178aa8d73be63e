/*
 * A runtime exception that, while the static errorSavedAutomatically flag is true (its default),
 * calls Debugger.saveError from every constructor. Constructors given a cause save the cause; the
 * others save this exception. getMessage prefixes "Report: ".
 */
package me.DorleTo.UltraCustomizer.base.debug;

@SuppressWarnings("unused")
public class TechException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private static boolean errorSavedAutomatically = true;

    public TechException(Throwable cause) {
        super(cause);
        if (errorSavedAutomatically)
            Debugger.saveError(cause);
    }

    public TechException(String message) {
        super(message);
        if (errorSavedAutomatically)
            Debugger.saveError(this, message);
    }

    public TechException(String message, Throwable cause) {
        // Delegates to the (cause, message) constructor, so both argument orders behave the same.
        this(cause, message);
    }

    public TechException(Throwable cause, String message) {
        super(message, cause);
        if (errorSavedAutomatically)
            Debugger.saveError(cause, message);
    }

    public TechException() {
        if (errorSavedAutomatically)
            Debugger.saveError(this);
    }

    @Override
    public String getMessage() {
        return "Report: " + super.getMessage();
    }

    /**
     * Rethrows t unchecked. If t is itself one of the caught linkage errors, or loading
     * SneakyThrow throws one, t is wrapped in a TechException instead, and its constructor saves
     * the report.
     */
    public static void sneaky(Throwable t) {
        try {
            SneakyThrow.sneaky(t);
        } catch (NoClassDefFoundError | NoSuchFieldError | NoSuchMethodError error) {
            throw new TechException(t);
        }
    }

    public static boolean isErrorSavedAutomatically() {
        return errorSavedAutomatically;
    }

    /**
     * The flag is static, so it affects every TechException created afterwards.
     */
    public static void setErrorSavedAutomatically(boolean errorSavedAutomatically) {
        TechException.errorSavedAutomatically = errorSavedAutomatically;
    }

}
