/*
 * Scores how regularly a player lands melee hits, per player UUID. For each damage event whose
 * damager is a player, onDamage takes the gap since that player's previous hit. It feeds gaps
 * under windowMillis into the player's TimedQueue. It raises a violation level when
 * withinThreshold accepts the current and previous gap under a ping-based tolerance, then sends a
 * line built from the name, separator and getCount. refresh turns the queue's average and that
 * level into a number passed to setCount, while the join, quit and kick handlers create and drop
 * queues. Each library call goes through a private static helper that lazily links a
 * ConstantCallSite via bootstrap2 and caches it in its own CallSiteLinkage cell.
 */
package me.dradalia.aac.d.combat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.checks2.BaseListener;
import me.dradalia.aac.checks2.TimedQueue;
import me.dradalia.aac.util.LatencyUtil;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class HitSpeedCheck extends BaseListener
{
	/**
	 * Shared by all instances. The constructor and onDamage read it, and refresh adds one to it
	 * whenever Check.counter is nonzero. While it is nonzero, the constructor stops after the
	 * first player and onDamage resets a level instead of adding to it.
	 */
	public static int flagCount;

    /**
     * Seeds a history queue for every player already in the collection returned by the two
     * looked-up methods, so hits from them are recorded before any join event. Field initializers
     * run right after super(plugin), so hitHistories and historySize (16) are already set when the
     * loop uses them.
     */
    public HitSpeedCheck(AAC plugin)
    {
        super(plugin);
        // Read once, so a change to flagCount during the loop does not alter whether the loop
        // stops early.
        int flag = flagCount;

        try {
            Object[] noArgs = ReflectionHelper.noArguments();
            // The Method is looked up by a numeric key; its first result is used as the receiver
            // of the second lookup.
            Method holderGetter = ReflectionHelper.findMethod(10347936777547116L);
            Object holder;
            try {
                // The unreachable throw lets the catch clause below compile, because Java rejects
                // catching a checked exception that the try body cannot throw.
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // The null receiver makes the looked-up method run as a static call with no
                // arguments.
                holder = invokeStatic(holderGetter, null, noArgs);
            }
            catch (InvocationTargetException err1) {
                // The InvocationTargetException is turned into a Throwable by unwrapStatic and
                // thrown in its place.
                throw unwrapStatic(err1);
            }
            Object[] noArgs2 = ReflectionHelper.noArguments();
            Method playersGetter = ReflectionHelper.findMethod(14978521298162869L);
            Collection players;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // The holder from the first call is the receiver here; the result is used as a raw
                // Collection and iterated as players.
                players = (Collection) invokeInstance(playersGetter, holder, noArgs2);
            }
            catch (InvocationTargetException err1) {
                throw unwrapInstance(err1);
            }
            for(Player player : (Collection<Player>) players)
            {
                // Each player gets a fresh queue bounded by historySize; an existing entry for the
                // same UUID would be replaced.
                hitHistories.put(player.getUniqueId(), new TimedQueue<>(historySize));
                // When flag is nonzero only the first player gets a queue, and Check.counter grows
                // by one.
                if(flag != 0) {
                    Check.counter += 1;
                    break;
                }
            }
        }
        catch (Throwable undeclared) {
            // rethrow lets any caught Throwable, checked or not, leave the constructor unchanged
            // without a throws clause.
            throw rethrow(undeclared);
        }
    }
	/**
	 * Subtracted from every recorded gap and from windowMillis in refresh, so a gap of exactly 500
	 * ms is stored as 0.
	 */
	public static final long HIT_DELAY_MS = 500;
	/**
	 * Gaps at or above this bound are neither queued nor compared; a 1200 ms gap only becomes the
	 * new reference in lastGaps.
	 */
	private long windowMillis = 1000;
	/**
	 * Both the first level after a matching gap and the amount added by each further match.
	 */
	private double damageMultiplier = 2;
	/**
	 * Capacity passed to every TimedQueue created here.
	 */
	private int historySize = 16;

	/**
	 * Holds the previous hit time per player. It is written on every player hit, and its absence
	 * marks the first hit, which yields no gap.
	 */
	private Map<UUID, Long> lastHitTimes = new HashMap<>();
	/**
	 * Raw, unadjusted gap of the previous hit, the reference the next gap is compared against.
	 */
	private Map<UUID, Long> lastGaps = new HashMap<>();
	/**
	 * Created in the constructor and onPlayerJoin and removed on quit or kick; onDamage casts the
	 * stored value to a queue without a null check.
	 */
	private Map<UUID, TimedQueue<Long>> hitHistories = new HashMap<>();
	/**
	 * Written only in onDamage and read in refresh; the quit and kick handlers here remove only
	 * the hitHistories entry.
	 */
	private Map<UUID, Double> violationLevels = new HashMap<>();

	/**
	 * MONITOR priority with ignoreCancelled means this runs after the other handlers and only for
	 * events that are still uncancelled.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void onDamage(final EntityDamageByEntityEvent event)
	{
        try {
            // In Bukkit a projectile's damager is the projectile entity, so only direct player
            // hits get past this test.
            if(event.getDamager().getType() != EntityType.PLAYER) {
                return;
            }
        }
        catch (RuntimeException err1) {
            throw err1;
        }
		// The cast holds because the damager type was checked as PLAYER just above.
		final Player player = (Player) event.getDamager();

		// Despite its name, this holds the time of the current event, read through currentMillis.
		long lastHitTime = currentMillis();
		long timeSinceLast;

		// On a player's first recorded hit no gap exists, so only lastHitTimes is written below,
		// and lastGaps, the queue and the level stay unchanged.
		if(lastHitTimes.containsKey(player.getUniqueId())) {
			// For example, a stored 10000 and a current 10620 give timeSinceLast 620.
			timeSinceLast = lastHitTime - lastHitMillis(lastHitTimes.get(player.getUniqueId()));

            int ping;
            int allowedGap;

            // Leaving this block with break still reaches the lastGaps update, so long gaps
            // replace the reference without being scored.
            checkGap:
            {
                // Ping is read before the window test, so it is fetched even for gaps that are
                // then skipped.
                ping = LatencyUtil.getPing(player);

                // With windowMillis 1000, a gap of 1000 or more breaks out here; 999 is still
                // processed.
                if(timeSinceLast >= windowMillis)
                    break checkGap;
                // The queued value is the gap minus HIT_DELAY_MS, so 620 is stored as 120 and 300
                // as -200; negative values are kept.
                add((TimedQueue<Long>) hitHistories.get(player.getUniqueId()), boxAdjusted(timeSinceLast - HIT_DELAY_MS));

                // Short-circuit evaluation means allowedGap is assigned only when a previous gap
                // exists. Ping 80 gives 80 / 2 + 5 = 45, and integer division makes ping 81 give
                // 45 too. All three arguments are widened to double for withinThreshold.
                if(lastGaps.containsKey(player.getUniqueId()) &&
                        withinThreshold(timeSinceLast, lastGapMillis(lastGaps.get(player.getUniqueId())), allowedGap = ping / 2 + 5))
                {
                    if (violationLevels.containsKey(player.getUniqueId())) {
                        // Adds damageMultiplier to the stored level, e.g. 4.0 becomes 6.0.
                        violationLevels.put(player.getUniqueId(), boxIncremented(unboxViolation(violationLevels.get(player.getUniqueId())) + damageMultiplier));
                        // When flagCount is nonzero, the sum just stored is overwritten with
                        // damageMultiplier, so the level cannot climb past 2.0.
                        if(flagCount != 0) {
                            violationLevels.put(player.getUniqueId(), boxInitial(damageMultiplier));
                        }
                    }
                    else {
                        // The first accepted pair starts the level at damageMultiplier, 2.0.
                        violationLevels.put(player.getUniqueId(), boxInitial(damageMultiplier));
                    }
                }
            }

            // Stored for every second-or-later hit, including gaps that skipped the block, as the
            // raw value without the HIT_DELAY_MS offset.
            lastGaps.put(player.getUniqueId(), boxGap(timeSinceLast));
		}

		// The stored time comes from a second call through nowMillis rather than reusing
		// lastHitTime from the top of the method.
		lastHitTimes.put(player.getUniqueId(), boxNow(nowMillis()));

		// The calls nest so the name is appended first, then separator, then getCount(player). The
		// built text is sent to plugin.messageSink on every player hit, including a first hit.
		sendMessage(this.plugin.messageSink, toStringOf(appendCount(appendSeparator(appendName(new StringBuilder(), player.getName()), separator), getCount(player))));
	}

	@Override
	protected void refresh(Player player) {
		// Reads the player's queue through averageGap. A player without a queue entry passes null
		// here.
		double average = averageGap(hitHistories.get(player.getUniqueId()));
		// The base shrinks as the average gap grows. An average of 100 gives 1000 - 500 - 100 =
		// 400, and 400 to the power 1.1 is about 728.
		double penalty = pow(windowMillis - HIT_DELAY_MS - average, 1.1);

		// Players with no violation level keep a factor of 1.0, so the penalty is used as is.
		double vlit = 1.0;
		try {
			if(violationLevels.containsKey(player.getUniqueId())) {
				// True only when the level exceeds 2. The starting level 2.0 gives 1, which is not
				// above 1, so the factor is 0.8; a level of 4.0 gives a factor of 3.0.
				if(unboxViolationGuard(violationLevels.get(player.getUniqueId())) - 1 > 1) {
					vlit = unboxViolationFactor(violationLevels.get(player.getUniqueId())) - 1;
				}
				else {
					vlit = 0.8;
				}
			}
		}
		catch (RuntimeException err1) {
			throw err1;
		}
		// The cast truncates toward zero (728.2 * 3 = 2184.6 becomes 2184); Java also maps NaN to
		// 0 and clamps out-of-range values to the int limits.
		setCount(player.getUniqueId(), (int) (penalty * vlit));
		// Each refresh while Check.counter is nonzero adds one to flagCount, which changes how
		// onDamage and later constructors behave.
		if(Check.counter != 0) {
			flagCount += 1;
		}
	}

	@Override
	public void reset()
	{
		// Nothing is cleared; all four per-player maps keep their entries.
		return;
	}

	@Override
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(PlayerJoinEvent event)
	{
        // The base handler runs first, then the queue is replaced with a fresh, empty one of size
        // historySize.
        super.onPlayerJoin(event);

		// A put overwrites any queue left from the constructor or an earlier session of the same
		// UUID.
		hitHistories.put(event.getPlayer().getUniqueId(), new TimedQueue<Long>(historySize));
	}

	@Override
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit(PlayerQuitEvent event)
	{
		super.onPlayerQuit(event);

		// Only the queue is dropped; lastHitTimes, lastGaps and violationLevels keep this player's
		// entries.
		hitHistories.remove(event.getPlayer().getUniqueId());
	}
	
	@Override
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerKick(PlayerKickEvent event)
	{
		super.onPlayerKick(event);

		// Same removal as on quit; removing a missing key is harmless, so handling both events for
		// one player is safe to repeat.
		hitHistories.remove(event.getPlayer().getUniqueId());
	}

    /**
     * Set once while the class initializes, before any instance can append it to a message.
     */
    private static final String separator;
    static {
        // The decoded key is converted to chars by toCharBuffer and then run through xorDecode's
        // five-position cycle.
        String key = StringDecoder.decode("");
        separator = xorDecode(toCharBuffer(key));
    }
    
    private static char[] toCharBuffer(String s) {
        // The conversion runs through call-site cell 26, so linking starts during class
        // initialization.
        char[] ca = (char[])toCharArray(s);
        // A one-char array has that char XORed with 0x34; arrays of two or more chars come back
        // unchanged, and an empty array makes ca[0] throw ArrayIndexOutOfBoundsException.
        if (ca.length < 2) {
            ca[0] ^= 0x34;
        }
        return ca;
    }

    /** Resolves the call-site target encoded in data, using name as the key. */
    private static Object bootstrap2(final MethodHandles.Lookup lookup, final String name, final MethodType type,
                                     final String data) {
        // j becomes 2 at the start of the first attempt, so the continue in the catch ends the
        // loop. Any failure therefore falls through to the BootstrapMethodError after one attempt.
        int j = 0;
        while (j == 0) {
            MethodHandle handle;
            try {
                j = 2;
                int h0 = 0;
                int h1 = 0;
                int h2 = 0;
                int h3 = 0;
                final int[] ai = new int[4];
                // The first eight chars of name form the key; a shorter name throws
                // ArrayIndexOutOfBoundsException, which becomes a BootstrapMethodError.
                final char[] key = name.toCharArray();
                // Two chars are packed into each int, the even-indexed char in the low 16 bits and
                // the odd-indexed one in the high 16 bits.
                ai[0] = key[1] << 16 | key[0];
                ai[1] = key[3] << 16 | key[2];
                ai[2] = key[5] << 16 | key[4];
                ai[3] = key[7] << 16 | key[6];
                final char[] chars = data.toCharArray();
                final int len = chars.length;
                for (int k2 = 0; k2 < len; ++k2) {
                    // Before each block of eight chars, 48 rounds stir the four state words with
                    // the key words plus the round number. The state carries over from block to
                    // block instead of being reset.
                    if (k2 % 8 == 0) {
                        for (int i3 = 0; i3 <= 47; ++i3) {
                            h1 += h0 + (h0 << 6 ^ h0 >> 8) + (ai[i3 % 4] + i3);
                            h0 += h1 + (h1 << 6 ^ h1 >> 8) + (ai[i3 % 4] + i3);
                            h3 += h2 + (h2 << 6 ^ h2 >> 8) + (ai[i3 % 4] + i3);
                            h2 += h3 + (h3 << 6 ^ h3 >> 8) + (ai[i3 % 4] + i3);
                        }
                    }
                    // Even positions take the high 16 bits of h0 or h2 (shifted down by 16), odd
                    // positions the low 16 bits of h1 or h3. Positions 4 to 7 reuse the words of
                    // positions 0 to 3.
                    switch (k2 % 8) {
                        case 0:
                            chars[k2] = (char) (h0 >> 16 ^ chars[k2]);
                            break;
                        case 1:
                            chars[k2] = (char) (h1 ^ chars[k2]);
                            break;
                        case 2:
                            chars[k2] = (char) (h2 >> 16 ^ chars[k2]);
                            break;
                        case 3:
                            chars[k2] = (char) (h3 ^ chars[k2]);
                            break;
                        case 4:
                            chars[k2] = (char) (h0 >> 16 ^ chars[k2]);
                            break;
                        case 5:
                            chars[k2] = (char) (h1 ^ chars[k2]);
                            break;
                        case 6:
                            chars[k2] = (char) (h2 >> 16 ^ chars[k2]);
                            break;
                        case 7:
                            chars[k2] = (char) (h3 ^ chars[k2]);
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: chars[0] selects the lookup kind and chars[1] is the class-name
                // length, with the class name starting at index 2. For a length of 5, the name
                // occupies indices 2 to 6 and the method-name length sits at index 7.
                final Class<?> clazz = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle found;
                // Continuing that example with a method-name length m, the name starts at index 8
                // and the descriptor spans index 8 + m to the end. The descriptor is resolved with
                // HitSpeedCheck's class loader.
                switch (chars[0]) {
                    case 184:
                        // 184 INVOKESTATIC
                        found = lookup.findStatic(
                                                   clazz,
                                                   new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                                   MethodType.fromMethodDescriptorString(
                                                                                         new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                                                                                    chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                                                                         HitSpeedCheck.class.getClassLoader()));
                        break;
                    default:
                        // any other opcode: virtual lookup
                        found = lookup.findVirtual(
                                                    clazz,
                                                    new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                                    MethodType.fromMethodDescriptorString(
                                                                                          new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                                                                                     chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                                                                          HitSpeedCheck.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call site's erased type, for example
                // casting parameters typed Object. An impossible conversion throws, and that
                // exception ends the attempt.
                handle = found.asType(type);
            } catch (Exception err1) {
                continue;
            }
            // A ConstantCallSite fixes the target for good, so each helper's cached site never
            // relinks.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * @param c characters to XOR decode in place
     * @return plaintext string
     */
    private static String xorDecode(char[] c) {
        // Works in place, so the caller's array is overwritten, with the XOR key chosen by the
        // index modulo 5.
        for (int i = 0, l = c.length; i < l; ++i) {
            switch (i % 5) {
            case 0:
                c[i] ^= 't';
                break;
            case 1:
                c[i] ^= '^';
                break;
            case 2:
                c[i] ^= 'u';
                break;
            case 3:
                c[i] ^= 19;
                break;
            default:
                c[i] ^= '4';
                break;
            }
        }
        // The result passes through the intern helper linked in cell 27.
        return intern(new String(c));
    }
    /**
     * The unchecked cast to T does nothing at runtime because of erasure, so the argument is
     * thrown unchanged. The RuntimeException return type only lets callers write throw
     * rethrow(...), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable $thrown) throws T { throw (T)$thrown; }

    // Each call site below is linked lazily through bootstrapHandle() and cached in its own cell.
    private static Object invokeStatic(Object method, Object receiver, Object[] args)
    {
        // Cell 0 belongs to this helper alone; a null cell means it has not been linked yet.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null)
        {
            try
            {
                // The bootstrap receives this class's lookup, an empty name, invokeType and empty
                // data; site rejects any result whose target type differs from invokeType.
                cached = CallSiteLinkage.keep(0,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            }
            catch(LinkageError err)
            {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from get() without trying to link again.
                cached = CallSiteLinkage.keep(0, null, err);
            }
        }
        try
        {
            // invokeExact needs the call's static type to equal (Object,Object,Object[])Object
            // exactly, which is why the result is cast to Object; without the cast the call would
            // fail with WrongMethodTypeException.
            return (Object)((CallSite) cached.get()).getTarget().invokeExact(method, receiver, args);
        }
        catch(Throwable err1)
        {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteLinkage.pass(err1);
        }
    }

    /**
     * Finds bootstrap2 by its bootstrapType signature and caches the handle in cell 1. That one
     * cell is shared by every other helper, so the reflective lookup runs at most once per
     * successful link.
     */
    private static MethodHandle bootstrapHandle()
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if(cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup()
                                              .findStatic(HitSpeedCheck.class, "",
                                                          bootstrapType()), null);
            }
            catch(ReflectiveOperationException err1)
            {cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err1));}
            catch(LinkageError err2)
            {
                cached = CallSiteLinkage.keep(1, null, err2);
            }
        }
        // Returns the handle, or rethrows the cached error for every caller.
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType()
    {
        // These four types must match both bootstrap2's parameters and the four arguments each
        // helper passes to site.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType invokeType()
    {
        // Shared by the call sites in cells 0 and 3.
        Class<?>[] parameters = { Object.class, Object.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static Throwable unwrapStatic(Object err)
    {
        // Cell 2 holds a site of type (Object)Throwable, used for the constructor's first
        // reflective call.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(2,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            }
            catch(LinkageError err2)
            {
                cached = CallSiteLinkage.keep(2, null, err2);
            }
        }
        try
        {
            return (Throwable)((CallSite) cached.get()).getTarget().invokeExact(err);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }

    private static MethodType unwrapType()
    {
        // Shared by cells 2 and 4.
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Throwable.class, parameters);
    }

    private static Object invokeInstance(Object method, Object receiver, Object[] args)
    {
        // Same type as cell 0, but a separate cell, so this site links and caches on its own.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(3,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            }
            catch(LinkageError err)
            {
                cached = CallSiteLinkage.keep(3, null, err);
            }
        }
        try
        {
            return (Object)((CallSite) cached.get()).getTarget().invokeExact(method, receiver, args);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }

    private static Throwable unwrapInstance(Object err)
    {
        // Cell 4 handles failures of the second reflective call in the constructor.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(4,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            }
            catch(LinkageError err2)
            {
                cached = CallSiteLinkage.keep(4, null, err2);
            }
        }
        try
        {
            return (Throwable)((CallSite) cached.get()).getTarget().invokeExact(err);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }
    private static long currentMillis()
    {
        // Cell 5 takes no arguments and returns a primitive long, read once per damage event.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(5,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nowMillisType(), ""), null);
            }
            catch(LinkageError err)
            {
                cached = CallSiteLinkage.keep(5, null, err);
            }
        }
        try
        {
            return (long)((CallSite) cached.get()).getTarget().invokeExact();
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }

    private static MethodType nowMillisType()
    {
        // An empty parameter list; shared by cells 5 and 16.
        Class<?>[] parameters = {  };
        return MethodType.methodType(long.class, parameters);
    }
    private static long lastHitMillis(Object value)
    {
        // Cell 6 turns the boxed value stored in lastHitTimes into the primitive used for the
        // subtraction.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(6,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longValueType(), ""), null);
            }
            catch(LinkageError err)
            {
                cached = CallSiteLinkage.keep(6, null, err);
            }
        }
        try
        {
            return (long)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }

    private static MethodType longValueType()
    {
        // Shared by cells 6 and 10.
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(long.class, parameters);
    }
    private static void add(Object queue, Object value)
    {
        // Cell 7 takes a queue and a value and returns nothing.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(7,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", consumeType(), ""), null);
            }
            catch(LinkageError err)
            {
                cached = CallSiteLinkage.keep(7, null, err);
            }
        }
        try
        {
            ((CallSite) cached.get()).getTarget().invokeExact(queue, value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }

    private static MethodType consumeType()
    {
        // Shared by cells 7 and 17.
        Class<?>[] parameters = { Object.class, Object.class };
        return MethodType.methodType(void.class, parameters);
    }
    private static Long boxAdjusted(long value)
    {
        // Cell 8 boxes the adjusted gap before it is handed to add.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(8,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxLongType(), ""), null);
            }
            catch(LinkageError err)
            {
                cached = CallSiteLinkage.keep(8, null, err);
            }
        }
        try
        {
            return (Long)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }

    private static MethodType boxLongType()
    {
        // Shared by cells 8, 14 and 15.
        Class<?>[] parameters = { long.class };
        return MethodType.methodType(Long.class, parameters);
    }
    private static boolean withinThreshold(double value, double reference, double tolerance)
    {
        // Cell 9 returns the boolean that decides whether the violation level changes.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(9,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", withinThresholdType(), ""), null);
            }
            catch(LinkageError err4)
            {
                cached = CallSiteLinkage.keep(9, null, err4);
            }
        }
        try
        {
            return (boolean)((CallSite) cached.get()).getTarget().invokeExact(value, reference, tolerance);
        }
        catch(Throwable err3)
        {
            throw CallSiteLinkage.pass(err3);
        }
    }

    private static MethodType withinThresholdType()
    {
        Class<?>[] parameters = { double.class, double.class, double.class };
        return MethodType.methodType(boolean.class, parameters);
    }
    private static long lastGapMillis(Object value)
    {
        // Cell 10 unboxes the previous gap from lastGaps.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(10,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longValueType(), ""), null);
            }
            catch(LinkageError err1)
            {
                cached = CallSiteLinkage.keep(10, null, err1);
            }
        }
        try
        {
            return (long)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }
    private static Double boxIncremented(double value)
    {
        // Cell 11 boxes the summed level before it is put back into violationLevels.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(11,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxDoubleType(), ""), null);
            }
            catch(LinkageError err1)
            {
                cached = CallSiteLinkage.keep(11, null, err1);
            }
        }
        try
        {
            return (Double)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }

    private static MethodType boxDoubleType()
    {
        // Shared by cells 11 and 13.
        Class<?>[] parameters = { double.class };
        return MethodType.methodType(Double.class, parameters);
    }
    private static double unboxViolation(Object value)
    {
        // Cell 12 unboxes the existing level before damageMultiplier is added.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(12,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleValueType(), ""), null);
            }
            catch(LinkageError err1)
            {
                cached = CallSiteLinkage.keep(12, null, err1);
            }
        }
        try
        {
            return (double)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }

    private static MethodType doubleValueType()
    {
        // Shared by cells 12, 22, 24 and 25.
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(double.class, parameters);
    }
    private static Double boxInitial(double value)
    {
        // Cell 13 boxes the level written on a first match or on a reset while flagCount is
        // nonzero.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(13,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxDoubleType(), ""), null);
            }
            catch(LinkageError err1)
            {
                cached = CallSiteLinkage.keep(13, null, err1);
            }
        }
        try
        {
            return (Double)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }
    private static Long boxGap(long value)
    {
        // Cell 14 boxes the raw gap stored in lastGaps.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(14,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxLongType(), ""), null);
            }
            catch(LinkageError err1)
            {
                cached = CallSiteLinkage.keep(14, null, err1);
            }
        }
        try
        {
            return (Long)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }
    private static Long boxNow(long value)
    {
        // Cell 15 boxes the time stored in lastHitTimes.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(15,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxLongType(), ""), null);
            }
            catch(LinkageError err1)
            {
                cached = CallSiteLinkage.keep(15, null, err1);
            }
        }
        try
        {
            return (Long)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }
    private static long nowMillis()
    {
        // Cell 16 is linked separately from cell 5 even though both share nowMillisType.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(16,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nowMillisType(), ""), null);
            }
            catch(LinkageError err)
            {
                cached = CallSiteLinkage.keep(16, null, err);
            }
        }
        try
        {
            return (long)((CallSite) cached.get()).getTarget().invokeExact();
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }
    private static void sendMessage(Object target, Object message)
    {
        // Cell 17 delivers the built text to the plugin's messageSink.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(17);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(17,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", consumeType(), ""), null);
            }
            catch(LinkageError err)
            {
                cached = CallSiteLinkage.keep(17, null, err);
            }
        }
        try
        {
            ((CallSite) cached.get()).getTarget().invokeExact(target, message);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }
    private static String toStringOf(Object value)
    {
        // Cell 18 turns the finished builder into the String that is sent.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(18);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(18,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
            }
            catch(LinkageError err1)
            {
                cached = CallSiteLinkage.keep(18, null, err1);
            }
        }
        try
        {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }

    private static MethodType toStringType()
    {
        // Shared by cells 18 and 27.
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(String.class, parameters);
    }
    private static StringBuilder appendCount(Object builder, int count)
    {
        // Cell 19 appends the int from getCount; the builder is typed Object, so the target type
        // is (Object,int)StringBuilder.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(19);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(19,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendIntType(), ""), null);
            }
            catch(LinkageError err3)
            {
                cached = CallSiteLinkage.keep(19, null, err3);
            }
        }
        try
        {
            return (StringBuilder)((CallSite) cached.get()).getTarget().invokeExact(builder, count);
        }
        catch(Throwable err2)
        {
            throw CallSiteLinkage.pass(err2);
        }
    }

    private static MethodType appendIntType()
    {
        Class<?>[] parameters = { Object.class, int.class };
        return MethodType.methodType(StringBuilder.class, parameters);
    }
    private static StringBuilder appendSeparator(Object builder, Object text)
    {
        // Cell 20 appends the static separator after the name.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(20);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(20,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
            catch(LinkageError err3)
            {
                cached = CallSiteLinkage.keep(20, null, err3);
            }
        }
        try
        {
            return (StringBuilder)((CallSite) cached.get()).getTarget().invokeExact(builder, text);
        }
        catch(Throwable err2)
        {
            throw CallSiteLinkage.pass(err2);
        }
    }

    private static MethodType appendType()
    {
        // Shared by cells 20 and 21.
        Class<?>[] parameters = { Object.class, Object.class };
        return MethodType.methodType(StringBuilder.class, parameters);
    }
    private static StringBuilder appendName(Object builder, Object text)
    {
        // Cell 21 appends the player name to the fresh builder and is the innermost call of the
        // chain.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(21);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(21,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
            catch(LinkageError err3)
            {
                cached = CallSiteLinkage.keep(21, null, err3);
            }
        }
        try
        {
            return (StringBuilder)((CallSite) cached.get()).getTarget().invokeExact(builder, text);
        }
        catch(Throwable err2)
        {
            throw CallSiteLinkage.pass(err2);
        }
    }
    private static double averageGap(Object queue)
    {
        // Cell 22 reads a double from the player's queue, which refresh uses as the average gap.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(22);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(22,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleValueType(), ""), null);
            }
            catch(LinkageError err2)
            {
                cached = CallSiteLinkage.keep(22, null, err2);
            }
        }
        try
        {
            return (double)((CallSite) cached.get()).getTarget().invokeExact(queue);
        }
        catch(Throwable err2)
        {
            throw CallSiteLinkage.pass(err2);
        }
    }
    private static double pow(double base, double exponent)
    {
        // Cell 23 raises the base to the exponent given by refresh.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(23);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(23,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", powType(), ""), null);
            }
            catch(LinkageError err3)
            {
                cached = CallSiteLinkage.keep(23, null, err3);
            }
        }
        try
        {
            return (double)((CallSite) cached.get()).getTarget().invokeExact(base, exponent);
        }
        catch(Throwable err2)
        {
            throw CallSiteLinkage.pass(err2);
        }
    }

    private static MethodType powType()
    {
        Class<?>[] parameters = { double.class, double.class };
        return MethodType.methodType(double.class, parameters);
    }
    private static double unboxViolationGuard(Object value)
    {
        // Cell 24 reads the level for refresh's threshold test, separately from cell 25, which
        // reads the same map entry for the factor.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(24);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(24,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleValueType(), ""), null);
            }
            catch(LinkageError err1)
            {
                cached = CallSiteLinkage.keep(24, null, err1);
            }
        }
        try
        {
            return (double)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }
    private static double unboxViolationFactor(Object value)
    {
        // Cell 25 supplies the level from which refresh's factor is computed.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(25);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(25,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleValueType(), ""), null);
            }
            catch(LinkageError err1)
            {
                cached = CallSiteLinkage.keep(25, null, err1);
            }
        }
        try
        {
            return (double)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err1)
        {
            throw CallSiteLinkage.pass(err1);
        }
    }
    private static char[] toCharArray(Object value)
    {
        // Cell 26 is used by toCharBuffer during static initialization, so it is the first cell to
        // be linked.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(26);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(26,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toCharArrayType(), ""), null);
            }
            catch(LinkageError err2)
            {
                cached = CallSiteLinkage.keep(26, null, err2);
            }
        }
        try
        {
            return (char[])((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err2)
        {
            throw CallSiteLinkage.pass(err2);
        }
    }

    private static MethodType toCharArrayType()
    {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(char[].class, parameters);
    }
    private static String intern(Object value)
    {
        // Cell 27 is the last step of xorDecode.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(27);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(27,
                                              CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
            }
            catch(LinkageError err2)
            {
                cached = CallSiteLinkage.keep(27, null, err2);
            }
        }
        try
        {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(value);
        }
        catch(Throwable err2)
        {
            throw CallSiteLinkage.pass(err2);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking, never replaced once stored in
     * its cell.
     */
    private static final class CallSiteLinkage
    {
        /**
         * 28 slots, indexes 0 to 27, each used by exactly one helper above.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int index, Object value, LinkageError error)
        {
            // compareAndSet keeps only the first record stored. When threads race, the losers get
            // the winner's record back, so all callers use the same site or error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }
        Object get()
        {
            // A cached error is rethrown on every call, so a failed link fails the same way each
            // time.
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args)
        {
            try
            {
                // The args are passed in order as lookup, name, type and data, so args[2] is the
                // requested MethodType.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // The target type must equal the requested type exactly, since the helpers call it
                // with invokeExact.
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                throw new WrongMethodTypeException();
                return site;
            }
            catch (Error err)
            {
                // Errors, including LinkageError and BootstrapMethodError, pass through unwrapped;
                // anything else is wrapped below.
                throw err;
            }
            catch(Throwable err)
            {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args)
        {
            try
            {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            }
            catch (Error err)
            {
                throw err;
            }
            catch(Throwable err)
            {
                throw new BootstrapMethodError(err);
            }
        }

        static LinkageError failure(ReflectiveOperationException err)
        {
            // A LinkageError cause is returned as is; otherwise IncompatibleClassChangeError is
            // the default.
            if (err.getCause() instanceof LinkageError) return (LinkageError) err.getCause();
            LinkageError error = new IncompatibleClassChangeError(err.getMessage());
            // Later tests overwrite earlier ones, so the specific error type wins over the
            // default.
            if (err instanceof IllegalAccessException) error = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException) error = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException) error = new NoSuchFieldError(err.getMessage());
            // The new error has no cause yet, so initCause succeeds; it records the original
            // cause, or the exception itself when there is none.
            error.initCause(err.getCause() == null ? err : err.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable err) throws T
        {
            // Same erasure trick as rethrow: the Throwable leaves unchanged, and callers write
            // throw pass(...) only to satisfy the compiler.
            throw (T) err;
        }
    }
}
