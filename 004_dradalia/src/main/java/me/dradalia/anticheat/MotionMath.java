/*
 * Checks a vertical motion value against the motion expected under the supplied movement
 * conditions, storing each expected value in the given BypassState, and offers a few small motion
 * formulas. checkMotion reads a static BypassState flag once and, with that flag false, tries its
 * cases in a set order: levitation, climbable, external motion, a short fall after rising, slime,
 * ground, then airborne. Each case compares motionY with expected values through call sites that
 * take the actual value, the expected value and the tolerance. Every dispatch method links its
 * call site lazily, caches it in its own CallSiteCache slot and then calls it with invokeExact.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Every method is static; the mutable state kept by this class is the two tables below and the
 * call-site slots in CallSiteCache.cells.
 */
public class MotionMath {

    /**
     * Per-index store shared by loadString, loadClass and resolveMethod: a slot starts as raw text
     * and is replaced by the resolved Class or Method once looked up, so later lookups of the same
     * index skip resolution.
     */
    private static Object[] entries;
    /**
     * Decoded text for each index of entries; a non-null slot tells loadString that the index
     * needs no decoding, and loadClass and resolveMethod read their class names and descriptors
     * from here.
     */
    private static String[] decoded;

    // Compares the vertical motion against the expected values; the last expected value is stored in the state.
    public static boolean checkMotion(double motionY, double lastMotionY, boolean onGround, boolean strictCheck,
                                      boolean canJump, boolean hasExternalMotion, double externalMotion,
                                      double baseMotion, boolean reserved, boolean lenient, boolean onClimbable,
                                      boolean climbingUp, boolean onSlime, boolean highJump, double tolerance,
                                      int jumpBoost, int levitation, BypassState state) {
        // Read once at entry; every later branch tests this local copy, so a change to the static
        // flag during the call has no effect until the next call. Apart from the final setEnabled,
        // the comments below trace the paths taken when this value is false.
        boolean enabled = BypassState.getEnabled();
        // Predicted motion derived from the previous tick's value by the call site behind
        // dispatch1; it is the fallback expectation in the climbing, ground and airborne cases.
        double predicted = dispatch1(lastMotionY);
        boolean bypass = enabled;
        double jumpMotion;
        l1: {
            l2: {
                int result;
                l3: {
                    try {
                        try {
                            result = jumpBoost;
                            // With the flag false a jump boost of zero or below falls through to
                            // the plain 0.42 jump; with it true the boost is used without that
                            // test, even when negative.
                            if (bypass || bypass) {
                                break l3;
                            }
                        } catch (RuntimeException e) {
                            throw dispatch2(e);
                        }
                        if (result <= 0) {
                            break l2;
                        }
                    } catch (RuntimeException e) {
                        throw dispatch3(e);
                    }
                    result = jumpBoost;
                }
                // Each boost level adds 0.1 to the base jump: a boost of 2 gives 2 / 10.0 + 0.42 =
                // 0.62. Dividing by 10.0 rather than 10 keeps the int division from truncating to
                // zero.
                jumpMotion = result / 10.0 + 0.42;
                break l1;
            }
            jumpMotion = 0.42;
        }
        // A high jump raises the expected jump to at least 0.56: a boost of 1 gives max(0.52,
        // 0.56) = 0.56, while a boost of 3 keeps 0.72.
        double maxJump = Math.max(jumpMotion, highJump ? 0.56 : 0.0);
        int result;
        l4: {
            l5: {
                try {
                    // From here on the int result carries whichever condition the next block
                    // tests: first the levitation level, then booleans as 1 or 0, then comparison
                    // signs as -1, 0 or 1.
                    result = levitation;
                    if (bypass) {
                        break l4;
                    }
                    // With levitation active the next step depends on onGround; without it the
                    // climbable flag is loaded and control moves on to the climbable block.
                    if (result > 0) {
                        result = onGround ? 1 : 0;
                        break l5;
                    }
                } catch (RuntimeException e) {
                    throw dispatch4(e);
                }
                result = onClimbable ? 1 : 0;
                if (!bypass) {
                    break l4;
                }
            }
            double candidate = 0.0;
            int step;
            l6: {
                l7: {
                    RuntimeException e;
                    l8: {
                        RuntimeException e1;
                        l9: {
                            try {
                                if (bypass) {
                                    break l7;
                                }
                                // Off the ground while levitating, control goes straight to case
                                // 1, which asks dispatch10 for the expected motion from
                                // lastMotionY and the levitation level.
                                if (result == 0) {
                                    step = 1;
                                    break l6;
                                }
                            } catch (RuntimeException e2) {
                                try {
                                    throw dispatch5(e2);
                                } catch (RuntimeException e3) {
                                    e1 = e3;
                                    break l9;
                                }
                            }
                            try {
                                try {
                                    candidate = motionY;
                                    if (bypass) {
                                        step = 2;
                                        break l6;
                                    }
                                    // Sign of motionY as -1, 0 or 1; only an upward motion goes on
                                    // to the upper-bound test in case 0.
                                    result = candidate > 0.0 ? 1 : candidate == 0.0 ? 0 : -1;
                                    step = 0;
                                    break l6;
                                } catch (RuntimeException e2) {
                                    e1 = e2;
                                }
                            } catch (RuntimeException e2) {
                                e = e2;
                                break l8;
                            }
                        }
                        try {
                            throw dispatch6(e1);
                        } catch (RuntimeException e2) {
                            e = e2;
                        }
                    }
                    throw dispatch7(e);
                }
                step = 0;
            }
            // Small state machine: case 0 tests upward motion against 1.0, case 1 computes the
            // levitation expectation, and the default case stores it and returns the tolerance
            // check. On the ground, motionY 0.4 reaches the early pass after the switch, while 1.2
            // or -0.1 falls to the computed expectation.
            while (true) {
                switch (step) {
                    case 0:
                        {
                            RuntimeException e;
                            l12: {
                                try {
                                    if (result <= 0) {
                                        step = 1;
                                        continue;
                                    }
                                    candidate = motionY;
                                    if (bypass) {
                                        step = 2;
                                        continue;
                                    }
                                } catch (RuntimeException e1) {
                                    try {
                                        throw dispatch8(e1);
                                    } catch (RuntimeException e2) {
                                        e = e2;
                                        break l12;
                                    }
                                }
                                try {
                                    // Compares motionY with 1.0; -1 means below, so only an upward
                                    // motion strictly under 1.0 takes the early pass after the
                                    // switch.
                                    result = candidate < 1.0 ? -1 : candidate == 1.0 ? 0 : 1;
                                    break;
                                } catch (RuntimeException e1) {
                                    e = e1;
                                }
                            }
                            throw dispatch9(e);
                        }
                    case 1:
                        // Expectation from dispatch10, fed the previous motion and the levitation
                        // level.
                        candidate = dispatch10(lastMotionY, levitation);
                        step = 2;
                        continue;
                    default:
                        {
                            double expected = candidate;
                            // The expected value is stored before the comparison, so the caller
                            // sees it whether the check passes or fails.
                            state.velocity = expected;
                            result = dispatch11(motionY, expected, tolerance) ? 1 : 0;
                            if (!bypass) {
                                if (!bypass) {
                                    if (!bypass) {
                                        // All three nested branches return the same dispatch11
                                        // result when the flag is false.
                                        return (result & 1) != 0;
                                    }
                                    return (result & 1) != 0;
                                }
                                break;
                            }
                            step = 0;
                            continue;
                        }
                }
                // On-ground levitation with 0 < motionY < 1.0 passes outright, recording 1.0 as
                // the expected velocity.
                if (result < 0) {
                    state.velocity = 1.0;
                    result = 1;
                    return (result & 1) != 0;
                }
                step = 1;
            }
        }
        l13: {
            l14: {
                try {
                    if (bypass) {
                        break l13;
                    }
                    // On a climbable block, climbingUp chooses between the two-sided climb check
                    // and the jump-based check; off it, hasExternalMotion is loaded for the
                    // external-motion block.
                    if (result != 0) {
                        result = climbingUp ? 1 : 0;
                        break l14;
                    }
                } catch (RuntimeException e) {
                    throw dispatch12(e);
                }
                result = hasExternalMotion ? 1 : 0;
                if (!bypass) {
                    break l13;
                }
            }
            RuntimeException e;
            l15: {
                RuntimeException e1;
                l16: {
                    l17: {
                        l18: {
                            RuntimeException e2;
                            l19: {
                                RuntimeException e3;
                                l20: {
                                    RuntimeException e4;
                                    l21: {
                                        l22: {
                                            BypassState target;
                                            l23: {
                                                try {
                                                    if (bypass) {
                                                        break l22;
                                                    }
                                                    // Not climbing up: control skips to the combined
                                                    // jump expectation below, with state as the object
                                                    // that receives the stored velocity.
                                                    if (result == 0) {
                                                        target = state;
                                                        break l23;
                                                    }
                                                } catch (RuntimeException e5) {
                                                    throw dispatch13(e5);
                                                }
                                                target = state;
                                                if (!bypass) {
                                                    try {
                                                        // Climbing up expects at least 0.2: with predicted
                                                        // 0.1 the stored velocity and the first check both
                                                        // use 0.2.
                                                        target.velocity = Math.max(predicted, 0.2);
                                                        // First of two climb checks; a failure returns false
                                                        // at the result test further down without making the
                                                        // second one.
                                                        result = dispatch14(motionY, Math.max(predicted, 0.2), tolerance) ? 1 : 0;
                                                        if (!bypass) {
                                                            break l22;
                                                        }
                                                        break l18;
                                                    } catch (RuntimeException e5) {
                                                        e4 = e5;
                                                        break l21;
                                                    }
                                                }
                                            }
                                            double combined;
                                            l24: {
                                                double candidate;
                                                double secondCandidate;
                                                l25: {
                                                    try {
                                                        // When a jump is possible the expectation is the
                                                        // larger of the prediction and the jump height;
                                                        // otherwise it is baseMotion less 0.3, floored at 0,
                                                        // so baseMotion 0.5 gives 0.2 and baseMotion 0.2
                                                        // gives 0.
                                                        if (canJump) {
                                                            candidate = predicted;
                                                            secondCandidate = maxJump;
                                                            break l25;
                                                        }
                                                    } catch (RuntimeException e5) {
                                                        throw dispatch15(e5);
                                                    }
                                                    candidate = 0.0;
                                                    secondCandidate = baseMotion - 0.3;
                                                    if (!bypass) {
                                                        combined = Math.max(candidate, secondCandidate);
                                                        break l24;
                                                    }
                                                }
                                                combined = Math.max(candidate, secondCandidate);
                                            }
                                            RuntimeException e5;
                                            l26: {
                                                RuntimeException e6;
                                                l27: {
                                                    boolean passed;
                                                    l28: {
                                                        l29: {
                                                            RuntimeException e7;
                                                            l30: {
                                                                RuntimeException e8;
                                                                l31: {
                                                                    try {
                                                                        // Stored even when the method then returns false
                                                                        // because no jump is possible.
                                                                        target.velocity = combined;
                                                                        passed = canJump;
                                                                        if (bypass) {
                                                                            break l29;
                                                                        }
                                                                        if (bypass) {
                                                                            break l28;
                                                                        }
                                                                    } catch (RuntimeException e9) {
                                                                        try {
                                                                            throw dispatch16(e9);
                                                                        } catch (RuntimeException e10) {
                                                                            e8 = e10;
                                                                            break l31;
                                                                        }
                                                                    }
                                                                    try {
                                                                        try {
                                                                            // On a climbable without climbing up and without
                                                                            // being able to jump, the motion is refused
                                                                            // outright.
                                                                            if (!passed) {
                                                                                passed = false;
                                                                                return passed;
                                                                            }
                                                                        } catch (RuntimeException e9) {
                                                                            e8 = e9;
                                                                            break l31;
                                                                        }
                                                                        // Jump-capable motion on a climbable is checked
                                                                        // against max(predicted, maxJump), the same value
                                                                        // just stored.
                                                                        passed = dispatch17(motionY, Math.max(predicted, maxJump), tolerance);
                                                                        break l29;
                                                                    } catch (RuntimeException e9) {
                                                                        e7 = e9;
                                                                        break l30;
                                                                    }
                                                                }
                                                                try {
                                                                    throw dispatch18(e8);
                                                                } catch (RuntimeException e9) {
                                                                    e7 = e9;
                                                                }
                                                            }
                                                            throw dispatch19(e7);
                                                        }
                                                        try {
                                                            if (bypass) {
                                                                return passed;
                                                            }
                                                        } catch (RuntimeException e7) {
                                                            e6 = e7;
                                                            break l27;
                                                        }
                                                    }
                                                    try {
                                                        try {
                                                            if (bypass) {
                                                                return passed;
                                                            }
                                                        } catch (RuntimeException e7) {
                                                            e6 = e7;
                                                            break l27;
                                                        }
                                                        // The dispatch17 result decides the outcome; both
                                                        // flag tests above fall through when the flag is
                                                        // false.
                                                        if (!passed) {
                                                            passed = false;
                                                            return passed;
                                                        }
                                                        return true;
                                                    } catch (RuntimeException e7) {
                                                        e5 = e7;
                                                        break l26;
                                                    }
                                                }
                                                try {
                                                    throw dispatch20(e6);
                                                } catch (RuntimeException e7) {
                                                    e5 = e7;
                                                }
                                            }
                                            throw dispatch21(e5);
                                        }
                                        try {
                                            try {
                                                if (bypass) {
                                                    break l17;
                                                }
                                            } catch (RuntimeException e5) {
                                                e4 = e5;
                                                break l21;
                                            }
                                            // A failed first climb check ends the method with
                                            // false.
                                            if (result == 0) {
                                                result = 0;
                                                return (result & 1) != 0;
                                            }
                                        } catch (RuntimeException e5) {
                                            e3 = e5;
                                            break l20;
                                        }
                                        try {
                                            // Second climb check against the smaller of predicted
                                            // and 0.2; both checks must pass, so with predicted
                                            // 0.1 motionY has to match both 0.2 and 0.1 as judged
                                            // by the two linked comparisons.
                                            result = dispatch22(motionY, Math.min(predicted, 0.2), tolerance) ? 1 : 0;
                                            break l18;
                                        } catch (RuntimeException e5) {
                                            e2 = e5;
                                            break l19;
                                        }
                                    }
                                    try {
                                        throw dispatch23(e4);
                                    } catch (RuntimeException e5) {
                                        e3 = e5;
                                    }
                                }
                                try {
                                    throw dispatch24(e3);
                                } catch (RuntimeException e4) {
                                    e2 = e4;
                                }
                            }
                            throw dispatch25(e2);
                        }
                        try {
                            if (bypass) {
                                return (result & 1) != 0;
                            }
                        } catch (RuntimeException e2) {
                            e1 = e2;
                            break l16;
                        }
                    }
                    try {
                        try {
                            if (bypass) {
                                return (result & 1) != 0;
                            }
                        } catch (RuntimeException e2) {
                            e1 = e2;
                            break l16;
                        }
                        // Climbing up passes only when the dispatch22 check passed as well.
                        if (result == 0) {
                            result = 0;
                            return (result & 1) != 0;
                        }
                        return true;
                    } catch (RuntimeException e2) {
                        e = e2;
                        break l15;
                    }
                }
                try {
                    throw dispatch26(e1);
                } catch (RuntimeException e2) {
                    e = e2;
                }
            }
            throw dispatch27(e);
        }
        l32: {
            int step;
            l33: {
                l34: {
                    RuntimeException e;
                    l35: {
                        try {
                            if (bypass) {
                                break l32;
                            }
                            // Without external motion, step 1 only computes the sign of motionY
                            // for the next block.
                            if (result == 0) {
                                break l34;
                            }
                        } catch (RuntimeException e1) {
                            try {
                                throw dispatch28(e1);
                            } catch (RuntimeException e2) {
                                e = e2;
                                break l35;
                            }
                        }
                        try {
                            // External motion is recorded as the expected velocity before motionY
                            // is checked against it.
                            state.velocity = externalMotion;
                            result = dispatch29(motionY, externalMotion, tolerance) ? 1 : 0;
                            step = 0;
                            break l33;
                        } catch (RuntimeException e1) {
                            e = e1;
                        }
                    }
                    throw dispatch30(e);
                }
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    if (!bypass) {
                        try {
                            if (result != 0) {
                                // A match against external motion is marked on the state, so the
                                // caller can tell that this case produced the pass.
                                state.externalMotionUsed = true;
                                return true;
                            }
                        } catch (RuntimeException e) {
                            throw dispatch31(e);
                        }
                        step = 1;
                        continue;
                    }
                    break;
                }
                // Sign of motionY, -1 when falling, handed to the next block whether or not
                // external motion was present.
                result = motionY < 0.0 ? -1 : motionY == 0.0 ? 0 : 1;
                if (bypass) {
                    step = 0;
                    continue;
                }
                if (!bypass) {
                    break;
                }
                return (result & 1) != 0;
            }
        }
        l37: {
            int step;
            l38: {
                l39: {
                    RuntimeException e;
                    l40: {
                        try {
                            if (bypass) {
                                break l37;
                            }
                            // Only a falling motion (result -1) is tested for the short fall after
                            // rising; otherwise step 1 loads onSlime and moves on.
                            if (result >= 0) {
                                break l39;
                            }
                        } catch (RuntimeException e1) {
                            try {
                                throw dispatch32(e1);
                            } catch (RuntimeException e2) {
                                e = e2;
                                break l40;
                            }
                        }
                        try {
                            // Sign of the previous motion; only a previous upward motion continues
                            // to the magnitude tests.
                            result = lastMotionY > 0.0 ? 1 : lastMotionY == 0.0 ? 0 : -1;
                            step = 0;
                            break l38;
                        } catch (RuntimeException e1) {
                            e = e1;
                        }
                    }
                    throw dispatch33(e);
                }
                step = 1;
            }
            while (true) {
                l42: {
                    if (step == 0) {
                        if (bypass) {
                            break;
                        }
                        try {
                            if (result <= 0) {
                                step = 1;
                                continue;
                            }
                            // Both the current and the previous magnitude must be under 0.3, with
                            // 0.3 itself excluded: lastMotionY 0.1 with motionY -0.05 passes,
                            // lastMotionY 0.35 does not.
                            double magnitude = Math.abs(motionY);
                            result = magnitude < 0.3 ? -1 : magnitude == 0.3 ? 0 : 1;
                        } catch (RuntimeException e) {
                            throw dispatch34(e);
                        }
                    } else {
                        // Step 1 loads onSlime as the result for the slime block and leaves this
                        // loop.
                        result = onSlime ? 1 : 0;
                        if (bypass) {
                            step = 0;
                            continue;
                        }
                        if (!bypass) {
                            if (!bypass) {
                                if (!bypass) {
                                    break;
                                }
                                return (result & 1) != 0;
                            }
                            break l42;
                        }
                    }
                    if (bypass) {
                        break;
                    }
                    try {
                        if (result >= 0) {
                            step = 1;
                            continue;
                        }
                        double magnitude = Math.abs(lastMotionY);
                        result = magnitude < 0.3 ? -1 : magnitude == 0.3 ? 0 : 1;
                    } catch (RuntimeException e) {
                        throw dispatch35(e);
                    }
                }
                if (bypass) {
                    break;
                }
                try {
                    // A short turn from rising to falling passes and records 0.3 as the expected
                    // velocity.
                    if (result < 0) {
                        state.velocity = 0.3;
                        return true;
                    }
                } catch (RuntimeException e) {
                    throw dispatch36(e);
                }
                step = 1;
            }
        }
        l43: {
            int step;
            l44: {
                l45: {
                    RuntimeException e;
                    l46: {
                        try {
                            if (bypass) {
                                break l43;
                            }
                            // Off slime, step 1 loads onGround for the ground block; on slime, the
                            // sign of lastMotionY decides whether a bounce is possible.
                            if (result == 0) {
                                break l45;
                            }
                        } catch (RuntimeException e1) {
                            try {
                                throw dispatch37(e1);
                            } catch (RuntimeException e2) {
                                e = e2;
                                break l46;
                            }
                        }
                        try {
                            result = lastMotionY < 0.0 ? -1 : lastMotionY == 0.0 ? 0 : 1;
                            step = 0;
                            break l44;
                        } catch (RuntimeException e1) {
                            e = e1;
                        }
                    }
                    throw dispatch38(e);
                }
                step = 1;
            }
            while (true) {
                double candidate;
                double secondCandidate;
                l48: {
                    l49: {
                        if (step == 0) {
                            if (!bypass) {
                                RuntimeException e;
                                l50: {
                                    try {
                                        // A bounce needs the previous motion to have been falling
                                        // (result -1); otherwise onGround is loaded.
                                        if (result >= 0) {
                                            step = 1;
                                            continue;
                                        }
                                        candidate = motionY;
                                        secondCandidate = 0.0;
                                        if (bypass) {
                                            break l48;
                                        }
                                    } catch (RuntimeException e1) {
                                        try {
                                            throw dispatch39(e1);
                                        } catch (RuntimeException e2) {
                                            e = e2;
                                            break l50;
                                        }
                                    }
                                    try {
                                        // Sign of motionY: only upward motion after a fall on
                                        // slime is treated as a bounce.
                                        result = candidate > secondCandidate ? 1 : candidate == secondCandidate ? 0 : -1;
                                        break l49;
                                    } catch (RuntimeException e1) {
                                        e = e1;
                                    }
                                }
                                throw dispatch40(e);
                            }
                            break;
                        }
                        result = onGround ? 1 : 0;
                        if (bypass) {
                            step = 0;
                            continue;
                        }
                        if (!bypass) {
                            break;
                        }
                    }
                    if (bypass) {
                        break;
                    }
                    try {
                        if (result <= 0) {
                            step = 1;
                            continue;
                        }
                        // Bounce expectation: the larger of the dispatch41 transform of baseMotion
                        // and the jump height, then below compared with the dispatch42 transform
                        // of the fall speed -lastMotionY.
                        candidate = Math.max(dispatch41(baseMotion), maxJump);
                        secondCandidate = dispatch42(-lastMotionY);
                    } catch (RuntimeException e) {
                        throw dispatch43(e);
                    }
                }
                double combined = Math.max(candidate, secondCandidate);
                // A slime bounce returns the dispatch44 comparison directly; no later case is
                // tried.
                state.velocity = combined;
                return dispatch44(motionY, combined, tolerance);
            }
        }
        l51: {
            l52: {
                try {
                    if (bypass) {
                        break l51;
                    }
                    // On the ground hasExternalMotion selects the expectation; off the ground
                    // strictCheck is loaded for the airborne block.
                    if (result != 0) {
                        result = hasExternalMotion ? 1 : 0;
                        break l52;
                    }
                } catch (RuntimeException e) {
                    throw dispatch45(e);
                }
                result = strictCheck ? 1 : 0;
                if (!bypass) {
                    break l51;
                }
            }
            double candidate;
            try {
                // With external motion on the ground the expectation is at least the jump height:
                // externalMotion 0.3 and maxJump 0.42 give 0.42.
                candidate = result != 0 ? Math.max(externalMotion, maxJump) : maxJump;
            } catch (RuntimeException e) {
                throw dispatch46(e);
            }
            int outcome;
            int branch;
            try {
                state.velocity = candidate;
                // strictCheck or highJump each reduce the ground case to the single dispatch50
                // check, whose result is returned.
                outcome = strictCheck ? 1 : 0;
                if (bypass) {
                    return (outcome & 1) != 0;
                }
                if (outcome != 0) {
                    branch = 1;
                } else {
                    outcome = highJump ? 1 : 0;
                    branch = 0;
                }
            } catch (RuntimeException e) {
                throw dispatch47(e);
            }
            while (true) {
                if (branch == 0) {
                    if (bypass) {
                        break;
                    }
                    try {
                        if (outcome != 0) {
                            branch = 1;
                            continue;
                        }
                        // Non-strict, non-high-jump ground check; a failure moves on to the
                        // lenient and fixed-value fallbacks.
                        outcome = dispatch48(motionY, candidate, tolerance) ? 1 : 0;
                    } catch (RuntimeException e) {
                        throw dispatch49(e);
                    }
                } else {
                    outcome = dispatch50(motionY, candidate, tolerance) ? 1 : 0;
                    if (bypass) {
                        branch = 0;
                        continue;
                    }
                    if (!bypass) {
                        break;
                    }
                }
                int stage;
                try {
                    if (bypass) {
                        return (outcome & 1) != 0;
                    }
                    // A passing ground check goes to stage 1, which returns true; otherwise
                    // lenient decides whether dispatch52 repeats the check against the candidate
                    // first.
                    if (outcome != 0) {
                        stage = 1;
                    } else {
                        outcome = lenient ? 1 : 0;
                        stage = 0;
                    }
                } catch (RuntimeException e) {
                    throw dispatch51(e);
                }
                // Fallback chain for a failed ground check: motionY is compared in turn with 0.0,
                // -0.08, -0.16 and predicted; the first match sets stage 1 and returns true, and
                // if none matches the result is false.
                l54: while (true) {
                    RuntimeException e;
                    l55: {
                        l56: {
                            l57: {
                                l58: {
                                    if (stage != 0) {
                                        try {
                                            // Stage 1 is the success exit: with the flag false the
                                            // nested tests all break out of this loop to return
                                            // true.
                                            outcome = 1;
                                            if (bypass) {
                                                stage = 0;
                                                continue;
                                            }
                                        } catch (RuntimeException e1) {
                                            e = e1;
                                            break l55;
                                        }
                                        if (!bypass) {
                                            if (!bypass) {
                                                if (!bypass) {
                                                    if (!bypass) {
                                                        break;
                                                    }
                                                    break l56;
                                                }
                                                break l57;
                                            }
                                            break l58;
                                        }
                                    } else if (!bypass) {
                                        int phase;
                                        try {
                                            if (outcome == 0) {
                                                phase = 1;
                                            } else {
                                                // Lenient ground motion gets one more check against
                                                // the same candidate before the fixed values are
                                                // tried.
                                                outcome = dispatch52(motionY, candidate, tolerance) ? 1 : 0;
                                                phase = 0;
                                            }
                                        } catch (RuntimeException e1) {
                                            throw dispatch53(e1);
                                        }
                                        while (true) {
                                            RuntimeException e1;
                                            if (phase != 0) {
                                                try {
                                                    // Standing still: motionY compared with 0.0.
                                                    outcome = dispatch54(motionY, 0.0, tolerance) ? 1 : 0;
                                                    if (!bypass) {
                                                        break;
                                                    }
                                                    phase = 0;
                                                    continue;
                                                } catch (RuntimeException e2) {
                                                    e1 = e2;
                                                }
                                            } else {
                                                if (bypass) {
                                                    break l54;
                                                }
                                                try {
                                                    if (outcome == 0) {
                                                        phase = 1;
                                                        continue;
                                                    }
                                                    stage = 1;
                                                    continue l54;
                                                } catch (RuntimeException e2) {
                                                    e1 = e2;
                                                }
                                            }
                                            throw dispatch55(e1);
                                        }
                                    }
                                    RuntimeException e1;
                                    l60: {
                                        try {
                                            if (bypass) {
                                                break;
                                            }
                                            if (outcome != 0) {
                                                stage = 1;
                                                continue;
                                            }
                                        } catch (RuntimeException e2) {
                                            try {
                                                throw dispatch56(e2);
                                            } catch (RuntimeException e3) {
                                                e1 = e3;
                                                break l60;
                                            }
                                        }
                                        try {
                                            // Second fixed expectation, -0.08.
                                            outcome = dispatch57(motionY, -0.08, tolerance) ? 1 : 0;
                                            break l58;
                                        } catch (RuntimeException e2) {
                                            e1 = e2;
                                        }
                                    }
                                    throw dispatch58(e1);
                                }
                                if (bypass) {
                                    break;
                                }
                                try {
                                    if (outcome != 0) {
                                        stage = 1;
                                        continue;
                                    }
                                    // Third fixed expectation, -0.16.
                                    outcome = dispatch59(motionY, -0.16, tolerance) ? 1 : 0;
                                } catch (RuntimeException e1) {
                                    throw dispatch60(e1);
                                }
                            }
                            if (bypass) {
                                break;
                            }
                            try {
                                if (outcome != 0) {
                                    stage = 1;
                                    continue;
                                }
                                // Last ground fallback: the predicted motion.
                                outcome = dispatch61(motionY, predicted, tolerance) ? 1 : 0;
                            } catch (RuntimeException e1) {
                                throw dispatch62(e1);
                            }
                        }
                        try {
                            if (bypass || bypass) {
                                break;
                            }
                            if (outcome != 0) {
                                stage = 1;
                                continue;
                            }
                            // No expectation matched, so the ground case fails.
                            outcome = 0;
                            break;
                        } catch (RuntimeException e1) {
                            try {
                                throw dispatch63(e1);
                            } catch (RuntimeException e2) {
                                e = e2;
                            }
                        }
                    }
                    throw dispatch64(e);
                }
                return (outcome & 1) != 0;
            }
            return (outcome & 1) != 0;
        }
        l61: {
            l62: {
                RuntimeException e;
                l63: {
                    try {
                        if (bypass) {
                            break l61;
                        }
                        // Airborne with strictCheck returns the predicted-motion comparison from
                        // dispatch66 directly; without it the comparison from dispatch68 may be
                        // followed by a lenient retry.
                        if (result == 0) {
                            break l62;
                        }
                    } catch (RuntimeException e1) {
                        try {
                            throw dispatch65(e1);
                        } catch (RuntimeException e2) {
                            e = e2;
                            break l63;
                        }
                    }
                    try {
                        state.velocity = predicted;
                        return dispatch66(motionY, predicted, tolerance);
                    } catch (RuntimeException e1) {
                        e = e1;
                    }
                }
                throw dispatch67(e);
            }
            // Predicted motion is stored before the non-strict airborne comparison.
            state.velocity = predicted;
            result = dispatch68(motionY, predicted, tolerance) ? 1 : 0;
            if (bypass) {
                return (result & 1) != 0;
            }
        }
        l64: {
            try {
                if (bypass) {
                    break l64;
                }
                // A passing airborne check returns true; a failed one loads lenient.
                if (result != 0) {
                    return true;
                }
            } catch (RuntimeException e) {
                throw dispatch69(e);
            }
            result = lenient ? 1 : 0;
            if (bypass) {
                return (result & 1) != 0;
            }
        }
        l65: {
            l66: {
                l67: {
                    RuntimeException e;
                    l68: {
                        try {
                            if (bypass) {
                                break l65;
                            }
                            // Without lenient, result becomes 0 and control drops to the final
                            // instance test, which returns false.
                            if (result == 0) {
                                break l67;
                            }
                        } catch (RuntimeException e1) {
                            try {
                                throw dispatch70(e1);
                            } catch (RuntimeException e2) {
                                e = e2;
                                break l68;
                            }
                        }
                        try {
                            state.velocity = predicted;
                            // The lenient airborne path repeats the predicted comparison through
                            // dispatch71; a pass must then also match -0.5 through dispatch74.
                            result = dispatch71(motionY, predicted, tolerance) ? 1 : 0;
                            break l66;
                        } catch (RuntimeException e1) {
                            e = e1;
                        }
                    }
                    throw dispatch72(e);
                }
                result = 0;
                if (!bypass) {
                    break l65;
                }
            }
            RuntimeException e;
            l69: {
                RuntimeException e1;
                l70: {
                    l71: {
                        l72: {
                            RuntimeException e2;
                            l73: {
                                RuntimeException e3;
                                l74: {
                                    try {
                                        if (bypass) {
                                            break l72;
                                        }
                                        if (bypass) {
                                            break l71;
                                        }
                                    } catch (RuntimeException e4) {
                                        try {
                                            throw dispatch73(e4);
                                        } catch (RuntimeException e5) {
                                            e3 = e5;
                                            break l74;
                                        }
                                    }
                                    try {
                                        try {
                                            if (result == 0) {
                                                result = 0;
                                                return (result & 1) != 0;
                                            }
                                        } catch (RuntimeException e4) {
                                            e3 = e4;
                                            break l74;
                                        }
                                        // The lenient path passes only if motionY also matches
                                        // -0.5.
                                        result = dispatch74(motionY, -0.5, tolerance) ? 1 : 0;
                                        break l72;
                                    } catch (RuntimeException e4) {
                                        e2 = e4;
                                        break l73;
                                    }
                                }
                                try {
                                    throw dispatch75(e3);
                                } catch (RuntimeException e4) {
                                    e2 = e4;
                                }
                            }
                            throw dispatch76(e2);
                        }
                        try {
                            if (bypass) {
                                return (result & 1) != 0;
                            }
                        } catch (RuntimeException e2) {
                            e1 = e2;
                            break l70;
                        }
                    }
                    try {
                        try {
                            if (bypass) {
                                return (result & 1) != 0;
                            }
                        } catch (RuntimeException e2) {
                            e1 = e2;
                            break l70;
                        }
                        if (result == 0) {
                            result = 0;
                            return (result & 1) != 0;
                        }
                        return true;
                    } catch (RuntimeException e2) {
                        e = e2;
                        break l69;
                    }
                }
                try {
                    throw dispatch77(e1);
                } catch (RuntimeException e2) {
                    e = e2;
                }
            }
            throw dispatch78(e);
        }
        try {
            // With the flag false this is reached only when lenient is false and result is 0, so
            // both returns give false; when AAC.getInstance() is null the static flag is first set
            // to the negation of the value read at entry.
            if (AAC.getInstance() != null) {
                return (result & 1) != 0;
            }
        } catch (RuntimeException e) {
            try {
                throw dispatch79(e);
            } catch (RuntimeException e1) {
                throw dispatch80(e1);
            }
        }
        BypassState.setEnabled(!bypass);
        return (result & 1) != 0;
    }

    /**
     * Compares value with base + offset. With BypassState.getEnabled() false the result is value <
     * base + offset: value 1.0, base 0.5, offset 0.6 gives true. With it true the result is
     * (comparison & 1) != 0, which is true for both -1 and 1 and false only when value equals the
     * sum. A RuntimeException is passed through dispatch81 and then dispatch82.
     */
    public static boolean isLessThanSum(double value, double base, double offset) {
        boolean enabled = BypassState.getEnabled();
        RuntimeException e;
        l1: {
            int comparison;
            try {
                double sum = base + offset;
                // Three-way comparison; a NaN on either side is neither less nor equal, so it
                // yields 1.
                comparison = value < sum ? -1 : value == sum ? 0 : 1;
                if (enabled) {
                    return (comparison & 1) != 0;
                }
                if (enabled) {
                    return (comparison & 1) != 0;
                }
            } catch (RuntimeException e1) {
                try {
                    throw dispatch81(e1);
                } catch (RuntimeException e2) {
                    e = e2;
                    break l1;
                }
            }
            try {
                return comparison < 0 ? true : false;
            } catch (RuntimeException e1) {
                e = e1;
            }
        }
        throw dispatch82(e);
    }

    /**
     * Compares value with base - offset. With BypassState.isClear() true the result is value >
     * base - offset: value 0.5, base 1.0, offset 0.3 gives false. With it false the result is true
     * whenever value differs from the difference, since both -1 and 1 are odd. A RuntimeException
     * is passed through dispatch83 and then dispatch84.
     */
    public static boolean isGreaterThanDifference(double value, double base, double offset) {
        boolean clear = BypassState.isClear();
        RuntimeException e;
        l1: {
            int comparison;
            try {
                double difference = base - offset;
                // A NaN compares as -1 here, so with isClear() false it counts as different and
                // returns true.
                comparison = value > difference ? 1 : value == difference ? 0 : -1;
                if (!clear) {
                    return (comparison & 1) != 0;
                }
                if (!clear) {
                    return (comparison & 1) != 0;
                }
            } catch (RuntimeException e1) {
                try {
                    throw dispatch83(e1);
                } catch (RuntimeException e2) {
                    e = e2;
                    break l1;
                }
            }
            try {
                return comparison > 0 ? true : false;
            } catch (RuntimeException e1) {
                e = e1;
            }
        }
        throw dispatch84(e);
    }

    /**
     * Calls a reflectively resolved method with the three values in the argument array built by
     * dispatch85, the Method coming from dispatch86 for a fixed key; the null receiver means the
     * target must be static. An exception thrown inside the target is unwrapped from
     * InvocationTargetException, and every Throwable, checked or not, then leaves unchanged
     * through rethrowUnchecked without a declared throws clause.
     */
    public static boolean invokeCheck(double value1, double value2, double accuracy) {
        try {
            Object[] arguments = dispatch85(value1, value2, accuracy);
            Method method = dispatch86(315180440807388L);
            try {
                // The cast throws ClassCastException for a non-Boolean result, and unboxing a null
                // result throws NullPointerException; both leave through the outer catch.
                return (Boolean) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Subtracts 0.08 and then scales by 0.98, in that order: 0.42 becomes 0.98 × 0.34 = 0.3332 and
     * 0 becomes -0.0784. Scaling first would give a different value, 0.98 × 0.42 - 0.08 = 0.3316.
     */
    public static double decayMotion(double x) {
        return 0.98 * (x - 0.08);
    }

    /**
     * Advances a motion value by one step for an int amplifier, treating amplifiers above 127 as a
     * downward push of strength 255 - amplifier. With BypassState.getEnabled() false, an amplifier
     * a up to 127 gives min(motion + 0.005a, 0.05a) × 0.98 and a above 127 gives max(motion -
     * 0.005(255 - a), -0.05(255 - a)) × 0.98. Motion 0.1 with a = 2 caps 0.11 at 0.1 and returns
     * 0.098; motion 0 with a = 254 returns -0.005 × 0.98 = -0.0049.
     */
    public static double computeSpeed(double motion, int amplifier) {
        boolean enabled = BypassState.getEnabled();
        int comparison;
        double limited;
        l1: {
            RuntimeException e;
            l2: {
                RuntimeException e1;
                l3: {
                    l4: {
                        int step;
                        l5: {
                            l6: {
                                try {
                                    comparison = amplifier;
                                    if (enabled) {
                                        break l4;
                                    }
                                    // 127 is the dividing line: 0 to 127 push upward, 128 and
                                    // above push downward, so 255 adds nothing and 128 is the
                                    // strongest at 127 levels.
                                    if (comparison <= 127) {
                                        break l6;
                                    }
                                } catch (RuntimeException e2) {
                                    throw dispatch87(e2);
                                }
                                // The subtraction changes the parameter itself, so the floor
                                // comparison and the value kept below see the adjusted motion.
                                motion -= (255 - amplifier) * 0.005;
                                double bound = -((255 - amplifier) * 0.05);
                                comparison = motion < bound ? -1 : motion == bound ? 0 : 1;
                                step = 0;
                                break l5;
                            }
                            step = 1;
                        }
                        while (true) {
                            if (step == 0) {
                                double bound;
                                l8: {
                                    l9: {
                                        RuntimeException e2;
                                        l10: {
                                            try {
                                                if (enabled || enabled) {
                                                    break l9;
                                                }
                                                // Not below the floor: the adjusted motion is kept;
                                                // below it, the floor -0.05 × (255 - amplifier) is
                                                // used instead.
                                                if (comparison >= 0) {
                                                    bound = motion;
                                                    break l8;
                                                }
                                            } catch (RuntimeException e3) {
                                                try {
                                                    throw dispatch88(e3);
                                                } catch (RuntimeException e4) {
                                                    e2 = e4;
                                                    break l10;
                                                }
                                            }
                                            try {
                                                comparison = 255 - amplifier;
                                                break l9;
                                            } catch (RuntimeException e3) {
                                                e2 = e3;
                                            }
                                        }
                                        throw dispatch89(e2);
                                    }
                                    // comparison now holds 255 - amplifier rather than a sign, so
                                    // this line builds the floor value.
                                    bound = -(comparison * 0.05);
                                }
                                double next = bound;
                                motion = next * 0.98;
                                if (enabled) {
                                    step = 1;
                                    continue;
                                }
                                return motion;
                            }
                            // Upward case: 0.005 is added per level, then the result is capped at
                            // 0.05 per level below.
                            motion += amplifier * 0.005;
                            double bound = amplifier * 0.05;
                            comparison = motion > bound ? 1 : motion == bound ? 0 : -1;
                            if (!enabled) {
                                try {
                                    if (!enabled) {
                                        break;
                                    }
                                    break l1;
                                } catch (RuntimeException e2) {
                                    e1 = e2;
                                    break l3;
                                }
                            }
                            step = 0;
                        }
                    }
                    try {
                        try {
                            if (enabled) {
                                break l1;
                            }
                        } catch (RuntimeException e2) {
                            e1 = e2;
                            break l3;
                        }
                        // Above the cap, the amplifier is reloaded into comparison so that the
                        // code after block l1 rebuilds the cap from it.
                        if (comparison > 0) {
                            comparison = amplifier;
                            break l1;
                        }
                    } catch (RuntimeException e2) {
                        e = e2;
                        break l2;
                    }
                    limited = motion;
                    double next = limited;
                    motion = next * 0.98;
                    return motion;
                }
                try {
                    throw dispatch90(e1);
                } catch (RuntimeException e2) {
                    e = e2;
                }
            }
            throw dispatch91(e);
        }
        // Cap value 0.05 × amplifier scaled by 0.98: amplifier 2 gives 0.1 × 0.98 = 0.098.
        limited = comparison * 0.05;
        double next = limited;
        motion = next * 0.98;
        return motion;
    }

    /**
     * Scales a motion by 1.2: 0.5 becomes 0.6, and a negative value grows further in the negative
     * direction.
     */
    public static double boostMotion(double x) {
        return 1.2 * x;
    }

    /**
     * Returns the exception it is given; nothing is created or wrapped.
     */
    private static RuntimeException superclass(RuntimeException cause) {
        return cause;
    }

    /**
     * Decodes the text at the index held in the top 18 bits of key, caches it in decoded and
     * returns the index. The next six bits choose an offset from the switch table; each of the six
     * 7-bit groups in the low 42 bits, less that offset and wrapped into 0 to 127, forms one mask
     * value. Characters are XORed with the masks in turn, repeating every six characters. The
     * entry at the index must be a String, or the cast below throws ClassCastException.
     */
    private static int loadString(long key) {
        // The unsigned shift keeps the index non-negative; it must still be below the table length
        // of 5 set by initTables.
        int index = (int) (key >>> 46);
        // Cache hit: the text was decoded earlier, or the slot was marked when the tables were set
        // up.
        if (decoded[index] != null) return index;

        char[] chars;
        Object entry = entries[index];
        int offset;
        switch ((int) (key >>> 42 & 63)) {
            case 0: offset = 50; break;
            case 1: offset = 57; break;
            case 2: offset = 34; break;
            case 3: offset = 44; break;
            case 4: offset = 27; break;
            case 5: offset = 2; break;
            case 6: offset = 23; break;
            case 7: offset = 33; break;
            case 8: offset = 24; break;
            case 9: offset = 63; break;
            case 10: offset = 11; break;
            case 11: offset = 30; break;
            case 12: offset = 46; break;
            case 13: offset = 54; break;
            case 14: offset = 62; break;
            case 15: offset = 56; break;
            case 16: offset = 26; break;
            case 17: offset = 35; break;
            case 18: offset = 13; break;
            case 19: offset = 18; break;
            case 20: offset = 3; break;
            case 21: offset = 16; break;
            case 22: offset = 39; break;
            case 23: offset = 61; break;
            case 24: offset = 9; break;
            case 25: offset = 47; break;
            case 26: offset = 21; break;
            case 27: offset = 49; break;
            case 28: offset = 29; break;
            case 29: offset = 7; break;
            case 30: offset = 32; break;
            case 31: offset = 45; break;
            case 32: offset = 52; break;
            case 33: offset = 14; break;
            case 34: offset = 42; break;
            case 35: offset = 10; break;
            case 36: offset = 40; break;
            case 37: offset = 15; break;
            case 38: offset = 5; break;
            case 39: offset = 20; break;
            case 40: offset = 17; break;
            case 41: offset = 31; break;
            case 42: offset = 8; break;
            case 43: offset = 22; break;
            case 44: offset = 36; break;
            case 45: offset = 59; break;
            case 46: offset = 19; break;
            case 47: offset = 4; break;
            case 48: offset = 12; break;
            case 49: offset = 0; break;
            case 50: offset = 28; break;
            case 51: offset = 48; break;
            case 52: offset = 25; break;
            case 53: offset = 6; break;
            case 54: offset = 43; break;
            case 55: offset = 38; break;
            case 56: offset = 53; break;
            case 57: offset = 58; break;
            case 58: offset = 51; break;
            case 59: offset = 55; break;
            case 60: offset = 1; break;
            case 61: offset = 60; break;
            case 62: offset = 41; break;
            default: offset = 37; break;
        }

        int[] mask = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Group i comes from bits 35 - 7i through 41 - 7i; subtracting the offset can go below
            // zero, and adding 128 brings the value back into 0 to 127.
            int n = (int) ((key >>> 7 * (5 - i)) & 127) - offset;
            mask[i] = n < 0 ? n + 128 : n;
        }
        chars = ((String) entry).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int value = mask[i % mask.length];
            // A zero mask value ends the loop, so from that character on the text is kept as
            // stored.
            if (value == 0) break;
            chars[i] = (char) (chars[i] ^ value);
        }

        // The decoded copy goes to decoded while entries keeps the stored form, which loadClass
        // and resolveMethod later replace with the resolved object.
        decoded[index] = new String(chars);
        return index;
    }

    /**
     * Allocates the five-slot tables. Slots 1 and 2 hold the primitive double and boolean classes
     * with their decoded slots already non-null, so loadString returns early for them and
     * loadClass hands the class back directly; the other slots hold text still to be decoded.
     * Calling it again discards every cached class and method.
     */
    private static void initTables() {
        decoded = new String[5];
        entries = new Object[5];
        entries[0] = "";
        entries[1] = Double.TYPE; decoded[1] = "";
        entries[2] = Boolean.TYPE; decoded[2] = "";
        entries[3] = "";
        entries[4] = "";
    }

    /**
     * Returns the class for a key, with dispatch92 turning the key into an index. A slot still
     * holding text is loaded with Class.forName using the decoded name and then replaced by the
     * Class, so each slot loads its class once; a slot already holding a Class is returned as it
     * is. Any exception from loading becomes a RuntimeException carrying only the original's
     * toString, with no cause attached.
     */
    private static Class loadClass(long key) {
        int index = dispatch92(key);
        Object entry = entries[index];
        Class type;
        try {
            if (entry instanceof String) {
                type = Class.forName(decoded[index]);
                entries[index] = type;
                return type;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        type = (Class) entry;
        return type;
    }

    /**
     * Boxes the three doubles, in order, into a new Object array of length 3, the form
     * Method.invoke takes for a method with three double parameters.
     */
    private static Object[] packArgs(double first, double second, double third) {
        return new Object[] {first, second, third};
    }

    /**
     * Returns the first method declared directly in owner, not inherited, whose name equals name,
     * whose return type and parameter types are the identical Class objects given and whose
     * parameter count is parameterCount; null when none matches. Matching is exact, so a method
     * taking Object does not match a request for String, and a primitive matches only its own
     * class. parameterTypes must hold at least parameterCount entries, and the order among
     * candidates follows getDeclaredMethods, which promises none.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = owner.getDeclaredMethods();
        search: for (int index = 0; index < methods.length; ++index) {
            if (!methods[index].getName().equals(name)) continue;
            if (methods[index].getReturnType() != returnType) continue;
            Class[] types = methods[index].getParameterTypes();
            if (types.length != parameterCount) continue;
            for (int i = 0; i < parameterCount; ++i) {
                // A mismatched parameter resumes the outer loop at the next method.
                if (types[i] != parameterTypes[i]) continue search;
            }
            return methods[index];
        }
        return null;
    }

    /**
     * Tries owner itself through dispatch93, then each interface owner directly implements through
     * dispatch94, returning the first non-null result or null. Superclasses and the interfaces of
     * those interfaces are not visited here.
     */
    private static Method findInheritedMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method;
        if ((method = dispatch93(owner, name, returnType, parameterCount, parameterTypes)) != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                if ((method = dispatch94(interfaces[i], name, returnType, parameterCount, parameterTypes)) != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Returns the reflective Method for a key, resolving and caching it on first use, with
     * dispatch95 turning the key into an index. The decoded descriptor is a series of fields, each
     * ended by the character with code 8: a base-36 owner class key, the method name, then one
     * base-36 class key per parameter followed by one for the return type. The owner and its
     * superclasses are searched, then their interfaces; the first match replaces the text in
     * entries. When nothing matches, a RuntimeException names the owner, return type, method name
     * and parameter types.
     */
    private static Method resolveMethod(long key) {
        int index = dispatch95(key);
        Object entry = entries[index];
        if (entry instanceof String) {
            String descriptor = decoded[index];
            // indexOf with the int 8 searches for the character with that code, the field
            // separator; a descriptor without one gives -1 and the substring call then throws.
            int separator = descriptor.indexOf(8);
            // Long.parseLong with radix 36 turns the first field into the key that dispatch96
            // resolves to the owner class; a field that is not base 36 throws
            // NumberFormatException.
            Class owner = dispatch96(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the name: each type field ends with one, so three type
            // fields give typeCount 3, of which the first two are parameters and the last is the
            // return type.
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int parameterCount;
            // One fewer than the number of type fields, so a descriptor with a single type field
            // describes a method with no parameters.
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                // Each field is resolved through dispatch97; the variable is overwritten on every
                // pass, so after the loop it holds the last field's class, the return type.
                returnType = dispatch97(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            // Superclass walk using dispatch98 for each class. When getSuperclass returns null, as
            // for an interface or the root class, the search continues from the class dispatch99
            // gives for a fixed key, and stops if that is the class just searched.
            while (true) {
                Method method = dispatch98(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    // Caching the Method in entries means each slot's descriptor is parsed only
                    // once.
                    entries[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = dispatch99(259207911958024L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            // Second walk over the direct interfaces of owner and of each superclass, checked with
            // dispatch100; a null superclass is replaced by the class dispatch101 gives for the
            // same fixed key.
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = dispatch100(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            entries[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = dispatch101(259207911958024L);
                }
            }
            // Error message built from the parsed pieces: owner, return type and name, then the
            // parameter type names in order.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                buffer.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) entry;
    }

    // Bootstrap for the invokedynamic call sites; the string decoder keys on this method's name.
    private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        try {
            // The info string is decoded with a fixed key and split into four fields: a numeric
            // opcode, the owner class name, the member name and a JVM method descriptor.
            String[] hex = decodeHexString(info, -1210780756).split(decodeHexString("", -1432573760));
            int opcode = Integer.valueOf(hex[0]);
            String owner = hex[1];
            String methodName = hex[2];
            String desc = hex[3];
            Class cls, cls1, cls2;
            Object ems;
            Method method;
            Method method2;
            MethodHandles.Lookup lu = caller;
            try {
                MethodHandle mh;
                ClassLoader cl = MotionMath.class.getClassLoader();
                // The owner is loaded with the one-argument Class.forName, so it is initialized
                // and found through the defining loader of MotionMath rather than the caller's.
                cls = Class.forName(owner);
                // The descriptor's types resolve through MotionMath's own class loader; a
                // malformed descriptor or a missing type ends in BootstrapMethodError through the
                // catch below.
                MethodType mt = MethodType.fromMethodDescriptorString(desc, cl);
                // 182 and 185 share the virtual lookup, 184 selects the static lookup, and any
                // other opcode is refused with BootstrapMethodError.
                switch (opcode) {
                    case 182:
                    case 185:
                        // findVirtual needs the caller's lookup to have access to the member; the
                        // resulting handle takes the receiver as its first argument.
                        mh = lu.findVirtual(cls, methodName, mt);
                        break;
                    case 184:
                        mh = lu.findStatic(cls, methodName, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the exact type the call site was linked with, boxing
                // or casting where allowed; an incompatible type throws and becomes
                // BootstrapMethodError.
                mh = mh.asType(type);
                cls1 = Class.forName(decodeHexString("", 197606891));
                cls2 = Class.forName(decodeHexString("", 1481955463));
                // Two classes named by decoded text are loaded; the first is constructed with the
                // handle as its single constructor argument, and a one-argument method of it is
                // then invoked with the same handle.
                ems = cls1.getConstructor(cls2).newInstance(mh);
                method = cls1.getMethod(decodeHexString("", 735563573), cls2);
                method.invoke(ems, mh);
            } catch (Throwable t) { throw new BootstrapMethodError(); }
            try {
                // A public no-argument method of the wrapper returns the handle that becomes the
                // target; a ConstantCallSite cannot be relinked, so that target stays fixed for
                // the life of the call site.
                method2 = ems.getClass().getMethod(decodeHexString("", 1111654145));
                return new ConstantCallSite(
                        (MethodHandle) method2.invoke(ems)
                );
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) { throw new BootstrapMethodError(); }
    }

    // The key also mixes in the name of the calling method.
    private static String decodeHexString(String data, int key) {
        // parseHexBinary takes two hex digits per byte and throws IllegalArgumentException on an
        // odd length or a non-hex character.
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // Frame 1 of a fresh stack trace is the direct caller, so the seed is the hash of that
        // method's name; moving a call into another method can change the output.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int index = 0; index < bytes.length; index++) {
            int mask = 0;
            // The base mask for each byte comes from a 23-entry table chosen by index % 23, so it
            // repeats every 23 bytes; index is never negative, so the default case is not reached.
            switch (index % 23) {
                case 0: mask = 0x69; break;
                case 1: mask = 0xf5; break;
                case 2: mask = 0x3d; break;
                case 3: mask = 0xe0; break;
                case 4: mask = 0x23; break;
                case 5: mask = 0x56; break;
                case 6: mask = 0x84; break;
                case 7: mask = 0xd8; break;
                case 8: mask = 0x9d; break;
                case 9: mask = 0xe8; break;
                case 12: mask = 0x90; break;
                case 10: mask = 0xbf; break;
                case 11: mask = 0x91; break;
                case 13: mask = 0xc4; break;
                case 14: mask = 0x8f; break;
                case 15: mask = 0x7b; break;
                case 16: mask = 0x15; break;
                case 17: mask = 0x91; break;
                case 18: mask = 0x51; break;
                case 19: mask = 0x38; break;
                case 20: mask = 0x33; break;
                case 21: mask = 0x87; break;
                case 22: mask = 0x8c; break;
                default: throw new BootstrapMethodError();
            }

            int bits = 23;

            // Runs key % 3 times: 0, 1 or 2 for a non-negative key and 0 for any negative key,
            // whose remainder is never above 0. key is changed inside and never reset, so the
            // iteration count and the final XOR for later bytes depend on the bytes before them.
            for (int id = 0; id < key % 3; id++) {
                key ^= seed;
                // Rotates bits right by id: shifting left by -id moves it by 32 - id, so id 0
                // leaves bits as it is and id 1 rotates it by one place.
                bits = (bits >>> id) | (bits << (-id));
                int rotXor = bits - 1;
                mask ^= rotXor;
                ++bits;
            }
            // Only the low eight bits of mask ^ bits ^ key affect the byte, since the compound
            // assignment narrows the result back to a byte.
            bytes[index] ^= mask ^ bits ^ key;
        }
        // new String(byte[]) uses the platform default charset, so bytes outside ASCII can decode
        // differently from one machine to another.
        return new String(bytes);
    }

    /**
     * Throws the given Throwable unchanged while declaring no checked exception: T is inferred as
     * an unchecked type at the call site and the cast is erased, so checked exceptions pass
     * without wrapping. It never returns; the RuntimeException return type only lets callers write
     * throw rethrowUnchecked(x).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site kept in CallSiteCache slot 0, typed as no arguments and no result,
     * through the bootstrap handle and invokes it once. It runs from the static initializer, so it
     * executes when the class is initialized. A LinkageError from linking is cached in the slot
     * and thrown by get(), and anything thrown by the target passes through CallSiteCache.pass
     * unchanged; either way class initialization fails.
     */
    private static void initialize() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // If another thread stores into the slot first, keep returns that thread's entry, so every
        // caller uses the same linked site.
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapSignature(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns a handle to a static method of MotionMath with the bootstrap type (Lookup, String,
     * MethodType, String) returning Object, cached in slot 1 so the lookup is done once. A
     * ReflectiveOperationException is turned into the matching LinkageError by
     * CallSiteCache.failure and cached, after which every call throws that same error from get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(MotionMath.class, "", bootstrapSignatureType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type of a bootstrap method as CallSiteCache.link calls it: caller lookup, name, call-site
     * type and one extra string, returning the call site as Object.
     */
    private static MethodType bootstrapSignatureType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class,
                        String.class
                }
        );
    }

    /**
     * Call-site type for the slot 0 site that initialize runs: no arguments and no result.
     */
    private static MethodType bootstrapSignature() {
        return MethodType.methodType(void.class, new Class<?>[] {});
    }

    /**
     * Predicted motion from the previous motion, used throughout checkMotion. Like every dispatch
     * method it links its site on first use (slot 2 here), keeps a LinkageError in the slot so all
     * later calls throw the same error, and calls the target with invokeExact, whose static type
     * must equal the type from callSignature2.
     */
    private static double dispatch1(double value) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature2(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the cast and argument types to match the site type exactly; link
            // has already checked that the target type equals it, so no conversion happens here.
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // Anything thrown by the target, checked or not, leaves unchanged through
            // CallSiteCache.pass.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Site type double to double, used by dispatch1, dispatch41 and dispatch42.
     */
    private static MethodType callSignature2() {
        return MethodType.methodType(double.class, new Class<?>[] {double.class});
    }

    /**
     * Exception translator in slot 3, for the inner jump-boost test: the catch blocks in
     * checkMotion throw the RuntimeException these translators return, so a null return would turn
     * into a NullPointerException at the throw.
     */
    private static RuntimeException dispatch2(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Site type for every exception translator: one Object in, RuntimeException out.
     */
    private static MethodType callSignature3() {
        return MethodType.methodType(RuntimeException.class, new Class<?>[] {Object.class});
    }

    /**
     * Translator in slot 4 for the outer catch around the jump-boost test; a failure in the inner
     * block passes through dispatch2 first, and what dispatch2 returns is thrown and then passes
     * through here.
     */
    private static RuntimeException dispatch3(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 5, for the levitation test.
     */
    private static RuntimeException dispatch4(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 6; its result is caught at once and handed to dispatch6, whose result
     * then reaches dispatch7, so one failure in the levitation branch passes through three
     * translators.
     */
    private static RuntimeException dispatch5(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 7, second in the dispatch5, dispatch6, dispatch7 chain of the levitation
     * branch.
     */
    private static RuntimeException dispatch6(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 8, last in that chain; its result leaves checkMotion.
     */
    private static RuntimeException dispatch7(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 9, for a failure in the upward-motion test of case 0; its result is
     * handed to dispatch9.
     */
    private static RuntimeException dispatch8(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 10, through which failures in case 0 leave checkMotion.
     */
    private static RuntimeException dispatch9(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Expected motion for levitation off the ground, from the previous motion and the int level;
     * slot 11, typed by callSignature4.
     */
    private static double dispatch10(double motion, int amplifier) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature4(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(motion, amplifier);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Site type (double, int) to double, used only by dispatch10.
     */
    private static MethodType callSignature4() {
        return MethodType.methodType(double.class, new Class<?>[] {double.class, int.class});
    }

    /**
     * Comparison in slot 12 for the levitation expectation; like every boolean dispatch method it
     * takes the actual motion, the expected motion and the tolerance, in that order.
     */
    private static boolean dispatch11(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Site type (double, double, double) to boolean shared by every comparison dispatch method.
     */
    private static MethodType callSignature5() {
        return MethodType.methodType(boolean.class, new Class<?>[] {double.class, double.class, double.class});
    }

    /**
     * Translator in slot 13, for the climbable test.
     */
    private static RuntimeException dispatch12(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 14, for the climbingUp test.
     */
    private static RuntimeException dispatch13(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * First climbing-up comparison, slot 15, against max(predicted, 0.2).
     */
    private static boolean dispatch14(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 16, for the canJump test.
     */
    private static RuntimeException dispatch15(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 17; its result is handed to dispatch18 and then dispatch19 when storing
     * the combined climb expectation fails.
     */
    private static RuntimeException dispatch16(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Climbable comparison in slot 18 against max(predicted, maxJump), made only when a jump is
     * possible.
     */
    private static boolean dispatch17(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 19, in the middle of the chain that ends in dispatch19.
     */
    private static RuntimeException dispatch18(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 20, through which failures of the canJump climb check leave checkMotion.
     */
    private static RuntimeException dispatch19(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 21; its result is handed to dispatch21.
     */
    private static RuntimeException dispatch20(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 22, the final one for the climb outcome tests.
     */
    private static RuntimeException dispatch21(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Second climbing-up comparison, slot 23, against min(predicted, 0.2).
     */
    private static boolean dispatch22(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 24; its result goes to dispatch24 and then dispatch25.
     */
    private static RuntimeException dispatch23(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 25, middle of the climbing-up chain.
     */
    private static RuntimeException dispatch24(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 26, last for the climbing-up path.
     */
    private static RuntimeException dispatch25(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 27; its result goes to dispatch27.
     */
    private static RuntimeException dispatch26(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 28, last for the climbable block.
     */
    private static RuntimeException dispatch27(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 29, for the external-motion test; its result goes to dispatch30.
     */
    private static RuntimeException dispatch28(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * External-motion comparison in slot 30, against externalMotion.
     */
    private static boolean dispatch29(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 31, last for the external-motion test.
     */
    private static RuntimeException dispatch30(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 32, for the test that records externalMotionUsed.
     */
    private static RuntimeException dispatch31(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 33, for the falling-sign test; its result goes to dispatch33.
     */
    private static RuntimeException dispatch32(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 34, last for that test.
     */
    private static RuntimeException dispatch33(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 35, for the current-magnitude test against 0.3.
     */
    private static RuntimeException dispatch34(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 36, for the previous-magnitude test against 0.3.
     */
    private static RuntimeException dispatch35(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 37, for the short-fall pass that stores 0.3.
     */
    private static RuntimeException dispatch36(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 38, for the onSlime test; its result goes to dispatch38.
     */
    private static RuntimeException dispatch37(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 39, last for that test.
     */
    private static RuntimeException dispatch38(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 40, for the bounce-direction test; its result goes to dispatch40.
     */
    private static RuntimeException dispatch39(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 41, last for that test.
     */
    private static RuntimeException dispatch40(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Transform of baseMotion for the slime bounce expectation; slot 42, double to double.
     */
    private static double dispatch41(double value) {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature2(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Transform of the fall speed -lastMotionY for the slime bounce expectation; slot 43.
     */
    private static double dispatch42(double value) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature2(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 44, for computing the bounce candidates.
     */
    private static RuntimeException dispatch43(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slime bounce comparison in slot 45; checkMotion returns its result directly.
     */
    private static boolean dispatch44(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 46, for the onGround test.
     */
    private static RuntimeException dispatch45(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 47, for computing the ground candidate.
     */
    private static RuntimeException dispatch46(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 48, for storing the ground candidate and reading strictCheck.
     */
    private static RuntimeException dispatch47(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Non-strict ground comparison in slot 49, against the ground candidate.
     */
    private static boolean dispatch48(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 50, for that comparison.
     */
    private static RuntimeException dispatch49(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Strict or high-jump ground comparison in slot 51; its result is returned.
     */
    private static boolean dispatch50(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 52, for the step that reads lenient.
     */
    private static RuntimeException dispatch51(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(52,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(52, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Lenient ground recheck in slot 53, against the same candidate.
     */
    private static boolean dispatch52(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(53,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(53, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 54, for that recheck.
     */
    private static RuntimeException dispatch53(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(54,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(54, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Ground fallback comparison in slot 55, against 0.0.
     */
    private static boolean dispatch54(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(55,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(55, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 56, for the inner fallback loop.
     */
    private static RuntimeException dispatch55(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(56,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(56, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 57; its result goes to dispatch58.
     */
    private static RuntimeException dispatch56(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(57,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(57, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Ground fallback comparison in slot 58, against -0.08.
     */
    private static boolean dispatch57(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(58,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(58, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 59, for that comparison.
     */
    private static RuntimeException dispatch58(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(59,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(59, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Ground fallback comparison in slot 60, against -0.16.
     */
    private static boolean dispatch59(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(60,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(60, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 61, for that comparison.
     */
    private static RuntimeException dispatch60(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(61,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(61, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Last ground fallback comparison, slot 62, against predicted.
     */
    private static boolean dispatch61(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(62,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(62, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 63, for that comparison.
     */
    private static RuntimeException dispatch62(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(63,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(63, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 64, for the final ground outcome; its result goes to dispatch64.
     */
    private static RuntimeException dispatch63(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(64,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(64, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 65, last for the ground case.
     */
    private static RuntimeException dispatch64(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(65,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(65, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 66, for the strictCheck test of the airborne case; its result goes to
     * dispatch67.
     */
    private static RuntimeException dispatch65(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(66,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(66, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Strict airborne comparison in slot 67, against predicted; checkMotion returns its result
     * directly.
     */
    private static boolean dispatch66(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(67,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(67, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 68, for the strict airborne path.
     */
    private static RuntimeException dispatch67(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(68,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(68, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Non-strict airborne comparison in slot 69, against predicted.
     */
    private static boolean dispatch68(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(69,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(69, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 70, for the pass test after it.
     */
    private static RuntimeException dispatch69(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(70,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(70, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 71, for the lenient test; its result goes to dispatch72.
     */
    private static RuntimeException dispatch70(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(71,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(71, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Lenient airborne recheck in slot 72, against predicted.
     */
    private static boolean dispatch71(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(72,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(72, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 73, for that recheck.
     */
    private static RuntimeException dispatch72(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(73,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(73, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 74; its result goes to dispatch75 and then dispatch76.
     */
    private static RuntimeException dispatch73(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(74,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(74, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Lenient airborne comparison in slot 75, against -0.5.
     */
    private static boolean dispatch74(double actual, double expected, double tolerance) {
        CallSiteCache linked = CallSiteCache.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(75,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(75, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(actual, expected, tolerance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 76, middle of that chain.
     */
    private static RuntimeException dispatch75(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(76,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(76, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 77, last for the -0.5 check.
     */
    private static RuntimeException dispatch76(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(77,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(77, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 78; its result goes to dispatch78.
     */
    private static RuntimeException dispatch77(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(78,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(78, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 79, last for the lenient airborne outcome.
     */
    private static RuntimeException dispatch78(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(79,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(79, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 80, for a failure in AAC.getInstance(); its result goes straight to
     * dispatch80.
     */
    private static RuntimeException dispatch79(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(80,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(80, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 81, last in checkMotion.
     */
    private static RuntimeException dispatch80(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(81,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(81, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 82, for isLessThanSum; its result goes to dispatch82.
     */
    private static RuntimeException dispatch81(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(82,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(82, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 83, last for isLessThanSum.
     */
    private static RuntimeException dispatch82(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(83,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(83, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 84, for isGreaterThanDifference; its result goes to dispatch84.
     */
    private static RuntimeException dispatch83(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(84,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(84, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 85, last for isGreaterThanDifference.
     */
    private static RuntimeException dispatch84(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(85,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(85, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Builds the argument array for invokeCheck; slot 86, typed by callSignature6.
     */
    private static Object[] dispatch85(double first, double second, double third) {
        CallSiteCache linked = CallSiteCache.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(86,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature6(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(86, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Site type of three doubles to Object[], used only by dispatch85.
     */
    private static MethodType callSignature6() {
        return MethodType.methodType(Object[].class, new Class<?>[] {double.class, double.class, double.class});
    }

    /**
     * Method for a long key, used by invokeCheck; slot 87.
     */
    private static Method dispatch86(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(87,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature7(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(87, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Site type long to Method, used only by dispatch86.
     */
    private static MethodType callSignature7() {
        return MethodType.methodType(Method.class, new Class<?>[] {long.class});
    }

    /**
     * Translator in slot 88, for the amplifier test in computeSpeed.
     */
    private static RuntimeException dispatch87(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(88,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(88, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 89, for the floor test in computeSpeed; its result goes to dispatch89.
     */
    private static RuntimeException dispatch88(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(89,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(89, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 90, last for the floor test.
     */
    private static RuntimeException dispatch89(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(90,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(90, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 91, for the cap test in computeSpeed; its result goes to dispatch91.
     */
    private static RuntimeException dispatch90(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(91,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(91, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Translator in slot 92, last for computeSpeed.
     */
    private static RuntimeException dispatch91(Object cause) {
        CallSiteCache linked = CallSiteCache.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(92,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(92, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Table index for a key, used by loadClass; slot 93.
     */
    private static int dispatch92(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(93,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature8(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(93, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Site type long to int, used by dispatch92 and dispatch95.
     */
    private static MethodType callSignature8() {
        return MethodType.methodType(int.class, new Class<?>[] {long.class});
    }

    /**
     * Per-class method search in findInheritedMethod, slot 94; its Object parameters fix the
     * static types that invokeExact needs, so the Class and String arguments pass as Object.
     */
    private static Method dispatch93(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(94,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature9(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(94, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Site type (Object, Object, Object, int, Class[]) to Method, shared by the four method-search
     * dispatch methods.
     */
    private static MethodType callSignature9() {
        return MethodType.methodType(Method.class, new Class<?>[] {Object.class, Object.class, Object.class, int.class, Class[].class});
    }

    /**
     * Interface search in findInheritedMethod, slot 95.
     */
    private static Method dispatch94(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(95,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature9(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(95, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Table index for a key, used by resolveMethod; slot 96.
     */
    private static int dispatch95(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(96,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature8(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(96, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Owner class for the first descriptor field in resolveMethod; slot 97.
     */
    private static Class dispatch96(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(97,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature10(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(97, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Site type long to Class, shared by dispatch96, dispatch97, dispatch99 and dispatch101.
     */
    private static MethodType callSignature10() {
        return MethodType.methodType(Class.class, new Class<?>[] {long.class});
    }

    /**
     * Class for each type field of a descriptor in resolveMethod; slot 98.
     */
    private static Class dispatch97(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(98,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature10(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(98, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Search of one class during the superclass walk in resolveMethod; slot 99.
     */
    private static Method dispatch98(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(99,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature9(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(99, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Class that replaces a null superclass in the first walk of resolveMethod; slot 100.
     */
    private static Class dispatch99(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(100,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature10(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(100, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Search of one interface during the second walk in resolveMethod; slot 101.
     */
    private static Method dispatch100(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(101,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature9(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(101, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Class that replaces a null superclass in the interface walk; slot 102, the last of the 103
     * slots.
     */
    private static Class dispatch101(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(102,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSignature10(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(102, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static { initialize(); }


    /**
     * Holds one linking outcome per call-site slot: either the linked value or the LinkageError
     * that linking raised, never replaced once stored. cells has 103 slots, 0 through 102: slots 0
     * and 1 for initialize and bootstrapHandle and one for each dispatch method; an index outside
     * that range throws IndexOutOfBoundsException. Because keep uses compareAndSet, threads
     * linking the same slot at once all end up with the first stored entry, though the bootstrap
     * may run more than once.
     */
    private static final class CallSiteCache {

        /**
         * The CallSite or MethodHandle produced by linking, or null when error is set.
         */
        final Object value;
        /**
         * Set when linking failed; get() throws this same instance on every call.
         */
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(103);

        /**
         * Stores the new entry only if the slot is still empty, then returns what the slot holds,
         * which may be another thread's entry.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache entry = new CallSiteCache(value, error);
            cells.compareAndSet(cell, null, entry);
            return cells.get(cell);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Throwing the cached error means a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the arguments (lookup, name, site type, extra string) and checks
         * the result: it must be a CallSite whose target type equals the site type at
         * arguments[2], which the invokeExact calls in the dispatch methods rely on. Errors escape
         * unchanged; any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in a BootstrapMethodError with it as
         * the cause.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and that takes at least two
         * arguments, then passes the result through the identity handle for the class in
         * arguments[2], which casts or unboxes the value to that class or throws if it does not
         * fit. Errors escape unchanged and other throwables are wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure onto the LinkageError a failed link would raise: a
         * LinkageError cause is returned as it is; otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError and anything else becomes
         * IncompatibleClassChangeError. The new error's cause is the original's cause when it has
         * one, else the original itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return error;
        }

        /**
         * Throws any Throwable without wrapping or declaring it, the same way as rethrowUnchecked;
         * the return type only lets the dispatch methods write throw CallSiteCache.pass(thrown).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
