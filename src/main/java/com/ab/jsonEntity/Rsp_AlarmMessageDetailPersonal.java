/*
 * Personal alarm detail that adds nothing to the inherited rating and opinions.
 */
package com.ab.jsonEntity;

public class Rsp_AlarmMessageDetailPersonal extends Rsp_AlarmMessageDetailBase {
}
