// The stand-in server's console: an operator that has every permission and prints what it is sent.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public final class StandInConsole implements ConsoleCommandSender {
    private final Server server;
    private final PrintStream out;
    private final List<String> received = new ArrayList<>();

    StandInConsole(Server server, PrintStream out) {
        this.server = server;
        this.out = out;
    }

    public synchronized void sendMessage(String message) {
        received.add(message);
        out.println(ChatColor.stripColor(message));
    }

    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    /** What the console has been sent, in order. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public String getName() {
        return "CONSOLE";
    }

    public Server getServer() {
        return server;
    }

    public boolean hasPermission(String name) {
        return true;
    }

    public boolean isPermissionSet(String name) {
        return true;
    }

    public boolean isOp() {
        return true;
    }

    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
