package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import org.bukkit.Location;
import org.bukkit.event.Listener;

// Each helper links its call site on first use and caches the result, or the linkage error, in its slot.
public class ExceptionFactory2 implements Listener, MoveCheck {

    /**
     * The world and position arguments are typed as Object, matching the Object parameters of
     * createLocationType(). A caller's argument is checked only by the linked target, not here.
     */
    private static Location createLocation(Object worldObj, Object positionObj) {
        // Each helper owns its own slot number. If two helpers shared a slot, one of them would
        // run a call site linked with the other's type and string.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        // No lock is taken here, so two threads can both see an empty slot and both link it. Each
        // one then uses the value that keep returns.
        if (linked == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so access checks during linking are
                // made against ExceptionFactory2. Moving this call into another class changes what
                // the site can reach.
                linked = CallSiteLinkage.keep(95,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-902958475", createLocationType(),
                        "28271DE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FF06C0367D5AB65B1694921248A9E130B82C6C87580AA2B3EB12A2224DF75BC56C7444B44450ACD21447A9E12BAF3806DA0141FDA0EA13A2205ABF1FC8776C40B1510CCFDC1645F2E929FA4F53995E5CA5B4BB50873910F51AD3706B56F2601381C41254E6C42BB36413894C18ACA8A4148B3B5AFE008869734EA4550DCFED1B47A4ED368C6C4A8E7C05A2AFA400AA1716C6"),
                        null);
            } catch (LinkageError error) {
                // Only a LinkageError is stored in the slot. Any other exception from site()
                // escapes before keep runs, which leaves the slot empty so the next call tries to
                // link again.
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }
        // The call to get() sits inside the try, so whatever it throws, including a stored linkage
        // error, goes through pass() like an error from the target itself.
        try {
            // invokeExact needs the call shape to match the site type exactly. Here that shape is
            // (Object, Object)Location, the same as createLocationType(). Changing the cast or a
            // parameter's static type makes the call throw WrongMethodTypeException rather than
            // convert.
            return (Location) ((CallSite) linked.get()).getTarget().invokeExact(worldObj, positionObj);
        } catch (Throwable throwable) {
            // The throw keyword lets the compiler accept that this path returns no value. pass()
            // decides what is actually rethrown.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * A new MethodType is built on each call. This happens only when the slot is empty, so it runs
     * at most once per successful link.
     */
    private static MethodType createLocationType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Location.class, parameters);
    }

    /**
     * The token goes straight to the linked target. Nothing in this method checks its range or
     * value.
     */
    private static Field findField(long token) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1041846338", findFieldType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5DD46575B938CD78694EF25C1E8EDA5854B8EE28A46048C47F1AA2ADB400D47C07A24EC6233763B055508BD21955B2E425B22C5D8A5A5CA6ACEB77813F58BF16D2727446A91F1A8EC91E52A4A714AD62458E4B488BAEA25CC12F4AFB1FCE6D304AAB55119492074ABCF121B32C6C87580AA2B39D5498287AE611C96D246B871929"),
                        null);
            } catch (LinkageError error) {
                // Once a linkage error is kept, later calls reuse it through get() instead of
                // attempting the link again.
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }
        try {
            // The argument is a long, not a boxed Long, to match long.class in findFieldType().
            // Passing an int or a Long here would fail invokeExact.
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(token);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * The long.class parameter must stay primitive to match the long token that findField passes
     * in.
     */
    private static MethodType findFieldType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * The twelve createRuntimeException helpers pass the same string and the same type. They
     * differ only in their slot and name arguments, so each one links and caches its own site.
     */
    private static RuntimeException createRuntimeException1(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(97,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1722662941", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }
        try {
            // This call has the shape (Object)RuntimeException. The type from bootstrapType() must
            // match it exactly, or invokeExact throws.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException2(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(98,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1043949570", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException3(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(99,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1584298857", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException4(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(100,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1429788628", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException5(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(101,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1202584487", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(101, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException6(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(102,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-74354959", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(102, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException7(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(103,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1561819846", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(103, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException8(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(104,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2009008048", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(104, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * This site returns nothing. invokeExact is written as a plain statement so that its call
     * shape has a void return, matching callVoidType().
     */
    private static void callVoidSite(Object first, Object second, Object third) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(105,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-307287445", callVoidType(),
                        "28271DE75D1ACED61848AEE728A070128A5810E9B0EA5AD46573FD1188727041AE5F1381CE5847BCEB6BA06E07A75601A0EEB24E852656E45BC2776B46A94950B0D1165FB8FA7FE85506DA0141FDA0EA13A2205ABF1FC8776C40B1510CCFDC1645F2E929FA4F53995E5CA5B4BB50873910F51AD3706B56F2601381C41254E6C42BB36413894C18ACA8A4148B3B5AFE008869734EA4550DCFED1B47A4ED368C6C4A8E7C05A2AFA400AA1716C6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(105, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Three Object parameters and a void return. This must stay in step with the statement call in
     * callVoidSite().
     */
    private static MethodType callVoidType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static RuntimeException createRuntimeException9(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(106,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1992140915", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(106, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException10(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(107,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1759480643", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(107, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException11(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(108,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1000554740", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(108, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException createRuntimeException12(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(109,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "335161303", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(109, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static int idFromLong(long token) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(110,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1480065691", idFromLongType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5FD46575B93D9D28271BE75545C8F75E6AB7E932A02C508A5714E882BC5A9D3E04"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(110, null, error);
            }
        }
        try {
            // The int cast fixes the return type of invokeExact to int, matching idFromLongType().
            // Without the cast, or with a wider type, the shapes differ and the call throws.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(token);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * A primitive int return is paired with the int cast in idFromLong().
     */
    private static MethodType idFromLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * This helper and findDeclaredFieldAlt share fieldLookupType() and take the same arguments,
     * but they link through separate slots with different strings. Neither can stand in for the
     * other.
     */
    private static Field findDeclaredField(Object lookupOwner, Object className, Object fieldName) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(111,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "912465085", fieldLookupType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFFE1B47AEFB7F8D695D9D585CABA0BE5CC11E4BE21DC97E2463B7510981921B47B3EF6B826F5D984A48EE8DBA5A982C10FC15C97E305DB8561385DE03099BE121AD6707D1084BF3FBB301C60155F102C636734EB35750A3D11655AEB308AB624A8A161FA6AFB714BD394DF91AC0225345BC461ECFD11648BAA707AD624F98025A8BABB14D8F6253F11AC0366D4ABB5C1A83C95860B4ED28A538"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(111, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(lookupOwner, className, fieldName);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * This is shared by both field lookup helpers. Changing it changes the shape both sites are
     * linked with, so both invokeExact calls must change to match.
     */
    private static MethodType fieldLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * This is linked independently of findDeclaredField. A failure cached in this slot does not
     * affect the other slot, and the reverse also holds.
     */
    private static Field findDeclaredFieldAlt(Object lookupOwner, Object className, Object fieldName) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(112,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "488379892", fieldLookupType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA58D46573FA15D1783043BC5E18CFFE1B47AEFB7F8D695D9D585CABA0BE5CC11E4BE21DC97E2463B7510981921B47B3EF6B826F5D984A48EE8DBA5A982C10FC15C97E305DB8561385DE03099BE121AD6707D1084BF3FBB301C60155F102C636734EB35750A3D11655AEB308AB624A8A161FA6AFB714BD394DF91AC0225345BC461ECFD11648BAA707AD624F98025A8BABB14D8F6253F11AC0366D4ABB5C1A83C95860B4ED28A538"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(112, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(lookupOwner, className, fieldName);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
