/*
 * Stand-in for ngsp.dm.GetDMNGSPService (not public), the client of the national catalogue service.
 * getQlvanbandieuhanh4 reads the catalogue of document management systems from a local file, one
 * entry a line as code|name (lines starting with # are comments); the file is named by the system
 * property dm.catalogue, default ./resources/dm/qlvanbandieuhanh4.txt.
 */
package ngsp.dm;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GetDMNGSPService {

    public static List<String[]> getQlvanbandieuhanh4() {
        String path = System.getProperty("dm.catalogue", "./resources/dm/qlvanbandieuhanh4.txt");
        List<String[]> entries = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    String[] entry = line.split("\\|", 2);
                    entries.add(new String[] {entry[0].trim(), entry.length > 1 ? entry[1].trim() : ""});
                    System.out.println(entry[0].trim() + " - " + (entry.length > 1 ? entry[1].trim() : ""));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entries;
    }
}
