// Stand-in for the VMSNetSDK absolute time (ABS_TIME).
package com.hikvision.vmsnetsdk;

import java.util.Calendar;

public class ABS_TIME {
    private final long timeInMillis;

    public ABS_TIME(Calendar calendar) {
        timeInMillis = calendar.getTimeInMillis();
    }
}
