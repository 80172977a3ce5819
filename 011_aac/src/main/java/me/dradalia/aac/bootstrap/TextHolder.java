package me.dradalia.aac.bootstrap;

public class TextHolder {
    private String text = "";

    public TextHolder(String text) {
        this.text = text + this.text + "";
    }

    public String getText() {
        return this.text;
    }
}
