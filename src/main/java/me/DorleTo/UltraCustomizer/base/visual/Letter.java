package me.DorleTo.UltraCustomizer.base.visual;

/**
 * Width in pixels of a text in Minecraft's default font, the one-pixel gap after each character
 * included. Colour codes take no space.
 */
public class Letter {

    private final int width;

    private Letter(int width) {
        this.width = width;
    }

    public static Letter from(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§') {
                // The code character after '§' is not drawn either.
                i++;
                continue;
            }
            width += widthOf(c) + 1;
        }
        return new Letter(width);
    }

    private static int widthOf(char c) {
        switch (c) {
            case 'i': case '!': case ',': case '.': case ':': case ';': case '|': case '\'':
                return 1;
            case 'l': case '`':
                return 2;
            case 'I': case 't': case '[': case ']': case ' ':
                return 3;
            case 'f': case 'k': case '"': case '(': case ')': case '*': case '<': case '>': case '{': case '}':
                return 4;
            case '@': case '~':
                return 6;
            default:
                return 5;
        }
    }

    public int getWidth() {
        return width;
    }
}
