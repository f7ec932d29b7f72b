/*
 * Part of the app server's stand-in (AppServer): the values that a newly bound host holds, its
 * factory values, in the form its screens read them, read per model family from factory-*.txt
 * beside this file. A real host reports its factory values until someone changes them.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Factory {

    /** Each model's file (its family's). */
    private static final Map<String, String> FILES = new HashMap<>();

    static {
        for (String model : new String[]{"9", "17", "41"}) {
            FILES.put(model, "factory-generic.txt");
        }
        FILES.put("16", "factory-858g.txt");
        FILES.put("18", "factory-1189g4.txt");
        FILES.put("19", "factory-1189g4.txt");
        FILES.put("21", "factory-w1b.txt");
        FILES.put("23", "factory-600g.txt");
        FILES.put("25", "factory-801c.txt");
        FILES.put("27", "factory-801b.txt");
        FILES.put("29", "factory-mf1.txt");
        FILES.put("30", "factory-f01.txt");
        // the PC panel's (PcPanel), by section
        FILES.put("pc", "factory-pc.txt");
    }

    private Factory() {
    }

    /**
     * A new host's parameters of that model, by paraType|paraOrder|paraID (AppServer's key), in
     * order of type, order and ID; none for a model without a file. A file line is the key and the
     * value after a space (none: ""); a part of the key written "1-8" stands for each of 1 to 8;
     * IDs written high to low ("17-16") are listed so within their order.
     */
    public static Map<String, JSONObject> of(String model) {
        Map<String, JSONObject> paras = new LinkedHashMap<>();
        final Set<String> downward = new HashSet<>();
        String file = FILES.get(model);
        InputStream stream = file == null ? null : Factory.class.getResourceAsStream(file);
        if (stream == null) {
            return paras;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] keyAndValue = line.split(" ", 2);
                String[] key = keyAndValue[0].split("\\|", -1);
                int[] types = range(key[0]);
                int[] orders = range(key[1]);
                int[] ids = range(key[2]);
                for (int t = types[0]; t <= types[1]; t++) {
                    for (int o = orders[0]; o <= orders[1]; o++) {
                        for (int i = ids[0]; i <= ids[1]; i++) {
                            JSONObject para = new JSONObject();
                            para.put("paraType", types[2] == 0 ? key[0] : String.valueOf(t));
                            para.put("paraOrder", orders[2] == 0 ? key[1] : String.valueOf(o));
                            para.put("paraID", ids[2] == 0 ? key[2] : String.valueOf(i));
                            para.put("paraValue", keyAndValue.length > 1 ? keyAndValue[1] : "");
                            paras.put(para.getString("paraType") + "|" + para.getString("paraOrder")
                                    + "|" + para.getString("paraID"), para);
                            if (ids[2] == 1 && key[2].matches("\\d+-\\d+") && ids[0] != Integer.parseInt(key[2].split("-")[0])) {
                                downward.add(para.getString("paraType") + "|" + para.getString("paraOrder"));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // a host lists a type's parameters by order, then ID
        List<JSONObject> sorted = new ArrayList<>(paras.values());
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = a.getString("paraType").compareTo(b.getString("paraType"));
                if (c == 0) {
                    c = Integer.compare(number(a.getString("paraOrder")), number(b.getString("paraOrder")));
                }
                int down = downward.contains(a.getString("paraType") + "|" + a.getString("paraOrder")) ? -1 : 1;
                return c != 0 ? c : down * Integer.compare(number(a.getString("paraID")), number(b.getString("paraID")));
            }
        });
        paras.clear();
        for (JSONObject para : sorted) {
            paras.put(para.getString("paraType") + "|" + para.getString("paraOrder") + "|" + para.getString("paraID"), para);
        }
        return paras;
    }

    private static int number(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    /** "a-b" as {the lower, the higher, 1}; any other text as one pass {0, 0, 0}, kept as written. */
    private static int[] range(String s) {
        if (s.matches("\\d+-\\d+")) {
            String[] ab = s.split("-");
            int a = Integer.parseInt(ab[0]);
            int b = Integer.parseInt(ab[1]);
            return new int[]{Math.min(a, b), Math.max(a, b), 1};
        }
        return new int[]{0, 0, 0};
    }
}
