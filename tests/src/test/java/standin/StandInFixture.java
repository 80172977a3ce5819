package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in server in a new folder, started as standin.Main starts it, with what it prints kept.
 * Close it after each test: event handler lists are static, as in Bukkit, so a server left running
 * would go on handling the next test's events.
 */
public final class StandInFixture implements AutoCloseable {
    public final File root;
    public final StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    public StandInFixture(String... jarProperties) throws IOException {
        root = Files.createTempDirectory("standin").toFile();
        server = new StandInServer(root, new PrintStream(output, true, "UTF-8"));
        List<File> jars = new ArrayList<>();
        for (String property : jarProperties) {
            jars.add(new File(System.getProperty(property)));
        }
        server.loadAndEnable(jars);
    }

    /** Everything the server printed so far: its log, and what players and the console were sent. */
    public String output() {
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop();
    }

    public File dataFile(String plugin, String name) {
        return new File(new File(new File(root, "plugins"), plugin), name);
    }
}
