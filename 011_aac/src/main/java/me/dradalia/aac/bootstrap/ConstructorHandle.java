/*
 * Wraps a reflective constructor as an Invoker whose work runs through method handles resolved at
 * run time instead of direct calls. Each helper (construct, describe, appendText, appendValue)
 * links a call site in its own slot of LinkageCell.cells on first use, by running bootstrap
 * through the handle from bootstrapHandle. The helper then calls the site's target with
 * invokeExact. bootstrap decrypts its data argument with a key taken from its name argument. From
 * the result it reads a class, a member name and a descriptor, and looks up a static or virtual
 * handle adapted to the requested type. Slots are filled once with compareAndSet, so a success or
 * a LinkageError is cached and replayed on every later call.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class ConstructorHandle implements Invoker {

    /**
     * Passed unchanged as the first argument of construct on every invoke.
     */
    final Constructor constructor;

    ConstructorHandle(Constructor constructor) {
        this.constructor = constructor;
    }

    /**
     * Any Exception from the linked call is wrapped in a RuntimeException. Its message is built by
     * three more linked calls: appendValue on a fresh StringBuilder, then appendText with the
     * constructor, then describe. Errors are not caught and pass through unwrapped.
     */
    @Override
    public Object invoke(Object... arguments) {
        try {
            return construct(constructor, arguments);
        } catch (Exception _x) {
            throw new RuntimeException(describe(appendText(appendValue(new StringBuilder(), StringConstants.get("")), constructor)), _x);
        }
    }

    
    /**
     * Bootstrap method that takes lookup, name, type and data as Objects, matching bootstrapType.
     * lookup must be a MethodHandles.Lookup and type a MethodType, while name and data may each be
     * a char[] or a String.
     */
    private static Object bootstrap(Object lookup, Object name, Object type, Object arguments) {
        boolean     _done;

        char[]      k;
        char[]      _data;

        int[]       _v;
        int         _a, _c, _e, _f;

        _a = _c = 0;
        _f = _e = 0;

        // _done is set true before any work, so an exception inside the try reaches continue, the
        // loop test then fails, and the method throws BootstrapMethodError. The loop therefore
        // never runs a second pass.
        _done = false;
        while (!_done) {
            MethodHandle _target;
            try {
                //
                // Turn the key into integers.
                //
                _done = true;
                try {
                    k = (char []) name;
                } catch (Exception _x) {
                    k = ((String) name).toCharArray();
                }
                // Only the first eight key chars are used, packed two per int with the odd-index
                // char in the high half. A key shorter than eight chars throws
                // ArrayIndexOutOfBoundsException, which ends in BootstrapMethodError.
                _v = new int[4];
                _v[0] = k[1]<<16|k[0];
                _v[1] = k[3]<<16|k[2];
                _v[2] = k[5]<<16|k[4];
                _v[3] = k[7]<<16|k[6];

                //
                // Decrypt the data.
                //
                try {
                    _data = (char[]) arguments;
                } catch (Exception _x) {
                    _data = ((String) arguments).toCharArray();
                }
                // All four state words start at zero and carry over from block to block, so each
                // char's mask depends on every block before it. A char[] data argument is changed
                // in place.
                _e = _f = 0;
                int _l = _data.length;
                for (int _x = 0; _x < _l; _x++) {
                    // Before every eighth char, 48 mixing rounds stir the pairs (_a, _e) and (_c,
                    // _f) with key word _y%4 plus the round index. This gives fresh masks for the
                    // next eight chars.
                    if ((_x%8) == 0) {

                        //
                        // Update the key.
                        //
                        for (int _y = 0; _y <= 47; _y++) {
                            _e += _a + ((_a << 6) ^ (_a >> 8)) + (_v[_y%4] + _y);
                            _a += _e + ((_e << 6) ^ (_e >> 8)) + (_v[_y%4] + _y);

                            _f += _c + ((_c << 6) ^ (_c >> 8)) + (_v[_y%4] + _y);
                            _c += _f + ((_f << 6) ^ (_f >> 8)) + (_v[_y%4] + _y);
                        }
                    }
                    // Positions 0-3 and 4-7 use the same four masks: the high halves of _a and _c
                    // and the low 16 bits of _e and _f. The cast to char drops the upper bits.
                    switch (_x%8) {
                        case 0:
                            _data[_x] = (char) (_a>>16 ^ _data[_x]);
                            break;
                        case 1:
                            _data[_x] = (char) (_e ^ _data[_x]);
                            break;
                        case 2:
                            _data[_x] = (char) (_c>>16 ^ _data[_x]);
                            break;
                        case 3:
                            _data[_x] = (char) (_f ^ _data[_x]);
                            break;
                        case 4:
                            _data[_x] = (char) (_a>>16 ^ _data[_x]);
                            break;
                        case 5:
                            _data[_x] = (char) (_e ^ _data[_x]);
                            break;
                        case 6:
                            _data[_x] = (char) (_c>>16 ^ _data[_x]);
                            break;
                        case 7:
                            _data[_x] = (char) (_f ^ _data[_x]);
                            break;

                    }
                }

                //
                // Reflect over it all.
                //
                Class _class = Class.forName(new String(_data, 2, _data[1]));
                MethodHandle _handle;

                // Only 184 picks findStatic; any other selector takes findVirtual, whose handle
                // takes the receiver as an extra first parameter.
                switch (_data[0]) {

                    case 184: // invokestatic.

                        _handle = ((MethodHandles.Lookup) lookup).findStatic(
                                _class,
                                new String(_data, _data[1]+3, _data[_data[1]+2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(
                                                _data,
                                                _data[1]+_data[_data[1]+2]+3,
                                                _data.length - (_data[1]+_data[_data[1]+2]+3)),
                                        ConstructorHandle.class.getClassLoader()));
                        break;
                    default:
                        _handle = ((MethodHandles.Lookup) lookup).findVirtual(
                                _class,
                                new String(_data, _data[1]+3, _data[_data[1]+2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(
                                                _data,
                                                _data[1]+_data[_data[1]+2]+3,
                                                _data.length - (_data[1]+_data[_data[1]+2]+3)),
                                        ConstructorHandle.class.getClassLoader()));
                        break;
                }

                // asType adapts the found handle to the call-site type, throwing
                // WrongMethodTypeException if no conversion exists. That exception also ends in
                // BootstrapMethodError.
                _target = _handle.asType((MethodType) type);

            } catch (Exception _x) {
                continue;
            }
            // ConstantCallSite fixes the target, so each helper resolves its member once.
            return new ConstantCallSite(_target);
        }
        //
        // Things are not right.
        //
        throw new BootstrapMethodError();
    }


    /**
     * Slot 0 holds the linked site, built on first use by calling bootstrap through
     * bootstrapHandle with invokeType. If linking throws a LinkageError, that error is stored
     * instead, so later calls rethrow it.
     */
    private static Object construct(Object constructor, Object[] arguments) {
        LinkageCell __linkageCell = LinkageCell.cells.get(0);
        if (__linkageCell == null) {
            try {
                __linkageCell = LinkageCell.keep(
                        0,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                invokeType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError __x) {
                __linkageCell = LinkageCell.keep(0, null, __x);
            }
        }
        try {
            // invokeExact needs exactly (Object, Object[])Object, which site checked against
            // invokeType. Anything the target throws, checked or not, is rethrown unchanged
            // through pass.
            MethodHandle handle = ((CallSite) __linkageCell.get()).getTarget();
            return (Object) handle.invokeExact(constructor, arguments);
        } catch (Throwable __x) {
            throw LinkageCell.<RuntimeException>pass(__x);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method itself, looked up in this class with
     * bootstrapType. A ReflectiveOperationException becomes a LinkageError through failure and is
     * stored, so every later call throws it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell __linkageCell = LinkageCell.cells.get(1);
        if (__linkageCell == null) {
            try {
                __linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ConstructorHandle.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException __x) {
                __linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(__x));
            } catch (LinkageError __x) {
                __linkageCell = LinkageCell.keep(1, null, __x);
            }
        }
        return (MethodHandle) __linkageCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?> arguments[] = new Class[4];
        arguments[0] = Object.class;
        arguments[1] = Object.class;
        arguments[2] = Object.class;
        arguments[3] = Object.class;
        return MethodType.methodType(Object.class, arguments);
    }

    private static MethodType invokeType() {
        Class<?> arguments[] = new Class[2];
        arguments[0] = Object.class;
        arguments[1] = Object[].class;
        return MethodType.methodType(Object.class, arguments);
    }


    /**
     * Slot 2 is linked with describeType and returns the String used as the invoke exception
     * message.
     */
    private static String describe(Object builder) {
        LinkageCell __linkageCell = LinkageCell.cells.get(2);
        if (__linkageCell == null) {
            try {
                __linkageCell = LinkageCell.keep(
                        2,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                describeType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError __x) {
                __linkageCell = LinkageCell.keep(2, null, __x);
            }
        }
        try {
            MethodHandle handle = ((CallSite) __linkageCell.get()).getTarget();
            return (String) handle.invokeExact(builder);
        } catch (Throwable __x) {
            throw LinkageCell.<RuntimeException>pass(__x);
        }
    }

    private static MethodType describeType() {
        Class<?> arguments[] = new Class[1];
        arguments[0] = Object.class;
        return MethodType.methodType(String.class, arguments);
    }


    /**
     * Slots 3 and 4 are linked separately with the same appendType, so appendText and appendValue
     * may resolve to different members.
     */
    private static StringBuilder appendText(Object builder, Object value) {
        LinkageCell __linkageCell = LinkageCell.cells.get(3);
        if (__linkageCell == null) {
            try {
                __linkageCell = LinkageCell.keep(
                        3,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                appendType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError __x) {
                __linkageCell = LinkageCell.keep(3, null, __x);
            }
        }
        try {
            MethodHandle handle = ((CallSite) __linkageCell.get()).getTarget();
            return (StringBuilder) handle.invokeExact(builder, value);
        } catch (Throwable __x) {
            throw LinkageCell.<RuntimeException>pass(__x);
        }
    }

    private static StringBuilder appendValue(Object builder, Object value) {
        LinkageCell __linkageCell = LinkageCell.cells.get(4);
        if (__linkageCell == null) {
            try {
                __linkageCell = LinkageCell.keep(
                        4,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                appendType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError __x) {
                __linkageCell = LinkageCell.keep(4, null, __x);
            }
        }
        try {
            MethodHandle handle = ((CallSite) __linkageCell.get()).getTarget();
            return (StringBuilder) handle.invokeExact(builder, value);
        } catch (Throwable __x) {
            throw LinkageCell.<RuntimeException>pass(__x);
        }
    }

    private static MethodType appendType() {
        Class<?> arguments[] = new Class[2];
        arguments[0] = Object.class;
        arguments[1] = Object.class;
        return MethodType.methodType(StringBuilder.class, arguments);
    }


    /**
     * Holds one linkage outcome per slot: either a resolved value or the LinkageError from trying.
     * cells has five slots, numbered 0 to 4 by the helpers above.
     */
    private static final class LinkageCell {

        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<LinkageCell>(5);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first cell stored. A thread that loses a race drops its own cell
         * and returns the winner's, so all callers of a slot see one outcome.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * Replays a cached failure by throwing the same LinkageError object each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Runs a bootstrap handle and accepts only a CallSite whose target type equals
         * arguments[2], the requested type. Errors escape unchanged, while other throwables become
         * a BootstrapMethodError with the original as its cause.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object _result = handle.invokeWithArguments(arguments);
                if (!(_result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) _result).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return _result;
            }catch (Error _x){
                throw _x;
            }catch (Throwable _x) {
                throw new BootstrapMethodError(_x);
            }
        }

        
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                MethodType _type = handle.type();
                if (_type.parameterCount() < 2 || _type.parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle _explicitCastArguments = MethodHandles.identity((Class<?>) arguments[2]);
                Object _r = handle.invokeWithArguments(arguments);
                return _explicitCastArguments.invoke(_r);
            }catch (Error _x){
                throw _x;
            }catch (Throwable _x) {
                throw new BootstrapMethodError(_x);
            }
        }

        /**
         * Maps a reflective failure onto a LinkageError. An existing LinkageError cause is
         * returned as is. Otherwise IllegalAccess, NoSuchMethod and NoSuchField map to their Error
         * forms and anything else to IncompatibleClassChangeError, keeping the deeper cause.
         */
        static LinkageError failure(ReflectiveOperationException __x) {
            if (__x.getCause() instanceof LinkageError) {
                return (LinkageError) __x.getCause();
            }
            LinkageError ___x = new IncompatibleClassChangeError(__x.getMessage());
            if (__x instanceof IllegalAccessException) {
                ___x = new IllegalAccessError(__x.getMessage());
            }
            if (__x instanceof NoSuchMethodException) {
                ___x = new NoSuchMethodError(__x.getMessage());
            }
            if (__x instanceof NoSuchFieldException) {
                ___x = new NoSuchFieldError(__x.getMessage());
            }
            ___x.initCause((__x.getCause() == null) ? __x : __x.getCause());
            return ___x;
        }

        /**
         * Throws any Throwable without declaring it, because callers instantiate T as
         * RuntimeException. It never returns; the return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable __x) throws T {
            throw (T) __x;
        }

    }
}
