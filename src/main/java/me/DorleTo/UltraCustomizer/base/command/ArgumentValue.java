package me.DorleTo.UltraCustomizer.base.command;

/**
 * The typed text of one argument with the value it stands for, or with the reason it stands for
 * none.
 */
public class ArgumentValue<T> {

    private final String input;
    private final T value;
    private final EmptyReason emptyReason;
    private final boolean present;

    private ArgumentValue(String input, T value, EmptyReason emptyReason, boolean present) {
        this.input = input;
        this.value = value;
        this.emptyReason = emptyReason;
        this.present = present;
    }

    public static <T> ArgumentValue<T> of(String input, T value) {
        return new ArgumentValue<>(input, value, null, true);
    }

    public static <T> ArgumentValue<T> empty(String input, EmptyReason reason) {
        return new ArgumentValue<>(input, null, reason, false);
    }

    public T get() {
        return value;
    }

    public String getInput() {
        return input;
    }

    public boolean isPresent() {
        return present;
    }

    public EmptyReason getEmptyReason() {
        return emptyReason;
    }
}
