/*
 * A background thread that takes messages one at a time from the owning StaffLogger's queue and
 * passes each one to the plugin's log method. take() blocks while the queue is empty. Interrupting
 * the thread ends the loop, after which one info line built from logMessage is written to the
 * plugin logger.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

class LogWriterThread extends Thread {
    final StaffLogger owner;
    private static final String logMessage;

    static {
        JLDR.register();
        char[] charArray = StringDecoder.decode("").toCharArray();
        int i = 0;
        // each character is XORed with 232 and a key that repeats every seven positions
        do {
            int key;
            switch (i % 7) {
                case 0: {
                    key = 23;
                    break;
                }
                case 1: {
                    key = 28;
                    break;
                }
                case 2: {
                    key = 220;
                    break;
                }
                case 3: {
                    key = 159;
                    break;
                }
                case 4: {
                    key = 89;
                    break;
                }
                case 5: {
                    key = 51;
                    break;
                }
                default: {
                    key = 98;
                    break;
                }
            }
            // Each character is masked with 232 ^ key, where the key depends on its position
            // modulo 7. For example, position 8 gives 8 % 7 = 1, so the key is 28.
            charArray[i] = (char) (charArray[i] ^ (232 ^ key));
            i++;
        } while (i < charArray.length);
        logMessage = new String(charArray).intern();
    }

    LogWriterThread(StaffLogger staffLogger, String s) {
        super(s);
        owner = staffLogger;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Messages are logged in the order they were queued, one per loop iteration.
                String s = StaffLogger.getMessageQueue(owner).take();
                StaffLogger.getPlugin(owner).log(s);
            } catch (InterruptedException e) {
                // Interruption is the only way the loop ends here, and the closing info line is
                // written only on this path.
                break;
            }
        }

        StaffLogger.getPlugin(owner).getLogger().info(StringDecoder.decode(logMessage));
        return;
    }
}
