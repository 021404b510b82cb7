/*
 * Holds fixed tables of drawable and string resource ids that callers index by a type or status
 * number, plus a random hint picker. In SECURITY_ICON only indexes 1 and 2 have their own icons,
 * and the other seven share a generic one. In both machine tables, indexes 3 and 4 repeat the icon
 * at index 0. MESSAGE_TYPE_ICON takes its drawables from the shared library's resources, while the
 * other tables use the app's own.
 */
package com.ab.userApp;

import android.content.Context;

import com.elvinia.abuserclient.R;

import java.util.Random;

/**
 * 资源定义
 */
public class ResDefinition
{
    /**
     * 欢迎界面使用的资源
     */
    public static final int[] WELCOME_GUIDE = {
            R.drawable.welcome_guide_1,
            R.drawable.welcome_guide_2,
            R.drawable.welcome_guide_3,
            R.drawable.welcome_guide_4
    };

    /**
     * 消息的状态图片
     */
    public static final int[] MESSAGE_STATUS_ICON = {
            R.drawable.message_status_0,
            R.drawable.message_status_1,
            R.drawable.message_status_2,
            R.drawable.message_status_3,
            R.drawable.message_status_4
    };

    /**
     * 故障消息的状态图片
     */
    public static final int[] FAULT_MESSAGE_STATUS_ICON = {
            R.drawable.fault_message_status_0,
            R.drawable.fault_message_status_1,
            R.drawable.fault_message_status_2,
            R.drawable.fault_message_status_3,
            R.drawable.fault_message_status_4
    };

    /**
     * 消息的类型图标
     */
    public static final int[] MESSAGE_TYPE_ICON = {
            com.ab.R.drawable.message_type_0,
            com.ab.R.drawable.message_type_1,
            com.ab.R.drawable.message_type_2,
            com.ab.R.drawable.message_type_3,
            com.ab.R.drawable.message_type_4,
            com.ab.R.drawable.message_type_5,
            com.ab.R.drawable.message_type_6,
    };

    /**
     * 监控设备图标
     */
    public static final int[] CAMERA_ICON =
            {
                    R.drawable.camera_gun,
                    R.drawable.camera_half_ball
            };
    /**
     * 监控设备图标(大)
     */
    public static final int[] CAMERA_ICON_BIG =
            {
                    R.drawable.video_camera_0,
                    R.drawable.video_camera_1
            };
    /**
     * 安防设备图标
     */
    public static final int[] SECURITY_ICON =
            {
                    R.drawable.security_other,
                    R.drawable.security_ray,
                    R.drawable.security_door,
                    R.drawable.security_other,
                    R.drawable.security_other,
                    R.drawable.security_other,
                    R.drawable.security_other,
                    R.drawable.security_other,
                    R.drawable.security_other,
            };
    /**
     * 监控主机图标
     */
    public static final int[] MACHINE_ICON =
            {
                    R.drawable.machine_security,
                    R.drawable.machine_video,
                    R.drawable.machine_security_and_video,
                    R.drawable.machine_security,
                    R.drawable.machine_security
            };
    /**
     * 监控主机图标(大)
     */
    public static final int[] MACHINE_ICON_BIG =
            {
                    R.drawable.machine_ico_big_0,
                    R.drawable.machine_ico_big_1,
                    R.drawable.machine_ico_big_2,
                    R.drawable.machine_ico_big_0,
                    R.drawable.machine_ico_big_0
            };
    /**
     * 区域类型图标
     */
    public static final int[] AREA_TYPE_ICON =
            {
                    R.drawable.area_type_0,
                    R.drawable.area_type_1,
            };

    /**
     * 获取随机的提示语
     */
    public static String randomHint(Context context)
    {
        // nextInt(HINTS.length) returns 0 to length minus one, so every entry can be picked and
        // none is out of range. With five hints, each one has about a one-in-five chance.
        final int index = HINT_RANDOM.nextInt(HINTS.length);
        return context.getString(HINTS[index]);
    }

    /**
     * Adding an id here is enough to include it in randomHint, because the bound is the array
     * length. It is declared after randomHint but is set during class initialization, before any
     * call can run.
     */
    public static final int[] HINTS =
            {R.string.hint1,
                    R.string.hint2,
                    R.string.hint3,
                    R.string.hint4,
                    R.string.hint5};

    /**
     * A single generator is shared by all calls and created when the class loads.
     */
    public static final Random HINT_RANDOM = new Random();
}
