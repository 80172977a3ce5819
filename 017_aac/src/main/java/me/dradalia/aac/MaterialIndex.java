package me.dradalia.aac;

/**
 * Only a marker of ViolationSet's package constructor (the compiler's access class, whose name the
 * code keeps): never created. Written from its caller; no part holds this class.
 */
final class MaterialIndex {
    private MaterialIndex() {
    }
}
