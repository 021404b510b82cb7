/*
 * Holds the shared codes and request paths of a user-facing API. Nested enums pair each integer
 * code with a constant, and string constants give the relative paths. Each enum keeps its code in
 * a value field and has a static valueOf(int) that switches on the code; unknown codes return
 * null, except in EnumSecurityMachineType, which falls back to NONE. A security option is a bit
 * set: isOptionOn, isOpFireControl and isOpDef test bits 0 and 1, and EnumMachineType builds its
 * option from the same bit positions through the private changeBit. Nothing shown here changes
 * after class loading, since every field is final or private without a setter.
 */
package com.ab;

public class UserApiDefinition {
    /**
     * These are bit positions, not masks: position 0 stands for mask 1 and position 1 for mask 2,
     * so an option with both bits set is 3.
     */
    public static final int SECURITY_OPTION_DEF = 0;
    public static final int SECURITY_OPTION_FIRE_CONTROL = 1;
    /**
     * Sets the bit at position where and compares the result with the input; the value stays equal
     * only if that bit was already set. Example: option 3 with where 1 gives 3|2 = 3, so true;
     * option 1 with where 1 gives 1|2 = 3, so false. Any other bits in securityOption have no
     * effect on the answer.
     */
    public static boolean isOptionOn(long securityOption, int where) {
        return UserApiDefinition.changeBit(securityOption,where,true) == securityOption;
    }
    /**
     * Tests bit 1 (mask 2), which EnumMachineType sets for its two fire-control constants.
     */
    public static boolean isOpFireControl(long securityOption) {
        return isOptionOn(securityOption,SECURITY_OPTION_FIRE_CONTROL);
    }
    /**
     * Tests bit 0 (mask 1), which among the EnumMachineType constants only FIRE_CONTROL_DEF has
     * set.
     */
    public static boolean isOpDef(long securityOption) {
        return isOptionOn(securityOption,SECURITY_OPTION_DEF);
    }
    public static boolean isNullSector(String sectorId){return false;}
    /**
     * Returns sourceValue with one bit forced to newBit and every other bit kept. For example,
     * changeBit(0, 1, true) is 2 and changeBit(3, 0, false) is 2.
     */
    private static long changeBit(long sourceValue, int where, boolean newBit) {
        // The cast makes this a long shift, so positions 32 to 63 reach the high bits; with an int
        // 1 the count would be taken modulo 32. Java still takes a long shift count modulo 64, so
        // where 64 acts like where 0.
        long mask = ((long)1) << where;
        return newBit ? (sourceValue | mask) : (sourceValue & ~mask);
    }

    /**
     * Camera kinds: getValue gives the code, and valueOf(int) maps 0 and 1 back to their
     * constants, with null for any other code.
     */
    public enum EnumCameraType {
        GUN(0,"枪机"),
        BALL(1,"半球"),
        ;
        EnumCameraType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        private int value;
        private String desc;
        public int getValue() {
            return value;
        }
        public String getDesc() {
            return desc;
        }
        /**
         * Overloads the compiler-made valueOf(String) so lookup goes by code instead of name.
         * Callers get null for unknown codes and must check for it.
         */
        public static EnumCameraType valueOf(int value) {
            switch (value) {
                case 0:return GUN;
                case 1:return BALL;

                default:return null;
            }
        }
    }
    /**
     * Machine arming states coded 0 to 2. Here valueOf(int) is the exact inverse of getValue and
     * yields null outside that range.
     */
    public enum EnumMachineStatus {
        REMAIN(0),//撤防
        ONLINE(1),//布防
        OFFLINE(2),//离线
        ;

        EnumMachineStatus(int value) {
            this.value = value;
        }

        private int value;
        public int getValue() {
            return value;
        }
        public static EnumMachineStatus valueOf(int value) {
            switch (value) {
                case 0:return REMAIN;
                case 1:return ONLINE;
                case 2:return OFFLINE;

                default:return null;
            }
        }
    }
    /**
     * Machine kinds carry two independent numbers. value is the code 0 to 4 that valueOf(int)
     * reads. option is a security-option bit set built from the isDef and fireControl flags. The
     * security, video and combined kinds all have option 0.
     */
    public enum EnumMachineType {
        SECURITY(0,"防盗主机",false,false),
        VIDEO(1,"视频主机",false,false),
        SECURITY_AND_VIDEO(2,"防盗和视频主机",false,false),

        FIRE_CONTROL(3,"消防主机",false,true),//00000010
        FIRE_CONTROL_DEF(4,"消防防盗主机",true,true),//00000011
        ;
        /**
         * option starts at the int default 0, so the two changeBit calls alone decide it.
         * FIRE_CONTROL clears bit 0 and then sets bit 1, giving 2. FIRE_CONTROL_DEF sets bit 0 and
         * then bit 1, giving 3.
         */
        EnumMachineType(int value, String desc,boolean isDef,boolean fireControl) {

            this.value = value;
            this.desc = desc;
            // changeBit works on long. The cast back to int loses nothing, because only bits 0 and
            // 1 are ever set here.
            option=(int) changeBit(option,SECURITY_OPTION_DEF,isDef);
            option=(int) changeBit(option,SECURITY_OPTION_FIRE_CONTROL,fireControl);
        }

        private int value;
        private String desc;
        public int getValue() {
            return value;
        }
        public String getDesc() {
            return desc;
        }
        /**
         * SECURITY_AND_VIDEO answers true both here and in isSecurity, so the two checks are not
         * mutually exclusive.
         */
        public boolean isVideo(){
            return this==VIDEO||this==SECURITY_AND_VIDEO;
        }
        /**
         * Every kind except VIDEO counts as security, including both fire-control kinds.
         */
        public boolean isSecurity(){
            return this==SECURITY||this==SECURITY_AND_VIDEO||this==FIRE_CONTROL||this==FIRE_CONTROL_DEF;
        }
        /**
         * Assigned only in the constructor, so it is fixed per constant and reads back as 0, 2 or
         * 3.
         */
        private int option;
        /**
         * Reads bit 1 of option through the outer-class test, so it is true only for FIRE_CONTROL
         * (option 2) and FIRE_CONTROL_DEF (option 3).
         */
        public  boolean isFireControl(){
            return isOpFireControl(option);
        }
        /**
         * True only for FIRE_CONTROL_DEF, the one constant whose option has bit 0 set.
         */
        public boolean isDef(){
            return isOpDef(option);
        }
        public int getOption(){
            return option;
        }

        /**
         * The checks run in a fixed order. No flags gives null, both flags give
         * SECURITY_AND_VIDEO, and video alone gives VIDEO; none of these look at securityOption.
         * Only a security-only machine reads the option bits. Example: (false, true, 3) gives
         * FIRE_CONTROL_DEF, (false, true, 2) gives FIRE_CONTROL, and (false, true, 1) gives
         * SECURITY.
         */
        public static EnumMachineType valueOf(boolean hasVideo, boolean security, int securityOption) {
            if (!hasVideo&&!security){
                return null;
            }
            if (hasVideo&&security){
                return SECURITY_AND_VIDEO;
            }
            if (hasVideo){
                return VIDEO;
            }
            // Widening the int sign-extends, so a negative option also sets the high bits; -1 has
            // bits 0 and 1 set and gives FIRE_CONTROL_DEF.
            long option = securityOption;
            // Bit 0 only matters when bit 1 is also set; an option with just bit 0 falls through
            // to SECURITY.
            if (isOpFireControl(option)) {
                if (isOpDef(option)) {
                    return FIRE_CONTROL_DEF;
                }else{
                    return FIRE_CONTROL;
                }
            }
            return SECURITY;
        }

        /**
         * Maps the value codes 0 to 4, not the option bits. For example, valueOf(3) is
         * FIRE_CONTROL even though that constant's option is 2.
         */
        public static EnumMachineType valueOf(int value) {
            switch (value) {
                case 0:return SECURITY;
                case 1:return VIDEO;
                case 2:return SECURITY_AND_VIDEO;
                case 3:return FIRE_CONTROL;
                case 4:return FIRE_CONTROL_DEF;
                default:return null;
            }
        }
    }
    /**
     * Sector kinds coded 0 to 8, each with a desc label. valueOf(int) inverts getValue and gives
     * null for any other code.
     */
    public enum EnumSectorType {
        OTHER(0,"其他防区"),
        TYPE_1(1,"红外线防区"),
        TYPE_2(2,"门磁防区"),
        TYPE_3(3,"出入防区"),
        TYPE_4(4,"周边防区"),
        TYPE_5(5,"内部防区"),
        TYPE_6(6,"24小时有声报警防区"),
        TYPE_7(7,"24小时无声报警防区"),
        TYPE_8(8,"未知防区"),
        ;
        EnumSectorType(int value, String desc) {

            this.value = value;
            this.desc = desc;
        }

        private int value;
        private String desc;
        public int getValue() {
            return value;
        }
        public String getDesc() {
            return desc;
        }

        public static EnumSectorType valueOf(int value) {
            switch (value) {
                case 0:return OTHER;
                case 1:return TYPE_1;
                case 2:return TYPE_2;
                case 3:return TYPE_3;
                case 4:return TYPE_4;
                case 5:return TYPE_5;
                case 6:return TYPE_6;
                case 7:return TYPE_7;
                case 8:return TYPE_8;
                default:return null;
            }
        }
    }
    /**
     * Alarm message kinds coded 0 to 6, each with a desc label. Unknown codes give null from
     * valueOf(int).
     */
    public enum EnumAlarmMessageType {
        OTHER(0,"其他"),
        NORMAL(1,"一般报警"),
        ERROR(2,"故障"),
        SET(3,"布撤防"),
        EMERGENCY(4,"紧急报警"),
        PERSONAL(5,"个人报警"),
        FIRE_CONTROL(6,"火警"),
        ;
        EnumAlarmMessageType(int value, String desc) {

            this.value = value;
            this.desc = desc;
        }

        private int value;
        private String desc;
        public int getValue() {
            return value;
        }

        public static EnumAlarmMessageType valueOf(int value) {
            switch (value) {
                case 0:return OTHER;
                case 1:return NORMAL;
                case 2:return ERROR;
                case 3:return SET;
                case 4:return EMERGENCY;
                case 5:return PERSONAL;
                case 6:return FIRE_CONTROL;
                default:return null;
            }
        }

        public String getDesc() {
            return desc;
        }
    }
    /**
     * Alarm handling states coded 0 to 4. Each state has two labels, and getText(boolean) chooses
     * between them.
     */
    public enum EnumAlarmMessageStatus {
        ALARMED(0,"未处理"),
        REQUEST_FOR_POLICE(1,"请求出警","已申报"),
        SENDING_POLICE(2,"正在出警","正在处理"),
        POLICE_EXECUTED(3,"出警完成","已受理"),
        MISTAKE_ALARM(4,"误报","忽略"),
        ;
        /**
         * The single-label form delegates to the three-argument constructor. So ALARMED returns
         * the same string whichever text is asked for.
         */
        EnumAlarmMessageStatus(int value, String text) {
            this(value,text,text);
        }

        EnumAlarmMessageStatus(int value, String desc1,String desc2) {

            this.value = value;
            this.text1 = desc1;
            this.text2 = desc2;
        }

        private int value;
        private String text1;
        private String text2;
        public int getValue() {
            return value;
        }
        /**
         * Same as getText(false), so it gives the first label.
         */
        public String getText(){
            return getText(false);
        }
        /**
         * true selects the second label and false the first. For REQUEST_FOR_POLICE and the three
         * states after it, the two labels differ.
         */
        public String getText(boolean isRating){
            return isRating? text2:text1;
        }

        /**
         * Codes outside 0 to 4 give null.
         */
        public static EnumAlarmMessageStatus valueOf(int value) {
            switch (value) {
                case 0:return ALARMED;
                case 1:return REQUEST_FOR_POLICE;
                case 2:return SENDING_POLICE;
                case 3:return POLICE_EXECUTED;
                case 4:return MISTAKE_ALARM;
                default:return null;
            }
        }
    }
    /**
     * Read state of personal alarm messages, coded 0 and 1. Any other code maps to null.
     */
    public enum EnumPersonalAlarmMessageStatus {
        NOT_READ(0),//未读
        READED(1),//已读

        ;

        EnumPersonalAlarmMessageStatus(int value) {
            this.value = value;
        }

        private int value;
        public int getValue() {
            return value;
        }
        public static EnumPersonalAlarmMessageStatus valueOf(int value) {
            switch (value) {
                case 0:return NOT_READ;
                case 1:return READED;
                default:return null;
            }
        }

    }
    /**
     * General message states. Next to the two read states it adds DELETED as code 2, and other
     * codes give null.
     */
    public enum EnumMessageStatus {
        NOT_READ(0),//未读
        READED(1),//已读
        DELETED(2),//已删除

        ;

        EnumMessageStatus(int value) {
            this.value = value;
        }

        private int value;
        public int getValue() {
            return value;
        }
        public static EnumMessageStatus valueOf(int value) {
            switch (value) {
                case 0:return NOT_READ;
                case 1:return READED;
                case 2:return DELETED;
                default:return null;
            }
        }

    }
    /**
     * Security machine kinds coded 0 to 10, each with a desc label returned by getDesc.
     */
    public enum EnumSecurityMachineType {
        NONE(0,"无"),
        TYPE_1(1,"刻锐"),
        TYPE_2(2,"艾利安"),
        TYPE_3(3,"从文ConWin"),
        TYPE_4(4,"正宏泰/保利 Belief"),
        TYPE_5(5,"Honeywell"),
        TYPE_6(6,"博世bosch"),
        TYPE_7(7,"DSC"),
        TYPE_8(8,"顶峰Summit"),
        TYPE_9(9,"其他9"),
        TYPE_10(10,"其他10"),
        ;

        EnumSecurityMachineType(int value, String desc) {

            this.value = value;
            this.desc = desc;
        }

        private int value;
        private String desc;
        public int getValue() {
            return value;
        }
        public String getDesc(){
            return desc;
        }

        public static EnumSecurityMachineType valueOf(int value) {
            switch (value) {
                case 0:return NONE;
                case 1:return TYPE_1;
                case 2:return TYPE_2;
                case 3:return TYPE_3;
                case 4:return TYPE_4;
                case 5:return TYPE_5;
                case 6:return TYPE_6;
                case 7:return TYPE_7;
                case 8:return TYPE_8;
                case 9:return TYPE_9;
                case 10:return TYPE_10;
                // Unlike the other enums here, an unknown code falls back to NONE, so this
                // valueOf(int) never returns null. For example, valueOf(11) and valueOf(-1) both
                // give NONE.
                default:return NONE;
            }
        }
    }


    /**
     * Control commands coded 1 to 4; no constant has code 0.
     */
    public enum EnumMachineControl {
        ALARMING(1),//布放
        DISALARMING(2),//撤防
        REMAINALARMING(3),//红外撤防模式
        DISALARMING_ALARMING(4),
        ;

        EnumMachineControl(int value) {
            this.value = value;
        }

        private int value;
        public int getValue() {
            return value;
        }
        /**
         * Code 0, negative codes and codes above 4 all give null.
         */
        public static EnumMachineControl valueOf(int value) {
            switch (value) {
                case 1:return ALARMING;
                case 2:return DISALARMING;
                case 3:return REMAINALARMING;
                case 4:return DISALARMING_ALARMING;
                default:return null;
            }
        }
    }

    /**
     * Record storage kinds. Each keeps an int code for valueOf(int) and a separate string returned
     * by getSdkValue.
     */
    public enum EnumRecordType {
        COLUD(0,"3"),
        SDCARD(1,"1"),
        ;

        /**
         * The two arguments are unrelated numbers. COLUD has code 0 but string "3", while SDCARD
         * has code 1 and string "1".
         */
        EnumRecordType(int value,String sdkValue) {
            this.value = value;
            this.sdkValue=sdkValue;
        }

        private int value;
        private String sdkValue;
        public int getValue() {
            return value;
        }
        /**
         * Returns the string stored at construction, not the code, so getValue and getSdkValue
         * can't stand in for each other.
         */
        public String getSdkValue(){
            return sdkValue;
        }
        public static EnumRecordType valueOf(int value) {
            switch (value) {
                case 0:return COLUD;
                case 1:return SDCARD;
                default:return null;
            }
        }
    }

    /**
     * Test progress steps. The values passed to the constants run from START 0 to FINISH 5.
     */
    public enum EnumTestStatus {
        START(0),//开始安防测试
        ALARMED(1),//已经报警
        RECEIVE_ALARM_MESSAGE(2),//已经申报
        REQUEST_FOR_POLICE(3),//已经请求出警
        POLICE_EXECUTE(4),//已经出警
        FINISH(5),
        ;

        EnumTestStatus(int value) {
            this.value = value;
        }

        private int value;

        /**
         * valueOf(getValue()) returns the same constant only for START and ALARMED. For example,
         * REQUEST_FOR_POLICE has value 3, yet valueOf(3) gives POLICE_EXECUTE.
         */
        public int getValue() {
            return value;
        }

        /**
         * Codes 2 to 4 give REQUEST_FOR_POLICE, POLICE_EXECUTE and FINISH, the steps that Test's
         * polling and progress handle. RECEIVE_ALARM_MESSAGE is never returned, and 5 gives null.
         */
        public static EnumTestStatus valueOf(int value) {
            switch (value) {
                case 0:
                    return START;
                case 1:
                    return ALARMED;
                case 2:
                    return REQUEST_FOR_POLICE;
                case 3:
                    return POLICE_EXECUTE;
                case 4:
                    return FINISH;
                default:
                    return null;
            }
        }
    }
    /**
     * Private prefix used to build the share paths at the end of the class. It is a compile-time
     * constant, so those concatenations are constants too.
     */
    private static final String PATH_SHARE = "share/";
    /**
     * The request paths below are relative, with no leading slash, and most take the form
     * resource/action. Each is a constant expression, so it can be used in annotations or switch
     * case labels.
     */
    public static final String PATH_YS7_CAMERA_RECORD_SWITCH_STATUS = "machine/cameraRecordSwitchStatus";
    public static final String PATH_YS7_CAMERA_RECORD_SWITCH_SET = "machine/cameraRecordSwitchSet";
    public static final String PATH_YS7_CAMERA_QRCODE = "machine/cameraQRCode";
    /**
     * These account paths are single segments with no resource prefix.
     */
    public static final String PATH_BIND_MAIL = "bindMail";
    public static final String PATH_DEL_ACCOUNT = "delAccount";
    public static final String PATH_EDIT_ADDRESS = "editAddress";
    public static final String PATH_EDIT_SITE_PHONE = "editSitePhone";
    public static final String PATH_EDIT_NAME = "editUserName";
    public static final String PATH_GET_DATA = "getData";
    public static final String PATH_GET_EXPIRE_MACHINE = "getExpireMachine";
    public static final String PATH_PHONE_RESET_PASSWORD = "phoneResetPassword";
    public static final String PATH_MAIL_RESET_PASSWORD = "mailResetPassword";
    public static final String PATH_GET_REQUEST_COST_CREDIT = "getRequestCostCredit";
    public static final String PATH_LOGIN = "login";
    public static final String PATH_LOGIN_WITH_TOKEN = "loginWithToken";
    public static final String PATH_ALARM_MSG_GET_PERSONAL_DETAIL = "alarmMessage/getPersonalDetail";
    public static final String PATH_LOGIN_CHANGE_DEVICE = "loginChangeDevice";
    public static final String PATH_LOGOUT = "logout";
    public static final String PATH_MSG_DELETE = "message/delete";
    public static final String PATH_MSG_READ = "message/read";

    /**
     * All alarm message paths are written out in full with alarmMessage/, rather than built from
     * the private PATH_ALARM_MSG prefix further down.
     */
    public static final String PATH_ALARM_MSG_LIST_LATEST = "alarmMessage/listLatest";
    public static final String PATH_ALARM_MSG_LIST_MORE = "alarmMessage/listMore";
    public static final String PATH_ALARM_MSG_GET_DETAIL = "alarmMessage/getDetail";
    public static final String PATH_ALARM_MSG_RATING = "alarmMessage/rating";
    public static final String PATH_ALARM_MSG_PERSONAL_ALARM = "alarmMessage/personalAlarm";
    public static final String PATH_ALARM_MSG_PERSONAL_UPDATE = "alarmMessage/updatePersonalAlarm";
    public static final String PATH_ALARM_MSG_MARK_AS_READ = "alarmMessage/markAsRead";
    public static final String PATH_ALARM_MSG_MARK_AS_READ_BATCH = "alarmMessage/markAsReadBatch";
    public static final String PATH_ALARM_MSG_CHANGE_STATUS = "alarmMessage/changeStatus";
    public static final String PATH_ALARM_MSG_GET_TELEPHONE = "alarmMessage/getTelephone";
    public static final String PATH_ALARM_MSG_GET_CHANGE_STATUS_RECORD_LIST = "alarmMessage/changeRecordList";
    private static final String PATH_ALARM_MSG = "alarmMessage/";

    /**
     * Machine paths share the machine/ prefix, as do the three YS7 camera-record paths near the
     * top.
     */
    public static final String PATH_MACHINE_LIST = "machine/list";
    public static final String PATH_MACHINE_LIST_NOT_BIND_AREA = "machine/listNotBindArea";
    public static final String PATH_MACHINE_BIND = "machine/bind";
    public static final String PATH_MACHINE_UNBIND_USER = "machine/unbindUser";
    public static final String PATH_MACHINE_CHANGE_NAME = "machine/changeName";
    public static final String PATH_MACHINE_SET_LOCATION = "machine/setLocation";
    public static final String PATH_MACHINE_CHANGE_USER = "machine/change";
    public static final String PATH_MACHINE_CONTROL = "machine/control";
    public static final String PATH_MACHINE_GET_REAL_INDEX_CODE = "machine/getRealIndexCode";
    public static final String PATH_MACHINE_GET_BIND_CONFIRM_DATA = "machine/bindConfirmData";
    public static final String PATH_MACHINE_GET_SECURITY_PREVIEW = "machine/securityPreview";
    public static final String PATH_MACHINE_BIND_AREA = "machine/bindArea";
    public static final String PATH_MACHINE_UNBIND_AREA = "machine/unbindArea";
    public static final String PATH_MACHINE_ACCESS_ABLE_SECURITY_MACHINE_AND_CAMERA_LIST = "machine/accessAbleSecurityMachineAndCameraList";

    private static final String PATH_MACHINE = "machine/";

    /**
     * Area paths, all under area/ and spelled out in full like the groups above.
     */
    public static final String PATH_AREA_LIST_CONTAINS_MACHINE = "area/listContainsMachine";
    public static final String PATH_AREA_LIST = "area/list";
    public static final String PATH_AREA_SET_RECEIVE_ALARM_MESSAGE = "area/setReceiveAlarmMessage";
    public static final String PATH_AREA_GET_RECEIVE_MESSAGE_LEVELS = "area/getLevels";
    public static final String PATH_AREA_GET_INFO = "area/getInfo";
    public static final String PATH_AREA_EDIT_ADDRESS = "area/editAddress";
    public static final String PATH_AREA_EDIT_NAME = "area/editName";
    public static final String PATH_AREA_SET_REGION = "area/setRegion";
    public static final String PATH_AREA_CREATE = "area/create";
    public static final String PATH_AREA_DELETE = "area/delete";
    public static final String PATH_AREA_VALIDATE = "area/validate";
    public static final String PATH_AREA_GET_VIDEO_MACHINE_LIST = "area/getVideoMachineList";
    public static final String PATH_AREA_GET_SECURITY_MACHINE_LIST = "area/getSecurityMachineList";
    public static final String PATH_AREA_GET_CAMERA_LIST = "area/getCameraList";
    private static final String PATH_AREA = "area/";
    private static final String PATH_SIGN = "sign/";
    /**
     * The public sign/ paths also repeat the prefix text rather than concatenating PATH_SIGN.
     */
    public static final String PATH_SING_CREATE = "sign/create";
    public static final String PATH_SING_VALIDATE_PHONE    = "sign/validatePhone";
    public static final String PATH_SING_VALIDATE_MAIL  = "sign/validateMail";

    private static final String PATH_MAIL = "mail/";
    public static final String PATH_MAIL_SEND_RESET_CODE = "mail/sendResetCode";
    public static final String PATH_MAIL_SEND_BIND_CODE = "mail/sendBindCode";
    public static final String PATH_MAIL_SEND_CHANGE_DEVICE_CODE = "mail/sendChangeDeviceCode";
    public static final String PATH_MAIL_VALIDATE_BIND_CODE = "mail/validateBindCode";

    private static final String PATH_MSG = "message/";
    public static final String PATH_MSG_LIST_LATEST = "message/listLatest";
    public static final String PATH_MSG_LIST_MORE = "message/listMore";

    private static final String PATH_SMS = "sms/";
    /**
     * sendSignCode has a matching validateSignCode path here, while the reset and change-device
     * send paths have no validate path in this group.
     */
    public static final String PATH_SMS_SEND_SIGN_CODE = "sms/sendSignCode";
    public static final String PATH_SMS_VALIDATE_SIGN_CODE = "sms/validateSignCode";
    public static final String PATH_SMS_SEND_RESET_CODE = "sms/sendResetCode";
    public static final String PATH_SMS_SEND_CHANGE_DEVICE_CODE = "sms/sendChangeDeviceCode";
    private static final String PATH_REGION = "region/";

    private static final String PATH_SECTOR = "sector/";
    /**
     * Sector paths, all under sector/; PATH_REGION_LIST sits among them but uses region/.
     */
    public static final String PATH_SECTOR_EDIT_NAME = "sector/editName";
    public static final String PATH_SECTOR_GET_BIND_ABLE_CAMERAS = "sector/getBindAbleCameras";
    public static final String PATH_SECTOR_GET_BINDED_CAMERAS = "sector/getBindedCameras";
    public static final String PATH_SECTOR_BIND_CAMERAS = "sector/bindCameras";
    public static final String PATH_SECTOR_SET_MAIN = "sector/setMain";
    public static final String PATH_REGION_LIST = "region/list";
    /**
     * Unlike PATH_SHARE and the other private prefixes, PATH_CAMERA and the later PATH_TEST are
     * public. Both end with a slash, so they name a path prefix rather than a single endpoint.
     */
    public static final String PATH_CAMERA = "camera/";
    /**
     * The live-parameter paths share camera/ and differ only in the last segment, one variant per
     * suffix in the names. Playback parameters have the same split further down.
     */
    public static final String PATH_CAMERA_GET_LIVE_PARAM = "camera/liveParam";
    public static final String PATH_CAMERA_GET_LIVE_PARAM_NEW8200 = "camera/liveParamNew8200";
    public static final String PATH_CAMERA_GET_LIVE_PARAM_OLD8200 = "camera/liveParamOld8200";
    public static final String PATH_CAMERA_GET_LIVE_PARAM_YS7 = "camera/liveParamYS7";
    public static final String PATH_CAMERA_GET_LIVE_PARAM_PVIA = "camera/liveParamPvia";
    public static final String PATH_CAMERA_GET_TOKEN_YS = "camera/getTokenYS7";

    public static final String PATH_CAMERA_PTZ_PVIA = "camera/ptz";
    public static final String PATH_CAMERA_PRESET_PVIA = "camera/preset";
    public static final String PATH_CAMERA_TALK_PVIA = "camera/talk";
    public static final String PATH_CAMERA_GET_DETAIL = "camera/detail";
    public static final String PATH_CAMERA_GET_PLAY_BACK_PARAM = "camera/playBackParam";
    public static final String PATH_CAMERA_GET_PLAY_BACK_PARAM_PVIA = "camera/playBackParamPvia";
    public static final String PATH_CAMERA_EDIT_NAME = "camera/editName";
    public static final String PATH_CAMERA_ACCESS_ABLE_LIST = "camera/accessAbleList";
    public static final String PATH_CAMERA_SET_LOCATION = "camera/setLocation";
    public static final String PATH_TEST = "test/";
    public static final String PATH_TEST_START = "test/start";
    public static final String PATH_TEST_STOP = "test/stop";
    public static final String PATH_TEST_GET_STATUS = "test/getStatus";
    public static final String PATH_TEST_GET_RESULT = "test/getResult";
    /**
     * These four paths have no resource segment at all.
     */
    public static final String PATH_USER = "user";
    public static final String PATH_VERSION_UPDATE = "versionUpdate";
    public static final String PATH_BANNERS = "banners";
    public static final String PATH_SWITCH_POLICE_PERMISSION = "switchPolicePermission";

    /**
     * Built as PATH_SHARE plus an action, so this reads share/shareAbleAreaList. Changing
     * PATH_SHARE moves every share path at once.
     */
    public static final String PATH_SHARE_ABLE_AREA_LIST = PATH_SHARE+"shareAbleAreaList";
    public static final String PATH_SHARE_LIST = PATH_SHARE+"list";

    public static final String PATH_SHARE_CREATE = PATH_SHARE+"create";
    public static final String PATH_SHARE_EDIT = PATH_SHARE+"edit";

    public static final String PATH_SHARE_INFO = PATH_SHARE+"info";
    public static final String PATH_SHARE_DELETE = PATH_SHARE+"delete";
    public static final String PATH_SHARE_DELETE_BY_OTHER = PATH_SHARE+"deleteByOther";
}
