// Stand-in for the Hikvision VMS platform client (VMSNetSDK): an offline platform that accepts logins and holds the control units, regions and cameras added to it (none at first), and no devices or lines.
package com.hikvision.vmsnetsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike the real VMSNetSDK, which talks to a platform server, nothing here leaves the process.
 * Login accepts any non-empty address, user name and password. Paging reads only the lists filled
 * through addControlUnit, addRegion and addCamera. Each platform call records its outcome in the
 * last error code and description.
 */
public class VMSNetSDK {
    private static final int ERROR_PARAMETER = 1;
    private static final int ERROR_SESSION = 2;
    private static final int ERROR_NOT_FOUND = 3;
    private static final int ERROR_NO_MORE_DATA = 160;

    private static VMSNetSDK sInstance;

    /** sessionID -> platform address it was opened on */
    private final Map<String, String> mSessions = new HashMap<>();
    /** the platform's tree: control units (parentID 0 for the root), regions and cameras */
    private final List<ControlUnitInfo> mCtrlUnits = new ArrayList<>();
    private final List<RegionInfo> mRegions = new ArrayList<>();
    private final List<CameraInfo> mCameras = new ArrayList<>();
    /** cameraID -> {controlUnitID, regionID}; regionID 0 for a camera right under its control unit */
    private final Map<String, int[]> mCameraPlaces = new HashMap<>();
    private int mLastErrorCode;
    private String mLastErrorDesc;

    public static synchronized VMSNetSDK getInstance() {
        if (sInstance == null) {
            sInstance = new VMSNetSDK();
        }
        return sInstance;
    }

    public synchronized void addControlUnit(ControlUnitInfo unit) {
        mCtrlUnits.add(unit);
    }

    public synchronized void addRegion(RegionInfo region) {
        mRegions.add(region);
    }

    public synchronized void addCamera(CameraInfo camera, int controlUnitID, int regionID) {
        mCameras.add(camera);
        mCameraPlaces.put(camera.cameraID, new int[]{controlUnitID, regionID});
    }

    public synchronized int getLastErrorCode() {
        return mLastErrorCode;
    }

    public synchronized String getLastErrorDesc() {
        return mLastErrorDesc;
    }

    /**
     * Any non-empty password is accepted and lineID and validateCode are ignored, where the real
     * platform checks the credentials. The new random session ID is tied to servAddr, so
     * checkSession rejects it under any other address.
     */
    public synchronized boolean login(String servAddr, String userName, String password, int lineID, String validateCode, ServInfo servInfo) {
        if (isEmpty(servAddr) || isEmpty(userName) || isEmpty(password) || servInfo == null) {
            return fail(ERROR_PARAMETER, "invalid parameter");
        }
        servInfo.sessionID = UUID.randomUUID().toString();
        mSessions.put(servInfo.sessionID, servAddr);
        return succeed();
    }

    public synchronized boolean logout(String servAddr, String sessionID, String reserved) {
        if (!checkSession(servAddr, sessionID)) {
            return false;
        }
        mSessions.remove(sessionID);
        return succeed();
    }

    public synchronized boolean getLineList(String servAddr, List<LineInfo> lineList) {
        if (isEmpty(servAddr) || lineList == null) {
            return fail(ERROR_PARAMETER, "invalid parameter");
        }
        return succeed();
    }

    /**
     * This fails with ERROR_NOT_FOUND whenever its parameters are valid and leaves versionInfo
     * unfilled, whereas the real platform reports its versions.
     */
    public synchronized boolean getServerVersion(String servAddr, ServerVersionInfo versionInfo) {
        if (isEmpty(servAddr) || versionInfo == null) {
            return fail(ERROR_PARAMETER, "invalid parameter");
        }
        return fail(ERROR_NOT_FOUND, "no version information");
    }

    public synchronized boolean getControlUnitList(String servAddr, String sessionID, int controlUnitID, int numPerPage, int curPage, List<ControlUnitInfo> list) {
        List<ControlUnitInfo> found = new ArrayList<>();
        for (ControlUnitInfo u : mCtrlUnits) if (u.parentID == controlUnitID) found.add(u);
        return page(servAddr, sessionID, numPerPage, curPage, found, list);
    }

    public synchronized boolean getRegionListFromCtrlUnit(String servAddr, String sessionID, int controlUnitID, int numPerPage, int curPage, List<RegionInfo> list) {
        List<RegionInfo> found = new ArrayList<>();
        for (RegionInfo r : mRegions) if (r.controlUnitID == controlUnitID && r.parentID == 0) found.add(r);
        return page(servAddr, sessionID, numPerPage, curPage, found, list);
    }

    public synchronized boolean getRegionListFromRegion(String servAddr, String sessionID, int regionID, int numPerPage, int curPage, List<RegionInfo> list) {
        List<RegionInfo> found = new ArrayList<>();
        for (RegionInfo r : mRegions) if (r.parentID == regionID) found.add(r);
        return page(servAddr, sessionID, numPerPage, curPage, found, list);
    }

    public synchronized boolean getCameraListFromCtrlUnit(String servAddr, String sessionID, int controlUnitID, int numPerPage, int curPage, List<CameraInfo> list) {
        return page(servAddr, sessionID, numPerPage, curPage, cameras(controlUnitID, 0), list);
    }

    public synchronized boolean getCameraListFromRegion(String servAddr, String sessionID, int regionID, int numPerPage, int curPage, List<CameraInfo> list) {
        return page(servAddr, sessionID, numPerPage, curPage, cameras(-1, regionID), list);
    }

    public synchronized boolean getAllCameraList(String servAddr, String sessionID, int numPerPage, int curPage, List<CameraInfo> list) {
        return page(servAddr, sessionID, numPerPage, curPage, mCameras, list);
    }

    public synchronized boolean getCollectedCameraList(String servAddr, String sessionID, int numPerPage, int curPage, List<CameraInfo> list) {
        return query(servAddr, sessionID, numPerPage, curPage, list);
    }

    public synchronized boolean getGISCameraList(String servAddr, String sessionID, int numPerPage, int curPage, List<GISCameraInfo> list) {
        return query(servAddr, sessionID, numPerPage, curPage, list);
    }

    public synchronized boolean getGISCameraListByName(String servAddr, String sessionID, int numPerPage, int curPage, String name, String type, List<GISCameraInfo> list) {
        return query(servAddr, sessionID, numPerPage, curPage, list);
    }

    public synchronized boolean getGISCameraListByPostion(String servAddr, String sessionID, String type, int numPerPage, int curPage, String longitude, String latitude, int radius, List<GISCameraInfo> list) {
        return query(servAddr, sessionID, numPerPage, curPage, list);
    }

    public synchronized boolean getDeviceGPSTrackInfoByIndex(String servAddr, String sessionID, String deviceIndex, int numPerPage, int curPage, String startTime, String endTime, List<GISTrackPoint> list) {
        return query(servAddr, sessionID, numPerPage, curPage, list);
    }

    public synchronized boolean getCameraInfoEx(String servAddr, String sessionID, String cameraID, CameraInfoEx cameraInfo) {
        return lookUp(servAddr, sessionID, cameraID, cameraInfo, "no such camera");
    }

    public synchronized boolean getDeviceInfo(String servAddr, String sessionID, String deviceID, DeviceInfo deviceInfo) {
        return lookUp(servAddr, sessionID, deviceID, deviceInfo, "no such device");
    }

    public synchronized boolean getRealPlayURL(String servAddr, String sessionID, String cameraID, int streamType, RealPlayURL url) {
        return lookUp(servAddr, sessionID, cameraID, url, "no such camera");
    }

    public synchronized boolean queryCameraRecord(String servAddr, String sessionID, String cameraID, String recordPos, String recordType, ABS_TIME startTime, ABS_TIME stopTime, RecordInfo recordInfo) {
        return lookUp(servAddr, sessionID, cameraID, recordInfo, "no such camera");
    }

    public synchronized boolean collectCamera(String servAddr, String sessionID, String cameraID, int groupID) {
        return lookUp(servAddr, sessionID, cameraID, cameraID, "no such camera");
    }

    public synchronized boolean discollectCamera(String servAddr, String sessionID, String cameraID, int groupID) {
        return lookUp(servAddr, sessionID, cameraID, cameraID, "no such camera");
    }

    /**
     * The platform holds none of the listed items: page 1 is an empty success, later pages have no
     * more data. Results would be appended to the caller's list.
     */
    private boolean query(String servAddr, String sessionID, int numPerPage, int curPage, List<?> list) {
        if (!checkSession(servAddr, sessionID)) {
            return false;
        }
        if (list == null || numPerPage < 1 || curPage < 1) {
            return fail(ERROR_PARAMETER, "invalid parameter");
        }
        if (curPage > 1) {
            return fail(ERROR_NO_MORE_DATA, "no more data");
        }
        return succeed();
    }

    /** Cameras of a control unit (any when -1) in a region (0: right under the unit). */
    private List<CameraInfo> cameras(int controlUnitID, int regionID) {
        List<CameraInfo> found = new ArrayList<>();
        for (CameraInfo c : mCameras) {
            int[] place = mCameraPlaces.get(c.cameraID);
            if ((controlUnitID < 0 || place[0] == controlUnitID) && place[1] == regionID) found.add(c);
        }
        return found;
    }

    /** Page curPage (from 1) of numPerPage items; a page past the end has no more data, except an empty page 1. */
    private <T> boolean page(String servAddr, String sessionID, int numPerPage, int curPage, List<T> items, List<T> list) {
        if (!checkSession(servAddr, sessionID)) {
            return false;
        }
        if (list == null || numPerPage < 1 || curPage < 1) {
            return fail(ERROR_PARAMETER, "invalid parameter");
        }
        int from = (curPage - 1) * numPerPage;
        if (curPage > 1 && from >= items.size()) {
            return fail(ERROR_NO_MORE_DATA, "no more data");
        }
        list.addAll(items.subList(Math.min(from, items.size()), Math.min(from + numPerPage, items.size())));
        return succeed();
    }

    /**
     * Every lookup with valid parameters ends in ERROR_NOT_FOUND, even for a camera added with
     * addCamera. So camera details, live URLs, record queries and collecting never succeed here,
     * unlike on the real platform.
     */
    private boolean lookUp(String servAddr, String sessionID, String id, Object result, String notFound) {
        if (!checkSession(servAddr, sessionID)) {
            return false;
        }
        if (isEmpty(id) || result == null) {
            return fail(ERROR_PARAMETER, "invalid parameter");
        }
        return fail(ERROR_NOT_FOUND, notFound);
    }

    private boolean checkSession(String servAddr, String sessionID) {
        if (isEmpty(servAddr) || isEmpty(sessionID)) {
            return fail(ERROR_PARAMETER, "invalid parameter");
        }
        if (!servAddr.equals(mSessions.get(sessionID))) {
            return fail(ERROR_SESSION, "not logged in");
        }
        return true;
    }

    private boolean succeed() {
        mLastErrorCode = 0;
        mLastErrorDesc = "";
        return true;
    }

    private boolean fail(int code, String desc) {
        mLastErrorCode = code;
        mLastErrorDesc = desc;
        return false;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
