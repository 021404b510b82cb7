/*
 * Forgot-password screen that switches the inherited flow to mail mode.
 */
package com.ab.userApp.fragments.register;

public class MailForgetPassword extends BaseForgetPassword {

    @Override
    protected boolean onGetMailMode() {
        return true;
    }
}
