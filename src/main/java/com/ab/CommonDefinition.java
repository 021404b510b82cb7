/*
 * Groups the app's integer-coded enums for live quality, message type, auto-request type and
 * request type. Each constant carries a fixed int code, getValue() returns that code, and a static
 * valueOf(int) maps a code back to its constant.
 */
package com.ab;

public class CommonDefinition {

    public enum EnumLiveQuality {
        MAIN(0), SUB(1);

        private int value;

        EnumLiveQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Overloads the built-in valueOf(String) by parameter type. Any code other than 0 or 1
         * returns null rather than throwing, so callers decoding stored or received values must
         * check for null.
         */
        public static EnumLiveQuality valueOf(int value) {
            switch (value) {
                case 0:
                    return MAIN;
                case 1:
                    return SUB;
                default:
                    return null;
            }
        }
    }

    public enum EnumMessageType {
        MACHINE(0), USER(1);

        private int value;

        EnumMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static EnumMessageType valueOf(int value) {
            switch (value) {
                case 0:
                    return MACHINE;
                case 1:
                    return USER;
                default:
                    return null;
            }
        }

    }

    public enum EnumAutoRequestType {
        OTHER(0), EMERGENCY(1), VIP_MACHINE(2);

        private int value;

        EnumAutoRequestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes run from 0 to 2 in declaration order; for example, 2 gives VIP_MACHINE and 3 gives
         * null.
         */
        public static EnumAutoRequestType valueOf(int value) {
            switch (value) {
                case 0:
                    return OTHER;
                case 1:
                    return EMERGENCY;
                case 2:
                    return VIP_MACHINE;
                default:
                    return null;
            }
        }
    }

    public enum EnumRequestType {
        MANUAL(0), AUTO(1), ERROR(2);

        private int value;

        EnumRequestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Uses the same lookup as the other enums: 0, 1 and 2 map to MANUAL, AUTO and ERROR, and
         * anything else maps to null.
         */
        public static EnumRequestType valueOf(int value) {
            switch (value) {
                case 0:
                    return MANUAL;
                case 1:
                    return AUTO;
                case 2:
                    return ERROR;
                default:
                    return null;
            }
        }
    }

}
