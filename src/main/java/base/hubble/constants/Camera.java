/*
 * Groups constant string keys and three distinct integer codes, 1 to 3, for use elsewhere; it has
 * no behavior.
 */
package base.hubble.constants;

public class Camera {
    public static final String string_VoxDeviceAddr = "VoxDeviceAddr";
    public static final String bool_VoxInfraMode = "VoxInfraMode";
    public static final int bool_InfraModeInitialSetup = 1;
    public static final int bool_InfraMode = 2;
    public static final int bool_VoxMode = 3;
}
