package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class BoundingBox {

    public static final double PLAYER_WIDTH = 0.6;
    public static final double PLAYER_HEIGHT = 1.65;

    private final Vector min, max;

    public BoundingBox(Vector location, double width, double height) {
        this.min = new Vector(location.getX() - width / 2.0, location.getY(), location.getZ() - width / 2.0);
        this.max = new Vector(location.getX() + width / 2.0, location.getY() + height, location.getZ() + width / 2.0);
    }

    public BoundingBox(Vector location, EntitySize size) {
        this(location, size.getWidth(), size.getHeight());
    }

    public BoundingBox(Location location) {
        this.min = new Vector(location.getX(), location.getY(), location.getZ());
        this.max = new Vector(location.getX() + 1, location.getY() + 1, location.getZ() + 1);
    }

    public BoundingBox(double xMin, double yMin, double zMin, double xMax, double yMax, double zMax) {
        this.min = new Vector(xMin, yMin, zMin);
        this.max = new Vector(xMax, yMax, zMax);
    }

    public BoundingBox expand(Vector pos) {
        String[] guard = linkExpandGuard();
        double minX;
        double offsetX;
        try {
            minX = min.getX();
            offsetX = pos.getX() < 0.0D ? pos.getX() : 0.0D;
        } catch (RuntimeException e) {
            throw linkExpandFailure(e);
        }
        BoundingBox expanded = new BoundingBox(
                minX + offsetX,
                min.getY() + (pos.getY() < 0.0D ? pos.getY() : 0.0D),
                min.getZ() + (pos.getZ() < 0.0D ? pos.getZ() : 0.0D),
                max.getX() + (pos.getX() > 0.0D ? pos.getX() : 0.0D),
                max.getY() + (pos.getY() > 0.0D ? pos.getY() : 0.0D),
                max.getZ() + (pos.getZ() > 0.0D ? pos.getZ() : 0.0D));
        if (guard != null) {
            AAC.log(linkExpandMessage(13429, -24107));
        }
        return expanded;
    }

    public BoundingBox grow(Vector pos) {
        return new BoundingBox(
                min.getX() - pos.getX(),
                min.getY() - pos.getY(),
                min.getZ() - pos.getZ(),
                max.getX() + pos.getX(),
                max.getY() + pos.getY(),
                max.getZ() + pos.getZ());
    }

    public BoundingBox offset(Vector vec) {
        return new BoundingBox(
                min.getX() + vec.getX(),
                min.getY() + vec.getY(),
                min.getZ() + vec.getZ(),
                max.getX() + vec.getX(),
                max.getY() + vec.getY(),
                max.getZ() + vec.getZ());
    }

    public double calculateOffset(BoundingBox otherAABB) {
        String[] guard = linkOffsetGuard();
        double value;
        boolean overlapsX;
        try {
            try {
                value = otherAABB.max.getX();
                if (guard != null) {
                    return value;
                }
                overlapsX = value > this.min.getX();
            } catch (RuntimeException e) {
                throw linkOffsetMaxXFailure(e);
            }
            if (overlapsX) {
                value = otherAABB.min.getX();
            }
        } catch (RuntimeException e) {
            throw linkOffsetMinXFailure(e);
        }
        if (!overlapsX) {
            return 0.0D;
        }

        try {
            if (!(value < this.max.getX())) {
                return 0.0D;
            }
            value = otherAABB.max.getZ();
        } catch (RuntimeException e) {
            throw linkOffsetCheckMaxXFailure(e);
        }

        try {
            if (!(value > this.min.getZ())) {
                return 0.0D;
            }
            value = otherAABB.min.getZ();
        } catch (RuntimeException e) {
            throw linkOffsetCheckMinZFailure(e);
        }

        try {
            if (!(value < this.max.getZ())) {
                return 0.0D;
            }
            value = otherAABB.max.getY();
        } catch (RuntimeException e) {
            throw linkOffsetCheckMaxZFailure(e);
        }

        // Boxes overlap on X and Z: the offset is the gap along Y
        boolean above;
        try {
            try {
                above = !(value <= this.min.getY());
            } catch (RuntimeException e) {
                throw linkOffsetCompareYFailure(e);
            }
            if (!above) {
                return this.min.getY() - otherAABB.max.getY();
            }
        } catch (RuntimeException e) {
            throw linkOffsetBelowFailure(e);
        }

        boolean otherAbove;
        try {
            double otherMinY = otherAABB.min.getY();
            double maxY = this.max.getY();
            otherAbove = otherMinY >= maxY;
        } catch (RuntimeException e) {
            throw linkOffsetAboveFailure(e);
        }

        try {
            if (otherAbove) {
                return this.max.getY() - otherAABB.min.getY();
            }
        } catch (RuntimeException e) {
            throw linkOffsetResultFailure(e);
        }
        return 0.0D;
    }

    /**
     * Ray intersection using the slabs method
     * @param origin ray origin
     * @param direction ray direction
     * @return whether it intersects
     */
    public boolean intersectsRay(Vector origin, Vector direction) {
        double[] t = slabDistances(origin, direction);
        String[] guard = linkRayGuard();
        int order;
        try {
            try {
                try {
                    double exitDistance = Math.min(Math.min(Math.max(t[0], t[1]), Math.max(t[2], t[3])),
                            Math.max(t[4], t[5]));
                    order = exitDistance > 0.0D ? 1 : exitDistance == 0.0D ? 0 : -1;
                    if (guard != null) {
                        return (order & 1) != 0;
                    }
                } catch (RuntimeException e) {
                    throw linkRayFarFailure(e);
                }
                if (order < 0) {
                    return false;
                }
            } catch (RuntimeException e) {
                throw linkRayBehindFailure(e);
            }
            double entryDistance = Math.max(Math.max(Math.min(t[0], t[1]), Math.min(t[2], t[3])),
                    Math.min(t[4], t[5]));
            double exitDistance = Math.min(Math.min(Math.max(t[0], t[1]), Math.max(t[2], t[3])),
                    Math.max(t[4], t[5]));
            order = entryDistance < exitDistance ? -1 : entryDistance == exitDistance ? 0 : 1;
        } catch (RuntimeException e) {
            throw linkRayNearFailure(e);
        }
        try {
            try {
                if (guard != null) {
                    return (order & 1) != 0;
                }
            } catch (RuntimeException e) {
                throw linkRayGuardFailure(e);
            }
            if (order > 0) {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            throw linkRayResultFailure(e);
        }
    }

    /**
     * Calculate the intercept of a ray with a BB
     * @param origin Ray origin
     * @param direction Ray direction
     * @return Intercept
     */
    public double calculateIntercept(Vector origin, Vector direction) {
        String[] guard = linkInterceptGuard();
        double[] t = slabDistances(origin, direction);

        double tmin = Math.max(Math.max(Math.min(t[0], t[1]), Math.min(t[2], t[3])), Math.min(t[4], t[5]));
        double tmax = Math.min(Math.min(Math.max(t[0], t[1]), Math.max(t[2], t[3])), Math.max(t[4], t[5]));

        double result;
        boolean behind;
        try {
            try {
                result = tmax;
                if (guard != null) {
                    return result;
                }
                behind = result < 0.0D;
            } catch (RuntimeException e) {
                throw linkInterceptFarFailure(e);
            }
            if (!behind) {
                result = tmin;
            }
        } catch (RuntimeException e) {
            throw linkInterceptNearFailure(e);
        }
        try {
            if (!behind && !(result > tmax)) {
                return result;
            }
            // NaN: the ray misses the box
            result = Double.longBitsToDouble(0xfff8000000000000L);
        } catch (RuntimeException e) {
            throw linkInterceptResultFailure(e);
        }
        return result;
    }

    private double[] slabDistances(Vector origin, Vector direction) {
        Vector inverseDirection = new Vector(1 / direction.getX(), 1 / direction.getY(), 1 / direction.getZ());

        double[] t = new double[6];
        t[0] = (min.getX() - origin.getX()) * inverseDirection.getX();
        t[1] = (max.getX() - origin.getX()) * inverseDirection.getX();
        t[2] = (min.getY() - origin.getY()) * inverseDirection.getY();
        t[3] = (max.getY() - origin.getY()) * inverseDirection.getY();
        t[4] = (min.getZ() - origin.getZ()) * inverseDirection.getZ();
        t[5] = (max.getZ() - origin.getZ()) * inverseDirection.getZ();
        return t;
    }

    public BoundingBox union(BoundingBox other) {
        return new BoundingBox(
                Math.min(min.getX(), other.min.getX()),
                Math.min(min.getY(), other.min.getY()),
                Math.min(min.getZ(), other.min.getZ()),
                Math.max(max.getX(), other.max.getX()),
                Math.max(max.getY(), other.max.getY()),
                Math.max(max.getZ(), other.max.getZ())
        );
    }

    public boolean intersects(BoundingBox other) {
        String[] guard = linkIntersectsGuard();
        int order;
        try {
            try {
                try {
                    double minX = this.min.getX();
                    double otherMaxX = other.max.getX();
                    order = minX < otherMaxX ? -1 : minX == otherMaxX ? 0 : 1;
                    if (guard != null) {
                        return (order & 1) != 0;
                    }
                } catch (RuntimeException e) {
                    throw linkIntersectsCompareMinXFailure(e);
                }
                if (order >= 0) {
                    return false;
                }
            } catch (RuntimeException e) {
                throw linkIntersectsCheckMinXFailure(e);
            }
            double maxX = this.max.getX();
            double otherMinX = other.min.getX();
            order = maxX > otherMinX ? 1 : maxX == otherMinX ? 0 : -1;
        } catch (RuntimeException e) {
            throw linkIntersectsCompareMaxXFailure(e);
        }

        try {
            try {
                try {
                    if (guard != null) {
                        return (order & 1) != 0;
                    }
                } catch (RuntimeException e) {
                    throw linkIntersectsSecondGuardFailure(e);
                }
                if (order <= 0) {
                    return false;
                }
            } catch (RuntimeException e) {
                throw linkIntersectsCheckMaxXFailure(e);
            }
            double minY = this.min.getY();
            double otherMaxY = other.max.getY();
            order = minY < otherMaxY ? -1 : minY == otherMaxY ? 0 : 1;
        } catch (RuntimeException e) {
            throw linkIntersectsCompareMinYFailure(e);
        }

        try {
            try {
                try {
                    if (guard != null) {
                        return (order & 1) != 0;
                    }
                } catch (RuntimeException e) {
                    throw linkIntersectsThirdGuardFailure(e);
                }
                if (order >= 0) {
                    return false;
                }
            } catch (RuntimeException e) {
                throw linkIntersectsCheckMinYFailure(e);
            }
            double maxY = this.max.getY();
            double otherMinY = other.min.getY();
            order = maxY > otherMinY ? 1 : maxY == otherMinY ? 0 : -1;
        } catch (RuntimeException e) {
            throw linkIntersectsCompareMaxYFailure(e);
        }

        try {
            try {
                try {
                    if (guard != null) {
                        return (order & 1) != 0;
                    }
                } catch (RuntimeException e) {
                    throw linkIntersectsFourthGuardFailure(e);
                }
                if (order <= 0) {
                    return false;
                }
            } catch (RuntimeException e) {
                throw linkIntersectsCheckMaxYFailure(e);
            }
            double minZ = this.min.getZ();
            double otherMaxZ = other.max.getZ();
            order = minZ < otherMaxZ ? -1 : minZ == otherMaxZ ? 0 : 1;
        } catch (RuntimeException e) {
            throw linkIntersectsCompareMinZFailure(e);
        }

        try {
            try {
                try {
                    if (guard != null) {
                        return (order & 1) != 0;
                    }
                } catch (RuntimeException e) {
                    throw linkIntersectsFifthGuardFailure(e);
                }
                if (order >= 0) {
                    return false;
                }
            } catch (RuntimeException e) {
                throw linkIntersectsCheckMinZFailure(e);
            }
            double maxZ = this.max.getZ();
            double otherMinZ = other.min.getZ();
            order = maxZ > otherMinZ ? 1 : maxZ == otherMinZ ? 0 : -1;
        } catch (RuntimeException e) {
            throw linkIntersectsCompareMaxZFailure(e);
        }

        try {
            try {
                if (guard != null) {
                    return (order & 1) != 0;
                }
            } catch (RuntimeException e) {
                throw linkIntersectsSixthGuardFailure(e);
            }
            if (order <= 0) {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            throw linkIntersectsCheckMaxZFailure(e);
        }
    }

    public Vector getMin() {
        return min.clone();
    }

    public Vector getMax() {
        return max.clone();
    }

    @Override
    public String toString() {
        try {
            StringBuilder builder = new StringBuilder();

            // Text pieces are produced by a reflectively resolved static method
            Object[] prefixArgs = linkToStringPrefixArgs(linkToStringPrefixText(13430, 28385));
            Method prefixMethod = linkToStringPrefixMethod(247089596645840L);
            String prefix;
            try {
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(prefix).append(min.toString());

            Object[] separatorArgs = linkToStringSeparatorArgs(linkToStringSeparatorText(13431, 20505));
            Method separatorMethod = linkToStringSeparatorMethod(247089596645840L);
            String separator;
            try {
                separator = (String) separatorMethod.invoke(null, separatorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(separator).append(max.toString());

            Object[] suffixArgs = linkToStringSuffixArgs(linkToStringSuffixText(13428, 3322));
            Method suffixMethod = linkToStringSuffixMethod(247089596645840L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return builder.append(suffix).toString();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean equals(Object o) {
        String[] guard = linkEqualsGuard();
        Object candidate = this;
        if (guard == null) {
            boolean same;
            try {
                try {
                    same = candidate == o;
                } catch (RuntimeException e) {
                    throw linkEqualsIdentityFailure(e);
                }
                if (same) {
                    return true;
                }
            } catch (RuntimeException e) {
                throw linkEqualsSameFailure(e);
            }
            boolean matchingType;
            try {
                matchingType = o instanceof BoundingBox;
            } catch (RuntimeException e) {
                throw linkEqualsTypeFailure(e);
            }
            if (!matchingType) {
                return false;
            }
            candidate = o;
        }
        BoundingBox that = (BoundingBox) candidate;

        boolean equal = min.equals(that.min);
        try {
            try {
                try {
                    if (guard != null) {
                        return equal;
                    }
                } catch (RuntimeException e) {
                    throw linkEqualsFirstGuardFailure(e);
                }
                if (!equal) {
                    return false;
                }
            } catch (RuntimeException e) {
                throw linkEqualsCheckMinFailure(e);
            }
            equal = max.equals(that.max);
        } catch (RuntimeException e) {
            throw linkEqualsCompareMaxFailure(e);
        }
        try {
            try {
                if (guard != null) {
                    return equal;
                }
            } catch (RuntimeException e) {
                throw linkEqualsSecondGuardFailure(e);
            }
            if (!equal) {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            throw linkEqualsCheckMaxFailure(e);
        }
    }

    @Override
    public int hashCode() {
        return min.hashCode() ^ max.hashCode();
    }

    private static String[] sharedStrings;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    public static void setSharedStrings(String[] sharedStrings) {
        BoundingBox.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    private static RuntimeException passException(RuntimeException e) {
        return e;
    }

    static {
        linkStaticSetup();
        String[] decrypted = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        linkStaticStore(null);
        char partLength = '\u0002';
        int position = -1;

        outer:
        while (true) {
            int key = 162;
            position++;
            String part = packed.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 33;
                            break;
                        case 1:
                            mask = 74;
                            break;
                        case 2:
                            mask = 27;
                            break;
                        case 3:
                            mask = 151;
                            break;
                        case 4:
                            mask = 223;
                            break;
                        case 5:
                            mask = 235;
                            break;
                        default:
                            mask = 252;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();

                if (mode == 0) {
                    decrypted[count++] = value;
                    if ((position += partLength) < packedLength) {
                        partLength = packed.charAt(position);
                    } else {
                        encryptedStrings = decrypted;
                        decryptedStrings = new String[4];
                        break outer;
                    }
                } else {
                    decrypted[count++] = value;
                    if ((position += partLength) < packedLength) {
                        partLength = packed.charAt(position);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    partLength = '\u0002';
                    position = -1;
                }
                key = 17;
                position++;
                part = packed.substring(position, position + partLength);
                mode = 0;
            }
        }
    }

    private static String decryptString(int index, int key) {
        int slot = (index ^ 0x3476) & 0xffff;
        if (decryptedStrings[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 51;
                    break;
                case 1:
                    seed = 129;
                    break;
                case 2:
                    seed = 167;
                    break;
                case 3:
                    seed = 92;
                    break;
                case 4:
                    seed = 205;
                    break;
                case 5:
                    seed = 255;
                    break;
                case 6:
                    seed = 208;
                    break;
                case 7:
                    seed = 222;
                    break;
                case 8:
                    seed = 182;
                    break;
                case 9:
                    seed = 11;
                    break;
                case 10:
                    seed = 151;
                    break;
                case 11:
                    seed = 209;
                    break;
                case 12:
                    seed = 251;
                    break;
                case 13:
                    seed = 230;
                    break;
                case 14:
                    seed = 154;
                    break;
                case 15:
                    seed = 35;
                    break;
                case 16:
                    seed = 106;
                    break;
                case 17:
                    seed = 223;
                    break;
                case 18:
                    seed = 109;
                    break;
                case 19:
                    seed = 124;
                    break;
                case 20:
                    seed = 185;
                    break;
                case 21:
                    seed = 155;
                    break;
                case 22:
                    seed = 8;
                    break;
                case 23:
                    seed = 145;
                    break;
                case 24:
                    seed = 61;
                    break;
                case 25:
                    seed = 27;
                    break;
                case 26:
                    seed = 179;
                    break;
                case 27:
                    seed = 25;
                    break;
                case 28:
                    seed = 47;
                    break;
                case 29:
                    seed = 111;
                    break;
                case 30:
                    seed = 140;
                    break;
                case 31:
                    seed = 171;
                    break;
                case 32:
                    seed = 38;
                    break;
                case 33:
                    seed = 246;
                    break;
                case 34:
                    seed = 112;
                    break;
                case 35:
                    seed = 60;
                    break;
                case 36:
                    seed = 9;
                    break;
                case 37:
                    seed = 94;
                    break;
                case 38:
                    seed = 71;
                    break;
                case 39:
                    seed = 233;
                    break;
                case 40:
                    seed = 206;
                    break;
                case 41:
                    seed = 195;
                    break;
                case 42:
                    seed = 116;
                    break;
                case 43:
                    seed = 122;
                    break;
                case 44:
                    seed = 169;
                    break;
                case 45:
                    seed = 110;
                    break;
                case 46:
                    seed = 211;
                    break;
                case 47:
                    seed = 7;
                    break;
                case 48:
                    seed = 58;
                    break;
                case 49:
                    seed = 108;
                    break;
                case 50:
                    seed = 218;
                    break;
                case 51:
                    seed = 200;
                    break;
                case 52:
                    seed = 99;
                    break;
                case 53:
                    seed = 188;
                    break;
                case 54:
                    seed = 144;
                    break;
                case 55:
                    seed = 39;
                    break;
                case 56:
                    seed = 64;
                    break;
                case 57:
                    seed = 236;
                    break;
                case 58:
                    seed = 79;
                    break;
                case 59:
                    seed = 186;
                    break;
                case 60:
                    seed = 142;
                    break;
                case 61:
                    seed = 136;
                    break;
                case 62:
                    seed = 10;
                    break;
                case 63:
                    seed = 114;
                    break;
                case 64:
                    seed = 33;
                    break;
                case 65:
                    seed = 31;
                    break;
                case 66:
                    seed = 14;
                    break;
                case 67:
                    seed = 93;
                    break;
                case 68:
                    seed = 197;
                    break;
                case 69:
                    seed = 239;
                    break;
                case 70:
                    seed = 68;
                    break;
                case 71:
                    seed = 178;
                    break;
                case 72:
                    seed = 74;
                    break;
                case 73:
                    seed = 23;
                    break;
                case 74:
                    seed = 249;
                    break;
                case 75:
                    seed = 65;
                    break;
                case 76:
                    seed = 52;
                    break;
                case 77:
                    seed = 20;
                    break;
                case 78:
                    seed = 97;
                    break;
                case 79:
                    seed = 95;
                    break;
                case 80:
                    seed = 254;
                    break;
                case 81:
                    seed = 83;
                    break;
                case 82:
                    seed = 157;
                    break;
                case 83:
                    seed = 216;
                    break;
                case 84:
                    seed = 107;
                    break;
                case 85:
                    seed = 139;
                    break;
                case 86:
                    seed = 46;
                    break;
                case 87:
                    seed = 88;
                    break;
                case 88:
                    seed = 126;
                    break;
                case 89:
                    seed = 3;
                    break;
                case 90:
                    seed = 243;
                    break;
                case 91:
                    seed = 191;
                    break;
                case 92:
                    seed = 242;
                    break;
                case 93:
                    seed = 202;
                    break;
                case 94:
                    seed = 161;
                    break;
                case 95:
                    seed = 115;
                    break;
                case 96:
                    seed = 72;
                    break;
                case 97:
                    seed = 248;
                    break;
                case 98:
                    seed = 36;
                    break;
                case 99:
                    seed = 77;
                    break;
                case 100:
                    seed = 0;
                    break;
                case 101:
                    seed = 40;
                    break;
                case 102:
                    seed = 84;
                    break;
                case 103:
                    seed = 152;
                    break;
                case 104:
                    seed = 91;
                    break;
                case 105:
                    seed = 50;
                    break;
                case 106:
                    seed = 118;
                    break;
                case 107:
                    seed = 189;
                    break;
                case 108:
                    seed = 69;
                    break;
                case 109:
                    seed = 67;
                    break;
                case 110:
                    seed = 4;
                    break;
                case 111:
                    seed = 207;
                    break;
                case 112:
                    seed = 227;
                    break;
                case 113:
                    seed = 132;
                    break;
                case 114:
                    seed = 192;
                    break;
                case 115:
                    seed = 138;
                    break;
                case 116:
                    seed = 103;
                    break;
                case 117:
                    seed = 204;
                    break;
                case 118:
                    seed = 29;
                    break;
                case 119:
                    seed = 127;
                    break;
                case 120:
                    seed = 217;
                    break;
                case 121:
                    seed = 146;
                    break;
                case 122:
                    seed = 130;
                    break;
                case 123:
                    seed = 150;
                    break;
                case 124:
                    seed = 53;
                    break;
                case 125:
                    seed = 113;
                    break;
                case 126:
                    seed = 133;
                    break;
                case 127:
                    seed = 78;
                    break;
                case 128:
                    seed = 210;
                    break;
                case 129:
                    seed = 225;
                    break;
                case 130:
                    seed = 28;
                    break;
                case 131:
                    seed = 2;
                    break;
                case 132:
                    seed = 87;
                    break;
                case 133:
                    seed = 172;
                    break;
                case 134:
                    seed = 54;
                    break;
                case 135:
                    seed = 49;
                    break;
                case 136:
                    seed = 253;
                    break;
                case 137:
                    seed = 237;
                    break;
                case 138:
                    seed = 141;
                    break;
                case 139:
                    seed = 75;
                    break;
                case 140:
                    seed = 98;
                    break;
                case 141:
                    seed = 220;
                    break;
                case 142:
                    seed = 170;
                    break;
                case 143:
                    seed = 203;
                    break;
                case 144:
                    seed = 43;
                    break;
                case 145:
                    seed = 19;
                    break;
                case 146:
                    seed = 143;
                    break;
                case 147:
                    seed = 183;
                    break;
                case 148:
                    seed = 70;
                    break;
                case 149:
                    seed = 76;
                    break;
                case 150:
                    seed = 63;
                    break;
                case 151:
                    seed = 219;
                    break;
                case 152:
                    seed = 174;
                    break;
                case 153:
                    seed = 121;
                    break;
                case 154:
                    seed = 247;
                    break;
                case 155:
                    seed = 190;
                    break;
                case 156:
                    seed = 224;
                    break;
                case 157:
                    seed = 221;
                    break;
                case 158:
                    seed = 32;
                    break;
                case 159:
                    seed = 100;
                    break;
                case 160:
                    seed = 59;
                    break;
                case 161:
                    seed = 226;
                    break;
                case 162:
                    seed = 212;
                    break;
                case 163:
                    seed = 131;
                    break;
                case 164:
                    seed = 149;
                    break;
                case 165:
                    seed = 168;
                    break;
                case 166:
                    seed = 12;
                    break;
                case 167:
                    seed = 201;
                    break;
                case 168:
                    seed = 30;
                    break;
                case 169:
                    seed = 85;
                    break;
                case 170:
                    seed = 166;
                    break;
                case 171:
                    seed = 104;
                    break;
                case 172:
                    seed = 137;
                    break;
                case 173:
                    seed = 128;
                    break;
                case 174:
                    seed = 90;
                    break;
                case 175:
                    seed = 173;
                    break;
                case 176:
                    seed = 163;
                    break;
                case 177:
                    seed = 15;
                    break;
                case 178:
                    seed = 199;
                    break;
                case 179:
                    seed = 244;
                    break;
                case 180:
                    seed = 245;
                    break;
                case 181:
                    seed = 215;
                    break;
                case 182:
                    seed = 22;
                    break;
                case 183:
                    seed = 18;
                    break;
                case 184:
                    seed = 6;
                    break;
                case 185:
                    seed = 120;
                    break;
                case 186:
                    seed = 45;
                    break;
                case 187:
                    seed = 41;
                    break;
                case 188:
                    seed = 102;
                    break;
                case 189:
                    seed = 158;
                    break;
                case 190:
                    seed = 156;
                    break;
                case 191:
                    seed = 196;
                    break;
                case 192:
                    seed = 159;
                    break;
                case 193:
                    seed = 56;
                    break;
                case 194:
                    seed = 214;
                    break;
                case 195:
                    seed = 147;
                    break;
                case 196:
                    seed = 187;
                    break;
                case 197:
                    seed = 55;
                    break;
                case 198:
                    seed = 1;
                    break;
                case 199:
                    seed = 24;
                    break;
                case 200:
                    seed = 181;
                    break;
                case 201:
                    seed = 34;
                    break;
                case 202:
                    seed = 153;
                    break;
                case 203:
                    seed = 234;
                    break;
                case 204:
                    seed = 105;
                    break;
                case 205:
                    seed = 16;
                    break;
                case 206:
                    seed = 180;
                    break;
                case 207:
                    seed = 213;
                    break;
                case 208:
                    seed = 165;
                    break;
                case 209:
                    seed = 101;
                    break;
                case 210:
                    seed = 17;
                    break;
                case 211:
                    seed = 194;
                    break;
                case 212:
                    seed = 148;
                    break;
                case 213:
                    seed = 117;
                    break;
                case 214:
                    seed = 176;
                    break;
                case 215:
                    seed = 235;
                    break;
                case 216:
                    seed = 229;
                    break;
                case 217:
                    seed = 26;
                    break;
                case 218:
                    seed = 240;
                    break;
                case 219:
                    seed = 57;
                    break;
                case 220:
                    seed = 82;
                    break;
                case 221:
                    seed = 162;
                    break;
                case 222:
                    seed = 232;
                    break;
                case 223:
                    seed = 96;
                    break;
                case 224:
                    seed = 228;
                    break;
                case 225:
                    seed = 125;
                    break;
                case 226:
                    seed = 62;
                    break;
                case 227:
                    seed = 184;
                    break;
                case 228:
                    seed = 198;
                    break;
                case 229:
                    seed = 21;
                    break;
                case 230:
                    seed = 193;
                    break;
                case 231:
                    seed = 175;
                    break;
                case 232:
                    seed = 134;
                    break;
                case 233:
                    seed = 44;
                    break;
                case 234:
                    seed = 13;
                    break;
                case 235:
                    seed = 80;
                    break;
                case 236:
                    seed = 81;
                    break;
                case 237:
                    seed = 238;
                    break;
                case 238:
                    seed = 241;
                    break;
                case 239:
                    seed = 66;
                    break;
                case 240:
                    seed = 164;
                    break;
                case 241:
                    seed = 252;
                    break;
                case 242:
                    seed = 89;
                    break;
                case 243:
                    seed = 135;
                    break;
                case 244:
                    seed = 250;
                    break;
                case 245:
                    seed = 37;
                    break;
                case 246:
                    seed = 48;
                    break;
                case 247:
                    seed = 5;
                    break;
                case 248:
                    seed = 160;
                    break;
                case 249:
                    seed = 73;
                    break;
                case 250:
                    seed = 231;
                    break;
                case 251:
                    seed = 42;
                    break;
                case 252:
                    seed = 123;
                    break;
                case 253:
                    seed = 119;
                    break;
                case 254:
                    seed = 86;
                    break;
                default:
                    seed = 177;
                    break;
            }

            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                int parity = i % 2;
                char c = chars[i];
                if (parity == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    private static int packHeader(long value) {
        int header = (int) (value >>> 46);

        if (decodedNames[header] != null) {
            return header;
        }

        int baseKey;
        switch ((int) (value >>> 42 & 63L)) {
            case 0:
                baseKey = 9;
                break;
            case 1:
                baseKey = 34;
                break;
            case 2:
                baseKey = 26;
                break;
            case 3:
                baseKey = 1;
                break;
            case 4:
                baseKey = 13;
                break;
            case 5:
                baseKey = 51;
                break;
            case 6:
                baseKey = 40;
                break;
            case 7:
                baseKey = 19;
                break;
            case 8:
                baseKey = 29;
                break;
            case 9:
                baseKey = 46;
                break;
            case 10:
                baseKey = 56;
                break;
            case 11:
                baseKey = 8;
                break;
            case 12:
                baseKey = 50;
                break;
            case 13:
                baseKey = 48;
                break;
            case 14:
                baseKey = 20;
                break;
            case 15:
                baseKey = 49;
                break;
            case 16:
                baseKey = 41;
                break;
            case 17:
                baseKey = 36;
                break;
            case 18:
                baseKey = 28;
                break;
            case 19:
                baseKey = 42;
                break;
            case 20:
                baseKey = 38;
                break;
            case 21:
                baseKey = 63;
                break;
            case 22:
                baseKey = 4;
                break;
            case 23:
                baseKey = 24;
                break;
            case 24:
                baseKey = 27;
                break;
            case 25:
                baseKey = 18;
                break;
            case 26:
                baseKey = 60;
                break;
            case 27:
                baseKey = 33;
                break;
            case 28:
                baseKey = 58;
                break;
            case 29:
                baseKey = 16;
                break;
            case 30:
                baseKey = 15;
                break;
            case 31:
                baseKey = 43;
                break;
            case 32:
                baseKey = 39;
                break;
            case 33:
                baseKey = 22;
                break;
            case 34:
                baseKey = 57;
                break;
            case 35:
                baseKey = 21;
                break;
            case 36:
                baseKey = 3;
                break;
            case 37:
                baseKey = 45;
                break;
            case 38:
                baseKey = 6;
                break;
            case 39:
                baseKey = 2;
                break;
            case 40:
                baseKey = 59;
                break;
            case 41:
                baseKey = 52;
                break;
            case 42:
                baseKey = 62;
                break;
            case 43:
                baseKey = 32;
                break;
            case 44:
                baseKey = 7;
                break;
            case 45:
                baseKey = 47;
                break;
            case 46:
                baseKey = 5;
                break;
            case 47:
                baseKey = 23;
                break;
            case 48:
                baseKey = 44;
                break;
            case 49:
                baseKey = 30;
                break;
            case 50:
                baseKey = 35;
                break;
            case 51:
                baseKey = 25;
                break;
            case 52:
                baseKey = 12;
                break;
            case 53:
                baseKey = 37;
                break;
            case 54:
                baseKey = 53;
                break;
            case 55:
                baseKey = 61;
                break;
            case 56:
                baseKey = 10;
                break;
            case 57:
                baseKey = 11;
                break;
            case 58:
                baseKey = 31;
                break;
            case 59:
                baseKey = 0;
                break;
            case 60:
                baseKey = 55;
                break;
            case 61:
                baseKey = 14;
                break;
            case 62:
                baseKey = 54;
                break;
            default:
                baseKey = 17;
        }

        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int key = (int) (value >>> 7 * (5 - i) & 127L) - baseKey;
            if (key < 0) key += 128;
            keys[i] = key;
        }

        char[] obfuscated = ((String) linkCells[header]).toCharArray();
        for (int i = 0; i < obfuscated.length; i++) {
            int key = keys[i % keys.length];
            if (key == 0) break;

            obfuscated[i] ^= key;
        }

        decodedNames[header] = new String(obfuscated);
        return header;
    }

    private static String[] decodedNames;
    private static Object[] linkCells;

    private static void initLinkTables() {
        decodedNames = new String[4];
        Object[] cells = new Object[4];
        linkCells = cells;
        cells[0] = "";
        cells[1] = "";
        cells[2] = "";
        cells[3] = "";
    }

    private static Class loadClass(long header) {
        int name = linkLoadClassIndex(header);
        Object cached = linkCells[name];
        // If it's still a String then it hasn't been linked yet
        if (cached instanceof String) {
            try {
                return (Class) (linkCells[name] = Class.forName((String) decodedNames[name]));
            } catch (Exception e) {
                throw new RuntimeException(e + "");
            }
        }
        return (Class) cached;
    }

    private static Object[] wrapArgs(final Object arg) {
        return new Object[] {arg};
    }

    private static Method findDeclaredMethod(
            final Class<?> cls, final String name, final Class<?> rtype,
            final int ptypeCount, final Class<?>[] ptypes) {
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.getName().equals(name)
                    || m.getReturnType() != rtype) {
                continue;
            }
            Class<?>[] mPtypes = m.getParameterTypes();
            if (mPtypes.length != ptypeCount) {
                continue;
            }
            boolean ptypesMatch = true;
            for (int i = 0; i < ptypeCount; i++) {
                if (mPtypes[i] != ptypes[i]) {
                    ptypesMatch = false;
                    break;
                }
            }
            if (!ptypesMatch) {
                continue;
            }
            return m;
        }

        return null;
    }

    private static Method findMethodInHierarchy(
            final Class<?> cls, final String name, final Class<?> rtype,
            final int ptypeCount, final Class<?>[] ptypes) {
        Method m = linkFindDeclared(cls, name, rtype, ptypeCount, ptypes);
        if (m != null) {
            return m;
        }

        Class<?>[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0, length = interfaces.length; i < length; i++) {
                m = linkFindInInterface(interfaces[i], name, rtype, ptypeCount, ptypes);
                if (m != null) {
                    return m;
                }
            }
        }

        return null;
    }

    private static Method resolveMethod(long header) {
        int name = linkResolveMethodIndex(header);
        Object cached = linkCells[name];
        // If it's still a String then it hasn't been linked yet
        if (!(cached instanceof String)) {
            return (Method) cached;
        }

        String encoded = (String) decodedNames[name];
        int start, end;

        start = encoded.indexOf('\b');
        Class<?> cls = linkResolveOwnerClass(Long.parseLong(encoded.substring(0, start), 36));
        start++;

        end = encoded.indexOf('\b', start);
        String mname = encoded.substring(start, end);

        int paramCount = -1;
        do {
            paramCount++;
            end++;
        } while ((end = encoded.indexOf('\b', end)) > -1);

        Class<?>[] params = new Class[paramCount - 1];
        Class<?> ret = null;
        start = encoded.indexOf('\b', start) + 1;

        for (int i = 0; i < paramCount; i++) {
            end = encoded.indexOf('\b', start);
            ret = linkResolveParameterClass(Long.parseLong(encoded.substring(start, end), 36));
            if (i < params.length) params[i] = ret;
            start = end + 1;
        }

        Class<?> current = cls;
        do {
            Method m = linkResolveDeclared(current, mname, ret, params.length, params);
            if (m != null) {
                linkCells[name] = m;
                return m;
            }

            if (current.getName().equals("")) {
                break;
            }
            Class<?> searched = current;
            current = current.getSuperclass();
            if (current == null) {
                current = linkResolveRootClass(130514803835449L);
                if (current == searched) {
                    break;
                }
            }
        } while (true);

        current = cls;
        while (true) {
            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
                for (int i = 0, length = interfaces.length; i < length; i++) {
                    Method m = linkResolveInInterface(
                            interfaces[i], mname, ret, params.length, params);
                    if (m != null) {
                        linkCells[name] = m;
                        return m;
                    }
                }
            }
            if (current.getName().equals("")) {
                break;
            }
            current = current.getSuperclass();
            if (current == null) {
                current = linkResolveFallbackClass(130514803835449L);
            }
        }

        StringBuffer error = new StringBuffer();
        error.append(
                "")
                .append(cls.getName())
                .append(' ')
                .append(ret.getName())
                .append(' ')
                .append(mname)
                .append('(');
        int i = 0;
        while (i < params.length) {
            error.append(params[i].getName());
            if (++i < params.length) {
                error.append("");
            }
        }
        error.append(')');
        throw new RuntimeException(error.toString());
    }

    // The name of this method is hashed by decodeBytes and looked up by the linkage code
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            final String[] parts = decodeBytes(info, 1626468084).split(decodeBytes("", 107513294));

            final int kind = Integer.valueOf(parts[0]);
            final String className = parts[1];
            final String methodName = parts[2];
            final String desc = parts[3];

            Object site;
            try {
                ClassLoader loader = BoundingBox.class.getClassLoader();
                Class<?> handleClass = Class.forName(className);
                MethodType handleType = MethodType.fromMethodDescriptorString(desc, loader);

                MethodHandle handle;
                switch (kind) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(handleClass, methodName, handleType);
                        break;
                    case 184:
                        handle = lookup.findStatic(handleClass, methodName, handleType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                handle = handle.asType(type);

                Class siteClass = Class.forName(decodeBytes("", -1470293120));
                Class methodHandleClass = Class.forName(decodeBytes("", -622983728));

                Constructor ctor = siteClass.getConstructor(methodHandleClass);
                site = ctor.newInstance(handle);
                Method setTarget = siteClass.getMethod(decodeBytes("", 1242420003), methodHandleClass);
                setTarget.invoke(site, handle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            Method handleGetter = site.getClass().getMethod(decodeBytes("", 2117712359));
            return new ConstantCallSite((MethodHandle) handleGetter.invoke(site));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeBytes(String encoded, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(encoded);

        // The key depends on the name of the calling method
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte bk;
            switch (i % 28) {
                case 0:
                    bk = -32;
                    break;
                case 1:
                    bk = -114;
                    break;
                case 2:
                    bk = 81;
                    break;
                case 3:
                    bk = 45;
                    break;
                case 4:
                    bk = 56;
                    break;
                case 5:
                    bk = 78;
                    break;
                case 6:
                    bk = -8;
                    break;
                case 7:
                    bk = 42;
                    break;
                case 8:
                    bk = 80;
                    break;
                case 9:
                    bk = -27;
                    break;
                case 10:
                    bk = 67;
                    break;
                case 11:
                    bk = -83;
                    break;
                case 12:
                    bk = 106;
                    break;
                case 13:
                    bk = 92;
                    break;
                case 14:
                    bk = 68;
                    break;
                case 15:
                    bk = -126;
                    break;
                case 16:
                    bk = 122;
                    break;
                case 17:
                    bk = -24;
                    break;
                case 18:
                    bk = -97;
                    break;
                case 19:
                    bk = -69;
                    break;
                case 20:
                    bk = -89;
                    break;
                case 21:
                    bk = -23;
                    break;
                case 22:
                    bk = 124;
                    break;
                case 23:
                    bk = 98;
                    break;
                case 24:
                    bk = -88;
                    break;
                case 25:
                    bk = -97;
                    break;
                case 26:
                    bk = -127;
                    break;
                case 27:
                    bk = -128;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int mix = 28;
            for (int j = 0; j < key % 3; j++) {
                key ^= callerHash;
                mix = mix >>> j | mix << -j;
                bk ^= mix - 1;
                mix++;
            }
            data[i] ^= (byte) (bk ^ (mix ^ key));
        }

        return new String(data);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(72);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                Object createdSite = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(createdSite instanceof CallSite))
                    throw new ClassCastException();

                CallSite createdCallSite = (CallSite) createdSite;
                if (!createdCallSite.getTarget().type().equals(bootstrapArgs[2]))
                    throw new WrongMethodTypeException();

                return createdSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) bootstrapArgs[2])
                        .invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                BoundingBox.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class);
    }

    private static void linkStaticSetup() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        voidType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType stringArrayConsumerType() {
        return MethodType.methodType(void.class, String[].class);
    }

    private static void linkStaticStore(String[] strings) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringArrayConsumerType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(strings);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType stringArraySupplierType() {
        return MethodType.methodType(String[].class);
    }

    private static String[] linkExpandGuard() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringArraySupplierType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType exceptionMapperType() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    private static RuntimeException linkExpandFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType stringDecoderType() {
        return MethodType.methodType(String.class, int.class, int.class);
    }

    private static String linkExpandMessage(int index, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringDecoderType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String[] linkOffsetGuard() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringArraySupplierType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkOffsetMaxXFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkOffsetMinXFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkOffsetCheckMaxXFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkOffsetCheckMinZFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkOffsetCheckMaxZFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkOffsetCompareYFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkOffsetBelowFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkOffsetAboveFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkOffsetResultFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String[] linkRayGuard() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringArraySupplierType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkRayFarFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkRayBehindFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkRayNearFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkRayGuardFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkRayResultFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String[] linkInterceptGuard() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringArraySupplierType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkInterceptFarFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkInterceptNearFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkInterceptResultFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String[] linkIntersectsGuard() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringArraySupplierType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (String[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCompareMinXFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCheckMinXFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCompareMaxXFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsSecondGuardFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCheckMaxXFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCompareMinYFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsThirdGuardFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCheckMinYFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCompareMaxYFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsFourthGuardFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCheckMaxYFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCompareMinZFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(38, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsFifthGuardFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(39, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCheckMinZFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(40, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCompareMaxZFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(41, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(41, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsSixthGuardFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(42, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkIntersectsCheckMaxZFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(43, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(43, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType argumentWrapperType() {
        return MethodType.methodType(Object[].class, Object.class);
    }

    private static Object[] linkToStringPrefixArgs(Object argument) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(44, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        argumentWrapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(44, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkToStringPrefixText(int index, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(45, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringDecoderType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType methodResolverType() {
        return MethodType.methodType(Method.class, long.class);
    }

    private static Method linkToStringPrefixMethod(long header) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(46, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        methodResolverType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(header);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Object[] linkToStringSeparatorArgs(Object argument) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(47, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        argumentWrapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(47, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkToStringSeparatorText(int index, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(48, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringDecoderType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(48, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkToStringSeparatorMethod(long header) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(49, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        methodResolverType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(49, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(header);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Object[] linkToStringSuffixArgs(Object argument) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(50, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        argumentWrapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(50, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkToStringSuffixText(int index, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(51, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringDecoderType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(51, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkToStringSuffixMethod(long header) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(52, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        methodResolverType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(52, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(header);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String[] linkEqualsGuard() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(53, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        stringArraySupplierType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(53, null, e);
            }
        }
        try {
            return (String[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkEqualsIdentityFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(54, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(54, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkEqualsSameFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(55, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(55, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkEqualsTypeFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(56, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(56, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkEqualsFirstGuardFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(57, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(57, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkEqualsCheckMinFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(58, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(58, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkEqualsCompareMaxFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(59, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(59, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkEqualsSecondGuardFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(60, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(60, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static RuntimeException linkEqualsCheckMaxFailure(Object failure) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(61, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        exceptionMapperType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(61, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(failure);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType indexResolverType() {
        return MethodType.methodType(int.class, long.class);
    }

    private static int linkLoadClassIndex(long header) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(62, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        indexResolverType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(62, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(header);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType methodFinderType() {
        return MethodType.methodType(Method.class, Object.class, Object.class, Object.class, int.class, Class[].class);
    }

    private static Method linkFindDeclared(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(63, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        methodFinderType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(63, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkFindInInterface(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(64, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        methodFinderType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(64, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static int linkResolveMethodIndex(long header) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(65, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        indexResolverType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(65, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(header);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType classResolverType() {
        return MethodType.methodType(Class.class, long.class);
    }

    private static Class linkResolveOwnerClass(long header) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(66, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        classResolverType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(66, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(header);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Class linkResolveParameterClass(long header) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(67, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        classResolverType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(67, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(header);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkResolveDeclared(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(68, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        methodFinderType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(68, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Class linkResolveRootClass(long header) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(69, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        classResolverType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(69, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(header);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkResolveInInterface(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(70, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        methodFinderType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(70, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Class linkResolveFallbackClass(long header) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(71, CallSiteLinkage.createSite(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        classResolverType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(71, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(header);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
