package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

// Each helper links its call site once, caches it in a numbered cell and then invokes its target.
public class CommandHandler implements CommandExecutor, Listener {

    private static StringBuilder appendPair(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(72);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(72,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(72, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendChar(Object left, char right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(73);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(73,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderCharType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(73, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType builderCharType() {
        Class<?>[] args = new Class<?>[] { Object.class, char.class };
        return MethodType.methodType(StringBuilder.class, args);
    }

    private static String stringOf(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(74);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(74,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(74, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairAtCell75(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(75);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(75,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(75, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairAtCell76(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(76);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(76,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(76, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringOfAtCell77(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(77);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(77,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(77, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringOfAtCell78(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(78);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(78,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(78, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairAtCell79(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(79);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(79,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(79, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairAtCell80(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(80);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(80,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(80, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairAtCell81(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(81);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(81,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(81, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringOfAtCell82(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(82);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(82,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(82, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairAtCell83(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(83);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(83,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(83, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairAtCell84(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(84);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(84,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(84, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean equalPair(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(85);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(85,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(85, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringOfAtCell86(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(86);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(86,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(86, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
