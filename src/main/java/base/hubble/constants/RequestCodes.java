/*
 * Holds a single integer request code, LOGIN, equal to zero.
 */
package base.hubble.constants;

public class RequestCodes {
    public static final int LOGIN = 0;
}
