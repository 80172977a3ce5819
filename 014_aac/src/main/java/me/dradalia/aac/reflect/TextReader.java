package me.dradalia.aac.reflect;

// Reads a text the code keeps hidden. No file holds how; the text is read as it stands.
public class TextReader {
    private final String text;

    public TextReader(String text) {
        this.text = text;
    }

    public String read() {
        return text;
    }
}
