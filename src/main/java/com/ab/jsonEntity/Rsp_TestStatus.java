/*
 * Test status plus the machine under test, parsed from JSON with unknown properties ignored.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 协议：测试状态
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_TestStatus {

    /**
     * 测试状态（默认 -1）
     */
    private int status = -1;
    /**
     * Stays null when the JSON has no testMachine, so callers must check before use.
     */
    private Rsp_Machine testMachine;

    public int getStatus() {
        return status;
    }

    public Rsp_Machine getTestMachine() {
        return testMachine;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTestMachine(Rsp_Machine testMachine) {
        this.testMachine = testMachine;
    }
}
