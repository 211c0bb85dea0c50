package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's log: one line per request and per notable event (SMS code issued,
 * account created, statistics received...). Lines are kept in memory for tests and the host,
 * and echoed to stdout with the prefix "[server] " unless echo is turned off.
 */
public final class StubLog {
    private final List<String> lines = new ArrayList<String>();
    private volatile boolean echo = true;

    /** Adds one line (and prints it when echo is on). */
    public void add(String line) {
        synchronized (lines) {
            lines.add(line);
        }
        if (echo) {
            System.out.println("[server] " + line);
            System.out.flush();
        }
    }

    /** A copy of every line so far. */
    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }

    /** A copy of the lines from index {@code from} on (empty if there are none yet). */
    public List<String> linesFrom(int from) {
        synchronized (lines) {
            int start = Math.max(0, Math.min(from, lines.size()));
            return new ArrayList<String>(lines.subList(start, lines.size()));
        }
    }

    public int size() {
        synchronized (lines) {
            return lines.size();
        }
    }

    public void clear() {
        synchronized (lines) {
            lines.clear();
        }
    }

    public void setEcho(boolean echo) {
        this.echo = echo;
    }
}
