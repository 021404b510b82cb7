// Stand-in for the VMSNetSDK record query result (RecordInfo).
package com.hikvision.vmsnetsdk;

public class RecordInfo {
}
