/*
 * Holds one-bit guide-state masks and two guide index constants.
 */
package com.ab.userApp;

/**
 * 操作引导
 */
public class ActionGuide
{
    /**
     * 存储各个引导的状态的基准
     */
    public static final int[] GUIDE_MASK = {0x1, 0x2,};

    public static final int GUIDE_MACHINE_PREVIEW = 0;
    public static final int GUIDE_MACHINE_CONFIG = 1;
}
