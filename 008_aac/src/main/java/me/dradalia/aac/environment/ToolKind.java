package me.dradalia.aac.environment;

/**
 * Letters drawn at random to build names.
 */
public enum ToolKind {
    a,
    b,
    c,
    d,
    e,
    f,
    g,
    h,
    i,
    j,
    k,
    l,
    m,
    n,
    o,
    p,
    q,
    r,
    s,
    t,
    u,
    v,
    w,
    x,
    y,
    z
}
