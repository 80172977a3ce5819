package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

// Call-site helpers: each one links its call site once through Linkage, caches the
// result or the linkage error under its own index, and then invokes the linked target.
public class BypassCheck {

    private static Object[] objectPool;

    /**
     * Links index 13 on the first call to a call site typed (int, int) to String, then invokes its
     * target with both ints unchanged. Each helper in this class owns one index from 13 to 37, and
     * no two helpers share one.
     */
    private static String decodeString(int bias, int size) {
        // A null cell means this index has not been linked yet. A non-null cell holds either a
        // site or an error, and in both cases the linking below is skipped.
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                // MethodHandles.lookup() is evaluated in this class, so the site is linked with
                // BypassCheck's own access. Moving this call into another class would change what
                // the lookup can reach. The name string is all that separates this site from
                // decodeString2 to decodeString6, which pass the same type and the same hex
                // argument.
                cell = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1535327600", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                // A LinkageError is stored with a null site instead of being thrown. A failed link
                // is therefore recorded once under index 13 and not tried again on later calls.
                cell = Linkage.keep(13, null, err);
            }
        }

        try {
            // invokeExact needs the call's static types to match the site type exactly: two int
            // arguments and a String result. Dropping the cast or boxing an argument still
            // compiles but fails at run time with WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            // invokeExact is declared to throw Throwable, and this method declares no checked
            // exceptions, so pass must return an unchecked type. The throw in front of it also
            // ends this path, so the compiler needs no return after the catch.
            throw Linkage.pass(thr);
        }
    }

    /**
     * Same pattern as decodeString under index 14, with a site typed long to Method. The key goes
     * to the target unchanged.
     */
    private static Method lookupMethod(long key) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "340493397", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(14, null, err);
            }
        }

        try {
            // The key is a primitive long and the result is cast to Method, which together match
            // longToMethodType() exactly. Passing a Long instead would not match.
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 15, with a site typed Object to Exception. toException and toException3 to
     * toException7 use the same type and the same hex argument. Only the name string and the index
     * (16, 20, 21, 22, 26, 27) tell those sites apart.
     */
    private static Exception toException2(Object value) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-289008133", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(15, null, err);
            }
        }

        try {
            // The argument's static type is Object and the result is cast to Exception, so the
            // call matches objectToExceptionType(). A narrower argument type would not match.
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 16. It differs from toException2 only in its name string, so swapping the two indexes
     * would give each caller the other's site.
     */
    private static Exception toException(Object value) {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1171347918", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(16, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 17, with a site typed Object to Object[]. toArray2 to toArray6 use the same type and
     * hex argument under indexes 23, 28, 31, 34 and 37.
     */
    private static Object[] toArray(Object value) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1570926225", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(17, null, err);
            }
        }

        try {
            // The Object[] cast must stay, because invokeExact takes the expected return type from
            // it.
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 18. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString2(int bias, int size) {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "715871109", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(18, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 19. Same type and hex argument as lookupMethod, as are lookupMethod3 to lookupMethod6
     * at 25, 30, 33 and 36.
     */
    private static Method lookupMethod2(long key) {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) {
            try {
                cell = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-189348426", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(19, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 20, a separate site from toException with the same type and hex argument.
     */
    private static Exception toException3(Object value) {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) {
            try {
                cell = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-860115429", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(20, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 21. It links independently of the other Exception helpers, so a failure here is
     * recorded only under 21.
     */
    private static Exception toException4(Object value) {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null) {
            try {
                cell = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-79436361", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(21, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 22. Same type and hex argument as toException; only the name string differs.
     */
    private static Exception toException5(Object value) {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null) {
            try {
                cell = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1205386969", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(22, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 23. It keeps its own cell, so it links on its first call even if toArray has already
     * linked.
     */
    private static Object[] toArray2(Object value) {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null) {
            try {
                cell = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1734573407", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(23, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 24. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString3(int bias, int size) {
        Linkage cell = Linkage.cells.get(24);
        if (cell == null) {
            try {
                cell = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-116647151", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(24, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 25. Same type and hex argument as lookupMethod; only the name string differs.
     */
    private static Method lookupMethod3(long key) {
        Linkage cell = Linkage.cells.get(25);
        if (cell == null) {
            try {
                cell = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-615654074", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(25, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 26. Same type and hex argument as toException; only the name string differs.
     */
    private static Exception toException6(Object value) {
        Linkage cell = Linkage.cells.get(26);
        if (cell == null) {
            try {
                cell = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1767675194", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(26, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 27. Same type and hex argument as toException; only the name string differs.
     */
    private static Exception toException7(Object value) {
        Linkage cell = Linkage.cells.get(27);
        if (cell == null) {
            try {
                cell = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-842324108", objectToExceptionType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1A98DF64C69F4DA2D4ABB7F6DE49BD23E5138F1B18ED64D3348F0BCB2"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(27, null, err);
            }
        }

        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 28. Same type and hex argument as toArray; only the name string differs.
     */
    private static Object[] toArray3(Object value) {
        Linkage cell = Linkage.cells.get(28);
        if (cell == null) {
            try {
                cell = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "745389690", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(28, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 29. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString4(int bias, int size) {
        Linkage cell = Linkage.cells.get(29);
        if (cell == null) {
            try {
                cell = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1282807094", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(29, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 30. Same type and hex argument as lookupMethod; only the name string differs.
     */
    private static Method lookupMethod4(long key) {
        Linkage cell = Linkage.cells.get(30);
        if (cell == null) {
            try {
                cell = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1538216531", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(30, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 31. Same type and hex argument as toArray; only the name string differs.
     */
    private static Object[] toArray4(Object value) {
        Linkage cell = Linkage.cells.get(31);
        if (cell == null) {
            try {
                cell = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-403362890", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(31, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 32. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString5(int bias, int size) {
        Linkage cell = Linkage.cells.get(32);
        if (cell == null) {
            try {
                cell = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1795121234", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(32, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 33. Same type and hex argument as lookupMethod; only the name string differs.
     */
    private static Method lookupMethod5(long key) {
        Linkage cell = Linkage.cells.get(33);
        if (cell == null) {
            try {
                cell = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1521641072", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(33, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 34. Same type and hex argument as toArray; only the name string differs.
     */
    private static Object[] toArray5(Object value) {
        Linkage cell = Linkage.cells.get(34);
        if (cell == null) {
            try {
                cell = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1639604706", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(34, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 35. Same type and hex argument as decodeString; only the name string differs.
     */
    private static String decodeString6(int bias, int size) {
        Linkage cell = Linkage.cells.get(35);
        if (cell == null) {
            try {
                cell = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1458738429", intsToStringType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(35, null, err);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bias, size);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 36. Same type and hex argument as lookupMethod; only the name string differs.
     */
    private static Method lookupMethod6(long key) {
        Linkage cell = Linkage.cells.get(36);
        if (cell == null) {
            try {
                cell = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1830940524", longToMethodType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(36, null, err);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }

    /**
     * Index 37 is the highest index used here. Same type and hex argument as toArray; only the
     * name string differs.
     */
    private static Object[] toArray6(Object value) {
        Linkage cell = Linkage.cells.get(37);
        if (cell == null) {
            try {
                cell = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "728919193", objectToArrayType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"),
                        null);
            } catch (LinkageError err) {
                cell = Linkage.keep(37, null, err);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thr) {
            throw Linkage.pass(thr);
        }
    }
}
