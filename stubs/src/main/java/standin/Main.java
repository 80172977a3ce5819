// The stand-in server's start: loads and enables each plug-in jar named on the command line, then
// runs console lines from standard input on the server thread, ticking 20 times a second, until
// "stop" or the end of the input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Main {
    private static final String END = "\0end";

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        List<File> jars = new ArrayList<>();
        for (String arg : args) {
            jars.add(new File(arg));
        }
        StandInServer server = new StandInServer(new File("."), System.out);
        server.loadAndEnable(jars);

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the console is gone: stop as at the end of the input
            }
            lines.add(END);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == END) {
                server.stop();
                break;
            }
            if (line != null && !server.runConsoleLine(line)) {
                break;
            }
            server.tick();
        }
        System.exit(0);
    }
}
