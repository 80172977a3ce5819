package me.dradalia.anticheat;

import java.io.Reader;

/**
 * What DynamicLinker2.loadResource is handed to read a named resource from a reader. Written from that
 * caller; no file of the plug-in implements it or calls loadResource.
 */
interface ResourceLoader {

    Object load(String name, Reader reader);
}
