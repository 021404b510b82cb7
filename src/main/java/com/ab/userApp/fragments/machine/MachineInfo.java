/*
 * Pairs a host record with its area name for the list; a null name means no area.
 */
package com.ab.userApp.fragments.machine;

import com.ab.jsonEntity.Rsp_Machine;

/**
 * 因为在列表里如果要显示主机所属区域，Rsp_Machine并没有包含这个数据
 * 所以这里单独封装一个数据模型
 */
class MachineInfo {
    String areaName;
    Rsp_Machine machine;
}
