/*
 * Body object for the server send_command call; the constructor folds value and setup into the
 * command string when they are not null.
 */
package base.hubble;

public class ServerDeviceCommand {
    private String command;
    private String value;
    private String setup;

    public ServerDeviceCommand(String command, String value, String setup){
        this.value = value;
        this.setup = setup;
        this.command = command;
        // For example, ("move", "5", null) leaves command as "move&value=5"; the setters below
        // change only their own field and never rebuild this combined command.
        if(value != null){
            this.command += "&value="+this.value;
        }
        if(this.setup != null){
            this.command += "&setup="+this.setup;
        }
    }

    public String getCommand() {
        return command;
    }
    public String getSetup() {
        return setup;
    }
    public String getValue() {
        return value;
    }
    public void setCommand(String command) {
        this.command = command;
    }
    public void setSetup(String setup) {
        this.setup = setup;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
