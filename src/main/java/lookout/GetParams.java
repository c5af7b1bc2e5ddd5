package lookout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a UPS's variables from its NUT server with NUT's client upsc.
 */
public class GetParams {

    /**
     * Runs "upsc UPS@HOST" and returns its "key: value" lines. When upsc fails, or cannot be run,
     * the list is empty.
     */
    public static ArrayList<String> getParams(String ups) {
        ArrayList<String> res = new ArrayList<String>();
        try {
            Process p = new ProcessBuilder("upsc", ups)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = in.readLine()) != null)
                res.add(line);
            if (p.waitFor() != 0)
                res.clear();
        } catch (IOException | InterruptedException e) {
            res.clear();
        }
        return res;
    }
}
