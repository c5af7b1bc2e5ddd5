package lookout;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Configuration data for lookout
 */
public class SettingsData {

    private String upsname = "myups";
    private String hostname = "localhost";
    private int refresh = 5;
    private boolean useTray = false;
    private ArrayList<String> param_v = new ArrayList<String>();
    /**
     * An all-zero rectangle is the value until setBounds replaces it.
     */
    private Rectangle rect = new Rectangle(0, 0, 0, 0);

    /**
     * Gets the position and dimenstions of lookout frame
     * @return the Rectangle with the saved bounds
     */
    public Rectangle getBounds() {
        // Returns the stored instance rather than a copy, so callers that change it change these
        // settings too.
        return rect;
    }

    /**
     * Sets the position and dimensions of the lookout frame.
     * @param rec the Rectangle with the saved bounds
     */
    public void setBounds(Rectangle rec) {
        rect = rec;
    }

    /**
     * Sets the parameter vector and keeps it in memory
     * @param list actual parameter vector
     */
    public void setParam_v(ArrayList<String> list) {
        // Keeps the caller's list itself, so later edits to that list show up here.
        param_v = list;
    }

    /**
     * Returns the previously saved parameter vector
     * @return the parameter vector
     */
    public ArrayList<String> getParam_v() {
        return param_v;
    }

    /**
     * Define if the lookout frame will try to minimize to tray
     * @param b
     */
    public void setUseTray(boolean b) {
        useTray = b;
    }

    public boolean isUseTray() {
        return useTray;
    }

    /**
     * Defines the ups name
     * @param name
     */
    public void setUpsname(String name) {
        upsname = name;
    }

    /**
     * Defines the host name (or IP)
     * @param name
     */
    public void setHostname(String name) {
        hostname = name;
    }

    /**
     * Defines the refresh rate in seconds 
     * @param seconds
     */
    public void setRefresh(int seconds) {
        // No range check here. SettingsFrame builds its spinner over 1..60, and a value outside
        // that makes its constructor throw.
        refresh = seconds;
    }

    public String getUpsname() {
        return upsname;
    }

    public String getHostname() {
        return hostname;
    }

    public int getRefresh() {
        return refresh;
    }
}
