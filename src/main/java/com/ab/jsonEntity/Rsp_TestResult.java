/*
 * Test outcome split into two lists of channel strings, those that passed and those that did not;
 * each list stays null when absent.
 */
package com.ab.jsonEntity;

import java.util.List;

/**
 * 测试结果：通过与未通过的通道
 *
 */
public class Rsp_TestResult {

    private List<String> passedSectors;
    private List<String> notPassedSectors;

    public List<String> getPassedSectors() {
        return passedSectors;
    }

    public void setPassedSectors(List<String> passedSectors) {
        this.passedSectors = passedSectors;
    }

    public List<String> getNotPassedSectors() {
        return notPassedSectors;
    }

    public void setNotPassedSectors(List<String> notPassedSectors) {
        this.notPassedSectors = notPassedSectors;
    }

}
