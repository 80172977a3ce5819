/*
 * Builds a string by appending the fixed digits 19519 to a given prefix.
 */
package me.dradalia.aac.environment;

public class Identifier {
    private String suffix = "19519";

    public Identifier(String prefix) {
        // The field initializer runs first, so a prefix of ab yields ab19519.
        this.suffix = prefix + suffix + "";
    }

    public String getSuffix() {
        return this.suffix;
    }
}
