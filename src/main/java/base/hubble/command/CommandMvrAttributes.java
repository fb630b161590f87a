/*
 * Carries the grid and zone strings nested under mvr_toggle_attributes; the request builder
 * creates it on first use and then sets either field on its own.
 */
package base.hubble.command;

import com.google.gson.annotations.SerializedName;

public class CommandMvrAttributes {

    @SerializedName("grid")
    private String grid;
    @SerializedName("zone")
    private String zone;

    public String getGrid() {
        return this.grid;
    }

    public String getZone() {
        return this.zone;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
