package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

public class CheckDelegate extends AbstractCheck {
    
    private InventoryMenu check;

    public CheckDelegate() {
        super(null);
    }

    public CheckDelegate(InventoryMenu check) {
        super(null);
        this.check = check;
    }

    @Override
    public void onClick(Player player) {
        String token = AbstractCheck.getToken();
        super.onClick(player);
        RuntimeException failure;
        delegate: {
            try {
                InventoryMenu current = check;
                if (token != null || current == null) return;
            } catch (RuntimeException e) {
                try {
                    throw linkFirst(e);
                } catch (RuntimeException e2) {
                    try {
                        throw linkSecond(e2);
                    } catch (RuntimeException e3) {
                        failure = e3;
                        break delegate;
                    }
                }
            }
            try {
                check.open(player);
                return;
            } catch (RuntimeException e) {
                failure = e;
            }
        }
        throw linkThird(failure);
    }

    public InventoryMenu getCheck() {
        return check;
    }

    public CheckDelegate setCheck(InventoryMenu check) {
        this.check = check;
        return this;
    }


    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    // Resolves an encoded "opcode:class:name:descriptor" reference into a constant call site
    private static Object bootstrap(MethodHandles.Lookup caller, String name,
            MethodType type, String s) {
        try {
            String[] split = decryptString(s, 390060944).split(decryptString("", -1491939235));
            int acces = Integer.valueOf(split[0]);
            String cls = split[1];
            String n = split[2];
            String descriptor = split[3];
            Object mf;
            try {
                ClassLoader loader = CheckDelegate.class.getClassLoader();
                Class class_ = Class.forName(cls);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle findVirtual;
                switch (acces) {
                case 182: // invokevirtual
                case 185: // invokeinterface
                    findVirtual = caller.findVirtual(class_, n, methodType);
                    break;
                case 184: // invokestatic
                    findVirtual = caller.findStatic(class_, n, methodType);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                MethodHandle h = findVirtual.asType(type);
                Class c = Class.forName(decryptString("",
                        737000004));
                Class cl = Class.forName(decryptString("", 1871149994));
                mf = c.getConstructor(cl).newInstance(h);
                c.getMethod(decryptString("", -223919013), cl).invoke(mf, h);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method m = mf.getClass().getMethod(decryptString("", -278276691));
            return new ConstantCallSite((MethodHandle) m.invoke(mf));
        }
        catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    
    // XOR-decodes a hex string; the key mixes in the calling method's name
    private static String decryptString(String bin, int k) {
        byte[] bytes = DatatypeConverter.parseHexBinary(bin);
        int i1 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int i3 = 0;
        while (i3 < bytes.length) {
            byte b1;
            switch (i3 % 28) {
            case 0:
                b1 = (byte) 0xd0;
                break;
            case 1:
                b1 = (byte) 0x8e;
                break;
            case 2:
                b1 = 0x12;
                break;
            case 3:
                b1 = (byte) 0xf8;
                break;
            case 4:
                b1 = (byte) 0xd0;
                break;
            case 5:
                b1 = (byte) 0x6e;
                break;
            case 6:
                b1 = (byte) 0xda;
                break;
            case 7:
                b1 = (byte) 0x19;
                break;
            case 8:
                b1 = (byte) 0x8a;
                break;
            case 9:
                b1 = (byte) 0x6e;
                break;
            case 10:
                b1 = (byte) 0x3f;
                break;
            case 11:
                b1 = (byte) 0xee;
                break;
            case 12:
                b1 = (byte) 0x3f;
                break;
            case 13:
                b1 = (byte) 0xb;
                break;
            case 14:
                b1 = (byte) 0xe0;
                break;
            case 15:
                b1 = (byte) 0xfc;
                break;
            case 16:
                b1 = (byte) 0x52;
                break;
            case 17:
                b1 = (byte) 0x55;
                break;
            case 18:
                b1 = (byte) 0x77;
                break;
            case 19:
                b1 = (byte) 0x66;
                break;
            case 20:
                b1 = (byte) 0x43;
                break;
            case 21:
                b1 = (byte) 0xe5;
                break;
            case 22:
                b1 = (byte) 0xeb;
                break;
            case 23:
                b1 = (byte) 0xe3;
                break;
            case 24:
                b1 = (byte) 0x20;
                break;
            case 25:
                b1 = (byte) 0xef;
                break;
            case 26:
                b1 = (byte) 0xe2;
                break;
            case 27:
                b1 = (byte) 72;
                break;
            default:
                throw new BootstrapMethodError();
            }
            int j = 28;
            int n6 = 0;
            while (n6 < k % 3) {
                k ^= i1;
                j = (j >>> n6) | (j << (-n6));
                b1 = (byte) (b1 ^ (j - 1));
                ++j;
                ++n6;
            }
            bytes[i3] ^= b1 ^ j ^ k;
            ++i3;
        }
        return new String(bytes);
    }
    
    private static RuntimeException linkFirst(Object param1) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null)
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        unwrapType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(0, null, e);
            }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(param1);
        }
        catch (Throwable e) {
            throw LinkageCell.<RuntimeException>pass(e);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null)
            try {
                cell = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(CheckDelegate.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        return (java.lang.invoke.MethodHandle) cell.get();
    }
    
    private static java.lang.invoke.MethodType bootstrapType() {
        return MethodType.methodType((Class<?>) java.lang.Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }
    
    private static java.lang.invoke.MethodType unwrapType() {
        return MethodType.methodType((Class<?>) java.lang.RuntimeException.class, new Class<?>[] { Object.class });
    }
    
    private static RuntimeException linkSecond(Object param1) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null)
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        unwrapType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(2, null, e);
            }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(param1);
        }
        catch (Throwable e) {
            throw LinkageCell.<RuntimeException>pass(e);
        }
    }
    
    private static RuntimeException linkThird(Object param1) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null)
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        unwrapType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(param1);
        }
        catch (Throwable e) {
            throw LinkageCell.<RuntimeException>pass(e);
        }
    }
    
    private static final class LinkageCell {
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(4);
      final Object value;
      final LinkageError error;
      LinkageCell(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }
      static LinkageCell keep(int index, Object value, LinkageError error) {
        cells.compareAndSet(index, null, new LinkageCell(value, error));
        return cells.get(index);
      }
      Object get() {
        if (error != null) throw error;
        return value;
      }
      static Object site(MethodHandle handle, Object... params) {
        try {
          Object result = handle.invokeWithArguments(params);
          if (!(result instanceof java.lang.invoke.CallSite))
            throw new ClassCastException();
          if (!((java.lang.invoke.CallSite)result).getTarget().type().equals(params[2]))
            throw new WrongMethodTypeException();
          return result;
        } catch (Error e) { throw e;
        } catch (Throwable e) { throw new BootstrapMethodError(e); }
      }
      static Object constant(MethodHandle handle, Object... params) {
        try {
          if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
              throw new BootstrapMethodError();
          return MethodHandles.identity((Class<?>)params[2]).invoke(handle.invokeWithArguments(params));
        } catch (Error e) { throw e;
        } catch (Throwable e) { throw new BootstrapMethodError(e); }
      }
      static LinkageError failure(ReflectiveOperationException e) {
        if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
        LinkageError error = new java.lang.IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
        if (e instanceof java.lang.NoSuchMethodException) error = new java.lang.NoSuchMethodError(e.getMessage());
        if (e instanceof java.lang.NoSuchFieldException) error = new java.lang.NoSuchFieldError(e.getMessage());
        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
      }
      @SuppressWarnings("unchecked") static <T extends Throwable>
      RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
