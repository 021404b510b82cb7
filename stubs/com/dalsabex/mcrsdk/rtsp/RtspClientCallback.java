// Stand-in for MCRSDK's RtspClientCallback: stream data and stream messages of an RTSP engine.
package com.dalsabex.mcrsdk.rtsp;

public interface RtspClientCallback {
    void onDataCallBack(int rtspEngineerIndex, int dataType, byte[] data, int dataLen, int totalLen, int seq, int ifLastPacket);

    void onMessageCallBack(int rtspEngineerIndex, int msgType, int param1, int param2, int paramPointer);
}
