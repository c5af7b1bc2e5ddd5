/*
 * Runs GetParams against the local NUT server: a known UPS yields its lines, such as
 * battery.charge, and an unknown one yields none.
 */
package lookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GetParamsTest {

    @Test
    public void readsTheLinesOfAUps() {
        assertTrue(GetParams.getParams("myups@localhost").contains("battery.charge: 100"));
    }

    @Test
    public void unknownUpsGivesNoLines() {
        assertEquals(0, GetParams.getParams("nosuchups@localhost").size());
    }
}
