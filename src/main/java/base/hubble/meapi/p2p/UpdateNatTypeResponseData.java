package base.hubble.meapi.p2p;

/**
 * The "data" object of the reply to a NAT type update. Callers only look at the reply's status,
 * so no field of it is read.
 */
public class UpdateNatTypeResponseData {
}
