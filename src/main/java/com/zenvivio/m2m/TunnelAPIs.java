/*
 * Binds Java to a native tunnel library loaded at class initialization. It declares native
 * methods, and P2PManager uses the client connect, stop, config and port-mapping ones. Three
 * public callback methods take connection, disconnection and message events and pass each first to
 * a shared static listener, then to an optional per-instance listener. The static listener routes
 * events to managers held by ZenvivioP2PManager, keyed by the SID part of the ID it receives. Each
 * instance also records the status, server ID and peer address of its last host connection.
 */
package com.zenvivio.m2m;

import com.zenvivio.liborbwebiot.ZenvivioP2PManager;

import org.json.JSONObject;

public class TunnelAPIs {
  private static final String TAG = "TunnelAPIs";
  private static final boolean DEBUG = true;

  static {
    // Runs once, when the class initializes; if the library cannot be loaded, the first use of the
    // class fails with an UnsatisfiedLinkError.
    System.loadLibrary("orbwebm2m");
  }

  // Debug output is disabled in this build; the message is built and dropped.
  private static void olog(String msg) {
  }

  public native int setConfigPath(String path);
  public static native String getM2MVersion();

  public native int startConnHost(int timeout, String serverID, String rdzServers);
  public native int stopConnHost(String P2PHostID);
  /**
   * Returns a comma-separated string that P2PManager parses as a status followed by a tunnel ID.
   */
  public native String startConnClient(int timeout, String ServerID, String rdzServers);
  public native int stopConnClient(String P2PServerID);

  public native String startClientLan(String... strServerIDs);
  public native int startHostLan(String path);
  public native int stopLan();

  public native int setConfigType(int type);
  public native int GetClientTunnelConnType(String P2PServerID);
  public native String GetClientTunnelPeerAddress(String P2PServerID);

  public native int addHostPortMapping(String sid, String address, int servicePort, int clientP2PPort);
  public native int delHostPortMapping(String sid, String address, int servicePort);
  public native int addClientPortMapping(String P2PServerID, int localPort, int serviceSPort);
  public native int delClientPortMapping(String P2PServerID, int localPort);

  public interface ConnectCBListener {
    public void hostConnectionCB(String strP2PClientID, String strP2PServerID, String strPeerAddress, int nP2PType);
    public void clientDisConnectionCB(String address, String strP2PClientID, String strHostAddress, int nP2PType);
    public void notifyMsgCB(String json);
  }

  /**
   * Connection-type values that clientDisConnectionCB matches exactly; each is a distinct power of
   * two.
   */
  public static final int TYPE_LAN = 1;
  public static final int TYPE_TCP = 2;
  public static final int TYPE_UDP = 4;
  public static final int TYPE_RELAY = 8;

  /**
   * Shared by all instances and always set, so every event reaches it before mConnectCBListener2.
   */
  private static final ConnectCBListener mConnectCBListener = new ConnectCBListener() {
    @Override
    public void hostConnectionCB(String strP2PClientID, String strP2PServerID, String strPeerAddress, int nP2PType) {  //Callback function
      olog("hostConnectionCB: strP2PClientID " + strP2PClientID);
      olog("hostConnectionCB: strP2PServerID " + strP2PServerID);
      olog("hostConnectionCB: strPeerAddress " + strPeerAddress);
      olog("hostConnectionCB: nP2PType " + nP2PType);

      // The SID is the text before the first underscore, so ABC_12 gives ABC; an ID without an
      // underscore is used whole.
      String[] sarray = strP2PClientID.split("_");
      String sid = "N/A";
      if(sarray != null) sid = sarray[0];

      P2PHostManager p2PHostManager = ZenvivioP2PManager.getInstance().getP2PHostManager(sid);
      if(p2PHostManager != null) {
        if (p2PHostManager.mConnectResultListener != null)
          p2PHostManager.mConnectResultListener.onClientInComing(nP2PType, strPeerAddress, strP2PClientID);
      }
    }

    @Override
    public void clientDisConnectionCB(String address, String strP2PServerID, String strPeerAddress, int nP2PType) {  //Callback function
      olog("clientDisConnectionCB: " + strP2PServerID);

      // The SID comes from the text before the first underscore of the server ID.
      String[] sarray = strP2PServerID.split("_");
      String sid = "N/A";
      if(sarray != null) sid = sarray[0];

      P2PManager pMngr = null;
      int P2pType = 0;
      // LAN and RELAY events look up the SPEED_HIGH manager, and TCP and UDP events the
      // SPEED_NORMAL one. Any other value, including a combination of bits, finds no manager, so
      // the event is dropped.
      switch (nP2PType) {
        case TunnelAPIs.TYPE_LAN:
          P2pType = P2PManager.P2PTYPE_SPEED_HIGH;
          pMngr = ZenvivioP2PManager.getInstance().getP2PManager(sid, P2pType);
          break;
        case TunnelAPIs.TYPE_TCP:
        case TunnelAPIs.TYPE_UDP:
          P2pType = P2PManager.P2PTYPE_SPEED_NORMAL;
          pMngr = ZenvivioP2PManager.getInstance().getP2PManager(sid, P2pType);
          break;
        case TunnelAPIs.TYPE_RELAY:
          P2pType = P2PManager.P2PTYPE_SPEED_HIGH;
          pMngr = ZenvivioP2PManager.getInstance().getP2PManager(sid, P2pType);
          break;
      }

      olog("clientDisConnectionCB: " + sid + " " + nP2PType + "/" + P2pType);

      if(pMngr != null) {
        // Removed from the registry before the lost-connection listener runs, so the listener sees
        // the manager already unregistered.
        ZenvivioP2PManager.getInstance().removeP2PManagerByID(sid, P2pType);

        if(pMngr.mP2P_OnConnectionLostListener != null)
          pMngr.mP2P_OnConnectionLostListener.onConnectionLost(sid, P2pType);
      }
    }

    @Override
    public void notifyMsgCB(String json) {  //Callback function
      olog("notifyMsgCB: " + json);

      // Needs the string fields SID and Msg. A missing field or bad JSON throws and is caught
      // here, so the message is dropped.
      try {
        JSONObject reader = new JSONObject(json);
        String sid = reader.getString("SID");
        String msg = reader.getString("Msg");

        if(sid != null) {
          P2PHostManager p2PHostManager = ZenvivioP2PManager.getInstance().getP2PHostManager(sid);
          if(p2PHostManager != null) {
            if(p2PHostManager.mConnectResultListener != null)
              p2PHostManager.mConnectResultListener.onMsg(msg);
          }
        }
      } catch (Exception e) {
        olog("notifyMsgCB Exception: " + e.toString());
      }
    }
  };

  /**
   * Starts at -1 and becomes 0 on a host connection; this class never resets it.
   */
  public int m_ntunnelStatus = -1;
  public String m_strP2PServerID = null;
  public String m_strPeerAddress = null;

  /**
   * Optional second receiver for all three events, called after the static listener.
   */
  public ConnectCBListener mConnectCBListener2 = null;

  /**
   * Stores the latest connection on this instance before forwarding it to both listeners.
   */
  public void hostConnectionCB(String strP2PClientID, String strP2PServerID, String strPeerAddress, int nP2PType) {
    olog("hostConnectionCB " + strPeerAddress);

    m_ntunnelStatus = 0;
    m_strP2PServerID = strP2PServerID;
    m_strPeerAddress = strPeerAddress;

    if(mConnectCBListener != null) mConnectCBListener.hostConnectionCB(strP2PClientID, strP2PServerID, strPeerAddress, nP2PType);
    if(mConnectCBListener2 != null) mConnectCBListener2.hostConnectionCB(strP2PClientID, strP2PServerID, strPeerAddress, nP2PType);
  }

  /**
   * Unlike hostConnectionCB, records nothing on the instance and only forwards.
   */
  public void clientDisConnectionCB(String address, String strP2PServerID, String strPeerAddress, int nP2PType) {
    if(mConnectCBListener != null) mConnectCBListener.clientDisConnectionCB(address, strP2PServerID, strPeerAddress, nP2PType);
    if(mConnectCBListener2 != null) mConnectCBListener2.clientDisConnectionCB(address, strP2PServerID, strPeerAddress, nP2PType);
  }

  public void notifyMsgCB(String json) {
    olog("notifyMsgCB " + json);

    if(mConnectCBListener != null) mConnectCBListener.notifyMsgCB(json);
    if(mConnectCBListener2 != null) mConnectCBListener2.notifyMsgCB(json);
  }

}
