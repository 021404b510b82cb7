/*
 * Collects the endpoint paths for the police-side API and the enums for message handling state.
 * Paths are grouped under shared prefixes for SMS, messages and cameras, and each prefix ends in a
 * slash so the action name can be appended directly. Each enum pairs an int code (and, for two of
 * them, a display text) with a valueOf(int) that turns a code back into a constant.
 */
package com.ab;

public class PoliceApiDefinition {
    public static final String PATH_LOGIN = "login";
    public static final String PATH_LOGIN_WITH_TOKEN = "loginWithToken";
    public static final String PATH_GET_DATA = "getData";
    public static final String PATH_EDIT_NAME = "editName";
    /**
     * This prefix is private; only the combined paths below are exposed.
     */
    private static final String PATH_SMS = "sms/";
    /**
     * Resolves to "sms/sendSms". None of these paths carries a leading slash.
     */
    public static final String PATH_SMS_SEND = PATH_SMS + "sendSms";
    public static final String PATH_SMS_VALIDATE = PATH_SMS + "validate";
    public static final String PATH_RESET_PASSWORD = "resetPassword";
    public static final String PATH_LOGOUT = "logout";
    public static final String PATH_POLICE = "police";
    public static final String PATH_VERSION_UPDATE = "versionUpdate";

    private static final String PATH_MSG = "policeMessage/";
    public static final String PATH_MSG_LIST_MORE = PATH_MSG + "listMore";
    public static final String PATH_MSG_LIST_LATEST = PATH_MSG + "listLatest";
    public static final String PATH_MSG_GET_DETAIL = PATH_MSG + "getDetail";
    public static final String PATH_MSG_CHANGE_STATUS = PATH_MSG + "changeStatus";
    public static final String PATH_MSG_GET_TELEPHONE = PATH_MSG + "getTelephone";
    public static final String PATH_MSG_MARK_AS_READ = PATH_MSG + "markAsRead";
    public static final String PATH_MSG_MARK_AS_READ_BATCH = PATH_MSG + "markAsReadBatch";

    /**
     * Unlike the SMS and message prefixes, this one is public, so callers can also use the bare
     * camera prefix.
     */
    public static final String PATH_CAMERA = "camera/";
    public static final String PATH_CAMERA_GET_LIST = PATH_CAMERA + "getList";
    public static final String PATH_CAMERA_GET_LIVE_PARAM = PATH_CAMERA + "getLiveParam";
    public static final String PATH_CAMERA_GET_PLAY_BACK_PARAM = PATH_CAMERA + "getPlayBackParam";
    public static final String PATH_CAMERA_GET_LIVE_PARAM_PVIA = PATH_CAMERA + "liveParamPvia";
    public static final String PATH_CAMERA_GET_PLAY_BACK_PARAM_PVIA = PATH_CAMERA + "playBackParamPvia";

    public enum EnumPoliceMessageStatus {
        /**
         * Codes 0 to 3 follow declaration order, and getText returns the display label for each.
         */
        WAITING_FOR_POLICE(0, "未处理"), SENDING_POLICE(1, "正在出警"), POLICE_REACH(2, "到达现场"), POLICE_EXECUTED(3, "出警完成");

        private int value;
        private String text;

        EnumPoliceMessageStatus(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }

        /**
         * Unknown codes, including negatives and values of 4 or more, return null.
         */
        public static EnumPoliceMessageStatus valueOf(int value) {
            switch (value) {
                case 0:
                    return WAITING_FOR_POLICE;
                case 1:
                    return SENDING_POLICE;
                case 2:
                    return POLICE_REACH;
                case 3:
                    return POLICE_EXECUTED;
                default:
                    return null;
            }
        }

    }

    public enum EnumPoliceFinishType {
        /**
         * Codes start at 1, so valueOf(0) returns null for this enum.
         */
        MISTAKE_ALARM(1, "误报"), THIEF(2, "小偷入屋"), OTHER(3, "其他");

        private int value;
        private String text;

        EnumPoliceFinishType(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }

        public static EnumPoliceFinishType valueOf(int value) {
            switch (value) {
                case 1:
                    return MISTAKE_ALARM;
                case 2:
                    return THIEF;
                case 3:
                    return OTHER;
                default:
                    return null;
            }
        }
    }

    public enum EnumPersonalPoliceMessageStatus {
        NOT_READ(0), READED(1);

        private int value;

        EnumPersonalPoliceMessageStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 0 and 1 map to constants; any other code returns null.
         */
        public static EnumPersonalPoliceMessageStatus valueOf(int value) {
            switch (value) {
                case 0:
                    return NOT_READ;
                case 1:
                    return READED;
                default:
                    return null;
            }
        }

    }
}
