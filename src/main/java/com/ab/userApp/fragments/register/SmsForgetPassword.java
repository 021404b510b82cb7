/*
 * Forgot-password screen that keeps the inherited default SMS mode.
 */
package com.ab.userApp.fragments.register;

public class SmsForgetPassword extends BaseForgetPassword {

}
