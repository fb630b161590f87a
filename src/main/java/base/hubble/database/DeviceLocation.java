/*
 * Persists a device's local and remote address and port as strings, copied from the class of the
 * same name in base.hubble.devices. Stored values may be null, but the getters never return null:
 * they substitute fixed defaults on read without writing them back. The row therefore keeps null
 * until a setter and a save change it.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DeviceLocation")
public class DeviceLocation extends Model {
    
	@Column(name = "localIP")
    public String localIP;
    @Column(name = "localPort1")
    public String localPort1;
    @Column(name = "remoteIP")
    public String remoteIP;
    @Column(name = "remotePort1")
    public String remotePort1;


    public DeviceLocation() {
    	
    }

    public DeviceLocation(base.hubble.devices.DeviceLocation deviceLocation) {
    	
        // A null source leaves all four fields null, so every getter then returns its default.
        if (deviceLocation != null) {
            this.remoteIP = deviceLocation.getRemoteIp();
            this.remotePort1 = deviceLocation.getRemotePort1();
            this.localIP = deviceLocation.getLocalIp();
            this.localPort1 = deviceLocation.getLocalPort1();
        }
    }


    public String getLocalIp() {
    	
        if (this.localIP == null) {
            
        	return "0.0.0.0";
        }
        
        return this.localIP;
    }
    
    public String getLocalPort1() {
    	
        if (this.localPort1 == null) {
            return "80";
        }
        return this.localPort1;
    }
    
    public String getRemoteIp() {
    	
        if (this.remoteIP == null) {
            return "0.0.0.0";
        }
        return this.remoteIP;
    }
    
    public String getRemotePort1() {
    	
        if (this.remotePort1 == null) {
            return "6667";
        }
        return this.remotePort1;
    }
    
    /**
     * Setters accept null, which makes the matching getter return its default again. Nothing
     * reaches the database until save is called.
     */
    public void setLocalIp(String localIP) {
        this.localIP = localIP;
    }
    
    public void setLocalPort1(String localPort1) {
        this.localPort1 = localPort1;
    }
    
    public void setRemoteIp(String remoteIP) {
        this.remoteIP = remoteIP;
    }
    
    public void setRemotePort1(String remotePort1) {
        this.remotePort1 = remotePort1;
    }
}
