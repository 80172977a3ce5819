package me.dradalia.aac;

// Maps a name to the name of the class that holds it. The table is not in the sources: a name stays as it is.
final class NameResolver {
    static String resolve(String name) {
        return name;
    }
}
