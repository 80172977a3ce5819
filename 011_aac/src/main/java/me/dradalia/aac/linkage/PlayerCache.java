package me.dradalia.aac.linkage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerCache {
    private static PlayerCache instance = new PlayerCache ();

    private PlayerCache () {
        int players = 0;

        for (OfflinePlayer player : Bukkit.getServer ().getOfflinePlayers () ) {
            this.players.add (new PlayerInfo (player.getUniqueId (), player.getName ()));

            // Limit the size of the initial cache
            if (players++ > 500)
                break;
        }
    }

    private static UUID decodeUuid (String text) {
        return toUuid (decodeText (text,
                StringPool.get (""),
                StringPool.get ("")));
    }

    public static PlayerCache getInstance() { return instance; }

    private List<PlayerInfo> players = new ArrayList<> ();

    public PlayerInfo getRandomPlayer () {
        if (players.size () > 0)
            return players.get (nextPlayerIndex (AAC.random, players.size ()));

        // Return a random player if the list size is 0
        return new PlayerInfo (randomUuid (), randomName ());
    }

    public PlayerInfo findPlayerFor (UUID requestingUuid) {
        // Plan A: select a random cached player and retry if they are currently online
        if (players.size () > 0) {
            for (int i = 0; i < 5; i++) {
                PlayerInfo randomPlayer = players.get (nextPlayerIndexSecond (AAC.random, players.size ()));
                boolean conflict = false;

                for (Player player : Bukkit.getServer ().getOnlinePlayers ()) {
                    if (matchesPlayer (player.getUniqueId (), uuidOf (randomPlayer)) && conflict == false)
                        conflict = true;
                }

                // Use the player if nobody online has the same UUID
                if (conflict != true)
                    return randomPlayer;
            }
        }

        // Fall back to a generated player
        return new PlayerInfo (randomUuidSecond (), randomNameSecond ());
    }

    public PlayerInfo findOnlinePlayer (UUID requestingUuid) {
        // Plan B: select a random online player and copy their UUID and name
        Player onlinePlayer = null;

        for (int i = 0; i < 5; i++) {
            int selectedPlayerIndex = nextOnlineIndex (AAC.random, Bukkit.getServer ().getOnlinePlayers ().size ());
            onlinePlayer = Bukkit.getPlayer (requestingUuid); // Fall back to the requesting player
            int currentIndex = 0;

            for (Player player : Bukkit.getServer ().getOnlinePlayers ()) {
                // Only select that random player
                if (currentIndex++ == selectedPlayerIndex)
                    onlinePlayer = player;
            }

            // If the player has the same UUID as ours, loop again
            if (matchesUuid(onlinePlayer.getUniqueId(), requestingUuid)) {
                continue;
            }

            // otherwise, it's all good
            return new PlayerInfo (onlinePlayer.getUniqueId (), onlinePlayer.getName ());
        }
        // If that didn't work, return null
        return null;
    }

    public PlayerInfo createRandomPlayer () {
        return new PlayerInfo (randomUuidThird (), randomNameThird ());
    }

    /**
     * Bootstrap for the call sites below. The chars of {@code info} are masked with a keystream
     * derived from the first eight chars of {@code name}; once unmasked they hold the kind of target
     * (0xb8 for a static method), the class name, the method name and the method descriptor.
     */
    private static Object bootstrap(Object lookup, Object name, Object type, Object info) {
        char[] tempCharArray;
        java.lang.Class<?> tempClass1;
        java.lang.invoke.MethodHandle returnHandle;
        int i, j, m;
        int[] k = new int[4];
        int s0 = 0, s1 = 0, s2 = 0, s3 = 0;
        try {
            try {
                tempCharArray = (char[]) name;
            } catch (Exception e) {
                tempCharArray = ((java.lang.String) name).toCharArray();
            }
            k[0] = ((int) tempCharArray[1] << 16) | ((int) tempCharArray[0]);
            k[1] = ((int) tempCharArray[3] << 16) | ((int) tempCharArray[2]);
            k[2] = ((int) tempCharArray[5] << 16) | ((int) tempCharArray[4]);
            k[3] = ((int) tempCharArray[7] << 16) | ((int) tempCharArray[6]);
            try {
                tempCharArray = (char[]) info;
            } catch (Exception e) {
                tempCharArray = ((java.lang.String) info).toCharArray();
            }
            m = tempCharArray.length;
            for (i = 0; i < m; i++) {
                // Refresh the keystream every eight chars
                if (i % 8 == 0) {
                    j = 0;
                    while (j <= 0x2F) {
                        s1 += s0 + ((s0 << 6) ^ (s0 >> 8)) + (k[j % 4] + j);
                        s0 += s1 + ((s1 << 6) ^ (s1 >> 8)) + (k[j % 4] + j);
                        s3 += s2 + ((s2 << 6) ^ (s2 >> 8)) + (k[j % 4] + j);
                        s2 += s3 + ((s3 << 6) ^ (s3 >> 8)) + (k[j % 4] + j);
                        j++;
                    }
                }
                switch (i % 8) {
                    case 0:
                        tempCharArray[i] = (char) ((s0 >> 16) ^ tempCharArray[i]);
                        break;
                    case 1:
                        tempCharArray[i] = (char) (s1 ^ tempCharArray[i]);
                        break;
                    case 2:
                        tempCharArray[i] = (char) ((s2 >> 16) ^ tempCharArray[i]);
                        break;
                    case 3:
                        tempCharArray[i] = (char) (s3 ^ tempCharArray[i]);
                        break;
                    case 4:
                        tempCharArray[i] = (char) ((s0 >> 16) ^ tempCharArray[i]);
                        break;
                    case 5:
                        tempCharArray[i] = (char) (s1 ^ tempCharArray[i]);
                        break;
                    case 6:
                        tempCharArray[i] = (char) ((s2 >> 16) ^ tempCharArray[i]);
                        break;
                    case 7:
                        tempCharArray[i] = (char) (s3 ^ tempCharArray[i]);
                        break;
                    default:
                        break;
                }
            }
            tempClass1 = java.lang.Class.forName(new java.lang.String(tempCharArray, 2, tempCharArray[1]));
            switch (tempCharArray[0]) {
                case 0xb8:
                    returnHandle = ((java.lang.invoke.MethodHandles.Lookup) lookup).findStatic(
                            tempClass1,
                            new java.lang.String(tempCharArray, tempCharArray[1] + 3, tempCharArray[tempCharArray[1] + 2]),
                            java.lang.invoke.MethodType.fromMethodDescriptorString(
                                    new java.lang.String(tempCharArray, tempCharArray[1] + tempCharArray[tempCharArray[1] + 2] + 3,
                                            tempCharArray.length - (tempCharArray[1] + tempCharArray[tempCharArray[1] + 2] + 3)),
                                    PlayerCache.class.getClassLoader()));
                    break;
                default:
                    returnHandle = ((java.lang.invoke.MethodHandles.Lookup) lookup).findVirtual(
                            tempClass1,
                            new java.lang.String(tempCharArray, tempCharArray[1] + 3, tempCharArray[tempCharArray[1] + 2]),
                            java.lang.invoke.MethodType.fromMethodDescriptorString(
                                    new java.lang.String(tempCharArray, tempCharArray[1] + tempCharArray[tempCharArray[1] + 2] + 3,
                                            tempCharArray.length - (tempCharArray[1] + tempCharArray[tempCharArray[1] + 2] + 3)),
                                    PlayerCache.class.getClassLoader()));
                    break;
            }
            returnHandle = returnHandle.asType((java.lang.invoke.MethodType) type);
        } catch (Exception e) {
            throw new java.lang.BootstrapMethodError();
        }
        return new java.lang.invoke.ConstantCallSite(returnHandle);
    }

    private static java.util.UUID toUuid(java.lang.Object value) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", uuidObjectType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (java.util.UUID) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(PlayerCache.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        final java.lang.Class<?>[] parameters = new java.lang.Class<?>[3 + 1];
        parameters[0] = java.lang.Object.class;
        parameters[1] = java.lang.Object.class;
        parameters[2] = java.lang.Object.class;
        parameters[1 + 2] = java.lang.Object.class;
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static java.lang.invoke.MethodType uuidObjectType() {
        final java.lang.Class<?>[] parameters = new java.lang.Class<?>[1 + 0];
        parameters[0] = java.lang.Object.class;
        return java.lang.invoke.MethodType.methodType(java.util.UUID.class, parameters);
    }

    private static java.lang.String decodeText(java.lang.Object input, java.lang.Object first, java.lang.Object second) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringThreeObjectType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(input, first, second);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodType stringThreeObjectType() {
        final java.lang.Class<?>[] parameters = new java.lang.Class<?>[3 + 0];
        parameters[0] = java.lang.Object.class;
        parameters[1] = java.lang.Object.class;
        parameters[2] = java.lang.Object.class;
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    private static int nextPlayerIndex(java.lang.Object random, int bound) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", intIndexType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(random, bound);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodType intIndexType() {
        final java.lang.Class<?>[] parameters = new java.lang.Class<?>[2 + 0];
        parameters[0] = java.lang.Object.class;
        parameters[1] = java.lang.Integer.TYPE;
        return java.lang.invoke.MethodType.methodType(java.lang.Integer.TYPE, parameters);
    }

    private static java.util.UUID randomUuid() {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", noArgUuidType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (java.util.UUID) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodType noArgUuidType() {
        final java.lang.Class<?>[] parameters = new java.lang.Class<?>[0 + 0];
        return java.lang.invoke.MethodType.methodType(java.util.UUID.class, parameters);
    }

    private static java.lang.String randomName() {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", noArgStringType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodType noArgStringType() {
        final java.lang.Class<?>[] parameters = new java.lang.Class<?>[0 + 0];
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    private static int nextPlayerIndexSecond(java.lang.Object random, int bound) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", intIndexType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(random, bound);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static boolean matchesPlayer(java.lang.Object left, java.lang.Object right) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(left, right);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodType booleanPairType() {
        final java.lang.Class<?>[] parameters = new java.lang.Class<?>[1 + 1];
        parameters[0] = java.lang.Object.class;
        parameters[1] = java.lang.Object.class;
        return java.lang.invoke.MethodType.methodType(java.lang.Boolean.TYPE, parameters);
    }

    private static java.util.UUID uuidOf(java.lang.Object player) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", uuidObjectType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (java.util.UUID) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(player);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.util.UUID randomUuidSecond() {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", noArgUuidType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (java.util.UUID) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.lang.String randomNameSecond() {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", noArgStringType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int nextOnlineIndex(java.lang.Object random, int bound) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", intIndexType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(random, bound);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static boolean matchesUuid(java.lang.Object left, java.lang.Object right) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(left, right);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.util.UUID randomUuidThird() {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", noArgUuidType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (java.util.UUID) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static java.lang.String randomNameThird() {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", noArgStringType(), ""), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache>(15);
        final Object value;
        final java.lang.LinkageError error;

        CallSiteCache(final Object value, final java.lang.LinkageError throwable) {
            this.value = value;
            this.error = throwable;
        }

        static CallSiteCache keep(final int index, final Object site, final java.lang.LinkageError throwable) {
            cells.compareAndSet(index, null, new CallSiteCache(site, throwable));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final java.lang.invoke.MethodHandle handle, final Object... args) {
            try {
                final Object callSite = handle.invokeWithArguments(args);
                if (callSite instanceof java.lang.invoke.CallSite) {
                    if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) {
                        throw new java.lang.invoke.WrongMethodTypeException();
                    }
                    return callSite;
                }
                throw new ClassCastException();
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        static Object constant(final java.lang.invoke.MethodHandle handle, final Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        static java.lang.LinkageError failure(final java.lang.ReflectiveOperationException e) {
            if (e.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) e.getCause();
            }
            java.lang.LinkageError err = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new java.lang.IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new java.lang.NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new java.lang.NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
