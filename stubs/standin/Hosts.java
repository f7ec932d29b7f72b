/*
 * Part of the app server's stand-in (AppServer): the hosts it plays, read from hosts.txt beside
 * this file. A real server knows each host's model from the host; this one knows it from the list.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Hosts {

    /** One host of the list. */
    public static final class Host {
        public final String number;
        public final String model;
        public final String type;
        public final String password;
        public final String description;

        Host(String number, String model, String type, String password, String description) {
            this.number = number;
            this.model = model;
            this.type = type;
            this.password = password;
            this.description = description;
        }
    }

    private static final Map<String, Host> HOSTS = read();

    private Hosts() {
    }

    /** The host with that number, or null when the stand-in doesn't play it. */
    public static Host get(String number) {
        return number == null ? null : HOSTS.get(number);
    }

    /** Every host of the list, in its order. */
    public static Iterable<Host> all() {
        return HOSTS.values();
    }

    private static Map<String, Host> read() {
        Map<String, Host> hosts = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Hosts.class.getResourceAsStream("hosts.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\s+", 5);
                hosts.put(fields[0], new Host(fields[0], fields[1], fields[2], fields[3], fields.length > 4 ? fields[4] : ""));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return hosts;
    }
}
