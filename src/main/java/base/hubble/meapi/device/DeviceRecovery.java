/*
 * Declares an empty type with no fields or methods.
 */
package base.hubble.meapi.device;

public class DeviceRecovery {
}
