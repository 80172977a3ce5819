/*
 * Builds random names from the lowercase letters of ToolKind followed by a number.
 */
package me.dradalia.aac.environment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomNames {
    private static final List<ToolKind> values;
    private static Random random;

    static {
        values = Collections.unmodifiableList(Arrays.asList(ToolKind.values()));
        random = new Random();
    }

    public static String randomName() {
        boolean flag = Config.enabled;
        // x is 3 to 6; with the flag false, each pass appends one letter and decrements x until it
        // reaches 0, then a number from 0 to 999998 is appended, so x = 3 gives three letters and
        // then the number.
        int x = 0 + 3 + random.nextInt(4);
        StringBuilder builder = new StringBuilder();
        do {
            if (x <= 0) {
                builder.append(random.nextInt(999999));
                break;
            }
            x--;
            builder.append(randomToolName());
            if (flag) {
                break;
            }
        } while (!flag);
        return builder.toString();
    }

    private static String randomToolName() {
        return values.get(random.nextInt(values.size())).name();
    }
}
